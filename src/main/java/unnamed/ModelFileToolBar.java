/*
 * Builds a Swing toolbar panel with open, view and save buttons, a demolition toggle and an extra
 * button, and swaps a view-selector component into it. The constructor runs setup, which builds
 * the toolbar through createToolBar and the add helpers, then wraps the passed settings.
 * refreshToolBar later fills those settings with default, patch and optional debug views.
 * openFiles and chooseFile hand chosen files to the PatchManager singleton and share the static
 * lastDirectory, so each chooser opens where the last pick was made. Labels, icon keys and
 * messages all come from the strings table filled at class load.
 */
package unnamed;

import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import options.ViewOption;

import patch.PatchManager;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ModelFileToolBar extends ToolBarPanelBase {
	private static final String[] strings;
	/**
	 * Shared by every instance. It is null until the first successful pick and is written only
	 * after a file has been chosen.
	 */
	public static @Nullable File lastDirectory = null;

	public ModelFileToolBar(@NotNull final AppContext10 app_context,
	                        @NotNull final Path settings_base_path,
	                        @NotNull final PropertyMap settings) {
		super(app_context, settings_base_path, settings);
		setup(settings);
	}

	protected final void setup(final PropertyMap settings) {
		initPanel();
		initLayout();
		toolBar = createToolBar();
		// These steps run in this fixed order from the constructor. refreshToolBar needs both the
		// toolbar and settings to be in place before it is called.
		this.settings = createSettings(settings);
		initContent();
		setActionOffers(createActionOffers());
	}

	@Override
	protected java.nio.file.Path getDefaultPath() {
		return Paths.get(strings[11]);
	}

	@Override
	public String getDescription() {
		return Messages.format(strings[26]);
	}

	@Override
	public final String getTitleText() {
		final Config config = AppContext9.getInstance().getConfig();
		String text = Messages.format(strings[28]);
		if (config instanceof PackageBase) {
			final PackageBase scene_view = (PackageBase)config;
			final java.nio.file.Path path = scene_view.getFilePath();
			if (!CollectionUtils.isEmpty(path)) {
				final String scene_name = path.toString();
				text = text + strings[19] + scene_name + "";
				// When the file behind the path is missing, an information dialog is shown each
				// time the title is requested. It is parented to the current context's dialog, or
				// to none when there is no current context. showMessageDialog is modal, so the
				// call blocks until the dialog is dismissed.
				if (!path.toFile().exists()) {
					final JDialog dialog = (JDialog) java.util.Optional.ofNullable(AppContext7.current()).map(AppContext7::getDialog).orElse(null);
					JOptionPane.showMessageDialog(dialog, Messages.format(strings[13], strings[20], strings[12], path.toString()), strings[6], JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		return text;
	}

	@Override
	protected final JToolBar createToolBar() {
		final JToolBar tool_bar = super.createToolBar();
		tool_bar.add(new JToolBar.Separator());
		addOpenButtons(tool_bar);
		addViewButtons(tool_bar);
		addSaveButtons(tool_bar);
		addDemolitionToggle(tool_bar);
		addSpacer(tool_bar);
		addExtraButton(tool_bar);
		return tool_bar;
	}

	public void addOpenButtons(final JToolBar tool_bar) {
		final OpenFilesAction open_files_action = new OpenFilesAction(this, null);
		final Messages file_open = new Messages(strings[16], new Messages(strings[29]));
		final List icon = ButtonFactory.iconList(strings[27], strings[0]);
		tool_bar.add(ButtonFactory.createButton(Messages.NONE, icon, strings[22], null, open_files_action, file_open, 32));
	}

	public void addViewButtons(final JToolBar tool_bar) {
		final ViewFilesAction view_files_action = new ViewFilesAction(this, null);
		final List icon2 = ButtonFactory.iconList(strings[3], strings[21]);
		final Messages view_files = new Messages(strings[17]);
		tool_bar.add(ButtonFactory.createButton(Messages.NONE, icon2, strings[31], null, view_files_action, view_files, 32));
	}

	public void addSaveButtons(final JToolBar tool_bar) {
		final SaveAction save_action = new SaveAction(this, null);
		final List icon3 = ButtonFactory.iconList(strings[15], strings[4]);
		final Messages save_map = new Messages(strings[24]);
		tool_bar.add(ButtonFactory.createButton(Messages.NONE, icon3, strings[31], null, save_action, save_map, 32));
		tool_bar.add(new JToolBar.Separator());
	}

	public void addDemolitionToggle(final JToolBar tool_bar) {
		final DemolitionAction action = new DemolitionAction(this, null);
		final List icon = ButtonFactory.iconList(strings[8], strings[25]);
		final Messages tooltip = new Messages(strings[2]);
		final JToggleButton toggle_button = ButtonFactory.createToggleButton(Messages.NONE, icon, strings[31], null, action, tooltip, 32);
		tool_bar.add(toggle_button);
		// setSelected changes the state without firing an action event, so DemolitionAction is not
		// run for this initial sync with ViewOption.
		toggle_button.setSelected(ViewOption.DEMOLITION.isEnabled());
	}

	public void addSpacer(final JToolBar tool_bar) {
	}

	public void addExtraButton(final JToolBar tool_bar) {
		final List icon4 = ButtonFactory.iconList(strings[9]);
		final Messages tooltip2 = new Messages(strings[1]);
		final ExtraButtonAction cad_decot = new ExtraButtonAction(this, null);
		// The second argument to add is a layout constraint handed to the toolbar's layout
		// manager.
		tool_bar.add(ButtonFactory.createButton(Messages.NONE, icon4, strings[30], null, cad_decot, tooltip2, 32), strings[5]);
	}

	private Messages getIconName() {
		final boolean multi_choice = PatchManager.getInstance().isMultiSelect();
		// The key depends on whether PatchManager is in multi-select mode at the time of the call.
		return new Messages(multi_choice ? strings[14] : strings[10]);
	}

	final void openFiles() {
		final List filters = new ArrayList<>();
		filters.add(PatchManager.filterFactory.createFilter(new Messages(strings[23])));
		final Messages dialog_title = new Messages(strings[18]);
		// The chooser starts in lastDirectory, allows several files and offers the single filter
		// built above.
		final FileChooserResult file_result = FileDialogs.show(ChooserMode.OPEN_MULTIPLE, lastDirectory, null, filters, null, dialog_title);
		if (!file_result.isApproved()) {
			return;
		}
		final List open_files = file_result.getFiles();
		// lastDirectory follows the parent of the one file getFile reports, while every file from
		// getFiles is opened.
		lastDirectory = file_result.getFile().getParentFile();
		PatchManager.getInstance().openFiles(open_files);
	}

	final void chooseFile() {
		final File js_file = PatchManager.selectFile(null, lastDirectory);
		// A null result means nothing was chosen, and in that case lastDirectory keeps its old
		// value.
		if (js_file == null) {
			return;
		}
		lastDirectory = js_file.getParentFile();
		PatchManager.getInstance().openFile(js_file);
	}

	public void refreshToolBar() {
		// An already selected view is logged as an error but does not stop the rebuild.
		if (settings.getSelectedView() != null) {
			Log.logger.error(strings[7]);
		}
		// Slot 1 holds the settings component. Whatever sits there is removed when more than one
		// component exists, and the new one is inserted at index 1, so repeated refreshes replace
		// it instead of adding copies.
		if (this.getToolBar().getComponentCount() > 1) {
			this.getToolBar().remove(1);
		}
		final DefaultView default_view = new DefaultView();
		final DefaultViewTab default_tab = new DefaultViewTab(default_view, viewPanel);
		settings.add(default_view, viewPanel, default_tab);
		final PatchView patch_view = PatchManager.getInstance().getPatchView();
		final PatchViewTab patch_tab = new PatchViewTab(patch_view, viewPanel);
		settings.add(patch_view, viewPanel, patch_tab);
		// The debug view is added only when the DebugMode feature flag is on, while the default
		// and patch views are always added.
		if (FeatureFlags2.isEnabled(FeatureFlags2.DebugMode))    {
			final DebugView debug_view = new DebugView(PatchManager.getInstance());
			final DebugViewTab debug_tab = new DebugViewTab(debug_view, viewPanel);
			settings.add(debug_view, viewPanel, debug_tab);
		}
		settings.update();
		this.getToolBar().add(settings.getComponent(), 1);
	}

	static {
		// Decodes the string table from its two encoded segments.
		final String[] result = new String[32];
		int count = 0;
		String source = "";
		int n = "".length();
		char c = '\u0017';
		int position = -1;
		int key = 124;
		boolean last_segment = false;
		// When the first segment is empty, the loop is skipped and each of the 32 entries is
		// filled with an empty string.
		if (source.isEmpty()) {
			java.util.Arrays.fill(result, "");
		} else
		while (true) {
			// In each segment the char just before a piece gives that piece's length. position
			// starts at -1, so this increment lands on the first piece, whose length c is given up
			// front as 23.
			position++;
			final char[] chars = source.substring(position, position + c).toCharArray();
			int i = 0;
			do {
				final int mask;
				switch (i % 7) {
					case 0:
						mask = 54;
						break;
					case 1:
						mask = 10;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 76;
						break;
				}
				// Each char is XORed with key ^ mask, with the mask cycling over seven values by
				// position. In the first segment, position 0 uses 124 ^ 54 = 74; in the second, it
				// uses 118 ^ 54 = 64.
				chars[i] = (char)(chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Pieces are stored in reading order, first segment then second, so indexes into
			// strings follow that order.
			result[count++] = new String(chars).intern();
			if ((position += c) < n) {
				c = source.charAt(position);
				continue;
			}
			// After the first segment runs out, the loop restarts once on the second segment with
			// a first-piece length of 12 and key 118. Running out again ends the loop.
			if (last_segment) {
				break;
			}
			source = "";
			n = "".length();
			c = '\f';
			position = -1;
			key = 118;
			last_segment = true;
		}
		strings = result;
		lastDirectory = null;
	}
}
