package g;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.EnumSet;
import java.util.Set;
import java.util.function.Consumer;

import unnamed.ActionEvent2;
import unnamed.Messages;
import unnamed.MouseEventType;

/**
 * A button of an overlay bar: a square with its icon (another under the mouse) and a tooltip. Its action runs when
 * the mouse is released on it.
 */
public class ToolButton extends ToolItem {

    Paint icon;
    Paint hoverIcon;
    private final Color background;
    private final int size;
    private final Set<MouseEventType> events = EnumSet.noneOf(MouseEventType.class);
    private Consumer<ActionEvent2> action;
    private boolean pressed;

    /**
     * @param icon the icon
     * @param hoverIcon the icon under the mouse
     * @param background the colour of the square
     * @param tooltip the tooltip
     * @param events the events the button takes
     */
    public ToolButton(ToolIcon icon, ToolIcon hoverIcon, Color background, Messages tooltip, MouseEventType... events) {
        // Without an icon the square is 30 pixels; otherwise its side is the icon image's width,
        // and a wider image is still drawn square.
        this(icon == null ? 30 : icon.getImage().getWidth(), background, tooltip, events);
        this.icon = icon;
        this.hoverIcon = hoverIcon;
    }

    /** A button whose icons are bound later ({@link ToolIcons#setShownIcon}). */
    public ToolButton(int size, Messages tooltip) {
        // A button made this way is dark grey and takes both press and release, so its action
        // needs a press on it first.
        this(size, Color.DARK_GRAY, tooltip, MouseEventType.EVT_TYPE_MOUSE_PRESSED,
                MouseEventType.EVT_TYPE_MOUSE_RELEASED);
    }

    private ToolButton(int size, Color background, Messages tooltip, MouseEventType... events) {
        this.size = size;
        this.background = background;
        this.events.addAll(java.util.Arrays.asList(events));
    }

    public void setAction(Consumer<ActionEvent2> action) {
        this.action = action;
    }

    public void setTooltip(Messages tooltip) {
    }

    @Override
    public int getWidth() {
        return size;
    }

    @Override
    public int getHeight() {
        return size;
    }

    @Override
    protected boolean handle(MouseEventType type, Point at) {
        if (!events.contains(type)) {
            // Events the button was not made for are not taken.
            return false;
        }
        if (type == MouseEventType.EVT_TYPE_MOUSE_PRESSED) {
            pressed = true;
            return true;
        }
        // A release fires only after a press on this button, unless the button takes no presses;
        // then a release alone fires.
        if (type == MouseEventType.EVT_TYPE_MOUSE_RELEASED && (pressed
                || !events.contains(MouseEventType.EVT_TYPE_MOUSE_PRESSED))) {
            // This is cleared before firing, so a repaint from the action already shows the normal
            // icon.
            pressed = false;
            fire(at);
            return true;
        }
        return false;
    }

    /** Runs the button's action. */
    protected void fire(Point at) {
        // With no action set, the click is still taken but does nothing.
        if (action != null) {
            action.accept(new ActionEvent2(at.x, at.y));
        }
    }

    @Override
    protected void paint(Graphics2D g, int x, int y) {
        g.setColor(background);
        g.fillRoundRect(x, y, size, size, 6, 6);
        // The second icon is shown only while the button is held pressed.
        Paint paint = pressed && hoverIcon != null ? hoverIcon : icon;
        if (paint != null) {
            // The icon texture is anchored at the user origin, so translating makes its corner
            // meet the square's; the old transform is restored for the next entry.
            AffineTransform transform = g.getTransform();
            g.translate(x, y);
            g.setPaint(paint);
            g.fillRect(0, 0, size, size);
            g.setTransform(transform);
        }
    }
}
