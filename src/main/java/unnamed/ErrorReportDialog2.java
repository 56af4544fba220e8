/*
 * Builds a modeless error-report dialog with a bold header built from appInfo, a read-only wrapped
 * text area holding the report, and a row of buttons. The buttons copy the report to the system
 * clipboard, open the first listed log file or its folder, and hide the dialog. The constructor
 * lays out the content, then calls addButtonPanel, then scrollToTop. setVisible registers the
 * dialog with the App instance as a KeyHandler and dispose removes it. Most labels, layout
 * constraints and the icon path are looked up in the strings array filled by the static
 * initializer.
 */
package unnamed;

import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class ErrorReportDialog2 extends JDialog implements KeyHandler
{
	/**
	 * Escape disposes the dialog, which also removes it from App's key handlers, whereas the OK
	 * button only hides it.
	 */
	private ActionListener escapeListener = (ActionEvent e) -> { // Escape should close the dialog
		this.dispose();
	};
	
	private static final long serialVersionUID = 1L;
	
	private JScrollPane scrollPane;
	private JTextArea textArea;
	
	public ErrorReportDialog2(java.awt.Window owner, String title, String appInfo, String text)
	{
		// With APPLICATION_EXCLUDE, an application-modal dialog opened elsewhere does not block
		// this window, so the report stays usable.
		super(owner, java.awt.Dialog.ModalityType.MODELESS);
		this.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		if (CollectionUtils.isEmpty(title)) title = strings[16];
		this.setTitle(title);
		
		KeyStroke escapeKey = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires the binding whichever child component holds focus.
		this.rootPane.registerKeyboardAction(this.escapeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		this.setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(KeyEntryDialog.class.getResource(strings[20])));
		this.getContentPane().setLayout(new MigLayout(strings[11], strings[17], strings[10]));
		
		JPanel topPanel = new JPanel();
		this.getContentPane().add(topPanel, strings[12]);
		topPanel.setLayout(new MigLayout("", strings[19], strings[14]));
		
		JLabel titleLabel = new JLabel(strings[25]);
		titleLabel.setFont(new java.awt.Font(strings[21], java.awt.Font.BOLD, 12));
		titleLabel.setText(strings[22] + appInfo);
		topPanel.add(titleLabel, strings[3]);
		
		this.scrollPane = new JScrollPane();
		this.getContentPane().add(this.scrollPane, strings[4]);
		
		this.textArea = new JTextArea();
		this.textArea.setLineWrap(true);
		this.textArea.setEditable(false);
		this.textArea.setText(text);
		this.scrollPane.setViewportView(this.textArea);
		
		// The copy action captures this text argument, not whatever the text area later shows.
		this.addButtonPanel(text);
		
		// setText can leave the caret at the end of the report, which would scroll to the bottom.
		this.scrollToTop();
		
		this.setMinimumSize(new java.awt.Dimension(800, 600));
		this.setPreferredSize(new java.awt.Dimension(100, 800));
		this.setLocationRelativeTo(owner);
	}
	
	private void addButtonPanel(final String text)
	{
		// debugURL is used only in the condition that decides whether the log buttons get
		// listeners.
		String debugURL = AppInfo.getDebugUrl();
		
		JPanel buttonPanel = new JPanel();
		this.getContentPane().add(buttonPanel, strings[6]);
		buttonPanel.setLayout(new MigLayout(strings[0], strings[24], strings[1]));
		
		JButton copyButton = new JButton(Messages.format(strings[26]));
		buttonPanel.add(copyButton, strings[2]);
		copyButton.setToolTipText(strings[5]);
		// Passing a null owner means no callback when another program takes the clipboard. A
		// failure, such as an unavailable system clipboard, is only logged and is not shown to the
		// user.
		copyButton.addActionListener((ActionEvent e) -> {
			try
			{
				StringSelection data = new StringSelection(text);
				java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data, null);
			}
			catch (Exception ex)
			{
				Log.logger.error(strings[27]);
			}
		});
		
		JButton submitButton = new JButton(Messages.format(strings[23]));
		buttonPanel.add(submitButton, strings[9]);
		
		JButton viewLogButton = new JButton(Messages.format(strings[8]));
		buttonPanel.add(viewLogButton, strings[13]);
		// Both log buttons act on logs[0]; with no files returned, both are disabled.
		File[] logs = Log.listLogFiles(Log.logDirectory, 1);
		if (logs.length == 0)
		{
			submitButton.setEnabled(false);
			viewLogButton.setEnabled(false);
		}
		if (logs.length > 0 || debugURL == null)
		{
			submitButton.addActionListener((ActionEvent e) -> {
				// Submit opens the log file itself, while View Log opens its parent directory.
				ValueConverter.open(logs[0]);
			});
			
			viewLogButton.addActionListener((ActionEvent e) -> {
				ValueConverter.open(logs[0].getParentFile());
			});
		}
		
		JButton okButton = new JButton(Messages.format(strings[15]));
		buttonPanel.add(okButton, strings[18]);
		// Hiding leaves the dialog registered as a key handler; only dispose deregisters it.
		okButton.addActionListener((ActionEvent e) -> {
			this.setVisible(false);
		});
	}
	
	public void scrollToTop()
	{
		this.textArea.setCaretPosition(0);
	}
	
	@Override
	public void dispose()
	{
		// App.getInstance may return null, so registration is skipped rather than failing.
		App app = App.getInstance();
		if (app != null)
		{
			app.removeKeyHandler(this);
		}
		super.dispose();
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		App app = App.getInstance();
		if (app != null)
		{
			// Registration happens on every call, including when hiding.
			app.addKeyHandler(this);
		}
		super.setVisible(visible);
	}
	
	@Override
	public boolean handleKeyEvent(java.awt.event.KeyEvent e)
	{
		// Returns true only while this dialog is the active window.
		return this.isActive();
	}
	
	// <editor-fold defaultstate="collapsed" desc="Constants">
	private static final String stringTable;
	private static final String[] strings;
	
	static {
		// Slots are filled in order through strIndex, one per decoded chunk.
		String[] strDec = new String[28];
		int strIndex = 0;
		
		String block = "";
		int j = block.length();
		char chunkLength = 5;
		int key = 9;
		boolean lastBlock = false;
		int i = -1;
		
		if (block.isEmpty()) {
			java.util.Arrays.fill(strDec, "");
		} else
		while (true) {
			i++;
			// i was just incremented past the length character, so the chunk starts right after
			// it.
			char[] strChars = block.substring(i, i + chunkLength).toCharArray();
			
			// each character is XORed with the block key and a rotating mask
			int k = 0;
			do {
				switch ((k % 7)) {
					case 0:
						strChars[k] = (char) (strChars[k] ^ (key ^ 90));
						break;
					
					case 1:
						strChars[k] = (char) (strChars[k] ^ (key ^ 11));
						break;
					
					case 2:
						strChars[k] = (char) (strChars[k] ^ (key ^ 94));
						break;
					
					case 3:
						strChars[k] = (char) (strChars[k] ^ (key ^ 31));
						break;
					
					case 4:
						strChars[k] = (char) (strChars[k] ^ (key ^ 32));
						break;
					
					case 5:
						strChars[k] = (char) (strChars[k] ^ (key ^ 32));
						break;
					
					default:
						strChars[k] = (char) (strChars[k] ^ (key ^ 79));
						break;
				}
				k++;
			} while (k < strChars.length);
			
			strDec[strIndex++] = new String(strChars).intern();
			// After the chunk, i lands on the next length character; once it reaches j, the
			// current block is finished.
			if ((i += chunkLength) < j) {
				chunkLength = block.charAt(i);
				continue;
			}
			// The second block runs with key 43 and an initial length of ')'; after it ends the
			// loop stops.
			if (lastBlock)
				break;
			
			block = "";
			j = block.length();
			chunkLength = ')';
			key = 43;
			lastBlock = true;
			i = -1;
		}
		
		strings = strDec;
		// stringTable keeps slot 7 of the finished table.
		stringTable = strings[7];
	}
	// </editor-fold>
}
