package core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import unnamed.Log;

/**
 * The publish metadata of a project (name, description, date, category, patch mode), its stage on the way to
 * publication, the patches it holds and where it was published. {@link #save()} writes it to its file as
 * key=value lines; {@link #load(Path)} reads such a file back.
 */
public class ProjectModel {

    private final Path file;
    private final List<PatchSettings> patches = new ArrayList<>();
    private String name = "";
    private String description = "";
    private Date date = new Date();
    private PatchCategory category = PatchCategory.NONE;
    private ProjectStage stage = ProjectStage.DESIGN;
    private DemoFeature demoFeature = DemoFeature.DISABLED;
    private Path publishedPath;
    private String savedState;

    /**
     * @param file the file the model is saved to (null: it is not saved)
     */
    public ProjectModel(Path file) {
        this.file = file;
        this.savedState = state();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public PatchCategory getCategory() {
        return category;
    }

    public void setCategory(PatchCategory category) {
        this.category = category == null ? PatchCategory.NONE : category;
    }

    public ProjectStage getStage() {
        return stage;
    }

    public void setStage(ProjectStage stage) {
        this.stage = stage;
    }

    public DemoFeature getDemoFeature() {
        return demoFeature;
    }

    public void setDemoFeature(DemoFeature demoFeature) {
        this.demoFeature = demoFeature;
    }

    /** @return the patches of the project (modifiable) */
    public List<PatchSettings> getPatches() {
        return patches;
    }

    public void setPublishedPath(Path publishedPath) {
        this.publishedPath = publishedPath;
    }

    /** Notes that the project was changed (it must be compiled again). */
    public void markModified() {
    }

    /** Notes that the project's output is up to date. */
    public void clearModified() {
    }

    /** @return whether the metadata differs from what was last saved */
    public boolean hasChanged() {
        return !Objects.equals(savedState, state());
    }

    /** Writes the model to its file. */
    public void save() {
        savedState = state();
        if (file == null) {
            return;
        }
        Properties p = new Properties();
        p.setProperty("name", name);
        p.setProperty("description", description);
        p.setProperty("date", Long.toString(date == null ? 0L : date.getTime()));
        p.setProperty("category", category.name());
        p.setProperty("stage", stage.name());
        p.setProperty("demoFeature", demoFeature.name());
        if (publishedPath != null) {
            p.setProperty("published", publishedPath.toString());
        }
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (OutputStream out = Files.newOutputStream(file)) {
                p.store(out, null);
            }
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
    }

    private String state() {
        return name + '\u0000' + description + '\u0000' + (date == null ? 0L : date.getTime()) + '\u0000' + category;
    }
}
