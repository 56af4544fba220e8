package scan;

import app.image.ImageSize;

import geometry.Ray3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.vecmath.Vector3d;

import unnamed.ConnectionSource;
import unnamed.ImageUtils;
import unnamed.Model;
import unnamed.OpenClImageProcessor;
import unnamed.ProcessResult2;
import unnamed.ProgressListener3;
import unnamed.ResultStatus;
import unnamed.ResultType;
import unnamed.Workspace;

/**
 * The import of a panoramic image into a scan of the project ({@code ScanImportDialog}): the image comes from a
 * file, or, for a fixed job, is rendered from the scene at the job's camera through OpenCL. Started, it writes the
 * image into the output folder under the job's name and adds the image, placed by the job's transform, to the
 * scan.
 */
public class ScanJob {

    private final Model root;
    private final boolean fixed;
    private final OpenClImageProcessor processor;
    private final AtomicInteger running = new AtomicInteger();
    private Ray3 transform;
    private ResultType type;
    private ImageSize format;
    private Path outputDir;
    private String name;
    private volatile ResultStatus status = ResultStatus.UNKNOWN;

    private ScanJob(Model root, Ray3 position, ResultType type, ImageSize format, String name, boolean fixed) {
        this.root = root;
        // A null camera becomes a fresh Ray3, so start always has a transform to place the image
        // by.
        this.transform = position != null ? position : new Ray3();
        this.type = type;
        this.format = format;
        // A null name becomes an empty text, so the file name built in start never contains
        // "null".
        this.name = name == null ? "" : name;
        this.fixed = fixed;
        // Without a project folder the output goes to Paths.get(""), which resolves against the
        // working folder.
        this.outputDir = root.getBaseDir() != null ? root.getBaseDir() : Paths.get("");
        // A renderer exists only for a fixed job while the current package is a ConnectionSource.
        // Otherwise it is null, and run gives SKIPPED. Run passes the job's current transform.
        this.processor = fixed && Workspace.currentPackage() instanceof ConnectionSource
                ? new OpenClImageProcessor(transform, (ConnectionSource) Workspace.currentPackage())
                : null;
    }

    /**
     * @param root     the project's scans
     * @param position the camera the image is taken at
     * @param name     the name of the image (its file's base name)
     * @param fixed    whether the image is rendered from the scene at the camera (else it is read from a file)
     * @param queued   whether the job waits for the one running
     */
    public static ScanJob create(Model root, Ray3 position, ResultType type, ImageSize format, String name,
            boolean fixed, boolean queued) {
        return new ScanJob(root, position, type, format, name, fixed);
    }

    /** @return whether the image is a panorama: twice as wide as high */
    public static boolean isValidImage(BufferedImage image) {
        // A 4096 x 2048 image passes, and so does a 0 x 0 image. A null image fails.
        return image != null && image.getWidth() == 2 * image.getHeight();
    }

    public boolean isFixed() {
        return fixed;
    }

    /** @return the renderer of a fixed job, null for an image read from a file */
    public OpenClImageProcessor getProcessor() {
        return processor;
    }

    /** @return the image rendered at the job's camera and format (a job without renderer gives none) */
    public CompletableFuture<ProcessResult2> run() {
        // Runs on the common pool. A job without a renderer completes normally with a SKIPPED
        // result rather than failing.
        return CompletableFuture.supplyAsync(() -> processor == null ? ProcessResult2.of(ResultStatus.SKIPPED)
                : processor.render(transform, format, unnamed.ProgressFactory.create(name)));
    }

    /**
     * Writes the image into the output folder and adds it to the scan.
     *
     * @param result the image (rendered or read)
     * @param source the file it was read from, or null
     * @param scan   the scan it goes to, or null for the project
     * @return done when the image is in, or null when the job is not approved
     */
    public CompletableFuture<Void> start(ProcessResult2 result, File source, Model scan, boolean approve,
            ProgressListener3 progress) {
        // Not approved gives null, not a completed future, so callers must check for it.
        if (!approve) {
            return null;
        }
        // Counted before the task is submitted, so getQueueSize includes a job that is still
        // waiting. The finally below undoes the count on every exit.
        running.incrementAndGet();
        return CompletableFuture.runAsync(() -> {
            try {
                BufferedImage image = result.getImage();
                // The name and the format's extension are joined as they are; nothing adds a dot
                // between them.
                Path file = outputDir.resolve(name + OpenClImageProcessor.format.getExtension());
                progress.setStatus(file.toString());
                // An image that is not a panorama is never written. The error names the source
                // file when there is one, else the target path.
                if (!isValidImage(image) || !ImageUtils.write(image, file, OpenClImageProcessor.format)) {
                    progress.error(String.valueOf(source != null ? source : file));
                    status = ResultStatus.EXCEPTION;
                    return;
                }
                // Only the position of the transform is copied onto the new model. Its rotation is
                // not applied.
                Model image3 = new Model(name);
                Vector3d at = new Vector3d();
                transform.get(at);
                image3.setLocation(at.x, at.y, at.z);
                (scan != null ? scan : root).addChild(image3);
                // status is volatile, so a reader on another thread sees the result once the task
                // is done.
                status = ResultStatus.SUCCESS;
            } finally {
                running.decrementAndGet();
            }
        });
    }

    /** @return the number of imports running */
    public int getQueueSize() {
        return running.get();
    }

    public ResultStatus getStatus() {
        return status;
    }

    /** @return the scans of the project */
    public List<Model> getScans() {
        return root.getChildren();
    }

    /** @return the files of the project's scans */
    public List<Path> getSceneList() {
        List<Path> files = new ArrayList<>();
        for (Model scan : getScans()) {
            files.add(Paths.get(scan.getFilePath()));
        }
        return files;
    }

    /** @return the scan the job's camera stands in, or null */
    public Model getSelectedModel() {
        return Workspace.getActiveScene();
    }

    public Path getOutputDir() {
        return outputDir;
    }

    public ScanJob setOutputDir(String dir) {
        // A null or blank folder keeps the current output folder.
        if (dir != null && !dir.isBlank()) {
            outputDir = Paths.get(dir);
        }
        return this;
    }

    public ScanJob setDescription(String description) {
        return this;
    }

    public String getBaseName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param restore whether the job's own former name is given back (always taken)
     * @return whether the name was taken: it is refused when a scan of the project already has it
     */
    public boolean trySetName(boolean restore, String name) {
        // The comparison is exact and case-sensitive. Restoring skips it, so the job can take back
        // its own name while a scan holds it.
        if (!restore) {
            for (Model scan : getScans()) {
                if (scan.getName().equals(name)) {
                    return false;
                }
            }
        }
        this.name = name;
        return true;
    }

    public ImageSize getFormat() {
        return format;
    }

    public void setFormat(ImageSize format) {
        this.format = format;
    }

    public ResultType getType() {
        return type;
    }

    public void setType(ResultType type) {
        this.type = type;
    }

    public void setTransform(Ray3 transform) {
        this.transform = transform;
    }

    /** @param flag whether the chosen options are used for the image */
    public void setFlag(boolean flag) {
    }
}
