/*
 * Builds a package's settings items: one read-only text field showing where the package lies, with
 * empty messages as its label and texts.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/** The settings items of a package: where it lies, read only. */
public class PackageItems {

    public List<Item3> createItems(PackageBase base) {
        List<Item3> items = new ArrayList<>();
        // A null package yields an empty list rather than null.
        if (base != null) {
            items.add(new FieldItem(Messages.EMPTY, Page2.NO_KEY, new DefaultValue<>(base.getLocation()),
                    new FieldSpec(Messages.EMPTY, Messages.EMPTY, AccessLevel.READ_ONLY, JTextField.class),
                    SwingUi.createTextStyle()));
        }
        return items;
    }
}
