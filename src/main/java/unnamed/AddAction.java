package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The add button of a {@link TablePanel}: the layer selected in the views becomes an item of the table. */
public class AddAction implements ActionListener {

    private final TablePanel panel;

    public AddAction(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Layer selected = AppContext8.getSelectedLayer();
        // A layer already held, matched by reference rather than by equals, is not added twice;
        // having no selection is skipped the same way.
        if (selected == null || ItemManager.get().getItems().stream().anyMatch(item -> item.getId() == selected)) {
            Log.logger.info("Nothing to add to " + panel.getTitleText());
            return;
        }
        ItemManager.get().add(new ItemRecord(selected));
    }
}
