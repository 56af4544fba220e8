package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;

/**
 * The clipboard of an item view: it keeps the items copied last and puts their names on the system clipboard.
 */
public class ItemClipboard {

    private final List<Object> contents = new ArrayList<>();

    /** Copies the items. */
    public void copyAll(List<?> items) {
        // Replaces the previous contents instead of adding to them.
        contents.clear();
        contents.addAll(items);
        StringBuilder text = new StringBuilder();
        for (Object item : items) {
            // Names are separated by newlines, with none at the end.
            text.append(text.length() > 0 ? "\n" : "")
                    .append(item instanceof Body b ? b.getDisplayName() : String.valueOf(item));
        }
        // A headless environment has no system clipboard; the items are still kept.
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
        }
    }

    /** Copies one item. */
    public void copy(Object item) {
        // List.of rejects null, so a null item throws NullPointerException.
        copyAll(List.of(item));
    }
}
