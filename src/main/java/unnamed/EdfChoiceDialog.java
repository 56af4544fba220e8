package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class EdfChoiceDialog extends JDialog {

	private static final long serialVersionUID = -1385175209613859822L;

	// valeur de résultat de la boite de dialogue
	public int result = JOptionPane.CANCEL_OPTION;

	// controles savonnettes necessaires aux traitements
	JRadioButton standardButton, advancedButton;

	private HeaderPanel headerPanel;
	private JButton okButton;
	private final ButtonGroup modeGroup = new ButtonGroup();

	public String selectedCode = "";

	// modes EDF possible par défaut=undefined
	private EdfMode mode = EdfMode.UNDEFINED;

	// action pour le bouton cancel
	ActionListener cancelAction = event -> cancel();
	private JTextPane infoPane;
	private JPanel choicePanel;
	private JPanel modePanel;
	private JScrollPane scrollPane;

	public Style defaultStyle;
	public Style fontStyle;
	public Style redStyle;

	private static final String[] strings;
	static {
		String[] decryptedStrings = new String[43];
		int decryptedStringsIndex = 0;

		// deux chaînes chiffrées : la première avec la clé 2, la seconde avec la clé 32
		String encryptedString = "";
		int encryptedStringLength = "".length();
		char chunkLength = '\u0002';
		int encryptedStringCharIndex = -1;
		int key = 2;
		boolean secondString = false;
		if (encryptedString.isEmpty()) {
			java.util.Arrays.fill(decryptedStrings, "");
		} else
		while (true) {
			encryptedStringCharIndex++;
			char[] encryptedChars = encryptedString
					.substring(encryptedStringCharIndex, encryptedStringCharIndex + chunkLength).toCharArray();
			int decryptedCharsIndex = 0;
			do {
				int mask;
				switch (decryptedCharsIndex % 7) {
				case 0: mask = 56; break;
				case 1: mask = 101; break;
				case 2: mask = 82; break;
				case 3: mask = 65; break;
				case 4: mask = 18; break;
				case 5: mask = 37; break;
				default: mask = 44; break;
				}
				encryptedChars[decryptedCharsIndex] = (char) (encryptedChars[decryptedCharsIndex] ^ (key ^ mask));
			} while (++decryptedCharsIndex < encryptedChars.length);
			decryptedStrings[decryptedStringsIndex++] = new String(encryptedChars).intern();
			encryptedStringCharIndex += chunkLength;
			if (encryptedStringCharIndex < encryptedStringLength) {
				chunkLength = encryptedString.charAt(encryptedStringCharIndex);
				continue;
			}
			if (secondString) {
				break;
			}
			encryptedString = "";
			encryptedStringLength = "".length();
			chunkLength = '\r';
			encryptedStringCharIndex = -1;
			key = 32;
			secondString = true;
		}
		strings = decryptedStrings;
	}

	/**
	 * Create the dialog.
	 */
	public EdfChoiceDialog(final JDialog parent, final EdfMode curEdfMode) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);

		// détail de la fermeture de la boite de dialogue
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(cancelAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(EdfChoiceDialog.class.getResource(strings[31])));
		mode = curEdfMode;

		this.addWindowListener(new DialogCloseListener(this, curEdfMode));

		final int windowWidth = 380;
		final int windowHeight = 407;

		this.setTitle(strings[2]);

		this.setSize(windowWidth, windowHeight);
		getContentPane().setLayout(new MigLayout("", strings[8], strings[25]));

		headerPanel = new HeaderPanel(false);
		getContentPane().add(headerPanel, strings[11]);

		{
			modePanel = new JPanel();
			modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(modePanel, strings[4]);
			modePanel.setLayout(new MigLayout("", strings[40], strings[10]));

			standardButton = new JRadioButton(strings[42]);
			standardButton.setFont(new Font(strings[33], Font.PLAIN, 12));
			standardButton.addActionListener(event -> fillDocument());

			modeGroup.add(standardButton);
			standardButton.setSelected(true);
			modePanel.add(standardButton, strings[17]);

			advancedButton = new JRadioButton(strings[36]);
			advancedButton.setFont(new Font(strings[14], Font.PLAIN, 12));
			advancedButton.addActionListener(event -> fillDocument());

			modeGroup.add(advancedButton);
			modePanel.add(advancedButton, strings[38]);
		}
		{
			choicePanel = new JPanel();
			choicePanel.setBorder(null);
			getContentPane().add(choicePanel, strings[22]);
			choicePanel.setLayout(new MigLayout(strings[13], strings[1], strings[28]));
			{
				JPanel buttonPane = new JPanel();
				choicePanel.add(buttonPane, strings[15]);
				buttonPane.setLayout(new MigLayout(strings[3], strings[23], strings[24]));

				// cancel button
				JButton cancelButton = new JButton(strings[34]);
				cancelButton.setActionCommand(strings[39]);
				cancelButton.setIcon(IconLoader.getIcon(strings[12], strings[30], 16));

				cancelButton.addActionListener(event -> cancel());
				buttonPane.add(cancelButton, strings[37]);

				okButton = new JButton(strings[6]);
				okButton.setFont(new Font(strings[14], Font.BOLD, 11));
				okButton.setActionCommand(strings[0]);
				okButton.setIcon(IconLoader.getIcon(strings[21], strings[35], 16));

				okButton.addActionListener(event -> confirm());

				getRootPane().setDefaultButton(okButton);
				buttonPane.add(okButton, strings[41]);
			}
		}
		{
			scrollPane = new JScrollPane();
			getContentPane().add(scrollPane, strings[5]);
			{
				infoPane = new JTextPane();
				scrollPane.setViewportView(infoPane);

				infoPane.setText(strings[16]);
			}
		}

		pack();
		this.setLocationRelativeTo(parent);

		String fontFamily = strings[20];

		defaultStyle = infoPane.getStyle(strings[29]);

		// création du nouveau style
		fontStyle = infoPane.addStyle(strings[18], defaultStyle);
		StyleConstants.setFontFamily(fontStyle, fontFamily);

		redStyle = infoPane.addStyle(strings[27], fontStyle);
		StyleConstants.setForeground(redStyle, Color.RED);

	}

	/**
	 * Rempli le document avec les informations disponibles puis celles non
	 * disponibles en mode EDF standard
	 */
	final void fillDocument() {

		// efface tous ce qu'il y a dedans
		Document doc = infoPane.getDocument();
		try {
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) {
			Log.logger.debug(Log.describe(e));
		}

		// affiche message d'instruction
		append(strings[9]);
		append(strings[26]);

		// liste des informations disponibles en mode EDF standard
		for (FeatureFlags2 ff : FeatureFlags2.values()) {
			if (ff.isStandard())
				append(ff.getLabel() + "\n");
		}

		// affiche message précédant la liste des fonction unavailable en EDF standard
		append("\n");
		append(strings[19]);
		append(strings[7]);

		// liste des fonction non disponible en abonnement EDF standard
		for (FeatureFlags2 ff : FeatureFlags2.values()) {
			if (!ff.isStandard())
				append(ff.getLabel() + "\n");
		}

		this.okButton.setEnabled(true);
	}

	/**
	 * permet d'ajouter du texte à la fin du contenu de la zone de texte
	 */
	public void append(String s) {
		try {
			Document doc = infoPane.getDocument();
			infoPane.setCaretPosition(doc.getLength());
			infoPane.replaceSelection(s);

			Rectangle r = infoPane.modelToView(doc.getLength());
			if (r != null) {
				infoPane.scrollRectToVisible(r);
			}
		} catch (BadLocationException exc) {
			System.out.println(strings[32] + exc);
		}
	}

	// validation
	private void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
		this.selectedCode = "";

		// affectation du mode edf selon la radio box
		this.mode = standardButton.isSelected() ? EdfMode.EDFSTANDARD : EdfMode.EDFAVANCEE;
	}

	// annulation
	final void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	// valeur de résultat
	public int getResult() {
		return result;
	}

	public EdfMode getMode() {
		return mode;
	}

}
