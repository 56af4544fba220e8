package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FlaggedPanel extends JPanel {

	protected JPanel headerPanel;
	protected JPanel bodyPanel;
	protected JPanel footerPanel;
	
	public static final byte FLAG_HEADER = 1;
	public static final byte FLAG_BODY = 2;
	public static final byte FLAG_FOOTER = 4;

	protected byte flags = 0;
	
	protected boolean hasFlag(byte flag) {
		if ((flags & flag) != 0) return true;
		else return false;
	}

	/**
	 * Create the panel.
	 * Takes a parama to define the layout sections of this panel. 
	 */
	public FlaggedPanel(byte sectionsFlags) {
		headerPanel = new JPanel();
		bodyPanel = new JPanel();
		footerPanel = new JPanel();
		
		this.flags = sectionsFlags;
		
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		setLayout(new MigLayout("", labels[3], labels[7]));

		initSections();
	}

	/**
	 * Creates the Header, Body, and Footer sections only if their appropriate flag is passed.
	 * @see unnamed.FlaggedPanel#FLAG_HEADER
	 * @see unnamed.FlaggedPanel#FLAG_BODY
	 * @see unnamed.FlaggedPanel#FLAG_FOOTER
	 * @see unnamed.FlaggedPanel#bodyPanel
	 */
	public void initSections() {
		if (hasFlag(FLAG_HEADER)) buildHeader();
		if (hasFlag(FLAG_BODY)) buildBody();
		if (hasFlag(FLAG_FOOTER)) buildFooter();
	}
	protected void buildHeader() {
		headerPanel.setLayout(new MigLayout("", labels[0], labels[4]));
		add(headerPanel, labels[6]);
		afterHeader();
	}
	protected void afterHeader() {}
	protected void buildBody() {
		bodyPanel.setLayout(new MigLayout("", labels[3], labels[2]));
		add(bodyPanel, labels[1]);
		afterBody();
	}
	protected void afterBody() {}
	protected void buildFooter() {
		footerPanel.setLayout(new MigLayout("", labels[3], labels[2]));
		add(footerPanel, labels[5]);
		afterFooter();
	}
	protected void afterFooter() {}

	
	private static final String[] labels;

	static {
		// Unpacks the string table: two packed strings, each a series of XOR-masked chunks,
		// every chunk followed by the length of the next one.
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 100;
		boolean secondPart = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 41;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 20;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\r';
			pos = -1;
			key = 108;
			secondPart = true;
		}
		labels = decoded;
	}

}
