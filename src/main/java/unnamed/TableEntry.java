package unnamed;

/** A row of a {@link TablePanel}: an item of the {@link ItemManager}, as its {@link TablePresenter} lists it. */
public class TableEntry implements DataItem {

    private final ItemRecord record;

    /** @param presenter the presenter listing the row (a {@link TablePresenter}) */
    public TableEntry(TableEventListener presenter, ItemRecord record) {
        this.record = record;
    }

    /** @return the object of the row */
    public DisplayTarget getTarget() {
        // The record's id is the object the row stands for and the views highlight.
        return record.getId();
    }

    public ItemRecord getRecord() {
        return record;
    }
}
