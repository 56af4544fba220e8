package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * A property item shown as a button (see {@link ButtonFactory}). A press runs the button's listeners, the event
 * coming from this item; without listeners it writes to the page: a toggle's selection, else true.
 */
public class ButtonItem extends ActionItem2 {

    final ButtonFactory button;

    public ButtonItem(Messages label, Object key, Page2 page, ButtonFactory button, LayoutBuilder layout) {
        super(label, key, page, layout);
        this.button = button;
    }

    @Override
    protected JComponent createField() {
        AbstractButton b = button.build();
        if (button.isToggle()) {
            // Starts selected only when the page holds Boolean.TRUE; null or any other value
            // starts unselected.
            b.setSelected(Boolean.TRUE.equals(getValue()));
        }
        b.addActionListener(e -> {
            if (button.hasListeners()) {
                // The item is the event's source, so listeners can find the item; the command is
                // the button's own.
                button.fire(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
            } else {
                // A push button writes TRUE on every press and never writes false.
                setValue(button.isToggle() ? b.isSelected() : Boolean.TRUE);
            }
        });
        return b;
    }
}
