package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Reference-counted cache of images stored by key.
 */
public class ImageCache {

	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	public static int threadSafe = 0;
	private PropertyMap store = new PropertyMap();
	private static final String[] strings;

	static {
		// Decodes the message strings used by this class.
		final String[] decoded = new String[13];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		char chunkLength = ' ';
		int pos = -1;
		int key = 62;
		boolean lastBlob = false;
		if (blob.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 14;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 107;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 75;
						break;
					case 5:
						mask = 86;
						break;
					default:
						mask = 36;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			lastBlob = true;
			blob = "";
			blobLength = blob.length();
			chunkLength = '\u000b';
			pos = -1;
			key = 58;
		}
		strings = decoded;
		ImageCache.threadSafe = 1;
	}

	/**
	 * Get image from cache. Does not acquire.
	 *
	 * @param key Cache key
	 *
	 * @return The image or null if it doesn't exist
	 */
	public BufferedImage getImage(String key) {
		if (this.store.contains((Object) key)) {
			return (BufferedImage) this.store.get((Object) key);
		}
		return null;
	}

	/**
	 * Loads image from the given path and adds it to the cache.
	 *
	 * @param key Cache key
	 * @param path Path to the image
	 *
	 * @return The loaded image or null if it could not be loaded
	 */
	public BufferedImage loadImage(String key, String path) {
		if (ImageCache.threadSafe == 1) {
			synchronized (this) {
				return this.fetchFile(key, path);
			}
		}
		return this.fetchFile(key, path);
	}

	private BufferedImage fetchFile(String key, String path) {
		BufferedImage image = null;
		try {
			image = ImageUtils.read(path);
		}
		catch (Exception ignored) {
			Log.logger.error(ImageCache.strings[1] + path + ImageCache.strings[9]);
		}

		if (image != null) {
			this.cacheImage(key, image);
		}

		return image;
	}

	/**
	 * Adds the image to the cache.
	 *
	 * @param key Cache key
	 * @param image Image
	 *
	 * @return The image, or null if the image is null
	 */
	public BufferedImage putImage(String key, BufferedImage image) {
		if (ImageCache.threadSafe == 1) {
			synchronized (this) {
				return this.cacheImage(key, image);
			}
		}
		return this.cacheImage(key, image);
	}

	private BufferedImage cacheImage(String key, BufferedImage image) {
		if (image == null) {
			return null;
		}

		this.store.put((Object) key, (Object) image, (Object) 1);
		return image;
	}

	/**
	 * Loads image from a URL and adds it to the cache.
	 *
	 * @param key Cache key
	 * @param url URL to the image
	 *
	 * @return The loaded image or null if it could not be loaded
	 */
	public BufferedImage loadFromUrl(String key, URL url) {
		if (url == null) {
			return null;
		}
		else if (ImageCache.threadSafe == 1) {
			synchronized (this) {
				return this.fetchFromUrl(key, url);
			}
		}
		return this.fetchFromUrl(key, url);
	}

	private BufferedImage fetchFromUrl(final String key, URL url) {
		BufferedImage image = null;
		final int[] snapshot;
		final int i = ((snapshot = PropertyMap.snapshot()) == null) ? 0 : 1;
		if (url == null) {
			return null;
		}

		try {
			image = ImageUtils.read(url);
		}
		catch (Exception ignored) {
			String link = null;
			try {
				link = url.toURI().toString();
			}
			catch (Exception e) {
				Log.logger.error(ImageCache.strings[2] + url.toString() + ImageCache.strings[3]);
			}
			if (link != null) {
				Log.logger.error(ImageCache.strings[12] + link + ImageCache.strings[6]);
			}
		}

		if (image != null) {
			this.putImage(key, image);
			if (i != 0) {
				return image;
			}
		}

		this.putImage(key, image);
		return image;
	}

	/**
	 * Releases a single hold on the image, removing it when no holds remain.
	 *
	 * @param key Cache key
	 */
	public void release(String key) {
		if (ImageCache.threadSafe == 1) {
			synchronized (this) {
				this.releaseImage(key);
				return;
			}
		}
		this.releaseImage(key);
	}

	private void releaseImage(final String key) {
		final int[] snapshot;
		final int i = ((snapshot = PropertyMap.snapshot()) == null) ? 0 : 1;
		if (!this.store.contains((Object) key)) {
			return;
		}
		int refc = (int) this.store.getCount((Object) key);
		--refc;

		if (refc <= 0) {
			this.store.remove((Object) key);
			if (i != 0) {
				return;
			}
		}

		this.store.setCount((Object) key, (Object) refc);
	}

	/**
	 * Acquires a single hold on the image, loading it if it is not cached.
	 *
	 * @param key Cache key
	 * @param path Path to the image
	 *
	 * @return The image from the cache
	 */
	public BufferedImage acquire(String key, String path) {
		if (ImageCache.threadSafe == 1) {
			synchronized (this) {
				return this.acquireImage(key, path);
			}
		}
		return this.acquireImage(key, path);
	}

	private BufferedImage acquireImage(final String key, final String path) {
		final int[] snapshot;
		final int i = ((snapshot = PropertyMap.snapshot()) == null) ? 0 : 1;
		if (this.store.contains((Object) key)) {
			int refc = (int) this.store.getCount((Object) key);
			++refc;
			this.store.setCount((Object) key, (Object) refc);

			if (i == 0) {
				this.fetchFile(key, path);
			}
		}
		else {
			this.fetchFile(key, path);
		}

		return this.getImage(key);
	}

	/**
	 * Acquires a single hold on the image. Adds it if not cached.
	 *
	 * @param key Cache key
	 * @param image Image
	 *
	 * @return The image
	 */
	public BufferedImage acquireCached(String key, BufferedImage image) {
		if (ImageCache.threadSafe == 1) {
			synchronized (this) {
				return this.retainImage(key, image);
			}
		}
		return this.retainImage(key, image);
	}

	private BufferedImage retainImage(final String key, final BufferedImage image) {
		final int[] snapshot;
		final int n = ((snapshot = PropertyMap.snapshot()) == null) ? 0 : 1;
		if (this.store.contains((Object) key)) {
			int refc = (int) this.store.getCount((Object) key);
			++refc;
			this.store.setCount((Object) key, (Object) refc);
			if (n != 0) {
				return image;
			}
		}

		this.cacheImage(key, image);
		return image;
	}

	/**
	 * Describes the objects in the cache.
	 *
	 * @param res Images smaller than this in both dimensions are skipped; null for all
	 *
	 * @return A string representation of the cache objects.
	 */
	public String describeEntries(Dimension res) {
		StringBuilder sb = new StringBuilder(ImageCache.strings[0]);

		final int[] snapshot;
		final int i = ((snapshot = PropertyMap.snapshot()) == null) ? 0 : 1;
		for (int i2 = 0; (i == 0 && i2 == 0) || i2 < this.store.size(); ++i2) {
			final String key = (String) this.store.keyAt(i2);
			final BufferedImage buf = (BufferedImage) this.store.get(key);
			boolean add = true;

			if (buf != null && res != null) {
				if (buf.getWidth() < res.getWidth() && buf.getHeight() < res.getHeight()) {
					add = false;
				}
				else {
					add = true;
				}
			}

			if (add) {
				final int refc = (int) this.store.getCount((Object) key);
				String s = key + ImageCache.strings[8] + refc + ImageCache.strings[11];
				describe: {
					if (buf == null) {
						s += ImageCache.strings[4];
						if (i != 0) {
							break describe;
						}
					}

					final int imgWidth = buf.getWidth();
					final int imgHeight = buf.getHeight();
					s = s + ImageCache.strings[7] + imgWidth + ImageCache.strings[10] + imgHeight + ImageCache.strings[5];
				}
				sb.append("\n").append(s);
			}
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		return this.describeEntries(null);
	}

	public ImageCache() {
	}
}
