/*
 * Builds a modal dialog that asks the user how to handle a file that already exists, and records
 * the answer as an OverwriteChoice. The constructor lays out a label area and four choice buttons
 * in the main panel, with a cancel button in a separate pane. Each button stores its choice in
 * result and then disposes the dialog. Because the dialog is application-modal, a caller shows it
 * and reads getResult only after it closes. Every label text, font name, layout constraint and
 * icon key comes from the static strings table, which is built once when the class loads.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * ConflictDialog class to query the user for Overwrite options
 */
public class ConflictDialog extends JDialog {

  /*
   * Initializations
   */
  private final JPanel mainPanel = new JPanel();
  private JLabel messageLabel;
  /**
   * Stays NOTHING unless a button handler overwrites it, so closing the window with Escape or the
   * title bar leaves this value as set.
   */
  OverwriteChoice result = OverwriteChoice.NOTHING;
  // Create escape action listener
  ActionListener escapeAction = event -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));

  /**
   * Sets the message
   *
   * @param thisFile    File to overwrite
   * @param numberFiles Number of files remaining
   */
  public void setMessage(String thisFile, String numberFiles) {
    // Replaces the label text built in layoutComponents with entry 10 of the table, formatted with
    // the file name only.
    messageLabel.setText(Messages.format(strings[10], thisFile));
  }

  /**
   * Returns result of user choice
   *
   * @return result
   */
  public OverwriteChoice getResult() {
    // Only meaningful after the modal dialog has closed, since a button handler sets the value
    // just before it disposes the dialog.
    return result;
  }

  /**
   * Constructor
   *
   * @param owner       Frame owner
   * @param thisFile    File we are trying to overwrite
   * @param numberFiles Number of files remaining
   */
  public ConflictDialog(Frame owner, String thisFile, String numberFiles) {
    super(owner, "", true);
    // Runs after super() so the root pane and content pane already exist when layoutComponents
    // registers keys and adds panels.
    layoutComponents(thisFile, numberFiles);
  }

  /**
   * UI Component Layout
   *
   * @param thisFile    String
   * @param numberFiles String
   */
  public void layoutComponents(String thisFile, String numberFiles) {
    KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_FOCUSED fires only while the root pane itself has keyboard focus.
    rootPane.registerKeyboardAction(escapeAction, keyStroke, JComponent.WHEN_FOCUSED);
    setType(Window.Type.UTILITY);
    setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setTitle(Messages.format(strings[35], new Object[0]));
    setModal(true);
    // pack() at the end resizes the dialog to its preferred size, so only the 100,100 location set
    // here is kept.
    setBounds(100, 100, 447, 357);
    getContentPane().setLayout(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(mainPanel, strings[18]);
    // The column and row constraints come from the table and decide where each later add() places
    // its component.
    mainPanel.setLayout(new MigLayout("", strings[12], strings[32]));
    messageLabel = new JLabel(Messages.format(strings[3], thisFile, numberFiles));
    messageLabel.setFont(new Font(strings[26], Font.BOLD, 11));
    mainPanel.add(messageLabel, strings[20]);

    JLabel lblWarning = new JLabel(Messages.format(strings[17], new Object[0]));
    mainPanel.add(lblWarning, strings[1]);

    JLabel lblOverwriteCurrentFile = new JLabel(Messages.format(strings[11], new Object[0]));
    int[] checkFlags = RuntimeCheck.current();
    lblOverwriteCurrentFile.setFont(new Font(strings[2], Font.BOLD, 11));
    // Holds the value returned by RuntimeCheck.current() until the null check after pack().
    int[] savedFlags = checkFlags;
    mainPanel.add(lblOverwriteCurrentFile, strings[9]);

    JButton btnSkipThisFile = new JButton(Messages.format(strings[29], new Object[0]));
    btnSkipThisFile.setHorizontalAlignment(SwingConstants.LEFT);
    btnSkipThisFile.setIcon(IconLoader.load(strings[5], strings[4], 32));
    mainPanel.add(btnSkipThisFile, strings[7]);
    // Each choice handler sets result before dispose(), so the value is already stored when a
    // blocked modal caller resumes.
    btnSkipThisFile.addActionListener(e -> {
      result = OverwriteChoice.SKIP;
      dispose();
    });

    JButton btnReplaceThisFile = new JButton(Messages.format(strings[36], new Object[0]));
    btnReplaceThisFile.setHorizontalAlignment(SwingConstants.LEFT);
    btnReplaceThisFile.setIcon(IconLoader.load(strings[25], strings[16], 32));
    mainPanel.add(btnReplaceThisFile, strings[8]);
    btnReplaceThisFile.addActionListener(e -> {
      result = OverwriteChoice.REPLACE;
      dispose();
    });

    JLabel lblOverwriteAllCurrent = new JLabel(Messages.format(strings[13], new Object[0]));
    lblOverwriteAllCurrent.setFont(new Font(strings[2], Font.BOLD, 11));
    mainPanel.add(lblOverwriteAllCurrent, strings[30]);

    JButton btnSkipAllCurrentFiles = new JButton(Messages.format(strings[34], new Object[0]));
    btnSkipAllCurrentFiles.setHorizontalAlignment(SwingConstants.LEFT);
    btnSkipAllCurrentFiles.setIcon(IconLoader.load(strings[25], strings[22], 32));
    mainPanel.add(btnSkipAllCurrentFiles, strings[33]);
    btnSkipAllCurrentFiles.addActionListener(e -> {
      result = OverwriteChoice.SKIPALL;
      dispose();
    });

    JButton btnReplaceAllFiles = new JButton(Messages.format(strings[24], new Object[0]));
    btnReplaceAllFiles.setHorizontalAlignment(SwingConstants.LEFT);
    btnReplaceAllFiles.setIcon(IconLoader.load(strings[25], strings[6], 32));
    mainPanel.add(btnReplaceAllFiles, strings[15]);
    btnReplaceAllFiles.addActionListener(e -> {
      result = OverwriteChoice.REPLACEALL;
      dispose();
    });

    JPanel buttonPane = new JPanel();
    getContentPane().add(buttonPane, strings[14]);
    JButton cancelButton = new JButton(Messages.format(strings[31], new Object[0]));
    cancelButton.setIcon(IconLoader.load(strings[21], strings[0], 32));
    cancelButton.addActionListener(e -> {
      result = OverwriteChoice.CANCEL;
      dispose();
    });
    buttonPane.setLayout(new MigLayout("", strings[27], strings[23]));
    cancelButton.setActionCommand(strings[19]);
    buttonPane.add(cancelButton, strings[28]);
    // CloseListener receives the window-closing event, including the one that the Escape action
    // dispatches.
    addWindowListener(new CloseListener(this));

    pack();
    if (savedFlags == null) {
      // Reached only when RuntimeCheck.current() returned null, after the whole layout has been
      // built and packed.
      Guard.raise(new Guard[2]);
    }
  }

  /**
   * Holds 37 entries, indexed directly by the layout code, and is assigned exactly once in the
   * static block.
   */
  private static final String[] strings;

  static {
    // Decodes the obfuscated string table
    String[] decoded = new String[37];
    // Index of the next free slot in decoded; it is advanced once per finished chunk.
    int count = 0;
    String source = "";
    int sourceLength = ""
            .length();
    char chunkLength = '\u0010';
    // Starts at -1 because each pass increments it before taking a substring, so the first chunk
    // begins at 0 and every later chunk begins one past the character that gives its length.
    int position = -1;
    // With no source characters, the table is filled directly and no decoding loop runs.
    if (source.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
      strings = decoded;
    } else
    outer:
    while (true) {
      // The first section uses key 89; the second section, which starts after the reset further
      // down, uses key 61.
      int baseKey = 89;
      position++;
      String chunk = source.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        int previousStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int charIndex = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = baseKey;
        int decoding;
        // The flag decides whether the end-of-chunk test runs before the next character is
        // transformed; it does not skip the transformation.
        if (charCount <= 1) {
          decoding = 0;
        } else {
          decoding = 1;
        }
        while (true) {
          if (decoding != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            if (limitCopy <= charIndex) {
              // A finished chunk becomes one table entry, interned so that equal entries share one
              // String instance.
              String value = new String(buffer).intern();
              int limitSnapshot = limit;
              switch (currentStage) {
                // Stage 0 marks the second section, so when its source runs out the table is
                // published and every loop is left.
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    break;
                  }
                  strings = decoded;
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < sourceLength) {
                    chunkLength = source.charAt(position);
                    continue outer;
                  }
                  // Once the first section is exhausted, a second source and a first chunk length
                  // of 37 are loaded and position is reset to -1 for the same
                  // increment-then-substring step.
                  source = "";
                  sourceLength = ""
                          .length();
                  chunkLength = '%';
                  position = -1;
                  break;
              }
              baseKey = 61;
              position++;
              chunk = source.substring(position, position + chunkLength);
              stage = 0;
              break;
            }
            decoding = 0;
            continue;
          }
          int keyValue = key;
          char[] target = buffer;
          int targetIndex = charIndex;
          while (true) {
            char[] output = target;
            int outputIndex = targetIndex;
            int outputKey = keyValue;
            char current = target[targetIndex];
            int mask;
            // The mask cycles through seven values by character index; for example, index 9 gives
            // 9 % 7 = 2 and mask 23, and with key 89 the character is XORed with 89 ^ 23 = 78.
            switch (charIndex % 7) {
              case 0:
                mask = 79;
                break;
              case 1:
                mask = 51;
                break;
              case 2:
                mask = 23;
                break;
              case 3:
                mask = 41;
                break;
              case 4:
                mask = 59;
                break;
              case 5:
                mask = 96;
                break;
              default:
                mask = 7;
                break;
            }
            output[outputIndex] = (char) (current ^ (outputKey ^ mask));
            charIndex++;
            // With the nonzero keys set above, this always breaks back to the outer loop, which
            // then tests whether the chunk is finished.
            if (key != 0) {
              decoding = 1;
              break;
            }
            keyValue = key;
            target = buffer;
            targetIndex = key;
          }
        }
      }
    }
  }

}
