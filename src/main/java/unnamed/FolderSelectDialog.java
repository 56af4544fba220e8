package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderSelectDialog
  extends JDialog
{
  private static final long serialVersionUID = 1L;
  private final JPanel contentPanel = new JPanel();
  
  private JTable folderTable;
  
  private List<FolderEntry> folders = new ArrayList();
  
  private FolderTableModel tableModel;
  
  private List<Runnable> closeListeners = new ArrayList();
  
  public FolderSelectDialog()
  {
    super((Frame) null, Messages.getString(strings[12], new Object[0]), true);
    folders = loadFolders();
    tableModel = new FolderTableModel(folders);
    
    setBounds(100, 100, 542, 300);
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, strings[19]);
    contentPanel.setLayout(new MigLayout("", strings[18], strings[3]));
    
    JLabel headerLabel = new JLabel(Messages.getString(strings[10], new Object[0]));
    headerLabel.setFont(new Font(strings[17], 1, 11));
    contentPanel.add(headerLabel, strings[2]);
    
    folderTable = new JTable(tableModel);
    contentPanel.add(folderTable, strings[5]);
    
    JPanel buttonPane = new JPanel();
    getContentPane().add(buttonPane, strings[8]);
    buttonPane.setLayout(new MigLayout("", strings[1], strings[6]));
    
    JButton okButton = new JButton(Messages.getString(strings[14], new Object[0]));
    okButton.setActionCommand(strings[7]);
    buttonPane.add(okButton, strings[16]);
    getRootPane().setDefaultButton(okButton);
    
    okButton.addActionListener(event -> {
      List<String> activeFolders = tableModel.getEntries().stream()
        .filter(entry -> entry.isSelected())
        .map(entry -> Messages.getString(strings[9], new Object[0]).equals(entry.getName()) ? strings[15] : entry.getName())
        .toList();
      
      EntryManager.options.selectedFolders = activeFolders;
      
      for (Iterator listeners = closeListeners.iterator(); listeners.hasNext();) { Runnable r = (Runnable)listeners.next();
        r.run();
      }
      dispose();
    });
    JButton cancelButton = new JButton(Messages.getString(strings[0], new Object[0]));
    cancelButton.setActionCommand(strings[13]);
    cancelButton.addActionListener(event -> {
      dispose();
    });
    buttonPane.add(cancelButton, strings[4]);
  }
  
  public void addCloseListener(Runnable listener)
  {
    closeListeners.add(listener);
  }
  
  private List<FolderEntry> loadFolders()
  {
    List<FolderEntry> result = new ArrayList();
    
    Path path = AppContext2.getInstance().getBaseDirectory();
    if (path != null) {
      File file = path.toFile();
      if ((file != null) && (file.exists()) && (file.isDirectory())) {
        result.add(new FolderEntry(Messages.getString(strings[20], new Object[0]), 
          EntryManager.options.selectedFolders.contains(strings[11])));
        File[] folders = file.listFiles(File::isDirectory);
        
        for (int i = 0; i < folders.length; i++) {
          String input = folders[i].getName();
          result.add(new FolderEntry(folders[i].getName(), 
            EntryManager.options.selectedFolders.contains(input)));
        }
      }
    }
    
    return result;
  }
  
  private static final String[] strings;
  
  static
  {
    // Decodes the string table from length-separated, XOR-masked chunks
    String[] decoded = new String[21];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0014';
    int offset = -1;
    int key = 87;
    boolean secondPart = false;
    if (data.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
    } else
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
        case 0: mask = 64; break;
        case 1: mask = 37; break;
        case 2: mask = 115; break;
        case 3: mask = 56; break;
        case 4: mask = 7; break;
        case 5: mask = 123; break;
        default: mask = 33; break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0006';
      offset = -1;
      key = 125;
      secondPart = true;
    }
    strings = decoded;
  }
}
