package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Static context-menu builders.
 * Each method populates a supplied list of {@link MenuEntry} objects,
 * adding the appropriate menu items (with separators where expected).
 */
public class ContextMenus
{
	/** Entry 19 of the string table. */
	public static final String fallbackTitle;
	private static final String[] strings;

	static
	{
		// Each source holds XOR-masked, length-prefixed chunks: the first chunk is
		// 38 chars long, every later one is preceded by a char holding its length.
		final String[] sources = { "", "" };
		final int[] keys = { 50, 56 };
		final int[] mask = { 106, 100, 26, 93, 66, 123, 90 };
		final String[] table = new String[27];
		int count = 0;
		for (int part = 0; part < sources.length; part++)
		{
			final String source = sources[part];
			int pos = 0;
			int len = '&';
			if (source.isEmpty()) {
				java.util.Arrays.fill(table, count, table.length, "");
			} else
			while (true)
			{
				final char[] chars = source.substring (pos, pos + len).toCharArray();
				int k = 0;
				do
				{
					chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
					k++;
				}
				while (k < chars.length);
				table[count++] = new String (chars).intern();

				pos += len;
				if (pos >= source.length())
					break;
				len = source.charAt (pos);
				pos++;
			}
		}
		strings = table;
		fallbackTitle = strings[19];
	}

	/**
	 * Adds items that switch the target's {@link DrawFlag#DRAWN} flag on and
	 * off, an item that opens the target through the application context,
	 * and a separator.  Does nothing when no context is available.
	 *
	 * @param entries the menu entry list to populate
	 * @param target  the display target the items act on
	 */
	public static void addDrawnToggles (final List<MenuEntry> entries, final DisplayTarget target)
	{
		final AppContext7 md = AppContext7.getInstance();
		if (md == null) return;

		entries.add (new MenuItem (
			new Messages (strings[4]),
			false, strings[15],
			() -> target.setDrawFlag (DrawFlag.DRAWN, true, true)));

		entries.add (new MenuItem (
			new Messages (strings[10]),
			false, strings[26],
			() -> target.setDrawFlag (DrawFlag.DRAWN, false, true)));

		entries.add (new MenuItem (
			new Messages (strings[11]),
			true, strings[22],
			() -> md.open (target, null, false, GameOptions.useFlagV)));

		entries.add (new MenuSeparator());
	}

	/**
	 * Adds items that switch the target's {@link DrawFlag#DRAWN_IN_MAP} flag
	 * on and off, followed by the target's drawing entries and a separator.
	 *
	 * @param entries the menu entry list to populate
	 * @param target  the display target the items act on
	 */
	public static void addDrawInMapToggles (final List<MenuEntry> entries, final DisplayTarget target)
	{
		final boolean f = FeatureFlags.isSecondary();

		entries.add (new MenuItem (
			new Messages (strings[25]), false,
			strings[1],
			() -> target.setDrawFlag (DrawFlag.DRAWN_IN_MAP, true, true)));

		entries.add (new MenuItem (
			new Messages (strings[0]),
			false, strings[17],
			() -> target.setDrawFlag (DrawFlag.DRAWN_IN_MAP, false, true)));

		DrawMenus.addDrawEntries (target, false, entries);
		entries.add (new MenuSeparator());

		if (f)
			ArrayUtil.update (new ArrayUtil[3]);
	}

	/**
	 * If 3D is available, adds an item that shows the layer in the 3D view
	 * (only when such a view exists), items that switch the layer's
	 * {@link DrawFlag#DRAWN_IN_3D} flag on and off, and a separator.
	 *
	 * @param entries the menu entry list to populate
	 * @param view    the layer to toggle 3D drawing for
	 */
	public static void add3DToggles (final List<MenuEntry> entries, final Layer view)
	{
		final AppContext7 md = AppContext7.getInstance();
		if (md == null || !md.is3DAvailable())
			return;

		final Messages title = new Messages (strings[24]);
		final NavigableView3D plane3D = md.get3DView();
		if (plane3D != null)
			entries.add (new MenuItem (title, false, strings[21],
				() -> md.showIn3D (view, plane3D, null)));

		entries.add (new MenuItem (new Messages (strings[9]),
			false, strings[6],
			() -> view.setDrawFlag (DrawFlag.DRAWN_IN_3D, true, true)));

		entries.add (new MenuItem (new Messages (strings[13]),
			false, strings[14],
			() -> view.setDrawFlag (DrawFlag.DRAWN_IN_3D, false, true)));

		entries.add (new MenuSeparator());
	}

	/**
	 * Adds three items that each clear the layer's first three display flags,
	 * set a value on its features and then restore the previous flags,
	 * followed by a separator.
	 *
	 * @param entries the menu entry list to populate
	 * @param target  the layer to add items for
	 */
	public static void addFeatureOptions (final List<MenuEntry> entries, final Layer target)
	{
		if (AppContext7.getInstance() == null || target == null)
			return;

		final Boolean isDrawn = target.getDrawn();
		final Boolean isBottom = target.getBottom();
		final Boolean isTop = target.getTop();
		final Boolean applyToAll = target.getApplyToAll();
		final Boolean backgroundDrawing = target.getBackgroundDrawing();

		entries.add (new MenuItem (
			new Messages (strings[23]),
			strings[8], () ->
			{
				target.setDisplayFlags (false, false, false,
					applyToAll, backgroundDrawing, true);
				target.updateFeatures (options -> options.setValue (strings[16]));
				target.setDisplayFlags (isDrawn, isBottom, isTop,
					applyToAll, backgroundDrawing, true);
			}));

		entries.add (new MenuItem (
			new Messages (strings[7]),
			strings[19], () ->
			{
				target.setDisplayFlags (false, false, false, applyToAll, backgroundDrawing, true);
				target.updateFeatures (options -> options.setValue (strings[12]));
				target.setDisplayFlags (isDrawn, isBottom, isTop, applyToAll, backgroundDrawing, true);
			}));

		entries.add (new MenuItem (
			new Messages (strings[18]),
			strings[19], () ->
			{
				target.setDisplayFlags (false, false, false, applyToAll, backgroundDrawing, true);
				target.updateFeatures (options -> options.setValue (""));
				target.setDisplayFlags (isDrawn, isBottom, isTop, applyToAll, backgroundDrawing, true);
			}));

		entries.add (new MenuSeparator());
	}

	/**
	 * Resolves the icon name for the state's service name through the
	 * application context.  One service name is replaced by another before
	 * the lookup.
	 *
	 * @param state the state driving the lookup (must not be {@code null})
	 * @return the name to feed to {@link IconLoader},
	 *         or an empty string when the context cannot be obtained
	 */
	@NotNull
	private static String resolveFeatureName (@NotNull final ActiveState state)
	{
		String service = state.getServiceName();
		if (service.equals (strings[5]))
			service = strings[2];

		final AppContext7 c = AppContext7.getInstance();
		if (c == null) return "";
		return c.getNameTable().lookup (service);
	}

	/**
	 * Builds the icon used for a state.
	 *
	 * @param state the state for which the icon is requested; must not be {@code null}
	 * @return a 16x16 {@link ImageIcon}, possibly {@code null}
	 */
	@Nullable
	public static ImageIcon featureIcon (@NotNull final ActiveState state)
	{
		return IconLoader.loadIcon ("", resolveFeatureName (state), 16);
	}

	/**
	 * Adds a sub-menu for the state, titled with its name and detail and
	 * shown with its icon.
	 *
	 * @param state   the state to add
	 * @param entries the menu entry list to populate
	 */
	public static void addFeatureItem (final ActiveState state, final List<MenuEntry> entries)
	{
		addItemWithSubmenu (state, entries,
			String.format (strings[3], state.getName(), state.getDetail()),
			featureIcon (state));
	}

	/**
	 * Adds a sub-menu for the layer, titled with its name and without an icon.
	 *
	 * @param target  the layer providing its menu items
	 * @param entries the menu entry list to populate
	 */
	public static void addLayerItem (final Layer target, final List<MenuEntry> entries)
	{
		addItemWithSubmenu (target, entries, target.getName(), null);
	}

	/**
	 * Adds a {@link SubMenu} with the given title and icon, populated with the
	 * target's own menu entries in {@link #sortEntries} order.
	 *
	 * @param target  the {@link DisplayTarget} providing menu items
	 * @param entries the entry list to populate
	 * @param sFormat the title to render as the menu label
	 * @param icon    the icon to show next to the label, or {@code null}
	 */
	private static void addItemWithSubmenu
		(final DisplayTarget target, final List<MenuEntry> entries,
		 final String sFormat, final ImageIcon icon)
	{
		final SubMenu entry = MenuUtils.createMenuWithIcon (new FormattedText (sFormat), icon);
		entries.add (entry);

		final MenuModel model = new MenuModel();
		model.setOptionFlag (false);
		target.fillMenu (model, target);
		entry.addChildren (sortEntries (model.getEntries()));
	}

	/**
	 * Orders {@code entries} for a menu: the regular entries first, then a
	 * separator (only when {@code entries} is not empty), the settings toggle,
	 * and finally the trailing entries.
	 *
	 * @param entries the list returned by {@link MenuModel#getEntries()};
	 *                never mutated by this method
	 * @return the reordered list
	 */
	@NotNull
	private static List<MenuEntry> sortEntries (@NotNull final List<MenuEntry> entries)
	{
		final boolean f = FeatureFlags.isPrimary();
		final List<MenuEntry> second = new ArrayList<>();	// trailing items
		final List<MenuEntry> first = new ArrayList<>();

		final Iterator<MenuEntry> it = entries.iterator();
		boolean skipCheck = !f;
		while (skipCheck || it.hasNext())
		{
			skipCheck = false;
			final MenuEntry item = it.next();
			if (item.isTrailing())
			{
				second.add (item);
				if (f)
					continue;
			}
			first.add (item);
		}

		if (!entries.isEmpty())
			first.add (new MenuSeparator());
		addSettingsItem (first);
		first.addAll (second);

		return first;
	}

	private static void addSettingsItem (@NotNull final List<MenuEntry> entries)
	{
		final Messages s = new Messages (strings[20]);
		final ActionMenuItem menu = ActionMenuItem.create ( s, s,
			mine -> EntryProvider.toggle(),
			EntryProvider::isToggled)
			.withPriority (MenuPriority.DEFAULT);
		((CheckableMenuItem) menu).setCheckable (true);
		entries.add (menu);
	}
}
