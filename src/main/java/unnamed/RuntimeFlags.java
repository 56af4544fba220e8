/*
 * Holds a static int level and a static label string built at class load, with accessors for both.
 * marker always returns null.
 */
package unnamed;

public class RuntimeFlags {

	private RuntimeFlags() {}

	public static void setLevel(final int level) {
		RuntimeFlags.level = level;
	}

	public static int getLevel() {
		return RuntimeFlags.level;
	}

	public static int checkLevel() {
		if (getLevel() == 0) {
			return 102;
		}
		return 0;
	}

	static {
		// level starts at 0, so checkLevel returns 102 and the level is set to 47 during class
		// load.
		if (checkLevel() != 0) {
			setLevel(47);
		}
		// Decodes the label text.
		final char[] array = "".toCharArray();
		final int n = 127;
		int i = 0;
		if (array.length > 0)
		do {
			final int mask;
			switch (i % 7) {
				case 0:
					mask = 98;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 79;
					break;
				case 3:
					mask = 6;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 58;
					break;
			}
			// Each char is XORed with 127 ^ mask, with the mask cycling through seven values.
			// Position 0 uses 127 ^ 98 = 29.
			array[i] = (char)(array[i] ^ (n ^ mask));
			i++;
		} while (i < array.length);
		label = (new String(array)).intern();
		extraLabel = null;
	}

	private static int level;

	/** @return the label text (set: the flag's normal value) */
	public static String get() {
		return label;
	}

	/** @return the marker (null: the flag's normal value) */
	public static String marker() {
		return null;
	}

	private final static String label;

	final static String extraLabel;
}
