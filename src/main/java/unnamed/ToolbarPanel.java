package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The middle panel of the camera keyframe editor: it holds the editor's sections, each asked of the editor when
 * its bit is set in the flags (1: the camera's name, origin and mode; 2: the keyframe properties and the add button;
 * 4: the table of keyframes).
 */
public class ToolbarPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** The camera section: name, origin and mode. */
    public static final byte CAMERA = 1;
    /** The keyframe properties and the add button. */
    public static final byte SELECTOR = 2;
    /** The table of keyframes. */
    public static final byte TABLE = 4;

    /**
     * @param editor   the editor whose sections the panel holds
     * @param sections the sections to show (bits {@link #CAMERA}, {@link #SELECTOR}, {@link #TABLE})
     */
    public ToolbarPanel(CameraKeyframeEditor editor, byte sections) {
        // One growing, filling column, so each section spans the panel's width.
        setLayout(new MigLayout("", "[grow,fill]", ""));
        // The bits combine: 7 shows all three sections and 0 leaves the panel empty. The sections
        // always appear as camera, then selector, then table.
        if ((sections & CAMERA) != 0) {
            JPanel camera = new JPanel();
            // The camera panel is added before the editor fills it, so it keeps the first row
            // whatever the editor adds.
            add(camera, "wrap");
            editor.buildCameraSection(camera);
        }
        if ((sections & SELECTOR) != 0) {
            // The editor gets this panel and a new one; where the new panel ends up is up to the
            // editor.
            editor.buildSelector(this, new JPanel());
        }
        if ((sections & TABLE) != 0) {
            editor.buildKeyframeTable(this, new JPanel());
        }
    }
}
