package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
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

	List<MediaItem> getItems();

	/** @return the item shown first, or null */
	MediaItem getDefaultItem();

	/** The files of a media document, in the order added. */
	class Files implements MediaDocument {

		private final List<MediaItem> items = new ArrayList<>();
		private MediaItem defaultItem;

		@Override
		public synchronized int addFile(Path file, boolean makeDefault, boolean unique) {
			if (unique) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getFile().equals(file)) {
						return i;
					}
				}
			}
			MediaItem item = MediaItem.of(file);
			items.add(item);
			if (makeDefault || defaultItem == null) {
				defaultItem = item;
			}
			return items.size() - 1;
		}

		@Override
		public synchronized void removeItem(int index, boolean keepDefault) {
			MediaItem removed = items.remove(index);
			if (removed == defaultItem) {
				defaultItem = keepDefault && !items.isEmpty() ? items.get(0) : null;
			}
		}

		@Override
		public synchronized List<MediaItem> getItems() {
			return new ArrayList<>(items);
		}

		@Override
		public synchronized MediaItem getDefaultItem() {
			return defaultItem;
		}
	}
}
