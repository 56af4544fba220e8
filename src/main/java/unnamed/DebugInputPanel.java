/*
 * Swing panel that switches a debug input option on or off and lets the user pick the input file
 * it reads. The constructor stores the services object and calls buildUi, which first loads the
 * current file from config into selectedPath. It then builds a checkbox, a bordered chooser panel
 * holding a PathChooser, a browse button and a scrolled info area. Toggling the checkbox writes
 * the flag to config and enables or disables the whole chooser panel. The PathChooser reports
 * picks through acceptPath, which keeps any non-null path, and the browse button hands that path
 * to config and shows the input's new description.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class DebugInputPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
    
    private JTextArea infoArea;

	/**
	 * Set by getPath from config, replaced only by a non-null path from acceptPath, and read by
	 * loadPath.
	 */
	@NotNull
    protected Path selectedPath;
    
    @NotNull
    protected final AppServices config;
	private JPanel chooserPanel;
	protected JButton browseButton;

	public DebugInputPanel(final @NotNull AppServices config)
	{
		// Fails fast on null, before buildUi reads config.
		this.config = Objects.requireNonNull(config);

		buildUi();
	
	}	/* end of constructor */
	
	public final JPanel buildUi() {

		
		// Must run before the PathChooser is created below, because the chooser takes selectedPath
		// as its starting value.
		getPath();
		

		setLayout(new LayoutBuilder(
				DebugInputPanel.strings[1],
				DebugInputPanel.strings[9],
				DebugInputPanel.strings[3]
		).build());

		// The box starts in the state config already holds.
		final JCheckBox debugRendering = new JCheckBox((Icon) null, config.isEnabled())
		;
		debugRendering.setText(
				Messages.format(DebugInputPanel.strings[2], new Object[0])
		);
		debugRendering.setToolTipText(
				Messages.format(DebugInputPanel.strings[6], new Object[0])
		);
		// Reads the new selection inside the handler, so the flag passed on matches what the user
		// now sees.
		debugRendering.addActionListener((ActionEvent e) -> {
			final boolean b = debugRendering.isSelected();
			setFilesEnabled(b);
		});
		add(debugRendering);

		chooserPanel = new JPanel();
		final TitledBorder filesBorder = new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null);
		chooserPanel.setBorder(filesBorder);
		chooserPanel.setLayout(new MigLayout(
				DebugInputPanel.strings[10],
				DebugInputPanel.strings[12],
				DebugInputPanel.strings[8]
		));
		add(chooserPanel);


		final List<ExtensionFilter> filters = new ArrayList<>();
		filters.add(new ExtensionFilter(DebugInputPanel.strings[0], new String[] {
				DebugInputPanel.strings[4]
		}));
		// Kind.addFilters appends its own filters after the single filter built above.
		Kind.addFilters(filters);

		// acceptPath is passed as the callback for paths chosen in this component.
		final PathChooser pm = new PathChooser(selectedPath, new Messages(DebugInputPanel.strings[5]),filters,
				this::acceptPath)
				;
		chooserPanel.add(pm);

		browseButton = new JButton(Messages.format(DebugInputPanel.strings[7], new Object[0]));
		browseButton.setToolTipText(
				DebugInputPanel.strings[11]
		);
		browseButton.addActionListener((ActionEvent e) -> loadPath());
		chooserPanel.add(browseButton);

		infoArea = new JTextArea("");
		final JScrollPane infoScroller = new JScrollPane(infoArea);
		infoScroller.setPreferredSize(new Dimension(300 , 200));
		chooserPanel.add(infoScroller);


		// Runs last because setFilesEnabled writes to infoArea and chooserPanel, which must exist
		// by now; it also writes the flag already read from config back to config.
		setFilesEnabled(config.isEnabled());

		return this;
	}	/* end of buildUi() */

	/**
	 * Stores the flag first and then reads the description, so the info area reflects the new
	 * state before the chooser controls are switched.
	 */
	private void setFilesEnabled(boolean inEnable) {
		config.setEnabled(inEnable);
		final String info = config.getInput().getDescription();
		infoArea.setText(info);
		SwingUi.setEnabledRecursive(chooserPanel, inEnable);
	}


	/** Define a new path
	 *
	 * @param inNewPath a new path or null.
	 */
	private boolean acceptPath(final @Nullable Path inNewPath) {
		return storePath(inNewPath);
	}

	/**
	 * A null path returns false and keeps the previous selection.
	 */
	private boolean storePath(final @Nullable Path inNewPath) {
		if (null == inNewPath) {
			return false;
		}
		selectedPath = inNewPath;
		return true;
	}

	private void loadPath() {
		// selectedPath is non-null here, since buildUi set it through getPath before this button
		// existed.
		config.setInputFile(selectedPath.toFile());

		// Update displayed information.
		final String info = config.getInput().getDescription();
		infoArea.setText(info);
	}

	public @NotNull
	Path getPath() {
		final File settingFile = config.getInputFile();
		// With no file configured, this falls back to an empty path so selectedPath never becomes
		// null.
		selectedPath = (null != settingFile) ? settingFile.toPath() : Paths.get("");
		return selectedPath;
	}

	private static final String[] strings;
	/**
	 * Builds the table of 13 strings used above for layout constraints, message keys, filter text
	 * and tooltips. If the packed source is empty, every slot is filled with the empty string.
	 * Otherwise each chunk in the source is preceded by a char holding its length, and its
	 * characters are decoded in order.
	 */
	static
	{
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0015';
		int pos = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
			strings = decoded;
		} else
		decoding:
		while(true)
		{
			int key = 28;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int segment = -1;
			while(true)
			{
				char[] chars = chunk.toCharArray();
				// a chunk of at most one character is decoded before its length is checked
				boolean checkLength = chars.length > 1;
				for(int index = 0; !checkLength || index < chars.length; index++)
				{
					int mask;
					switch(index % 7)
					{
						case 0:
							mask = 105;
							break;
						case 1:
							mask = 49;
							break;
						case 2:
							mask = 63;
							break;
						case 3:
							mask = 90;
							break;
						case 4:
							mask = 98;
							break;
						case 5:
							mask = 31;
							break;
						default:
							mask = 115;
							break;
					}
					// XORs with the key combined with one of seven masks, chosen by the index
					// modulo 7, so the masks repeat every seven characters.
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					checkLength = true;
				}
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if(segment == 0)
				{
					if(pos >= packedLength)
					{
						strings = decoded;
						break decoding;
					}
					chunkLength = packed.charAt(pos);
				}
				else
				{
					if(pos < packedLength)
					{
						chunkLength = packed.charAt(pos);
						continue decoding;
					}
					// When the first source runs out, decoding switches to a second source with a
					// new key; segment becomes 0, and the loop ends once that source is used up.
					packed = "";
					packedLength = "".length();
					chunkLength = '1';
					pos = -1;
				}
				key = 86;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				segment = 0;
			}
		}
	}
}
