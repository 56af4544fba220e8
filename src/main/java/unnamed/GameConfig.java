/*
 * Holds process-wide game settings in static fields. A static block decodes two string tables used
 * as property keys and sets defaults. load() then overrides those defaults from a PropertyMap,
 * copies the name list into Globals and derives the parsed settings map. The static getters read
 * either the cached values or entries of that settings map. Until load has run, the settings-based
 * getters return defaults or null, so load must come first for configured values.
 */
package unnamed;

import geometry.Color3f;

import java.awt.Color;
import java.util.ArrayList;

public class GameConfig {
	public static final int DEFAULT_SIZE = 20;
	public static final float DEFAULT_RATIO = 0.15f;
	private static double speed, friction, damping;
	public static int maxRetries, levelCount;
	public static double cutoff;
	public static Color color;
	public static PropertyMap settings, store;
	public static String[] names;
	public static String title;
	public static PropertyMap extras;
	private static final String[] strings;
	static {
		// The two tables together fill these 27 slots in order, and every index used below must
		// stay under this size.
		String[] trans = new String[27];
		// Runs at the start of the block, so the buffer already holds a two-element array before
		// any caller can read it.
		setBuffer(new int[2]);
		int index = 0;
		// decode two packed string tables: length-prefixed chunks, each table with its own key
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 14;
		int key = 10;
		int pos = -1;
		boolean secondTable = false;
		// With no packed text, every slot gets an empty string instead of null.
		if (packed.isEmpty()) {
			java.util.Arrays.fill(trans, "");
		} else
		while (true) {
			pos++;
			// pos starts at -1 so the first increment lands on 0 and the first chunk uses the
			// preset length. For example, with length 14 the next length char sits at index 14 and
			// the next chunk starts at 15.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 61;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 85;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 47;
						break;
					case 5:
						mask = 3;
						break;
					default:
						mask = 99;
						break;
				}
				// Each char is XORed with key ^ mask, with mask chosen by the position modulo 7.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			trans[index++] = new String(chars).intern();
			// After a chunk, pos points at the next length char. Once past the end, the first
			// table switches to the second with its own first length and key, and the end of the
			// second table stops the loop.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondTable)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = 9;
			pos = -1;
			key = 8;
			secondTable = true;
		}
		strings = trans;

		// Float literals widen to double here, so friction holds the nearest float to 0.3 (about
		// 0.30000001), not exactly 0.3.
		speed = 3.0f;
		maxRetries = 3;
		friction = 0.3f;
		damping = 0.45f;
		levelCount = 15;
		cutoff = 0.5f;
		// The components are red, green and blue in 0..1, so the default is a half-intensity
		// green.
		color = new Color(0f, 0.5f, 0f);
		settings = null;
		store = new PropertyMap();
		names = null;
		title = strings[23];
		extras = null;

	} // static
	public static double getSpeed() {
		return speed;
	}
	public static double getFriction() {
		return friction;
	}
	public static double getDamping() {
		return damping;
	}
	/**
	 * Replaces the shared store, then updates settings entry by entry; getDouble and getInt fall
	 * back to the current value. Finally it rebuilds settings through TextParser, which every
	 * settings-based getter reads.
	 */
	public static void load(PropertyMap store) {
		GameConfig.store = store;
		if (store.containsKey(strings[19]))
			speed = (double)store.get(strings[17]);
		friction = store.getDouble(strings[21], friction);
		damping = store.getDouble(strings[22], damping);
		levelCount = store.getInt(strings[3], levelCount);
		cutoff = store.getDouble(strings[26], cutoff);
		if (store.containsKey(strings[4]))
			maxRetries = (int)store.get(strings[20]);
		if (store.containsKey(strings[13])) {
			Color3f c = store.getAs(strings[12], Color3f.class, new Color3f(0.0f, 0.5882353f, 0.0f));
			// Color's float constructor throws IllegalArgumentException for any component outside
			// 0..1.
			color = new Color(c.getX(), c.getY(), c.getZ());
		}
		if (store.containsKey(strings[8]))
			title = (String)store.get(strings[5]);
		if (store.containsKey(strings[10])) {
			String[] parts = ((String)store.get(strings[14])).split("");
			names = new String[parts.length];
			// Each part is trimmed and, if it contains the marker key, cut to the trimmed text
			// before its first separator match.
			for (int i = 0; i < names.length; ++i) {
				String name = parts[i].trim();
				if (name.contains(strings[7]))
					names[i] = name.split(strings[1])[0].trim();
				else
					names[i] = name;
			}
			Globals.nameList = names;
			Globals.defaultName = names[0];
		}
		settings = TextParser.fromConfig(store);
	}
	public static String[] getNames() {
		if (settings == null)
			return null;
		return (String[])settings.get(strings[6]);
	}
	/**
	 * The count is stored as text, so a non-numeric value throws NumberFormatException; without
	 * settings or the key, 20 is returned.
	 */
	public static int getCount() {
		if (settings == null)
			return DEFAULT_SIZE;
		if (settings.containsKey(strings[25]))
			return Integer.parseInt((String)settings.get(strings[9]));
		return DEFAULT_SIZE;
	}
	/**
	 * Returns false only when the key is present and its text matches the configured value
	 * ignoring case.
	 */
	public static boolean isEnabled() {
		if (settings == null)
			return true; // defaults to 'true'
		if (settings.containsKey(strings[15]) && (((String)settings.get(strings[18]))).equalsIgnoreCase(strings[16]))
			return false;
		return true;
	}
   public static String getAuthor() {
                if (settings == null)
                        return null;
                return (String)settings.get(strings[2]);
        }
        public static ArrayList<PropertyMap> getChildren() {
                if (settings == null)
                        return null;
                return (ArrayList<PropertyMap>)settings.get(strings[0]);
        }
        public static PropertyMap getExtras() {
                if (settings == null)
                        return null;
                return (PropertyMap)settings.get(strings[11]);
        }
        public static String getDisplayName() {
                // Reads store rather than settings, so it uses the map load last received or,
                // before that, the map created in the static block.
                return (String)store.get(strings[24]);
        }
	private static int[] buffer;

  public static void setBuffer(int[] value) {
    buffer = value;
  }

  public static int[] getBuffer() {
    return buffer;
  }

	/** The icon files of the entries view, by icon name. */
	public static PropertyMap icons = new PropertyMap();

	/** The parts of the entries view (tree, table, panel, labels) once the main window has built it. */
	public static PropertyMap viewConfig;

	private static String filterSettings;

	/**
	 * @return the filter settings of the entries view's search panel, or null for the default ones
	 */
	public static String filterNames() {
		return filterSettings;
	}

	/**
	 * @return the As value shown in the main window's help
	 */
	public static double primaryValue() {
		return Globals.getAsValue();
	}

	/**
	 * @return the Ar value shown in the main window's help
	 */
	public static double secondaryValue() {
		return Globals.getArValue();
	}
}
