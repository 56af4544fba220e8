package unnamed;

import java.nio.file.Path;

import javafx.scene.media.Media;
import javafx.scene.media.MediaException;

/** A video file of a {@link MediaDocument}, played through JavaFX media. */
public class VideoItem extends MediaItem {

	public VideoItem(Path file) {
		super(file);
	}

	/** @return the video as JavaFX media, or null when JavaFX can't take it */
	public Media getMedia() {
		try {
			// The URI text is what JavaFX resolves the file by.
			return new Media(getUri().toString());
		} catch (MediaException | UnsupportedOperationException e) {
			Log.logger.error(getFile() + ": " + e.getMessage());
			return null;
		}
	}
}
