package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of a combo box of project entries: an entry is shown, and edited, as the path of its project
 * folder; what is typed is a path.
 */
public class PathComboEditor extends BasicComboBoxEditor {

    @Override
    public void setItem(Object item) {
        // An InstanceConfig shows as its root path; anything else is passed on as it is.
        super.setItem(item instanceof InstanceConfig ? ((InstanceConfig) item).getRootPath().toString() : item);
    }

    @Override
    public Object getItem() {
        // This returns the typed text rather than an entry, so the combo box receives a String.
        return editor.getText();
    }
}
