package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * The result of rendering a scan image: the image, its second image (the mask), and how the run ended.
 */
public class ProcessResult2 {

    /**
     * Only the image can be replaced later. The mask, message and status are fixed at
     * construction.
     */
    private BufferedImage image;
    private final BufferedImage secondImage;
    private final String message;
    private final ResultStatus status;

    /**
     * @param message what went wrong, or null
     */
    public ProcessResult2(BufferedImage image, BufferedImage secondImage, String message, ResultStatus status) {
        this.image = image;
        this.secondImage = secondImage;
        this.message = message;
        this.status = status;
    }

    /** @return a result without images that ended with {@code status} */
    public static ProcessResult2 of(ResultStatus status) {
        return new ProcessResult2(null, null, null, status);
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getSecondImage() {
        return secondImage;
    }

    /** @return the size of the image (0 x 0 without one) */
    public Dimension getSize() {
        // A new Dimension on each call, so callers may change it.
        return image == null ? new Dimension() : new Dimension(image.getWidth(), image.getHeight());
    }

    public ResultStatus getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status == ResultStatus.SUCCESS;
    }

    /** @return true when the run succeeded and there is an image */
    public boolean isValid() {
        // A success without an image is not valid.
        return isSuccess() && image != null;
    }

    public boolean isReady() {
        return isValid();
    }

    /** @return the same images with {@code newStatus} */
    public ProcessResult2 withStatus(ResultStatus newStatus) {
        // The new result shares the images with this one.
        return new ProcessResult2(image, secondImage, message, newStatus);
    }

    /** @return this result when {@code next} succeeded, else the same images with {@code next} */
    public ProcessResult2 merge(ResultStatus next) {
        // A success keeps this result as it is. Any other status gives a copy with the same images
        // and message.
        return next == ResultStatus.SUCCESS ? this : withStatus(next);
    }

    @Override
    public String toString() {
        // The message shows only when present: "ProcessResult2[<status>]" or
        // "ProcessResult2[<status>, <message>]".
        return "ProcessResult2[" + status + (message == null ? "" : ", " + message) + "]";
    }
}
