package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ErrorReportDialog implements Supplier<JFrame> {
	private JPanel contentPanel;
	
	private JLabel messageLabel;
	
	final JFrame frame;
	private JLabel fileLabel;
	
	public ErrorReportDialog(Component parent, ScanReport report) {
		int count = report.getCount();
		this.frame  = new JFrame(strings[11] + count + strings[15]);

		contentPanel = new JPanel();
		this.frame.setContentPane(this.contentPanel);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[16], strings[9]));

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new MigLayout("", ErrorReportDialog.strings[17], strings[13]));
		contentPanel.add(messagePanel, ErrorReportDialog.strings[10]);
		messageLabel = new JLabel(strings[0]);
		messagePanel.add(messageLabel, ErrorReportDialog.strings[2]);
		
		Path fileName = report.getPath().getFileName();
		String fileText = String.valueOf(fileName);
		fileLabel = new JLabel(ErrorReportDialog.strings[7] + fileText + ErrorReportDialog.strings[6]);
		fileLabel.setToolTipText(report.getPath().toString());
		messagePanel.add(fileLabel, ErrorReportDialog.strings[1]);
		fileLabel.addMouseListener(new PathMouseListener(this, report));
		JPanel contentListPanel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(contentListPanel);
		scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
		scrollPane.setHorizontalScrollBarPolicy(30);
		JScrollBar verticalScrollbar = scrollPane.getVerticalScrollBar();
		String establishingPath = MainWindow.getConfigPath();
		verticalScrollbar.setUnitIncrement(verticalScrollbar.getUnitIncrement() * 10);
		
		contentListPanel.setLayout(new BoxLayout(contentListPanel, BoxLayout.Y_AXIS));

		int i = report.getCount();
		
		this.setMessage(strings[3] + i);

		this.populatePanel(report.getEntryIndex(), contentListPanel);
		contentListPanel.add(Box.createVerticalGlue());
		contentPanel.add(scrollPane, strings[4]);
		JLabel header = new JLabel(strings[12]);
		header.setHorizontalAlignment(0);
		scrollPane.setColumnHeaderView(header);
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[8]);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, 0));
		Component horizontalGlue = Box.createHorizontalGlue();
		buttonPanel.add(horizontalGlue);
		JButton closeButton = new JButton(Messages.format(strings[14], new Object[0]));
		closeButton.addActionListener(e -> this.frame.setVisible(false));
		buttonPanel.add(closeButton);
		this.frame.pack();
		this.frame.setLocationRelativeTo(parent);
		this.frame.setSize(new Dimension(size.width / 3, 2 * size.height / 3));
		if (ArrayUtil.getCurrent() == null) {
			MainWindow.setConfigPath("");
		}
	}

	public void display() {
		this.frame.setVisible(true);
		this.frame.toFront();
		this.frame.repaint();
		this.frame.requestFocus();
	}

	private void populatePanel(EntryIndex data, JPanel contentListPanel) {
		String establishedPath = MainWindow.getConfigPath();
		
		EntryCategory[] entryCats = EntryCategory.values();
		
		int length = entryCats.length;
		
		int catIndex = 0;
		// when the path is set, the first category is taken without a bounds check
		boolean checkBounds = establishedPath == null;
		
		while(true) {
			if(checkBounds && catIndex >= length) {
				return;
			}

			EntryCategory cat = entryCats[catIndex];
			if(data == null) {
				Log.LOGGER.error(strings[5]);
				if(establishedPath == null) {
					return;
				}
			}

			java.util.List<Descriptor> list = data.getEntries(cat);
			List<Descriptor> matches = new ArrayList<>();
			
			int count = 0;
			boolean checkNext = establishedPath == null;
			Iterator<Descriptor> iterator = list.iterator();

			while(true) {
				if(checkNext && !iterator.hasNext()) {
					if (count != 0) {
						this.addGroupRow(contentListPanel, cat, count, matches);
					}
					break;
				}

				Descriptor entry = iterator.next();
				if (!entry.isIgnored()) {
					++count;
					matches.add(entry);
				}
				checkNext = true;
			}

			++catIndex;
			checkBounds = true;
		}

	}

	private void addGroupRow(JPanel contentListPanel, EntryCategory cat, int count,
			java.util.List<Descriptor> matches) {
		
		String establishedPath = MainWindow.getConfigPath();
		
		EntryRow row = new EntryRow(cat);
		
		
		StringBuilder rowText = new StringBuilder();
		java.util.List<Integer> idRefs = new ArrayList<>();
		rowText.append(EntryRow.formatCount(count));
		
		String currentRef = "";
		
		boolean checkNext = (establishedPath == null);
		
		Iterator<Descriptor> i = matches.iterator();
		
		while(true) {
			if(checkNext && !i.hasNext()) {
				rowText.append(EntryRow.formatReference(currentRef));
				rowText.append(EntryRow.formatIds(idRefs));
				row.setContent(rowText.toString());
				contentListPanel.add(row);
				return;
			}

			Descriptor ent = i.next();
			if (!Strings.isEmpty(currentRef) && !currentRef.equals(ent.getReference())) {
				if (Strings.isNotEmpty(currentRef)) {
					rowText.append(EntryRow.formatReference(currentRef));
					rowText.append(EntryRow.formatIds(idRefs));
				}

				idRefs.clear();
			}

			idRefs.add(ent.getId());
			currentRef = ent.getReference();
			checkNext = true;
		}
	}

	public void setMessage(String message) {
		this.setMessage(new String[]{message});
	}

	public String getMessage() {
		return this.messageLabel.getText();
	}

	public void setMessage(String[] segments) {
		
		String establishedPath = MainWindow.getConfigPath();
		
		StringBuilder textBuilder = new StringBuilder("");
		
		boolean checkBounds = establishedPath == null;
		
		String[] parts = segments;
		int partCount = segments.length;
		int index = 0;
		
		while(true) {
			if(checkBounds && index >= partCount) {
				this.messageLabel.setText(textBuilder.toString());
				messageLabel.repaint();
				return;
			}
			
			String segment = parts[index];
			
			textBuilder.append(segment + "\n");
			
			++index;
			checkBounds = true;
		}

	}


	@Override
	public JFrame get() {
		return this.frame;
	}
	
	private static final String[] strings;
	
	// decodes the string table
	static {
		String[] tmp = new String[18];
		int idx = 0;
		String s = "";
		int n = "".length();
		char c = ')';
		int m = -1;
		int key = 93;
		boolean lastBlock = false;
		
		if (s.isEmpty()) {
			java.util.Arrays.fill(tmp, "");
			strings = tmp;
		} else
		while(true) {
			m++;
			char[] cArr = s.substring(m, m + c).toCharArray();
			int pos = 0;
			
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 36;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 91;
					break;
				default:
					mask = 21;
					break;
				}
				cArr[pos] = (char) (cArr[pos] ^ (key ^ mask));
				pos++;
			} while(pos < cArr.length);
			
			tmp[idx++] = new String(cArr).intern();
			
			if((m += c) < n) {
				c = s.charAt(m);
				continue;
			}
			
			if(lastBlock) {
				strings = tmp;
				break;
			}
			
			s = "";
			n = "".length();
			c = '\u0006';
			m = -1;
			key = 55;
			lastBlock = true;
		}
	}
}
