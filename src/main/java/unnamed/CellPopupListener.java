/*
 * Turns a press on a cell of the owner's table into an action picked by the selected column.
 * Columns 0 and 1 open a Context2 popup at the press point for the item looked up by the cell's
 * value, and column 2 opens a RouteTableFrame for the looked-up group. The right button always
 * gets through, and the left button gets through only when RouteTableFrame.getText() returns null.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class CellPopupListener implements MouseListener
{
  final PlacementWindow owner;

  CellPopupListener(PlacementWindow arg0)
  {
    this.owner = arg0; }
  public void mouseClicked(MouseEvent arg0) {
  }

  public void mousePressed(MouseEvent arg0) {
    Services.Point2 localPoint = new Services.Point2(arg0.getX(), arg0.getY());
String str1;
    String str2 = str1 = RouteTableFrame.getText();
    // Any button other than 1 or 3 is ignored; case 1 falls through to case 3 only when str2 is
    // null.
    switch (arg0.getButton()) { default:
      return;
    case 1:
      if (str2 != null) return;
    case 3:
    }
    // The cell comes from the table's selection, and the press coordinates only place the popup.
    int j = this.owner.table.getSelectedRow();
    int k = this.owner.table.getSelectedColumn();
    Target localTarget;
    if (k == 0) {
      int m = ((Integer)this.owner.table.getValueAt(j, k)).intValue();

      Selection localSelection = this.owner.helper.findItemByName("" + m);

      new Context2(this.owner.table, localSelection, (int)localPoint.x, (int)localPoint.y).show();
      // k is fixed for the whole press, so this return only skips column tests that cannot match.
      if (str1 != null)
        return;
    }
    if (k == 1) {
      String str3 = (String)this.owner.table.getValueAt(j, k);

      localTarget = (Target)this.owner.objectsByName.get(str3);

      new Context2(this.owner.table, localTarget, (int)localPoint.x, (int)localPoint.y).show();
      if (str1 != null)
        return;
    }
    if (k == 2) {
      String str4 = (String)this.owner.table.getValueAt(j, k);

      Group2 localGroup2 = (Group2)this.owner.pointsByName.get(str4);

      RouteTableFrame localRouteTableFrame = new RouteTableFrame(this.owner.scene, localGroup2);
      localRouteTableFrame.setVisible(true);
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
