package unnamed;

import net.miginfocom.swing.MigLayout;

/**
 * A MigLayout set up from its layout, column and row constraints, plus the component constraints under which a
 * component is added to it (its "key"). The text styles of {@link SwingUi} are such layouts: a label, a hint, a
 * header... each laid out in its own way.
 */
public class LayoutBuilder extends MigLayout implements ConfigHolder {

    private static final long serialVersionUID = 1L;
    /**
     * This is never null, because withKey turns null into an empty string.
     */
    private String key = "";

    public LayoutBuilder() {
        super();
    }

    public LayoutBuilder(String layoutConstraints, String columnConstraints, String rowConstraints) {
        super(layoutConstraints, columnConstraints, rowConstraints);
    }

    /** A copy of {@code other}: the same constraints and key. */
    public LayoutBuilder(LayoutBuilder other) {
        // MigLayout's constraint getters return Object. Null ones become empty strings so that the
        // copy gets text for each constraint.
        super(constraint(other.getLayoutConstraints()), constraint(other.getColumnConstraints()),
                constraint(other.getRowConstraints()));
        // The key is not part of MigLayout's state, so it is copied by hand.
        this.key = other.key;
    }

    private static String constraint(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * @param componentConstraints the constraints under which components are added
     * @return this layout
     */
    public LayoutBuilder withKey(String componentConstraints) {
        this.key = componentConstraints == null ? "" : componentConstraints;
        return this;
    }

    /** @return the constraints under which components are added */
    public String getKey() {
        return key;
    }

    /**
     * @param layoutConstraints the layout constraints
     * @return this layout
     */
    public LayoutBuilder layout(String layoutConstraints) {
        setLayoutConstraints(layoutConstraints);
        return this;
    }

    /**
     * @param columnConstraints the column constraints
     * @return this layout
     */
    public LayoutBuilder columns(String columnConstraints) {
        setColumnConstraints(columnConstraints);
        return this;
    }

    /**
     * @param rowConstraints the row constraints
     * @return this layout
     */
    public LayoutBuilder rows(String rowConstraints) {
        setRowConstraints(rowConstraints);
        return this;
    }

    /** @return the layout, ready to be set on a container */
    public MigLayout build() {
        // No new object is made. Setter calls after build still change the layout that has already
        // been set on a container.
        return this;
    }

    /** As {@link #layout}. */
    public LayoutBuilder layoutConstraints(String layoutConstraints) {
        return layout(layoutConstraints);
    }

    /** As {@link #columns}. */
    public LayoutBuilder columnConstraints(String columnConstraints) {
        return columns(columnConstraints);
    }

    /** As {@link #rows}. */
    public LayoutBuilder rowConstraints(String rowConstraints) {
        return rows(rowConstraints);
    }

    /** As {@link #withKey}. */
    public LayoutBuilder componentConstraints(String componentConstraints) {
        return withKey(componentConstraints);
    }

    /** As {@link #withKey}. */
    public void setConstraints(String componentConstraints) {
        withKey(componentConstraints);
    }
}
