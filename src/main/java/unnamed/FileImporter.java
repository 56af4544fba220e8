package unnamed;

import java.io.File;

/**
 * Imports an item file of a project into a group, writing what went wrong to a log.
 */
public class FileImporter {

    private final AppContext project;
    private final HelpInfo log;

    public FileImporter(AppContext project, HelpInfo log) {
        this.project = project;
        this.log = log;
    }

    /**
     * @param path the file
     * @param group the group the item goes in
     * @param options import options, or null
     * @return whether an item was imported
     */
    public boolean importFile(String path, DirNode group, Object options) {
        File file = new File(path);
        // A missing path, a folder or an unreadable file is logged under the file name, and
        // nothing is added.
        if (!file.isFile() || !file.canRead()) {
            log.add(file.getName(), "not readable");
            return false;
        }
        Body item = new Body(project, (byte) 0);
        // The provider is always the absolute path, whatever form the caller gave.
        item.setProvider(file.getAbsolutePath());
        group.addItem(item);
        return true;
    }
}
