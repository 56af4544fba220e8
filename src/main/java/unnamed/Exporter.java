package unnamed;

/**
 * Exports the schedules of the schedule window (its extra table).
 */
public interface Exporter {

    /** Exports the schedule of the element to its file. */
    void exportSchedule(MainWindow4 window, ScheduleNode node);

    /** Exports the schedule of the element to a file the user chooses. */
    void exportScheduleAs(MainWindow4 window, ScheduleNode node);
}
