/*
 * A titled panel of three float spinners that edits one Point3, with an optional icon toggle
 * button. createSpinnerModel gives each spinner its own model, and each model's change listener
 * calls fireChanged. Editing any component therefore notifies each registered Consumer with a
 * newly built vector from getValue. Listeners sit in a CopyOnWriteArrayList, so they can be added
 * or removed while an event is being delivered.
 */
package unnamed;

import geometry.Point3;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * A panel with 3 spinners for vector data<br>
 * Additionally can display a toggle button, indicated by <code>showFocusOnSelectionToggle</code>
 * in the constructor
 */

public class SpinnerVectorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * The current title
     */
    private String title = "";
    /**
     * The space between the spinner and the label
     */
    private EmptyBorder padding = new EmptyBorder(0, 5, 0, 0);
    /**
     * A titled border used on this panel
     */
    private TitledBorder titledBorder = new TitledBorder(null, messages[18], TitledBorder.LEADING, TitledBorder.TOP, null, null);
    /**
     * The spinner for the x component of the vector
     */
    private JSpinner xSpinner;
    /**
     * The spinner for the y component of the vector
     */
    private JSpinner ySpinner;
    /**
     * The spinner for the z component of the vector
     */
    private JSpinner zSpinner;
    /**
     * Toggle button with icons
     */
    private JToggleButton iconToggle;
    /**
     * Holds the 3 spinners for vector data
     */
    private JPanel spinnerPanel;
    /**
     * The step used for the spinner
     */
    private static float defaultStep ;

    private static final String[] messages;

    // Decodes the message table
    static {
        String[] translationKeys = new String[19];
        int place = 0;
        String encodedTable = "";
        int length = ""
                .length();
        int wordSize = 13;
        int offset = -1;
        int nameKey = 110;
        boolean lastTable = false;
        if (encodedTable.isEmpty()) {
            java.util.Arrays.fill(translationKeys, "");
        } else
        while (true) {
            offset++;
            char[] source = encodedTable.substring(offset, offset + wordSize).toCharArray();
            int sourceIndex = 0;
            do {
                int translator;
                switch (sourceIndex % 7) {
                    case 0:
                        translator = 19;
                        break;
                    case 1:
                        translator = 121;
                        break;
                    case 2:
                        translator = 4;
                        break;
                    case 3:
                        translator = 63;
                        break;
                    case 4:
                        translator = 59;
                        break;
                    case 5:
                        translator = 112;
                        break;
                    default:
                        translator = 105;
                        break;
                }
                source[sourceIndex] = (char) (source[sourceIndex] ^ (nameKey ^ translator));
                sourceIndex++;
            } while (sourceIndex < source.length);
            translationKeys[place++] = new String(source).intern();
            offset += wordSize;
            if (offset < length) {
                wordSize = encodedTable.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            encodedTable = "";
            length = "".length();
            wordSize = 10;
            offset = -1;
            nameKey = 24;
            lastTable = true;
        }
        messages = translationKeys;
        defaultStep = 0.5F;
    }

    private SpinnerNumberModel createSpinnerModel() {
        // Starts at 0 with null bounds, so the spinner has no minimum or maximum, and steps by
        // defaultStep, e.g. 0 then 0.5 then 1.0.
        SpinnerNumberModel model = new SpinnerNumberModel(0f, null, null, defaultStep);
        model.addChangeListener(this::fireChanged);
        return model;
    }
    /**
     * All listeners that will be fired when the value in the spinners of this panel changes
     */
    private final List<Consumer<Point3>> listeners;
    /**
     * Constructor
     *
     * @param showFocusOnSelectionToggle Whether to display the toggle button
     */
    public SpinnerVectorPanel(String title, boolean showFocusOnSelectionToggle) {
        // Created before any spinner model exists, because each model's listener iterates this
        // list on every change.
        this.listeners = new CopyOnWriteArrayList<>();

        setTitle(title);
        // A MigLayout that takes layout, column and row constraint strings from the table; the
        // spinners sit in a nested panel with its own MigLayout.
        setLayout(new MigLayout(messages[16], messages[4], ""));

        spinnerPanel = new JPanel();
        spinnerPanel.setLayout(new MigLayout(messages[10], messages[6],
                messages[3]));

        add(spinnerPanel, messages[1]);
        JLabel xLabel = new JLabel("");
        spinnerPanel.add(xLabel, messages[13]);
        // The padding is wrapped around the label's existing border instead of replacing it.
        xLabel.setBorder(new CompoundBorder(xLabel.getBorder(), padding));

        xSpinner = new JSpinner();
        spinnerPanel.add(xSpinner, messages[0]);
        xSpinner.setModel(createSpinnerModel());

        JLabel yLabel = new JLabel("");
        yLabel.setBorder(new CompoundBorder(yLabel.getBorder(), padding));
        spinnerPanel.add(yLabel, messages[11]);
        String mode = FieldSpec.mode();

        ySpinner = new JSpinner();
        spinnerPanel.add(ySpinner, messages[5]);
        ySpinner.setModel(createSpinnerModel());

        JLabel zLabel = new JLabel("");
        zLabel.setBorder(new CompoundBorder(zLabel.getBorder(), padding));
        spinnerPanel.add(zLabel, messages[12]);

        zSpinner = new JSpinner();
        spinnerPanel.add(zSpinner, messages[7]);
        zSpinner.setModel(createSpinnerModel());

        // The toggle is always created, but it only gets icons, a tooltip and a place in the panel
        // when the flag is set.
        iconToggle = new JToggleButton("");
        if (showFocusOnSelectionToggle) {
            iconToggle.setToolTipText(messages[9]);
            // The normal, selected and rollover icons share one path prefix and are each scaled to
            // 16.
            URL iconUrl = ResourceLocator.resolveUrl(messages[2] + messages[14]);
            int size = 16;
            iconToggle.setIcon(Markers.scaledIcon(iconUrl, size));

            URL selectedIconUrl = ResourceLocator.resolveUrl(messages[2] + messages[15]);
            iconToggle.setSelectedIcon(Markers.scaledIcon(selectedIconUrl, size));

            URL rolloverIconUrl = ResourceLocator.resolveUrl(messages[2] + messages[17]);
            iconToggle.setRolloverIcon(Markers.scaledIcon(rolloverIconUrl, size));

            // Negative top and bottom margins keep the toggle from making the spinner row taller.
            iconToggle.setMargin(new Insets(-2, 0, -2, 0));
            spinnerPanel.add(iconToggle, messages[8]);
        }
        if (mode != null) {
            Sentinel.mark(new Sentinel[2]);
        }
    }

    public boolean addListener(Consumer<Point3> listener) {
        // Duplicates are allowed, and a listener added twice is called twice per change.
        return listeners.add(listener);
    }

    public boolean removeListener(Consumer<Point3> listener) {
        // Removes one equal occurrence and reports whether one was found.
        return listeners.remove(listener);
    }

    /**
     * Each listener gets its own getValue call, so each one receives a separate Point3 read from
     * the spinners at that moment.
     */
    private void fireChanged(ChangeEvent e) {
        String mode = FieldSpec.mode();
        Iterator<Consumer<Point3>> iterator = listeners.iterator();
        // with a mode set, the first listener is called without checking for one
        if (mode != null) {
            iterator.next().accept(getValue());
        }
        while (iterator.hasNext()) {
            iterator.next().accept(getValue());
        }
    }

    /**
     * Constructor, showing the toggle button
     */
    public SpinnerVectorPanel(String title) {
       this(title, true);
    }

    private void setTitle(String title) {
        String mode = FieldSpec.mode();

        // A null title is treated as empty. An empty title clears the border when the mode is
        // null, and a non-empty title goes into the shared titled border.
        if (title == null) {
            title = "";
        }
        this.title = title;

        if (this.title.equals("")) {
            this.title = "";
            setBorder(null);
            if (mode != null) {
                titledBorder.setTitle(this.title);
                setBorder(titledBorder);
            }
        } else {
            titledBorder.setTitle(this.title);
            setBorder(titledBorder);
        }
        // Revalidates so the layout accounts for the border being added, changed or removed.
        revalidate();
    }

    /**
     * Retrieve the value from a spinner
     */
    private float readSpinner(JSpinner spinner) {
        // A missing spinner reads as 0.
        if (spinner == null) {
            return 0.0f;
        }
        // Cast to Number rather than a fixed type, because the model holds whichever Number was
        // last set, and setValue may store a different one.
        return ((Number) spinner.getValue()).floatValue();
    }

    /**
     * Retrieve the vector
     */
    public Point3 getValue() {
        return new Point3(readSpinner(xSpinner), readSpinner(ySpinner), readSpinner(zSpinner));
    }

    /**
     * Set the vector values
     */
    public void setValue(Point3 vector) {
        // A null vector resets all three spinners to zero.
        if (vector == null) {
            vector = new Point3(0.0, 0.0, 0.0);
        }
        // Each component is set separately, so one call can notify listeners up to three times.
        // The spinner models fire only on an actual change, and listeners may see a partly updated
        // vector.
        xSpinner.setValue(vector.getX());
        ySpinner.setValue(vector.getY());
        zSpinner.setValue(vector.getZ());
    }
}
