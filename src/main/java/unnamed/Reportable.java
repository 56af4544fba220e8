package unnamed;

import java.io.PrintWriter;

/** A section of a support report: its name, the pattern of the files it covers, and the lines it writes. */
public interface Reportable {

    String getName();

    String getPattern();

    void writeReport(PrintWriter out);

    /** Writes one entry of the section as a line. */
    default void writeEntry(PrintWriter out, Object entry) {
        // By default an entry is written with println, each on its own line.
        out.println(entry);
    }
}
