package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The application as the mode toolbar ({@link RadioOptionsPanel}) sees it: the open project and its volumes.
 */
public final class ApplicationContext {

    private static final ApplicationContext INSTANCE = new ApplicationContext();

    /**
     * One project for the whole run; every caller shares this object.
     */
    private final VolumeProject project = new VolumeProject();

    private ApplicationContext() {
    }

    /** @return the application */
    public static ApplicationContext getInstance() {
        return INSTANCE;
    }

    /** @return the open project */
    public VolumeProject getProject() {
        return project;
    }

    /**
     * A project as a list of volumes.
     */
    public static final class VolumeProject {

        private final List<ItemSpec> volumes = new ArrayList<>();

        /** @return the project's volumes (a live list) */
        public List<ItemSpec> getVolumes() {
            // The list itself, not a copy, and unsynchronized: callers change the project's
            // volumes directly.
            return volumes;
        }
    }
}
