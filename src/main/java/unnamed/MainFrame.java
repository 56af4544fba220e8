package unnamed;

import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuListener;

import net.miginfocom.swing.MigLayout;

public class MainFrame extends JFrame {

	private JPanel contentPanel;
	private static final String[] STRINGS;

	/* Packed strings: two blocks of length-prefixed segments, each XOR-masked */
	static {
		String[] strings = new String[6];
		int count = 0;
		String packed = "";
		char length = '\u0007';
		int seed = 122;
		boolean secondBlock = false;
		int pos = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(strings, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] = (char) (chars[i] ^ (seed ^ mask(i)));
			strings[count++] = new String(chars).intern();
			pos += length;
			if (pos < packed.length()) {
				length = packed.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			secondBlock = true;
			packed = "";
			length = '\r';
			seed = 108;
			pos = -1;
		}
		STRINGS = strings;
	}

	/* Position dependent part of the string mask */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 67;
		case 1:
			return 25;
		case 2:
			return 23;
		case 3:
			return 23;
		case 4:
			return 101;
		case 5:
			return 79;
		default:
			return 86;
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new FrameLauncher());
	}

	/**
	 * Create the frame of a window: an empty frame (its content pane laid out by borders) that the window fills,
	 * its keys handled by the window.
	 *
	 * @param keyHandler the window
	 */
	public MainFrame(KeyHandler keyHandler) {
		contentPanel = new JPanel(new java.awt.BorderLayout());
		setContentPane(contentPanel);
	}

	/**
	 * Create the frame.
	 */
	public MainFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 689, 497);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[0]));
		
		JButton btnNewButton = new JButton(STRINGS[3]);
		contentPanel.add(btnNewButton, STRINGS[4]);
		
		new TestPanel();
		
		JMenuBar menuBar = new JMenuBar();
		JMenu mnNewMenu = new JMenu(STRINGS[5]);
		MenuListener listener = new MainMenuListener( this );
		mnNewMenu.addMenuListener( listener );
		menuBar.add(mnNewMenu);
		JMenuItem mntmNewMenuItem = new JMenuItem( Messages2.getString(STRINGS[2]) );
		mntmNewMenuItem.setEnabled(true);
		mnNewMenu.add(mntmNewMenuItem);
		
		setJMenuBar(menuBar);
	}

}
