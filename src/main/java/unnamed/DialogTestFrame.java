/*
 * Shows a test window holding a reset button, a text field and an apply button laid out by
 * MigLayout, and creates a modeless Environment2 dialog owned by that window. main queues a
 * MainLauncher on the Swing event thread, and it builds the frame and makes it visible. Both
 * button listeners are given the frame itself, whose dialog and textField fields are
 * package-visible. Layout constraints and button texts are read from the static labels table,
 * which the class's static initializer fills before any constructor can run.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class DialogTestFrame extends JFrame
{
	private JPanel contentPanel;
	private JFrame frame = null;

	Environment2 dialog;
	JTextField textField;
	private JButton btnApply;

	public static void main(String[] args)
	{
		EventQueue.invokeLater(new MainLauncher());
	}

	/**
	 * Opens the test frame on the event thread (the launcher {@link #main} runs; not the program's launcher).
	 */
	static class MainLauncher implements Runnable
	{
		@Override
		public void run()
		{
			new DialogTestFrame().setVisible(true);
		}
	}

	/**
	 * Create the frame.
	 */
	public DialogTestFrame()
	{
		// The dialog below is given this value as its owner window.
		frame = this;
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBounds(100, 100, 687, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", labels[6], labels[1]));

		dialog = new Environment2(frame, Dialog.ModalityType.MODELESS, labels[2], false, true, null);
		JButton btnReset = new JButton(labels[0]);

		btnReset.addActionListener(new ResetListener(DialogTestFrame.this));

		contentPanel.add(btnReset, labels[7]);

		this.textField = new JTextField();
		this.contentPanel.add(this.textField, labels[4]);
		this.textField.setColumns(10);

		btnApply = new JButton(labels[5]);
		btnApply.addActionListener(new ApplyListener(DialogTestFrame.this));
		contentPanel.add(btnApply, labels[3]);
	}

	/**
	 * Eight entries indexed by the constructor; the static block fills every slot before the class
	 * can be used.
	 */
	private static final String[] labels;

	static
	{
		String[] lst = new String[8];
		int count = 0;
		String packed = "";
		int length = packed.length();
		// Length of the first part; each later part's length is read from the character that
		// follows the previous part.
		int partLength = 14;
		int position = -1;
		int key = 50;
		boolean lastBlock = false;

		// two packed blocks, each with its own key; every part is followed by the length of the next one
		if (packed.isEmpty())
		{
			java.util.Arrays.fill(lst, "");
		}
		else
		while (true)
		{
			position++;
			// The increment above moves position past the length character, so the part starts
			// right after it.
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;

			do
			{
				int mask;

				switch (index % 7)
				{
					case 0: mask = 85; break;
					case 1: mask = 25; break;
					case 2: mask = 107; break;
					case 3: mask = 65; break;
					case 4: mask = 72; break;
					case 5: mask = 47; break;
					default: mask = 59;
				}

				// The mask cycles through seven values by index, so index 8 uses mask 25, and with
				// key 50 each such char is XORed with 50 ^ 25 = 43.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			lst[count++] = new String(chars).intern();

			// More data remains, so the character at position gives the next part's length.
			if ((position += partLength) < length)
			{
				partLength = packed.charAt(position);
				continue;
			}

			// After the second block the table is complete, so the loop ends.
			if (lastBlock) break;

			// Switches to the second block with its own key and first part length; count keeps
			// running, so the two blocks together must fit the eight slots.
			packed = "";
			length = packed.length();
			partLength = 8;
			position = -1;
			key = 123;
			lastBlock = true;
		}

		labels = lst;
	}
}
