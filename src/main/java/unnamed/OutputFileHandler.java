package unnamed;

import java.awt.Component;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Tells where a file the program wrote (a recording) is. */
public final class OutputFileHandler {

	private OutputFileHandler() {
	}

	/**
	 * @param file the file written
	 * @param notify whether the user is shown where it is (a notice that does not block)
	 * @param message the text put before the file's name
	 * @param parent what the notice is shown over
	 */
	public static void handle(Path file, boolean notify, String message, Component parent) {
		// The path is logged whether or not the user is told.
		Log.logger.info(message + file);
		if (notify) {
			JDialog notice = new JOptionPane(message + file, JOptionPane.INFORMATION_MESSAGE).createDialog(parent, message);
			// Not modal, so setVisible returns at once and the caller goes on while the notice is
			// open.
			notice.setModal(false);
			notice.setVisible(true);
		}
	}
}
