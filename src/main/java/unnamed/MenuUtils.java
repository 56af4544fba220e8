package unnamed;

import annotations.NotNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

/**
 * Utility class for building menu entries.
 */
public class MenuUtils
{
	private static final String warningFormat;

	static
	{
		// Decodes the XOR-masked warning pattern.
		final int[] mask = { 127, 50, 100, 98, 14, 67, 71 };
		final char[] chars = "".toCharArray();
		int k = 0;
		if (chars.length > 0)
		do
		{
			chars[k] = (char) (chars[k] ^ (11 ^ mask[k % 7]));
			k++;
		}
		while (k < chars.length);
		warningFormat = new String (chars).intern();
	}

	// prevent instantiation
	private MenuUtils() { }

	/**
	 * Populates a {@link MenuModel} from entries returned by the given context.
	 *
	 * @param context the context from which to collect menu entries
	 * @return a populated {@link MenuModel}
	 */
	public static MenuModel buildMenuModel (@NotNull final Context2 context)
	{
		final MenuModel model = new MenuModel();
		model.setOptionFlag (false);
		model.setTitle (context.getMenuTitle());

		final Collection<MenuEntry> entries = context.getMenuEntries();
		CollectionUtils.filter (entries, i -> i != null);
		model.setEntries (entries);
		return model;
	}

	/**
	 * Runs, on a new thread, the action of the first default and enabled menu
	 * entry in the given context, or a no-op action if there is none.
	 * Nothing is started when the context has no entries.
	 *
	 * <p>If more than one such entry exists (and debug mode is set) a warning
	 * is logged.</p>
	 *
	 * @param context the context containing menu entry candidates
	 */
	public static void runFirstEnabled (@NotNull final Context2 context)
	{
		final boolean f = FeatureFlags.isPrimary();
		final Collection<MenuEntry> items = context.getMenuEntries();
		if (CollectionUtils.isNullOrEmpty (items))
			return;

		MenuEntry first = null;
		for (final MenuEntry item : items)
		{
			if (item != null && item.isDefault() && item.isEnabled())
			{
				if (first == null)
				{
					first = item;
					if (f)
						continue;
				}

				if (DebugFlags.isDebug())
					Log.logger.warn (MessageFormat.format (warningFormat, context.getLabel()));
			}
		}

		new Thread (Optional.ofNullable (first).map (MenuEntry::getAction).orElse (CollectionUtils.NO_OP)).start();
	}

	/**
	 * Appends the given menu entries to the supplied list, filtering out
	 * any null values, and then a separator if anything was added.
	 *
	 * @param entries the list to which entries are added
	 * @param items   the menu entries to append
	 */
	public static void addEntries (final List<MenuEntry> entries, final MenuEntry... items)
	{
		boolean f = FeatureFlags.isPrimary(), added = false, borderTwin = false;
		boolean skipCheck = !f;
		for (int k = 0; skipCheck || k < items.length; k++)
		{
			skipCheck = false;
			final MenuEntry item = items[k];
			if (item != null)
			{
				entries.add (item);
				added = true;
				if (item.isBorderTwin())
					borderTwin = true;
			}
		}

		if (added)
			entries.add (new MenuSeparator (borderTwin));
	}

	/**
	 * Appends the given menu entries to the supplied list, filtering out
	 * any null values, and then a separator if anything was added.
	 *
	 * @param entries the list to which entries are appended
	 * @param items   the iterable of menu entries to append
	 */
	public static void addIterableEntries (final List<MenuEntry> entries, final Iterable<MenuEntry> items)
	{
		final boolean f = FeatureFlags.isPrimary();
		boolean added = false;
		if (items != null)
		{
			final Iterator<MenuEntry> it = items.iterator();
			boolean skipCheck = !f;
			while (skipCheck || it.hasNext())
			{
				skipCheck = false;
				final MenuEntry item = it.next();
				if (item != null)
				{
					entries.add (item);
					added = true;
				}
			}
		}

		if (added)
			entries.add (new MenuSeparator());
	}

	/**
	 * Constructs a {@link SubMenu} with the given title, icon, and child entries.
	 *
	 * @param s     the display text for the sub-menu
	 * @param icon  the icon to display alongside the text
	 * @param items the child entries to include
	 * @return a new {@link SubMenu} instance
	 */
	public static SubMenu createMenuWithIcon (final Messages s, final Icon icon, final MenuEntry... items)
	{
		return new SubMenu (s, icon).addChildren (items);
	}

	/**
	 * Constructs a {@link SubMenu} with the given title, icon, and child entries.
	 *
	 * @param s     the display text for the sub-menu
	 * @param resourceName the (unprefixed) name of the icon to display alongside the text
	 * @param items the child entries to include
	 * @return a new {@link SubMenu} instance
	 */
	public static SubMenu createMenuWithText (final Messages s, final String resourceName, final MenuEntry... items)
	{
		return new SubMenu (s, resourceName).addChildren (items);
	}

	/**
	 * Creates a new MenuSeparator instance.
	 *
	 * MenuSeparators are used to visually divide menu items
	 * within a popup or sub-menu.
	 *
	 * @return a new {@link MenuSeparator}
	 */
	public static MenuSeparator createSeparator()
	{
		return new MenuSeparator();
	}
}
