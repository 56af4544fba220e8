package unnamed;

import java.net.URI;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Set;

/** An image or video file of a {@link MediaDocument}. */
public abstract class MediaItem {

	/** the extensions of the files played as videos (JavaFX media) */
	private static final Set<String> VIDEO_EXTENSIONS = Set.of("mp4", "m4v", "flv", "fxm", "m3u8");

	private final Path file;

	protected MediaItem(Path file) {
		this.file = file;
	}

	/** @return a video item for a video file, else an image item */
	public static MediaItem of(Path file) {
		String name = file.getFileName().toString();
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		return VIDEO_EXTENSIONS.contains(extension) ? new VideoItem(file) : new ImageItem2(file);
	}

	public Path getFile() {
		return file;
	}

	public String getName() {
		return file.getFileName().toString();
	}

	public URI getUri() {
		return file.toUri();
	}

	@Override
	public String toString() {
		return getName();
	}
}
