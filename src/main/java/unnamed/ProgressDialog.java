/*
 * Provides a dialog that works in two ways. The first constructor builds an undecorated,
 * fixed-size window with a message label above an animated progress bar, taking its texts from a
 * two-entry string table filled when the class loads. The second builds a modal text prompt:
 * showDialog packs and centres it, then blocks in setVisible until it closes and returns the
 * accepted text. On OK the validator gets the dialog, reads getInput, and either calls setError to
 * keep it open or disposes of it; only a disposal makes OK store the text.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Dialog which displays a message with an animated progress bar.
 */
public class ProgressDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private JLabel messageLabel;

    private JProgressBar progressBar;
	private static final String[] strings;
	static {
		// Holds two entries: index 0 is the window title and index 1 is the label text in
		// initComponents.
		String[] decryptedStrings = new String[2];

		int decryptedStringsIndex = 0;

		String encryptedString="";
		int encryptedStringLength="".length();
		char encryptedStringIncreaseIndexMask='\n';
		int encryptedStringCharIndex=-1;
		char[] encryptedChars;
		int decryptedCharsIndex;
		if (encryptedString.isEmpty()) {
			java.util.Arrays.fill(decryptedStrings, "");
		} else
		do{
			encryptedStringCharIndex++;
			encryptedChars=encryptedString.substring(encryptedStringCharIndex, encryptedStringCharIndex+encryptedStringIncreaseIndexMask).toCharArray();
			decryptedCharsIndex=0;
			do {
				int charMockByte;
				switch(decryptedCharsIndex%7){
				case 0:charMockByte=71;break;
				case 1:charMockByte=103;break;
				case 2:charMockByte=118;break;
				case 3:charMockByte=84;break;
				case 4:charMockByte=71;break;
				case 5:charMockByte=53;break;
				default:charMockByte=122;break;
				}
				encryptedChars[decryptedCharsIndex]= (char) (encryptedChars[decryptedCharsIndex]^(87^charMockByte));
			} while (++decryptedCharsIndex < encryptedChars.length);
			decryptedStrings[decryptedStringsIndex] = new String(encryptedChars).intern();
			decryptedStringsIndex++;
			encryptedStringCharIndex+=encryptedStringIncreaseIndexMask;
			if(encryptedStringCharIndex<encryptedStringLength){
				encryptedStringIncreaseIndexMask=encryptedString.charAt(encryptedStringCharIndex);
			}
			else{
				break;
			}
		} while (true);

		strings=decryptedStrings;

	}


	/**
     * Creates the progress dialog.
     * 
     * @param parent
     *            frame.
     * @param modal
     *            boolean
     */
    public ProgressDialog(Frame parent, boolean modal) {
        // The texts and layout must exist before centring, so that pack has already given the
        // window the size that setLocationRelativeTo centres.
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
    }

    private void initComponents() {

        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(strings[0]);
        setResizable(false);
        // This has to happen before pack at the end of initComponents, because Swing refuses to
        // change decoration once the window is displayable.
        setUndecorated(true);
        // This replaces the close operation set a few lines above, so a close request does nothing
        // and the owner must hide or dispose of the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // No value is ever set, so the bar runs its endless animation instead of showing a
        // fraction.
        progressBar.setIndeterminate(true);

        messageLabel.setText(strings[1]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The bar is fixed at 352 pixels and pushed to the trailing edge by a stretchable gap, and
        // the label is indented 155 pixels from the left.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap(-1, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()).addGroup(layout.createSequentialGroup().addGap(155, 155, 155)
                .addComponent(messageLabel).addContainerGap()));
        // Gives 19 pixels above the label and 18 between it and the 25-pixel-high bar.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(19, 19, 19)
                        .addComponent(messageLabel).addGap(18, 18, 18)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        pack();
    }

    // ---- the dialog as a text input: a message, a field, an error line, OK and Cancel ----

    private javax.swing.JTextField inputField;
    private JLabel errorLabel;
    /**
     * Stays null unless OK is pressed after the validator disposes of the dialog.
     */
    private String result;

    /**
     * Makes an input dialog: OK runs the validator, which reads {@link #getInput()} and either disposes of the dialog
     * (the text is taken) or sets an error and leaves it open.
     */
    public ProgressDialog(String title, String message, java.util.function.Consumer<ProgressDialog> validator) {
        super((java.awt.Window) null, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        inputField = new javax.swing.JTextField(24);
        // A single space keeps the error row at text height, so the dialog does not grow when an
        // error appears.
        errorLabel = new JLabel(" ");
        errorLabel.setForeground(java.awt.Color.RED);
        javax.swing.JButton ok = new javax.swing.JButton(javax.swing.UIManager.getString("OptionPane.okButtonText"));
        javax.swing.JButton cancel = new javax.swing.JButton(
                javax.swing.UIManager.getString("OptionPane.cancelButtonText"));
        ok.addActionListener(e -> {
            validator.accept(this);
            // Disposal by the validator is the signal that the text was accepted; if it only set
            // an error, the window stays displayable and the result is left unchanged.
            if (!isDisplayable()) {
                result = getInput();
            }
        });
        // Cancel, like the window close button, disposes without touching result, so showDialog
        // returns null.
        cancel.addActionListener(e -> dispose());
        getContentPane().setLayout(new net.miginfocom.swing.MigLayout("wrap 1", "[grow,fill]"));
        getContentPane().add(new JLabel(message));
        getContentPane().add(inputField);
        getContentPane().add(errorLabel);
        // Puts OK and Cancel in one right-aligned cell without stretching them across the column.
        getContentPane().add(ok, "split 2, right, growx 0");
        getContentPane().add(cancel, "growx 0");
        getRootPane().setDefaultButton(ok);
    }

    /** @return the text taken, or null when the dialog was cancelled or closed */
    public String showDialog(java.awt.Component owner) {
        pack();
        setLocationRelativeTo(owner);
        // The modal dialog blocks here until it is disposed, so result is final when read below.
        setVisible(true);
        return result;
    }

    public String getInput() {
        return inputField.getText();
    }

    /** Shows what is wrong with the text. */
    public void setError(String message) {
        errorLabel.setText(message);
    }
}
