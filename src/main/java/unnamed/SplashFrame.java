package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashFrame extends JFrame implements StatusView, KeyHandler {
	private static final long serialVersionUID = 1L;
	private AppContext3 workspace;
	static ResourceLocator iconLoader;
	static boolean ready;
	private CellPanel progressBar;
	private JLabel statusLabel;
	
	@Override
	public void setStatus(String status) {
		statusLabel.setText(status + " ");
	}
	
	@Override
	public void setProgress(double progress) {
		int cssStyle = progressBar.getProgressBar().getMaximum();
		int i = progressBar.getProgressBar().getMinimum();
		progressBar.getProgressBar().setValue((int)(i + (cssStyle - i) * progress));
	}
	
	@Override
	public void hideWindow() {
		setVisible(false);
	}

	public SplashFrame(AppContext3 workspace, String title, ExtensionPackage extensionPackage) {
		try {
			setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
			
			this.workspace = workspace;
			Container contentPane = getContentPane();
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			setTitle(title);
			setUndecorated(true);
			dragPoint = null;
			addMouseListener(new WindowDragListener(this));
			addMouseMotionListener(new WindowMotionListener(this));
			
			getContentPane().setLayout(new MigLayout("", strings[44], strings[16]));
			
			JPanel panel = new JPanel();
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			panel.setBackground(UIManager.getColor(strings[39]));
			contentPane.add(panel, strings[25]);
			
			panel.setLayout(new MigLayout("", strings[23], strings[13]));
			
			JPanel panel_2 = new JPanel();
			try {
				panel.add(panel_2, strings[29]);
				panel_2.setLayout(new MigLayout("", strings[14], strings[5]));
				if (extensionPackage == null) {
					Log.logger.error(strings[38]);
					System.exit(1);
				}
			} catch (IllegalArgumentException ex) {
				throw passThrough(ex);
			}
				JLabel extTitle = new JLabel(extensionPackage.getTitle());
				panel_2.add(extTitle, strings[26]);
				extTitle.setHorizontalAlignment(SwingConstants.CENTER);
				extTitle.setFont(new Font(strings[40], Font.BOLD, 14));
				
				String extensionPackageAuthor = extensionPackage.getAuthor();
				String extensionPackageVersions = extensionPackage.getVersion();
				JLabel extVersion = new JLabel(extensionPackageAuthor + strings[6] + extensionPackageVersions);
				panel_2.add(extVersion, strings[45]);
				extVersion.setHorizontalAlignment(SwingConstants.CENTER);
				extVersion.setFont(new Font(strings[31], Font.BOLD, 14));
				
				String extensionPackageAuthor0 = extensionPackage.getVersion();
				JLabel extSDKVersion = new JLabel(Messages2.getString(strings[46]) + strings[8] + extensionPackageAuthor0);
				panel_2.add(extSDKVersion, strings[41]);
				extSDKVersion.setHorizontalAlignment(SwingConstants.CENTER);
				extSDKVersion.setFont(new Font(strings[31], Font.BOLD, 14));


			
			JPanel panel_1 = new JPanel();
			panel.add(panel_1, strings[15]);
			panel_1.setLayout(new MigLayout("", strings[30], strings[20]));
			
			JLabel directoryLabel = new JLabel(Messages2.getString(strings[12]));
			panel_1.add(directoryLabel, strings[22]);
			directoryLabel.setFont(new Font(strings[10], Font.PLAIN, 10));
			
			JLabel directoryStr = new JLabel(this.workspace.getDirectoryName());
			panel_1.add(directoryStr, strings[21]);
			directoryStr.setFont(new Font(strings[4], Font.PLAIN, 10));
			
			JLabel tickListenerLabel = new JLabel(Messages2.getString(strings[42]));
			panel_1.add(tickListenerLabel, strings[3]);
			tickListenerLabel.setFont(new Font(strings[4], Font.PLAIN, 10));
			
			JLabel xsrcDirStr = new JLabel(extensionPackage.getSourceDirectoryName());
			panel_1.add(xsrcDirStr, strings[18]);
			xsrcDirStr.setToolTipText(xsrcDirStr.getText());
			xsrcDirStr.setFont(new Font(strings[4], Font.PLAIN, 10));
			xsrcDirStr.setMaximumSize(new Dimension(430, 20));
			SwingUi.addPathClickListener(this, xsrcDirStr, extensionPackage.getSourceDirectory());
			
			JLabel jsrcDirLabel = new JLabel(Messages2.getString(strings[49]));
			panel_1.add(jsrcDirLabel, strings[47]);
			jsrcDirLabel.setFont(new Font(strings[4], Font.PLAIN, 10));
			
			Path jsrcDir = this.workspace.resolveSourcePath(extensionPackage, false);
			JLabel jsrcDirStr = new JLabel(jsrcDir.toString());
			panel_1.add(jsrcDirStr, strings[32]);
			jsrcDirStr.setToolTipText(jsrcDirStr.getText());
			jsrcDirStr.setFont(new Font(strings[4], Font.PLAIN, 10));
			jsrcDirStr.setMaximumSize(new Dimension(430, 20));
			SwingUi.addPathClickListener(this, jsrcDirStr, jsrcDir);
			
			JPanel panel_3 = new JPanel();
			panel_3.setBorder(null);
			getContentPane().add(panel_3, strings[43]);
			panel_3.setLayout(new MigLayout("", strings[36], strings[37]));
			
			JLabel imageLabel = new JLabel("");
			imageLabel.setIcon(ResourceLocator.getIconVariant(false));
			panel_3.add(imageLabel, strings[34]);
			
			Locale currentLocale = Messages2.getLocale();
			String locDisplayLang = currentLocale.getDisplayLanguage(currentLocale);
			JLabel lblLanguage = new JLabel();
			lblLanguage.setText(locDisplayLang);
			lblLanguage.setHorizontalAlignment(SwingConstants.LEFT);
			lblLanguage.setFont(new Font(strings[31], Font.ITALIC, 9));
			panel_3.add(lblLanguage, strings[27]);
			
			JLabel label_3 = new JLabel();
			
			String aboutText = Messages.format(strings[9], new Object[]{});
			String osString = workspace.getSystemInfo().getOperatingSystem().getName();
			String versionString = VersionInfo.getVersion();
			String platformString = VersionInfo.getPlatform();
			StringBuilder sb = new StringBuilder();
			sb.append(aboutText)
			.append(osString)
			.append(strings[2])
			.append(versionString)
			.append(strings[2])
			.append(platformString);
			String modeText = "";
			String safeModeText = sb.toString();
			boolean displaySafeMode = FeatureFlags2.SafeMode.isEnabled();
			if(displaySafeMode)
			{
				modeText = Messages.format(strings[7], new Object[]{});
				sb = new StringBuilder();
				sb.append(safeModeText).append(strings[17]).append(modeText).append("");
				safeModeText = sb.toString();
			}
			label_3.setText(safeModeText);
			label_3.setHorizontalAlignment(SwingConstants.RIGHT);
			label_3.setFont(new Font(strings[31], Font.ITALIC, 9));
			panel_3.add(label_3, strings[19]);
			
			JPanel panel_4 = new JPanel();
			getContentPane().add(panel_4, strings[1]);
			panel_4.setLayout(new MigLayout(strings[48], strings[24], strings[0]));
			
			statusLabel = new JLabel(strings[28]);
			statusLabel.setFont(new Font(strings[4], Font.ITALIC, 10));
			panel_4.add(statusLabel, strings[35]);
			
			progressBar = new CellPanel();
			progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			progressBar.getProgressBar().setBounds(10, 260, 348, 18);
			panel_4.add(progressBar.getProgressBar(), strings[33]);
			
			setSize(500 + 8, 375);
			pack();
			setLocationRelativeTo(null);
			
			if (FeatureFlags2.TOUCH_SCREEN.isEnabled()) {
				setAlwaysOnTop(true);
				toFront();
			}
		} catch(IllegalArgumentException | SecurityException ex) {
			Log.logger.error(ex.getMessage());
			Log.logger.info(strings[11]);
			System.exit(0);
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		return true;
	}
	
	static Point dragPoint;

	private static final String[] strings;

	/*
	 * Decodes the packed string table: two packed sources, each a run of
	 * length-prefixed parts, XOR-ed with a per-source key and a position mask.
	 */
	static {
		String[] stringArray = new String[50];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u000e';
		int offset = -1;
		int key = 75;
		boolean secondSource = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(stringArray, "");
		} else
		while (true) {
			char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 59;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 35;
						break;
					case 3:
						mask = 14;
						break;
					case 4:
						mask = 105;
						break;
					case 5:
						mask = 35;
						break;
					default:
						mask = 55;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			stringArray[count++] = new String(chars).intern();
			if ((offset += partLength) < packedLength) {
				partLength = packed.charAt(offset);
				continue;
			}
			if (secondSource) {
				break;
			}
			packed = "";
			packedLength = "".length();
			partLength = '\u0005';
			offset = -1;
			key = 104;
			secondSource = true;
		}
		strings = stringArray;
		iconLoader = new ResourceLocator();
	}

	private static IllegalArgumentException passThrough(IllegalArgumentException illegalArgumentException) {
		return illegalArgumentException;
	}
}
