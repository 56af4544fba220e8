package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog extends JDialog
{
	private static final long serialVersionUID = -5460344758856904363L;
	
	@NotNull
	protected AppContext7 owner;
	@NotNull
	protected List<File> selectedFiles = new ArrayList<>();
	
	@NotNull
	public List<File> getFiles()
	{
		return this.selectedFiles;
	}
	
	protected FileChooserDialog(Window owner, AppContext7 parent)
	{
		super(owner, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		this.owner = Objects.requireNonNull(parent);
	}
	
	// <editor-fold defaultstate="collapsed" desc="Abstract methods">
	// @formatter:off
	
	/**
	 * A list of {@link ExtensionFilter} objects which specify the possible file types which this dialog should accept.
	 * 
	 * @return a list of extension filters or null
	 */
	@Nullable
	public abstract List<ExtensionFilter> getExtensionFilters();
	
	/**
	 * The mode for this file chooser.
	 * @return an enum value representing the mode in which to use the file chooser.
	 */
	@NotNull
	public abstract ChooserMode getChooserMode();
	
	/**
	 * Override this method to specify an initial file or directory for this file chooser.
	 * 
	 * @return a File
	 */
	@Nullable
	public abstract File getInitialFile();
	
	/**
	 * Process a {@link File} selected by the user.
	 * 
	 * @param file a File
	 * @return true or false
	 */
	protected abstract boolean acceptFile(@Nullable File file);
	
	/**
	 * Override this method to return an {@link ExtensionFilter} object which should be the default selected file
	 * filter for this dialog.
	 * 
	 * @return an ExtensionFilter or null
	 */
	@Nullable
	public abstract ExtensionFilter getSelectedFilter();
	
	/**
	 * Process an {@link ExtensionFilter} selected in this dialog.
	 * 
	 * @param filter an ExtensionFilter or null
	 * @return true or false
	 */
	protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);
	
	// @formatter:on
	// </editor-fold>
	
	/**
	 * An optional message which is passed to the file dialog.
	 * 
	 * @return a Messages or null
	 */
	protected Messages getAccessory()
	{
		return null;
	}
	
	/**
	 * Determine whether or not the file filters provided by {@link #getExtensionFilters()} should be sorted.
	 * Must return true in order for sorting to be done.
	 * 
	 * @return true or false
	 */
	protected boolean shouldSort()
	{
		return true;
	}
	
	/**
	 * Shows the file dialog and collects the valid chosen files.
	 * 
	 * @return true if the dialog was confirmed, otherwise false
	 */
	public boolean chooseFiles()
	{
		String debugURL = AppInfo.getDebugUrl();
		List<ExtensionFilter> filters = this.getExtensionFilters();
		
		// Sort the filters if {@link #shouldSort()} returns true.
		if (this.shouldSort()) ChooserService.sort(filters);
		
		FileChooserResult result = FileDialogs.show(this.getChooserMode(), this.getInitialFile(), "", filters,
				this.getSelectedFilter(), this.getAccessory());
		
		if (result == null || !result.isApproved()) return false;
		
		Iterator<File> iterator = result.getFiles().iterator();
		boolean checkNext = debugURL != null;
		while (!checkNext || iterator.hasNext()) {
			checkNext = true;
			File f = iterator.next();
			if (FileUtils.isValid(f)) {
				this.selectedFiles.add(f);
				this.acceptFile(FileUtils2.normalize(this.getFiles().get(0)));
				this.acceptFilter(result.getSelectedFilter());
				if (debugURL != null) continue;
			}
			Messages title = new Messages(strings[0]);
			Messages message = new Messages(strings[1], f.getName());
			JOptionPane.showMessageDialog(this.owner.getMainFrame(), message, title.toString(),
					JOptionPane.WARNING_MESSAGE);
		}
		return true;
	}
	
	/**
	 * Resolve a {@link File}, falling back to the paths given by {@code config} for {@code format}.
	 * 
	 * @param path a File
	 * @param config an AppContext3
	 * @param format a Config
	 * @return a File
	 */
	public static File resolveFile(@Nullable File path, @NotNull AppContext3 config, @NotNull Config format)
	{
		if (CollectionUtils.isNull(path)) path = config.getDefaultPath(format).toFile();
		if (!path.exists()) path = config.getPath(format, false).toFile();
		return path;
	}
	
	// <editor-fold defaultstate="collapsed" desc="Constants">
	private static final String[] strings;
	
	static {
		String[] strDec = new String[2];
		int strIndex = 0;
		
		String block = "";
		int j = block.length();
		char chunkLength = '&';
		int i = -1;
		
		if (block.isEmpty()) {
			java.util.Arrays.fill(strDec, "");
		} else
		while (true) {
			i++;
			char[] strChars = block.substring(i, i + chunkLength).toCharArray();
			
			// each character is XORed with the block key and a rotating mask
			int k = 0;
			do {
				switch ((k % 7)) {
					case 0:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 86));
						break;
					
					case 1:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 106));
						break;
					
					case 2:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 48));
						break;
					
					case 3:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 99));
						break;
					
					case 4:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 53));
						break;
					
					case 5:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 114));
						break;
					
					default:
						strChars[k] = (char) (strChars[k] ^ (40 ^ 70));
						break;
				}
				k++;
			} while (k < strChars.length);
			
			strDec[strIndex++] = new String(strChars).intern();
			if ((i += chunkLength) < j) {
				chunkLength = block.charAt(i);
				continue;
			}
			break;
		}
		
		strings = strDec;
	}
	// </editor-fold>
}
