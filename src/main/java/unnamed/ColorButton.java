/*
 * A Swing button whose icon is a 16-pixel square filled with the current colour and outlined in
 * gray. Clicking it opens a colour chooser that starts at that colour and uses the button's
 * tooltip as its title. When the user confirms a choice, the colour is stored and repainted, then
 * each registered change listener is told. Calling setColor directly does not notify listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/** A button showing a colour; pressed, it lets the user choose another one. */
public class ColorButton extends JButton {

	private static final long serialVersionUID = 1L;

	private Color color = Color.BLACK;
	private final EventListenerList colorListeners = new EventListenerList();

	public ColorButton() {
		setFocusable(false);
		setIcon(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				// The colour field is read at paint time, so the repaint in setColor shows a new
				// colour without building a new icon.
				g.setColor(color);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.GRAY);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			@Override
			public int getIconWidth() {
				return 16;
			}

			@Override
			public int getIconHeight() {
				return 16;
			}
		});
		addActionListener(e -> {
			Color chosen = JColorChooser.showDialog(this, getToolTipText(), color);
			// A null result means the dialog was cancelled, so the colour stays and no listener is
			// told.
			if (chosen != null) {
				setColor(chosen);
				for (ChangeListener l : colorListeners.getListeners(ChangeListener.class))
					l.stateChanged(new ChangeEvent(this));
			}
		});
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	/** @param listener told when the user has chosen a colour */
	public void addColorListener(ChangeListener listener) {
		colorListeners.add(ChangeListener.class, listener);
	}
}
