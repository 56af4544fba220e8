package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * A document of the scene made of image and video files, shown by the {@link MediaPreviewDialog} when it is the
 * one item selected. An interface: the selection holds {@link ActiveState}s, whose {@code getItems()} is another
 * thing than this one's.
 */
public interface MediaDocument {

	/**
	 * @param file an image or video file
	 * @param makeDefault whether it becomes the item shown first
	 * @param unique whether a file already held is not added again
	 * @return the index of the file's item
	 */
	int addFile(Path file, boolean makeDefault, boolean unique);

	/**
	 * @param index the index of an item
	 * @param keepDefault whether the first item left becomes the one shown first when the removed one was
	 */
	void removeItem(int index, boolean keepDefault);

	/**
	 * The items whose indexes addFile returns and removeItem takes; not the items of the
	 * selection's ActiveStates.
	 */
	List<MediaItem> getItems();

	/** @return the item shown first, or null */
	MediaItem getDefaultItem();
}
