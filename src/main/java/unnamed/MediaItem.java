package unnamed;

import java.net.URI;
import java.nio.file.Path;

/** An image or video file of a {@link MediaDocument}. */
public abstract class MediaItem {

	private final Path file;

	protected MediaItem(Path file) {
		this.file = file;
	}

	public Path getFile() {
		return file;
	}

	public String getName() {
		// Only the last part of the path; a root path has no file name, so this throws.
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
