package unnamed;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * The target chooser a link records panel ({@link SettingsPanel}) keeps hidden in its extended options: a record
 * panel of the same node listing the display targets of the workspace; the one chosen is handed to the panel's
 * consumer (which makes the panel follow it).
 */
public class ColumnDialog extends BasePanel {

    private static final long serialVersionUID = 1L;

    private final Consumer<DisplayTarget> consumer;
    JComboBox<Object> targetBox;

    public ColumnDialog(SettingsPanel owner, String title, MainWindow4 context, ScheduleNode ledger,
            Consumer<DisplayTarget> consumer) {
        super(title, context, ledger);
        this.consumer = consumer;
    }

    @Override
    protected void buildDateRow() {
        targetBox = new JComboBox<>();
        // With no store the box stays empty, and the button then does nothing.
        List<SceneObject> targets = store != null ? store.getChildTargets() : List.of();
        for (SceneObject target : targets) {
            // Only display targets are listed. Other scene objects are skipped.
            if (target instanceof DisplayTarget) {
                targetBox.addItem(target);
            }
        }
        optionPanel.add(targetBox, "growx");
        // The button takes the look-and-feel's OK text, so it follows the locale.
        JButton followButton = new JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
        followButton.addActionListener(event -> {
            Object chosen = targetBox.getSelectedItem();
            // With an empty box the selection is null, so the consumer is not called.
            if (chosen instanceof DisplayTarget) {
                consumer.accept((DisplayTarget) chosen);
            }
        });
        optionPanel.add(followButton, "wrap");
    }
}
