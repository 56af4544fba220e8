/*
 * Builds an application-modal, fixed-size about dialog from absolutely positioned labels in two
 * panels: a top banner panel with version text and a bordered details panel with configuration
 * names, paths, contact text and clickable link labels. Label text and font names come from a
 * static string table that decodeChunks fills once at class load, and most of it passes through
 * Messages.translate. The dialog registers itself with the App registry when built and unregisters
 * in dispose. Both the Escape binding and DISPOSE_ON_CLOSE lead to dispose. The static
 * openInBrowser formats a URL from table entries and opens it when the desktop supports browsing.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class AboutDialog extends JDialog implements KeyHandler{
	/**
	 * Must be non-null: the constructor and dispose both dereference it.
	 */
	private App registry = null;
	private static final long serialVersionUID = -1544412928926339905L;
	
	/**
	 * Supplies the data path, the profile contact text and the attribution text shown in the
	 * details panel.
	 */
	private AppContext3 model;
	
	Window parentWindow = null;
	
	/**
	 * Bound at field initialisation, before the constructor body runs, so it is ready when the
	 * Escape key is registered.
	 */
	ActionListener escapeAction = this::onEscapePressed;
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[22];
		// Returns the next free slot, so the second call appends its chunks after the first call's
		// entries, using its own first length and key.
		int count = decodeChunks(decoded, 0, "", '\u0013', 35);
		decodeChunks(decoded, count, "", '\u001b', 96);
		strings = decoded;
	}
	
	// the data holds length-prefixed chunks, each one XOR-masked with the key
	private static int decodeChunks(String[] target, int count, String data, int firstLength, int key) {
		// The mask repeats every 7 characters and is combined with the key, e.g. with key 35 the
		// character at index 9 uses mask[2]=92 and is XORed with 35^92=127.
		int[] mask = {60, 93, 92, 1, 20, 114, 118};
		int pos = 0;
		int length = firstLength;
		// On empty data every slot of target is overwritten, not just those from count on, and
		// count comes back unchanged.
		if (data.isEmpty()) {
			java.util.Arrays.fill(target, "");
			return count;
		} else
		while (true) {
			// A length prefix that runs past the end of data makes substring throw.
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			// The body runs before the test, so each chunk length must be at least one.
			do {
				chars[i] ^= key ^ mask[i % 7];
				i++;
			} while (i < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			// Decoding stops only when a chunk ends at or beyond the end of data; otherwise the
			// next character is read as the following chunk's length.
			if (pos >= data.length()) {
				return count;
			}
			// A length prefix is a single char, so one chunk can hold at most 65535 characters.
			length = data.charAt(pos);
			pos++;
		}
	}
	
	public AboutDialog(App registry, Window parent, AppContext3 model) {
		super(parent, ModalityType.APPLICATION_MODAL);
		
		this.registry = registry;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.registry.register(this);
		
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape close the dialog whichever child holds focus.
		getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		addComponentListener(new AboutDialogComponentListener(this));
		
		
		this.parentWindow = parent;
		setResizable(false);
		
		setTitle(Messages.translate(strings[10]));
		this.model = model;
		// With a null layout every component is placed by setBounds, and the fixed size set at the
		// end must fit those bounds because resizing is off.
		getContentPane().setLayout(null);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_1.setBackground(UIManager.getColor(strings[13]));
		panel_1.setBounds(10, 102, 528, 256);
		getContentPane().add(panel_1);
		panel_1.setLayout(null);
		
		String[] translationsReference = SettingsDialog2.getStringCache();
		String[] translations = translationsReference;
		Config config = AppContext9.getInstance().getCurrentConfig(); 
		
		// Without a current config the config-dependent labels are left out and only the warning
		// is logged, while the rest of the dialog is still built.
		if(config != null) {
			addDetailLabels(panel_1, config);
			// with no string cache the warning is skipped
			if(translations != null) {
				Validation.process(new Validation[4]);
				Log.LOGGER.warn(strings[17]);
			}
		} else {
			Log.LOGGER.warn(strings[17]);
		}
		
		
		// Read again here and handed to resolveDataPath even when it is null; the returned path
		// must be non-null because toString is called on it.
		Config c = AppContext9.getInstance().getCurrentConfig();
		
		Path appPath = this.model.resolveDataPath(c, false);
		JLabel label = new JLabel(appPath.toString());
		label.setToolTipText(appPath.toString());
		SwingUi.addPathClickListener(this, label, appPath);
		
		label.setFont(new Font(strings[3], Font.PLAIN, 10));
		label.setBounds(62, 205, 342, 14);
		panel_1.add(label);
		
		
		
		
	    JLabel lblDeveloper = new JLabel(Messages.translate(strings[18]));
	    lblDeveloper.setBounds(10, 116, 56, 14);
	    panel_1.add(lblDeveloper); 
	    
	    
	    lblDeveloper.setFont(new Font(strings[3], Font.PLAIN, 10));
	    
		JLabel lblDeveloperName = new JLabel((String)null);
		lblDeveloperName.setBounds(62, 116, 342, 14);
		panel_1.add(lblDeveloperName);
		lblDeveloperName.setFont(new Font(strings[3], Font.PLAIN, 10));
		
		JLabel lblDeveloperContact = new JLabel(Messages.translate(strings[20]));
		lblDeveloperContact.setFont(new Font(strings[3], Font.PLAIN, 10));
		lblDeveloperContact.setBounds(10, 133, 56, 14);
		panel_1.add(lblDeveloperContact);
		
		JLabel lblHomeURL = new JLabel(Messages.translate(strings[4]));
		lblHomeURL.setFont(new Font(strings[3], Font.PLAIN, 10));
		lblHomeURL.setBounds(10, 150, 95, 14);
		panel_1.add(lblHomeURL);
		
		// The same table entry is both the shown link text and the target handed to the mouse
		// listener.
		String appHomeURL = strings[6]; 
		JLabel lblURLExt = new JLabel(appHomeURL);
		lblURLExt.addMouseListener(new HomeLinkMouseListener(this, appHomeURL));
		lblURLExt.setForeground(SwingUi.getHighlightColor());
		lblURLExt.setFont(new Font(strings[3], Font.ITALIC, 10));
		lblURLExt.setBounds(98, 150, 112, 14);
		panel_1.add(lblURLExt);
		
		JLabel lblAppFSRoot = new JLabel(Messages.translate(strings[0]));
		lblAppFSRoot.setFont(new Font(strings[3], Font.PLAIN, 10));
		lblAppFSRoot.setBounds(10, 223, 95, 14);
		panel_1.add(lblAppFSRoot);
		
		String unlablRoot = strings[15];
		JLabel lblFsRoot = new JLabel(unlablRoot);
		lblFsRoot.addMouseListener(new RootLinkMouseListener(this, unlablRoot));
		lblFsRoot.setForeground(SwingUi.getHighlightColor());
		lblFsRoot.setFont(new Font(strings[3], Font.ITALIC, 10));
		lblFsRoot.setBounds(98, 223, 112, 14);
		panel_1.add(lblFsRoot);
		
		
		// Assumes the model's profile and its contact are both present.
		JLabel tenSiDLabel = new JLabel(this.model.getProfile().getContact().getText());
		tenSiDLabel.setFont(new Font(strings[3], Font.PLAIN, 10));
		tenSiDLabel.setBounds(62, 133, 342, 14);
		panel_1.add(tenSiDLabel);
		
		JPanel panel = new JPanel();
		panel.setBorder(null); 
		panel.setBounds(10, 11, 528, 92);
		getContentPane().add(panel);
		panel.setLayout(null);
		
		JLabel appCurVer = new JLabel();
		// Joins the translated prefix, the build details, a space and the build date into a single
		// right-aligned line.
		appCurVer.setText(Messages.translate(strings[5]) + VersionInfo.getBuildDetails() + " " + VersionInfo.getBuildDate());
		appCurVer.setHorizontalAlignment(SwingConstants.RIGHT);
		appCurVer.setFont(new Font(strings[11], Font.PLAIN, 10));
		appCurVer.setBounds(32, 68, 486, 24);
		panel.add(appCurVer);
		
		JLabel lblAboutBanner = new JLabel("");
		lblAboutBanner.setHorizontalAlignment(SwingConstants.CENTER);
		lblAboutBanner.setIcon(ResourceLocator.getIconVariant(false));
		lblAboutBanner.setBounds(0, 0, 528, 72);
		panel.add(lblAboutBanner);
		 
		
     	setSize(552, 395);
     	// With a null parent Swing centres the dialog on the screen.
     	setLocationRelativeTo(parentWindow);    
		
	}
	
	/**
	 * Adds the config-dependent labels to the details panel: four centred header lines at the top,
	 * then caption labels at x=10 with their values at x=62 further down.
	 */
	private void addDetailLabels(JPanel panel, Config config) {
		JLabel lblApplicationName = new JLabel(config.getApplicationName());
		lblApplicationName.setHorizontalAlignment(SwingConstants.CENTER);
		lblApplicationName.setFont(new Font(strings[12], Font.BOLD, 14));
		lblApplicationName.setBounds(10, 8, 528, 18);
		panel.add(lblApplicationName);
		
		JLabel lblCategoryName = new JLabel(config.getCategoryName());
		lblCategoryName.setHorizontalAlignment(SwingConstants.CENTER);
		lblCategoryName.setFont(new Font(strings[11], Font.BOLD, 14));
		lblCategoryName.setBounds(10, 28, 528, 18);
		panel.add(lblCategoryName);
		
		JLabel lblVendorName = new JLabel(config.getVendorName());
		lblVendorName.setHorizontalAlignment(SwingConstants.CENTER);
		lblVendorName.setFont(new Font(strings[11], Font.BOLD, 14));
		lblVendorName.setBounds(10, 48, 528, 18);
		panel.add(lblVendorName);
		
		// Joins the translated caption, the separator entry and the version text.
		String productVer = Messages.translate(strings[8]) 
				+ strings[9] 
						+ config.getProductVersion();
		JLabel lblProductVersion = new JLabel(productVer);
		lblProductVersion.setHorizontalAlignment(SwingConstants.CENTER);
		lblProductVersion.setFont(new Font(strings[11], Font.BOLD, 14));
		lblProductVersion.setBounds(10, 68, 528, 18);
		panel.add(lblProductVersion);
		
		JLabel lblCreditsApp = new JLabel(Messages.translate(strings[21]));
		lblCreditsApp.setFont(new Font(strings[14], Font.PLAIN, 10));
		lblCreditsApp.setBounds(10, 178, 56, 14);
		panel.add(lblCreditsApp);
		
		JLabel lblAppName = new JLabel(Messages.translate(strings[19]));
		lblAppName.setFont(new Font(strings[3], Font.PLAIN, 10));
		lblAppName.setBounds(10, 191, 56, 14);
		panel.add(lblAppName);
		
		JLabel lblPrefsPath = new JLabel(Messages.translate(strings[2]));
		lblPrefsPath.setFont(new Font(strings[3], Font.PLAIN, 10));
		lblPrefsPath.setBounds(10, 205, 56, 14);
		panel.add(lblPrefsPath);
		
		
		JLabel label_Attribution = new JLabel(this.model.getAttributionText());
		label_Attribution.setFont(new Font(strings[3], Font.PLAIN, 10));
		label_Attribution.setBounds(62, 178, 276, 14);
		panel.add(label_Attribution);
		
		
		// The config directory must be non-null; clicking its label goes through the same path
		// listener as the data path.
		Path configDir = config.getConfigDirectory();
		JLabel pathLabel = new JLabel(configDir.toString());
		pathLabel.setToolTipText(configDir.toString());
		SwingUi.addPathClickListener(this, pathLabel, configDir);
		
		pathLabel.setFont(new Font(strings[3], Font.PLAIN, 10));
		pathLabel.setBounds(62, 191, 342, 14);
		panel.add(pathLabel);
	}
	
	/**
	 * Fills the template with baseUrl, the encoded name and the encoded version in that order; it
	 * returns silently when the desktop or its BROWSE action is unavailable, and throws
	 * URISyntaxException if the result is not a valid URI.
	 */
	public static void openInBrowser(String baseUrl, String name, String version) throws IOException, URISyntaxException {
		String fullUrl = String.format(
				strings[7], 
				baseUrl, encodeUrlParam(name), encodeUrlParam(version));
		Desktop desktop;
		desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop == null) {
			return;  
		}
		if (!desktop.isSupported(Desktop.Action.BROWSE)) {
			return;
		}
		Desktop.getDesktop().browse(new URI(fullUrl));
	}
	
	/**
	 * Uses the charset named by the table entry; an unsupported charset is rethrown as an
	 * unchecked RuntimeException.
	 */
	private static final String encodeUrlParam(String param) {
		try {
			return URLEncoder.encode(param, strings[16]).replace("", strings[1]);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void dispose() {
		// Unregisters before the window is released so the registry keeps no closed dialog.
		this.registry.unregister(this);
		super.dispose();
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		// Reports every event as handled without looking at it.
		return true; //we handled the event 
	}
	
	/**
	 * Escape takes the same dispose path as closing the window.
	 */
	private void onEscapePressed(ActionEvent event) {
		dispose();
	}
}
