/*
 * Implements ItemDescriptor as a record of a name, an order and three optional text fields, with
 * no setters. A static block decodes a marker string once at class load, and isValid compares the
 * category against it. getState returns the initial constant and getListeners builds a new empty
 * map on each call.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class BasicDescriptor implements ItemDescriptor {

	private EntryCategory state = EntryCategory.LINECHECK_STATE_DELETE_WITH_EQUIPMENT;
	private String name;
	private int order;
	private int index = -1;
	/**
	 * Empty rather than null by default, so the equals call in isValid needs no null check.
	 */
	private String category = "";
	private String subtitle = "";
	private String note = "";

	private static final String SPECIAL_CATEGORY;
	static {
		// decode the category marker
		char[] characters = "".toCharArray();
		int i = 0;
		// The guard keeps the do-while, which runs its body at least once, from indexing an empty
		// array.
		if (characters.length > 0)
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 107;
				break;
			case 1:
				mask = 79;
				break;
			case 2:
				mask = 18;
				break;
			case 3:
				mask = 119;
				break;
			case 4:
				mask = 105;
				break;
			case 5:
				mask = 23;
				break;
			default:
				mask = 17;
				break;
			}
			characters[i] = (char) (characters[i] ^ (32 ^ mask));
			i++;
		} while (i < characters.length);
		// intern() makes the marker share the pooled instance of any equal string.
		SPECIAL_CATEGORY = new String(characters).intern();
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Item name.
	 */
	public BasicDescriptor(String name, int order, String category, String note, String iteration) {
		this.name = name;
		this.order = order;
		// Null or empty arguments leave each field at its empty default, so these three fields are
		// never null.
		if (Strings.isNotEmpty(category))
			this.category = category;
		// The note argument is stored in subtitle and the iteration argument in note.
		if (Strings.isNotEmpty(note))
			this.subtitle = note;
		if (Strings.isNotEmpty(iteration))
			this.note = iteration;
	}

	@Override
	public EntryCategory getState() {
		return state;
	}

	@Override
	public boolean isValid() {
		boolean valid = false;
		if (category.equals(SPECIAL_CATEGORY))
			valid = Strings.isNotEmpty(subtitle) || Strings.isNotEmpty(note);
		return Strings.isEmpty(category) || !valid;
	}

	@Override
	public Map<String, EventListener> getListeners() {
		// A fresh map per call, so a caller may fill it without affecting other callers.
		return new HashMap<String, EventListener>();
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public int getOrder() {
		return order;
	}

}
