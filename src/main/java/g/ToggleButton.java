package g;

import java.awt.Color;
import java.awt.Point;

import unnamed.Messages;
import unnamed.MouseEventType;

/**
 * A button of an overlay bar that stays selected until it is pressed again; it then shows its selected icon.
 */
public class ToggleButton extends ToolButton {

    private final ToolIcon normalIcon;
    private final ToolIcon selectedIcon;
    private boolean selected;

    public ToggleButton(ToolIcon icon, ToolIcon hoverIcon, ToolIcon selectedIcon, Color background, Messages tooltip,
            MouseEventType... events) {
        super(icon, hoverIcon, background, tooltip, events);
        // The plain icon is kept so that it can be put back when the button is deselected.
        this.normalIcon = icon;
        this.selectedIcon = selectedIcon;
    }

    @Override
    protected void fire(Point at) {
        // The state flips before the action runs, so the action already sees the new state and
        // icon.
        selected = !selected;
        icon = selected ? selectedIcon : normalIcon;
        super.fire(at);
    }
}
