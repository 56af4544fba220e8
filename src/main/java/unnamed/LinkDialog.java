package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class LinkDialog extends JFrame implements KeyHandler, MouseListener {
	  
  private JPanel contentPanel;
  DefaultTableModel tableModel;
  JTable table;
  
  Project owner;
  private Selection node;
  ItemSelection group;
  ArrayList<Selection> selectedNodes;
  private HashMap<String, Selection> nodesByName;
  private JTextField nameField;  
  private JComboBox choiceBox;
  
  public ArrayList<Selection> getSelected() {
    return selectedNodes;
  }

	/**
	 * Create the dialog.
	 */
  public LinkDialog(String title, Project owner, Selection node) {
    ArrayUtil[] globalItems = BasePanel.getGlobalItems();
    selectedNodes = new ArrayList<>();
    nodesByName = new HashMap<>();
    this.owner = owner;
    this.node = node;
    this.group = (ItemSelection) this.node.getGroup();
    setTitle(title);
    setAlwaysOnTop(true);
    setBounds(100, 100, 450, 300);
    setPreferredSize(new Dimension(700, 700));
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout("", strings[1], strings[46]));
    
    JPanel linkPanel = new JPanel();
    contentPanel.add(linkPanel, strings[61]);
    linkPanel.setLayout(new MigLayout("", strings[12], strings[48]));
    WindowFocusHandler2 wfh = new WindowFocusHandler2(this);
    addWindowFocusListener(wfh);
    
    addLinkControls(linkPanel);
    
    JPanel tablePanel = new JPanel();
    JScrollPane scrollPane = new JScrollPane();
    tablePanel.setLayout(new MigLayout("", strings[12], strings[54]));
    tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[2], TitledBorder.CENTER, TitledBorder.TOP, null, null));

    tablePanel.add(scrollPane, strings[38]);
        
    contentPanel.add(tablePanel, strings[33]);

    Object[] colNames = new Object[] {strings[51], strings[17], strings[66], strings[42],
        strings[65], strings[7], strings[13], strings[23]};
    tableModel = new RowTableModel(this, null, colNames);
    if (node.getLinks().size() > 0) {
      Iterator it = node.getLinks().iterator();
      if (globalItems != null) {
        ArrayUtil.store(new ArrayUtil[1]);
      }
      while (it.hasNext()) {
        Selection s = (Selection) it.next();
        selectedNodes.add(s);
        Object[] row = new Object[] { s.getId(), s.getName(),
            s.getTarget().getDisplayName(),
            s.getSchedule().getDescription(),
            s.formatOffset(), s.getStatus(),
            s.getProperty(strings[27]),
            s.getAttribute(strings[49]) };
        tableModel.addRow(row);
      }
    }
    table = new ItemTable(this, tableModel);
      
    scrollPane.setViewportView(table);
    table.addMouseListener(new TableMouseHandler(this));
    
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[16]);
		JButton okButton = new JButton(strings[52]);
    okButton.addActionListener(event -> {
      String nodeName = (String) choiceBox.getSelectedItem();
      Selection n = nodesByName.get(nodeName);
      if (n != null) {
        node.setParent(n);
        n.getChildren().add(node);
      }
      setVisible(false);
    });
        
    buttonPane.setLayout(new MigLayout("", strings[4], strings[29]));
    buttonPane.add(okButton, strings[8]);
    JButton cancelButton = new JButton(strings[36]);
    cancelButton.addActionListener(event -> setVisible(false));
    buttonPane.add(cancelButton, strings[31]);
    
    String imgName = strings[32];
    String imgName1 = strings[18];
    JButton helpButton = ButtonFactory.createButton(null, imgName, imgName, imgName,
        imgName, imgName1, null,
        new ActionHandler2(this, ""),
        new Messages(null, buildDescription()),
        32);
    helpButton.setSelected(false);
    
		buttonPane.add(helpButton, strings[44]);
	}
	
	/**
	 * Create the dialog for a keyframe of a camera sequence (the item properties panel): it lists the nodes the
	 * keyframe is linked to, which are the selection it hands back ({@link #getSelected()}).
	 */
  public LinkDialog(String title, Workspace workspace, ScheduleNode keyframe) {
    selectedNodes = new ArrayList<>();
    nodesByName = new HashMap<>();
    setTitle(title);
    setAlwaysOnTop(true);
    setBounds(100, 100, 450, 300);
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout("", strings[12], strings[54]));
    tableModel = new DefaultTableModel(new Object[] {strings[17], strings[42]}, 0);
    for (NodeBase link : keyframe.getLinks()) {
      if (link instanceof Selection s) {
        selectedNodes.add(s);
        nodesByName.put(s.getName(), s);
        tableModel.addRow(new Object[] {s.getName(), s.describe()});
      }
    }
    table = new JTable(tableModel);
    contentPanel.add(new JScrollPane(table), strings[38]);
    JButton okButton = new JButton(strings[52]);
    okButton.addActionListener(event -> setVisible(false));
    contentPanel.add(okButton, strings[8]);
  }

	public String buildDescription() {
	  String theme = strings[0];
    String str1 = strings[3] + strings[37];
    if (theme != null) {
      str1 += strings[40] + theme + strings[47];
    }
    str1 += strings[53];
    str1 += strings[62];
    str1 += strings[10];
    str1 += strings[50];
    str1 += strings[22];
    str1 += strings[41];
    str1 += strings[63];
    str1 += strings[55];
    str1 += strings[24];
    str1 += strings[20];
    str1 += strings[15];
    str1 += strings[55];
    str1 += strings[58];
    str1 += strings[64];
    str1 += strings[43];
    str1 += strings[55];
    str1 += strings[21];
    str1 += strings[26];
    str1 += strings[55];
    str1 += strings[11];
    str1 += strings[59];
    str1 += strings[55];
    String str2 = str1 + strings[56];
    return str2 + strings[35];
  } 
	  
  private void addLinkControls(JPanel linkPanel) {
    // create an array of node names for the combobox, excluding node 
    ArrayUtil[] nodes = BasePanel.getGlobalItems();
    String[] arr = new String[group.getItems().size() - 1];
    int j = 0;
    // with global items present the first element is taken without a hasNext check
    boolean skipCheck = nodes != null;
    for (Iterator it = group.getItems().iterator(); skipCheck || it.hasNext(); skipCheck = false) {
      Selection n = (Selection) it.next();
      if (n != node) {
        arr[j++] = n.getName();
        nodesByName.put(n.getName(), n);
      }
    }
    JPanel namePanel = new JPanel();
    namePanel.setLayout(new MigLayout("", strings[12], strings[54]));
    namePanel.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
        strings[14], 
        TitledBorder.CENTER, 
        TitledBorder.TOP, 
        null,
        null));
    linkPanel.add(namePanel, strings[38]);
    
    JLabel nameLabel = new JLabel(strings[5]);
    namePanel.add(nameLabel, strings[25]);
    nameField = new JTextField();
    nameField.setText(node.getName());
    namePanel.add(nameField, strings[6]);
    nameField.setColumns(10);
    
    JPanel targetPanel = new JPanel();
    targetPanel.setLayout(new MigLayout("", strings[12], strings[54]));
    targetPanel.setBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), 
        strings[60], 
        TitledBorder.CENTER, 
        TitledBorder.TOP, 
        null,
        null));
    linkPanel.add(targetPanel, strings[67]);
    
    JLabel chooseLabel = new JLabel(strings[39]);
    targetPanel.add(chooseLabel, strings[45]);
    // the names are only offered when no global items are present
    if (arr != null && arr.length > 0 && nodes == null) {
      choiceBox = new JComboBox(arr);
    } else {
      choiceBox = new JComboBox();
    }
    choiceBox.addActionListener(event -> {
    });
    targetPanel.add(choiceBox, strings[28]);
    JButton setToButton = new JButton(strings[30]);
    setToButton.addActionListener(event -> {
    });
    
    targetPanel.add(setToButton, strings[57]);
    JButton addButton = new JButton(strings[34]);
    addButton.addActionListener(event -> {
      String nodeName = (String) choiceBox.getSelectedItem();
      Selection n = nodesByName.get(nodeName);
      if (n == null) {
        return;
      }
      selectedNodes.add(n);
      Object[] row = new Object[] {
          n.getId(), n.getName(),
          n.getTarget().getDisplayName(),
          n.getSchedule().getDescription(),
          n.formatOffset(), n.getStatus(),
          n.getProperty(strings[49]),
          n.getAttribute(strings[49]) };
      tableModel.addRow(row);
    });
    targetPanel.add(addButton, strings[19]);
    
    JSeparator sep1 = new JSeparator();
    targetPanel.add(sep1, strings[9]);
    
    JSeparator sep2 = new JSeparator();
    targetPanel.add(sep2, strings[68]);
  }
	  
  @Override
  public boolean handleKeyEvent(KeyEvent e) {
    return false;
  }

  @Override
  public void mousePressed(MouseEvent event) {
  }

  @Override
  public void mouseReleased(MouseEvent event) {    
  }

  @Override
  public void mouseClicked(MouseEvent event) {
  }

  @Override
  public void mouseEntered(MouseEvent event) {
  }

  @Override
  public void mouseExited(MouseEvent event) {
  }
  
  private static final String[] strings;
  
  static {
    String[] decoded = new String[69];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0004';
    int pos = -1;
    if (data.isEmpty()) {
      java.util.Arrays.fill(decoded, "");
    } else
    outer:
    while (true) {
      int key = 19;
      pos++;
      String chunk = data.substring(pos, pos + chunkLength);
      int mode = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int n = 0;
        do {
          int mask;
          switch (n % 7) {
            case 0:
              mask = 123;
              break;
            case 1:
              mask = 33;
              break;
            case 2:
              mask = 114;
              break;
            case 3:
              mask = 32;
              break;
            case 4:
              mask = 84;
              break;
            case 5:
              mask = 112;
              break;
            default:
              mask = 120;
              break;
          }
          chars[n] = (char) (chars[n] ^ (key ^ mask));
          n++;
        } while (n < chars.length);
        String value = new String(chars).intern();
        switch (mode) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < dataLength) {
              chunkLength = data.charAt(pos);
              continue outer;
            }
            // continue with the second block of data
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            pos = -1;
            break;
        }
        key = 104;
        pos++;
        chunk = data.substring(pos, pos + chunkLength);
        mode = 0;
      }
    }
    strings = decoded;
  }
}
