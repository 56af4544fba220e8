package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The messages an import job ({@link FileEntry}) logged, each with its level. */
public class EntryLog {

    private record Line(int level, String text) {
    }

    /**
     * A copy-on-write list lets the job add lines while others read them; each read sees a
     * snapshot.
     */
    private final List<Line> lines = new CopyOnWriteArrayList<>();

    public void add(LogLevel level, String text) {
        lines.add(new Line(level.getValue(), text));
    }

    /** @return the messages of the level numbered {@code level} ({@link LogLevel#getValue}) */
    public List<String> getEntries(int level) {
        // Compares the stored number, so ask with the value LogLevel#getValue gives.
        return lines.stream().filter(line -> line.level == level).map(Line::text).collect(Collectors.toList());
    }

    /** @return all the messages, a line each */
    public String getText() {
        return lines.stream().map(Line::text).collect(Collectors.joining("\n"));
    }
}
