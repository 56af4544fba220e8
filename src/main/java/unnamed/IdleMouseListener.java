/*
 * Listens for mouse events on a RouteTableFrame; every handler is empty except mousePressed, which
 * reads the press point and RouteTableFrame.getText() and then returns.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class IdleMouseListener implements MouseListener
{
  final RouteTableFrame owner;

  IdleMouseListener(RouteTableFrame arg0)
  {
    this.owner = arg0; }
  public void mouseClicked(MouseEvent arg0) {
  }

  public void mousePressed(MouseEvent arg0) {
    Services.Point2 localPoint = new Services.Point2(arg0.getX(), arg0.getY());
    // The switch has only a default branch, so every button value, left and right included,
    // returns here.
    String str2 = RouteTableFrame.getText(); switch (arg0.getButton()) { default:
      return;
    }
  }

  public void mouseReleased(MouseEvent arg0)
  {
  }

  public void mouseEntered(MouseEvent arg0)
  {
  }

  public void mouseExited(MouseEvent arg0)
  {
  }
}
