package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ShareDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	protected final JPanel panel = new JPanel();
	public String footer = "";
	protected final ButtonGroup buttonGroup = new ButtonGroup();
	
	private JDialog dialog;
	
	private static final String[] strings;

	// Decodes the packed string table: each chunk is XOR-ed with a segment key
	// and a rolling 7-entry table.
	static {
		String[] decoded = new String[61];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0004';
		int position = -1;
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
			strings = decoded;
		} else
		outer:
		while (true) {
			int key = 14;
			String chunk = data.substring(++position, position + chunkLength);
			int segment = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 4;
						break;
					case 1:
						mask = 118;
						break;
					case 2:
						mask = 116;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 87;
						break;
					case 5:
						mask = 69;
						break;
					default:
						mask = 26;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (segment) {
				case 0:
					decoded[count++] = value;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						continue outer;
					}
					data = "";
					dataLength = ""
							.length();
					chunkLength = '$';
					position = -1;
					break;
				}
				key = 127;
				chunk = data.substring(++position, position + chunkLength);
				segment = 0;
			}
		}
	}
	
	public static void composeMail(String to, String subject, String body) throws IOException, URISyntaxException {
        URI mailTo = new URI(String.format(strings[49], to, urlEncode(subject), urlEncode(body)));
        Desktop.getDesktop().browse(mailTo);
	}
	
	private static final String urlEncode(String s) {
		try {
			return URLEncoder.encode(s, strings[26]).replace("", strings[53]);
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public ShareDialog(JDialog parent, boolean mat, String what, String footer, Config2 info) {
		super(parent);
		setResizable(false);
		setType(Type.UTILITY);
		setTitle(Messages2.getString(strings[8]));
		this.dialog = this;
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.footer = footer;
		
		initLayout(mat, what, info);
		pack();
		setLocationRelativeTo(parent);
	}
	
	protected void initLayout(boolean mat, String what, Config2 info) {
		setBounds(100, 100, 672, 425);
		getContentPane().setLayout(new BorderLayout());		
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(panel, strings[56]);
        panel.setLayout(new MigLayout("", strings[55], strings[5]));

        String message = Messages2.getString(strings[7]);
        if (!mat)
        	message = Messages2.getString(strings[33]);
        JLabel lblNewLabel_1 = new JLabel(message);
        panel.add(lblNewLabel_1, strings[9]);
        
        initContent(mat, what, info);
        initButtonPanel();
	}

	protected void initButtonPanel() {
		JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[41]);
        JButton okButton = new JButton(Messages2.getString(strings[31]));
        okButton.setActionCommand(strings[2]);
        okButton.addActionListener(e -> {
        	dialog.dispose();
		});
        buttonPane.setLayout(new MigLayout("", strings[50], strings[32]));
        okButton.setIcon(IconLoader.getIcon(strings[27], strings[17], 16));
        buttonPane.add(okButton, strings[46]);
        getRootPane().setDefaultButton(okButton);
	}

	private void initContent(boolean mat, String what, Config2 info) {
	    JLabel lblNewLabel_2 = new JLabel(Messages2.getString(strings[38]));
	    panel.add(lblNewLabel_2, strings[42]);
	    
	    addLinkRows(mat, info);
	    
	    addActionRows(mat, what, info);
	}

	protected void addLinkRows(boolean mat, Config2 info) {
		JRadioButton rdoSendUsingALink = new JRadioButton(Messages2.getString(strings[59]));
	    rdoSendUsingALink.setSelected(true);
	    buttonGroup.add(rdoSendUsingALink);
	    panel.add(rdoSendUsingALink, strings[23]);
	    
	    var url = info.getShareUrl(mat);
	    String titleMessage = Messages2.getString(strings[19]);
	    String titleContainerName = url.getHost();
		var message = strings[28]  + titleMessage + strings[0] + titleContainerName + strings[35];
	    JButton btnNewButton = new JButton(message);
	    btnNewButton.setVerticalAlignment(SwingConstants.TOP);
	    
	    btnNewButton.addActionListener(e -> copyAndBrowse(url, info.getShareText(mat)));
	    panel.add(btnNewButton, strings[29]);
	    
	    JLabel lblUseThisWhen = new JLabel(Messages2.getString(strings[51]));
	    panel.add(lblUseThisWhen, strings[1]);
	    
	    JLabel lblNewLabel_3 = new JLabel(Messages2.getString(strings[39]));
	    panel.add(lblNewLabel_3, strings[10]);
	    
	    var you_must_be_logged_in = Messages2.getString(strings[13]);
	    if (!mat)
	    	you_must_be_logged_in = Messages2.getString(strings[47]);
	    JLabel lblYouMustBeLogged = new JLabel(you_must_be_logged_in);
	    panel.add(lblYouMustBeLogged, strings[57]);
	    
	    JLabel lblNewLabel = new JLabel(Messages2.getString(strings[36]));
	    panel.add(lblNewLabel, strings[3]);
	    
		    var instructions = Messages2.getString(strings[52]);
		    if (!mat)
		    	instructions = Messages2.getString(strings[24]);
	    JLabel lblAfterClickingDownload = new JLabel(instructions);
	    panel.add(lblAfterClickingDownload, strings[20]);
	}

	protected void copyAndBrowse(URL url, String copyMe) {
		StringSelection selection = new StringSelection(copyMe);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
		try {
			var uri = url.toURI();
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
				desktop.browse(uri);
				dialog.setVisible(false);
			}
		} catch (Exception ex) {
			Log.logger.error(strings[6] + ex.getMessage());
		}
	}

	protected void addActionRows(boolean mat, String what, Config2 info) {
		JRadioButton rdoShareByEmail = new JRadioButton(Messages2.getString(strings[45]));
	    buttonGroup.add(rdoShareByEmail);
	    panel.add(rdoShareByEmail, strings[30]);
	    
	    JLabel lblIfYourComputer = new JLabel(Messages2.getString(strings[40]));
	    panel.add(lblIfYourComputer, strings[14]);
	    
	    var sendEmail = Messages2.getString(strings[48]);
	    if (!mat)
	    	sendEmail = Messages2.getString(strings[54]);
	    JButton btnNewButton_1 = new JButton(sendEmail);
	    btnNewButton_1.addActionListener(e -> sendEmail(mat, what, info));
	    panel.add(btnNewButton_1, strings[43]);
	    
	    JLabel lblThisWillSend = new JLabel(Messages2.getString(strings[58]));
	    panel.add(lblThisWillSend, strings[22]);
	}
	
	protected void sendEmail(boolean mat, String what, Config2 info) {
		var email = Config2.getEmail();
		try {
			var recipient = strings[18];
			String subject;
			if (mat) {
				subject = String.format(Messages2.getString(strings[4]), info.getName());
				if (email == null) {
					subject = String.format(Messages2.getString(strings[21]), info.getName());
				}
			} else {
				subject = String.format(Messages2.getString(strings[21]), info.getName());
			}
			var body = buildBody(mat, what, info);
			composeMail(recipient, subject, body);
		}  catch (IOException e) {
			Log.logger.error(strings[37] + e.getMessage());
		}
		catch (URISyntaxException e) {
			Log.logger.error(strings[15] + e.getMessage());
		}
	}

	protected String buildBody(boolean mat, String what, Config2 info) {
		String lineBreak = strings[60];
		var email = Config2.getEmail();
		var sb = new StringBuilder();
		if (mat) {
			sb.append(String.format(Messages2.getString(strings[11]), info.getName()));
			if (email == null)
				sb.append(String.format(Messages2.getString(strings[44]), info.getName()));
		} else
			sb.append(String.format(Messages2.getString(strings[44]), info.getName()));
		sb.append(strings[34]);
		sb.append(strings[25] + VersionInfo.getBuildDetails() + "" + VersionInfo.getBuildDate() + lineBreak);
		sb.append(info.getSummary() + lineBreak);
		sb.append(info.getDetails() + lineBreak);
		sb.append(strings[16] + what + lineBreak);
		sb.append(strings[12] + footer + lineBreak);
		return sb.toString();
	}

}
