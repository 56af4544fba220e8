package unnamed;

/**
 * The options window a link records panel ({@link SettingsPanel}) opens from its extended options: a record panel of
 * the same node whose option rows are on or off as the six flags say.
 */
public class OptionsDialog2 extends BasePanel {

    private static final long serialVersionUID = 1L;

    final boolean enabled;
    final boolean basic;
    final boolean exists;
    final boolean expand;
    final boolean request;
    final boolean reset;

    public OptionsDialog2(SettingsPanel owner, String title, MainWindow4 context, ScheduleNode ledger, boolean enabled,
            boolean basic, boolean exists, boolean expand, boolean request, boolean reset) {
        super(title, context, ledger);
        this.enabled = enabled;
        this.basic = basic;
        this.exists = exists;
        this.expand = expand;
        this.request = request;
        this.reset = reset;
    }

    @Override
    protected void buildDateRow() {
        // The base row is built first; the flags then only adjust its option panel.
        super.buildDateRow();
        optionPanel.setEnabled(enabled);
        // The row shows when any of the five flags is on; enabled changes only whether it
        // responds.
        optionPanel.setVisible(basic || exists || expand || request || reset);
    }
}
