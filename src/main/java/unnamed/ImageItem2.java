package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** An image file of a {@link MediaDocument}, read when it is first shown. */
public class ImageItem2 extends MediaItem {

	private BufferedImage image;

	public ImageItem2(Path file) {
		super(file);
	}

	/** @return the image, or null when the file can't be read as one */
	public synchronized BufferedImage getImage() {
		// A failed read leaves the image null, so the next call tries again. The lock keeps two
		// callers from reading the file at once.
		if (image == null) {
			try {
				image = ImageIO.read(getFile().toFile());
			} catch (IOException e) {
				Log.logger.error(getFile() + ": " + e.getMessage());
			}
		}
		return image;
	}
}
