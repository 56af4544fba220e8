package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/**
 * Writes the parts of the program's files and forms.
 */
public final class FormBuilder {

    private FormBuilder() {
    }

    /**
     * Writes the header of a project file, as {@link Workspace#load} reads it first.
     *
     * @param out the file
     * @param header the header (format and version of the project)
     * @throws IOException when it can't be written
     */
    public static void write(DataOutputStream out, String header) throws IOException {
        // A null header is written as an empty string, because writeUTF throws on null and the
        // reader always expects a string there. writeUTF also fails on text longer than 65535
        // bytes in its modified UTF-8 form.
        out.writeUTF(header == null ? "" : header);
    }

    /**
     * @param millis a duration in ms
     * @return it written in days, hours, minutes, seconds and ms, as the forms show durations
     */
    public static String formatDuration(long millis) {
        // Delegates so that forms and MoneyUtil format durations the same way.
        return MoneyUtil.formatDuration(millis);
    }

    /** As {@link MoneyUtil#round3}. */
    public static float round3(double value) {
        return MoneyUtil.round3(value);
    }

    /**
     * Adds a row of x, y, z fields set from a transform's translation (see {@link MoneyUtil#addPointRow}).
     *
     * @return the row's fields and the labels of their differences (when shown)
     */
    public static FieldGroup addPointRow(JPanel panel, String name, String units, AppContext6.Account account,
            AtomicInteger row, boolean showDeltas) {
        // A null account passes a null transform on. Otherwise the account's matrix is wrapped as
        // a Matrix4.
        PointRow points = MoneyUtil.addPointRow(panel, name, units, account == null ? null : new geometry.Matrix4(account), row,
                showDeltas);
        FieldGroup group = new FieldGroup();
        // Copies the row's fields. The delta labels of PointRow become the group's labels.
        group.xField = points.xField;
        group.yField = points.yField;
        group.zField = points.zField;
        group.xLabel = points.xDelta;
        group.yLabel = points.yDelta;
        group.zLabel = points.zDelta;
        return group;
    }

    /** Adds a check row (see {@link MoneyUtil#addCheckRow}). */
    public static ActionButton addCheckRow(JPanel panel, String label, int row, String value1, String value2,
            String value3, boolean checked, boolean withOptions) {
        ActionButton button = new ActionButton();
        // The button only carries the row. fillCheckRow and readCheckRow need a button that came
        // from here.
        button.row = MoneyUtil.addCheckRow(panel, label, row, value1, value2, value3, checked, withOptions);
        return button;
    }

    /** Shows an attribute in a check row (see {@link MoneyUtil#fillCheckRow}). */
    public static void fillCheckRow(Attribute attribute, ActionButton button) {
        MoneyUtil.fillCheckRow(attribute, button.row);
    }

    /** Reads a check row into an attribute (see {@link MoneyUtil#readCheckRow}). */
    public static void readCheckRow(ActionButton button, Attribute attribute) {
        MoneyUtil.readCheckRow(button.row, attribute);
    }
}
