package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * A property item that edits a page's value in a field described by a {@link FieldSpec}, with buttons beside it
 * when it has some (a link to follow, a file to pick...).
 */
public class FieldItem extends ActionItem2 {

    private final FieldSpec spec;
    private final ButtonItem buttons;

    public FieldItem(Messages label, Object key, ActionKind action, Page2 page, LayoutBuilder layout, FieldSpec spec,
            ButtonFactory buttons) {
        super(label, key, page, layout);
        this.spec = spec;
        // Without a button factory there is no button item, and createField returns the bare
        // field.
        this.buttons = buttons == null ? null : new ButtonItem(Messages.EMPTY, action, page, buttons, layout);
    }

    public FieldItem(Messages label, Object key, Page2 page, FieldSpec spec, LayoutBuilder layout) {
        this(label, key, null, page, layout, spec, null);
    }

    @Override
    protected boolean isEditable() {
        // Only a fully enabled spec may be edited, whatever the base class allows.
        return super.isEditable() && spec.getAccess() == AccessLevel.ENABLED;
    }

    @Override
    protected JComponent createField() {
        JComponent field = super.createField();
        // The field is still built when the spec hides it; it is only made invisible.
        field.setVisible(spec.getAccess().isVisible());
        if (field instanceof JTextComponent text) {
            // Text fields show the formatted value, which is empty for null.
            text.setText(spec.format(getValue()));
        }
        if (buttons == null) {
            return field;
        }
        // The field grows and fills, while the buttons keep their own size beside it, with no
        // insets.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow,fill][]"));
        panel.add(field);
        panel.add(buttons.createField());
        return panel;
    }
}
