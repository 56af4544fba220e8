package unnamed;

import java.nio.file.Path;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/** The scenes a {@link ScanImportDialog} can import into, by their files. */
public class SceneListModel extends DefaultComboBoxModel<Path> {

    private static final long serialVersionUID = 1L;

    public SceneListModel(ScanImportDialog dialog, List<Path> scenes) {
        // The list is copied into the model once; later changes to scenes are not shown. dialog is
        // not kept.
        super(scenes.toArray(new Path[0]));
    }
}
