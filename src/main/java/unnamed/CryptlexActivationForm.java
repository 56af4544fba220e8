package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * The licence request as the Cryptlex service takes it offline: the request dialog ({@link ShareDialog}) whose
 * second way writes the request to a file (to be uploaded on the request page) instead of composing an e-mail.
 */
public class CryptlexActivationForm extends ShareDialog {

    private static final long serialVersionUID = 1L;
    /** Extension of a request file. */
    static final String REQUEST_EXTENSION = ".req";

    /**
     * @param parent   the licence window
     * @param request  true for an activation request, false for a deactivation
     * @param hostInfo what the request says of this machine
     * @param footer   the machine's hardware id
     * @param info     the licence
     */
    public CryptlexActivationForm(JDialog parent, boolean request, String hostInfo, String footer, Config2 info) {
        super(parent, request, hostInfo, footer, info);
    }

    @Override
    protected void addActionRows(boolean request, String hostInfo, Config2 info) {
        // These rows take the place of the base dialog's action rows. "newline" puts the button on
        // a row of its own.
        JButton save = new JButton(Messages2.get("CryptlexActivationForm.save"));
        save.addActionListener(e -> chooseRequestFile(request, info));
        panel.add(save, "newline");
    }

    private void chooseRequestFile(boolean request, Config2 info) {
        ExtendedFileChooser chooser = new ExtendedFileChooser();
        // The suggested name is the product id with the request extension; the user may choose any
        // other.
        chooser.setSelectedFile(new File(info.getProduct().getProductId() + REQUEST_EXTENSION));
        // Closing or cancelling the chooser writes nothing.
        if (chooser.showSaveDialog(this) == ExtendedFileChooser.APPROVE_OPTION) {
            writeRequest(chooser.getSelectedFile(), request, info);
        }
    }

    /**
     * Writes the request to a file.
     *
     * @return true when it was written
     */
    boolean writeRequest(File file, boolean request, Config2 info) {
        try {
            // The text is written as UTF-8 and replaces any file already there.
            Files.write(file.toPath(), info.getShareText(request).getBytes(StandardCharsets.UTF_8));
            Log.logger.info("Licence request written to " + file);
            return true;
        } catch (IOException e) {
            // A failure is only logged and reported by false. chooseRequestFile ignores the
            // result, so the user sees no message.
            Log.logger.error("Licence request not written to " + file + ": " + e.getMessage());
            return false;
        }
    }
}
