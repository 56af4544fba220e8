/*
 * Shows the details of one DeviceInfo model in a Swing panel and rebuilds that view whenever the
 * model, the store's mode or a relevant item event changes. rebuild is the single entry point: it
 * clears the inner panel, chooses status icons from the model's states, calls one fill method
 * picked by the model's type name, and then appends a grid of detail rows for each group the model
 * matches. The fill methods and the grid builders all draw through the shared addTextRow,
 * addIconRow, addDetailRow and addStatusRow helpers. Every label, layout constraint and lookup key
 * is read by index from the static labelStrings table, so those indexes must stay in step with the
 * table.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;

/**
 * Registers itself as an item-event listener in the constructor and reacts in onItemEvent; the
 * same object is also handed to the ConfigStore as its listener.
 */
public class InfoPanel extends JPanel implements ItemEventListener {
	/**
	 * Table that the static initializer fills with 172 entries; every index used in this class
	 * must be below 172.
	 */
	private static final String[] labelStrings;

	/**
	 * Set once from entry 3 of labelStrings when the class is initialized.
	 */
	private static final String strings;

	private ImageIcon iconNeutral;
	private ImageIcon iconOk;
	private ImageIcon iconWarning;
	private ImageIcon iconError;
	private ImageIcon iconPending;
	private ImageIcon iconDone;
	private ImageIcon iconEmpty = null;

	/**
	 * Inner panel that holds all rows; rebuild empties it and gives it a new MigLayout before each
	 * refill, while the outer component only ever holds this panel.
	 */
	private JPanel panel = new JPanel(); 
	/**
	 * Model being shown; null until setModel is called, and while it is null rebuild leaves the
	 * inner panel empty.
	 */
	private DeviceInfo model = null;
	private HTMLEditorKit editorKit = new HTMLEditorKit();
	/**
	 * Supplies the display mode; when it is null rebuild returns at once, so the panel is never
	 * filled.
	 */
	private ConfigStore store = null;
	/**
	 * Icons drawn by the fill methods; rebuild reassigns them from the model's states before any
	 * fill method runs.
	 */
	private ImageIcon statusIcon = iconError;
	private ImageIcon rowIcon = iconError;
	private ImageIcon altIcon = iconNeutral;
	private ImageIcon firstIcon = iconNeutral;
	private ImageIcon secondIcon = iconNeutral;
	/**
	 * Set by rebuild from the store's mode and shown as a text row only by fillRevisions.
	 */
	private String title;

	/**
	 * Order matters here: the icons must be loaded before the first rebuild, because addIconRow
	 * and addDetailRow pick background colours and status icons by comparing references against
	 * these fields.
	 */
	public InfoPanel(String name, MainWindow3 app, ConfigStore cS) {
		super();
		store = cS;
		// The listener is registered before construction finishes, so an item event can reach
		// onItemEvent while the remaining fields are still being set up.
		AppContext7.getItemHandler().addListener(this);

		if (store != null)
			store.addListener(this);

		// All six icons come from the same set name and are requested at 16 pixels.
		String set = labelStrings[11];
		// A failed load is logged and not rethrown; any icon not loaded before the failure stays
		// null.
		try {
			iconPending = IconLoader.loadIcon(set, labelStrings[137], 16);
			iconNeutral = IconLoader.loadIcon(set, labelStrings[24], 16);
			iconOk = IconLoader.loadIcon(set , labelStrings[76], 16);
			iconWarning = IconLoader.loadIcon(set, labelStrings[113], 16);
			iconError = IconLoader.loadIcon(set, labelStrings[53], 16);
			iconDone = IconLoader.loadIcon(set, labelStrings[35], 16);
		} catch (Exception e) {
			Log.logger.error(labelStrings[96] + e.getMessage());
		}
		// The outer component uses a MigLayout, and the inner panel is its only child, added with
		// a single constraint.
		setLayout(new MigLayout(labelStrings[37]));
		add(panel, labelStrings[111]);
		model = null;
		// Resize events on this component go to InfoPanelComponentListener, which gets a reference
		// to this panel.
		addComponentListener(new InfoPanelComponentListener(this));

		// Nothing is built here unless a store was given; any exception from the first build is
		// logged, so construction still completes.
		try {
			rebuild();
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	/**
	 * Rebuilds on the calling thread, unlike setModel, which defers the rebuild.
	 */
	public void refresh() {
		rebuild();
	}

	/**
	 * The model is replaced at once, but the rebuild is queued on the Swing event thread through
	 * invokeLater, so the panel keeps showing the old rows until that task runs.
	 */
	public void setModel(DeviceInfo d) {
		model = d;
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() {
				InfoPanel.this.rebuild();
			}
		});
	}

	/**
	 * Layout used for one type name: label and category rows, two optional property rows added
	 * only when the property is present, then four icon rows. The last icon row ends the line and
	 * spans 2 columns.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void fillSummary() {
		try {
			// Any exception in this block is logged, and the rows already added stay in the panel.
			this.addTextRow(InfoPanel.labelStrings[161], model.getLabel());
			this.addTextRow(InfoPanel.labelStrings[115], model.getCategory());
			// The property is read twice: once for the null check and again to turn it into text.
			if (model.getProperty(InfoPanel.labelStrings[166]) != null) {
				this.addTextRow(Messages.get(InfoPanel.labelStrings[170]), model.getProperty(InfoPanel.labelStrings[166]).toString());
			}
			if (model.getProperty(InfoPanel.labelStrings[72]) != null) {
				this.addTextRow(Messages.get(InfoPanel.labelStrings[89]), model.getProperty(InfoPanel.labelStrings[72]).toString(), 2, true);
			}
			this.addIconRow(Messages.get(InfoPanel.labelStrings[112]), statusIcon);
			this.addIconRow(Messages.get(InfoPanel.labelStrings[121]), rowIcon);
			this.addIconRow(Messages.get(InfoPanel.labelStrings[17]), altIcon);
			this.addIconRow(Messages.get(InfoPanel.labelStrings[122]), firstIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	/**
	 * Same text rows as fillSummary, followed by only the status icon row and the first-result
	 * icon row. There is no try block here, so an exception propagates out of rebuild to its
	 * caller.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void fillBasic() {
		this.addTextRow(InfoPanel.labelStrings[161], this.model.getLabel());
		this.addTextRow(InfoPanel.labelStrings[115], this.model.getCategory());
		if (this.model.getProperty(InfoPanel.labelStrings[166]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[170]), this.model.getProperty(InfoPanel.labelStrings[166]).toString());
		}
		if (this.model.getProperty(InfoPanel.labelStrings[72]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[89]), this.model.getProperty(InfoPanel.labelStrings[72]).toString(), 2, true);
		}
		this.addIconRow(Messages.get(InfoPanel.labelStrings[112]), this.statusIcon);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[122]), this.firstIcon, true);
	}

	/**
	 * Like fillBasic, with one more icon row that shows secondIcon, set in rebuild from a named
	 * status.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void fillExtended() {
		this.addTextRow(InfoPanel.labelStrings[161], this.model.getLabel());
		this.addTextRow(InfoPanel.labelStrings[115], this.model.getCategory());
		if (this.model.getProperty(InfoPanel.labelStrings[166]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[170]), this.model.getProperty(InfoPanel.labelStrings[166]).toString());
		}
		if (this.model.getProperty(InfoPanel.labelStrings[72]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[89]), this.model.getProperty(InfoPanel.labelStrings[72]).toString(), 2, true);
		}
		this.addIconRow(Messages.get(InfoPanel.labelStrings[112]), this.statusIcon);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[122]), this.firstIcon, true);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[22]), this.secondIcon, true);
	}
	/**
	 * Same shape as fillExtended, but it takes its headers, its presence-check keys and its
	 * icon-row headers from different table entries.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void fillAlternate() {
		this.addTextRow(InfoPanel.labelStrings[79], this.model.getLabel());
		this.addTextRow(InfoPanel.labelStrings[120], this.model.getCategory());
		if (this.model.getProperty(InfoPanel.labelStrings[5]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[50]), this.model.getProperty(InfoPanel.labelStrings[166]).toString());
		}
		if (this.model.getProperty(InfoPanel.labelStrings[110]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[153]), this.model.getProperty(InfoPanel.labelStrings[72]).toString(), 2, true);
		}
		this.addIconRow(Messages.get(InfoPanel.labelStrings[20]), this.statusIcon);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[67]), this.firstIcon, true);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[8]), this.secondIcon, true);
	}

	/**
	 * Used for two type names. The property values here are cast to String rather than turned into
	 * text, so each must be a String or null; a null value is shown as an empty cell by
	 * addTextRow.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void fillRevisions() {
		this.addTextRow(InfoPanel.labelStrings[161], this.model.getLabel());
		this.addTextRow(InfoPanel.labelStrings[115], this.model.getCategory());
		if (this.model.getProperty(InfoPanel.labelStrings[156]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[9]), (String)this.model.getProperty(InfoPanel.labelStrings[36]));
		}
		if (this.model.getProperty(InfoPanel.labelStrings[21]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[116]), (String)this.model.getProperty(InfoPanel.labelStrings[82]));
		}
		if (this.model.getProperty(InfoPanel.labelStrings[56]) != null) {
			this.addTextRow(Messages.get(InfoPanel.labelStrings[54]), (String)this.model.getProperty(InfoPanel.labelStrings[10]), true);
		}
		// The title row shows the value rebuild chose from the store's mode just before this call.
		this.addTextRow(Messages.get(InfoPanel.labelStrings[78]), this.title);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[112]), this.statusIcon);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[83]), this.rowIcon, 2);
		this.addIconRow(Messages.get(InfoPanel.labelStrings[122]), this.firstIcon, 2, true);
	}
	/**
	 * Same rows as fillBasic, but the last icon row also spans 2 columns. Exceptions are logged
	 * here instead of propagating.
	 */
	@SuppressWarnings("unchecked")
	private void fillMinimal() {
		try {
			this.addTextRow(InfoPanel.labelStrings[161], this.model.getLabel());
			this.addTextRow(InfoPanel.labelStrings[115], this.model.getCategory());
			if (this.model.getProperty(InfoPanel.labelStrings[166]) != null) {
				this.addTextRow(Messages.get(InfoPanel.labelStrings[170]), this.model.getProperty(InfoPanel.labelStrings[166]).toString());
			}
			if (this.model.getProperty(InfoPanel.labelStrings[72]) != null) {
				this.addTextRow(Messages.get(InfoPanel.labelStrings[89]), this.model.getProperty(InfoPanel.labelStrings[72]).toString(), 2, true);
			}
			this.addIconRow(Messages.get(InfoPanel.labelStrings[112]), this.statusIcon);
			this.addIconRow(Messages.get(InfoPanel.labelStrings[122]), this.firstIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}


	/**
	 * Adds a right-aligned bold header cell and a value cell with a grey border, so the two read
	 * as one boxed row. The header gets a fixed constraint; the value cell's constraint is a base
	 * entry followed by an optional wrap part and an optional span part.
	 */
	@SuppressWarnings("unchecked")
	private void addTextRow(String header, String text, int span , boolean wrap) {
		try {
			JLabel head = new JLabel("");
			JLabel content = new JLabel("");
			String layout = "";
			// Null text becomes "", so the value cell shows just the leading space.
			if (text == null)
				text = "";
			head.setText(header);
			head.setOpaque(true);
			head.setBackground(new Color(240, 240, 240));
			head.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			// 4 is SwingConstants.RIGHT, so headers line up against their values.
			head.setHorizontalAlignment(4);
			makeBold(head);
			panel.add(head, labelStrings[138]);
			// The leading space keeps the value from touching the left border.
			content.setText(" " + text);
			content.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			content.setOpaque(true);
			content.setBackground(new Color(240, 240, 240));

			// The wrap part is appended before the span part; addIconRow appends them the other
			// way round. For example, wrap=true with span=2 gives entry 4 + entry 143 + entry 165
			// + "2".
			if (wrap) layout += labelStrings[143];
			if (span > 0) layout += labelStrings[165]+span;
			panel.add(content, labelStrings[4]+layout);
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	/**
	 * Convenience form with no span and no wrap; the inner call already catches its own
	 * exceptions.
	 */
	@SuppressWarnings("unchecked")
	private void addTextRow(String header, String text) {
		try {
			this.addTextRow(header,text,0,false);
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	/**
	 * Convenience form that can end the line but never spans.
	 */
	@SuppressWarnings("unchecked")
	private void addTextRow(String header, String text, boolean wrap) {
		this.addTextRow(header,text, 0,wrap);
	}

	/**
	 * Adds a bold header cell and an icon cell. Both share a background chosen by icon identity:
	 * light red for iconError, light green for iconOk, light yellow for iconWarning, and grey 240
	 * for anything else, including iconPending, iconDone and null.
	 */
	@SuppressWarnings("unchecked")
	private void addIconRow(String header, ImageIcon iconn, int span , boolean wrap) {
		JLabel head = new JLabel();
		JLabel content = new JLabel();
		String layout = "";

		head.setText(header);
		head.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		head.setHorizontalAlignment(4);
		head.setOpaque(true);
		Color cc = new Color(240, 240, 240);
		makeBold(head);
		panel.add(head, labelStrings[33]);
		content.setIcon(iconn);
		content.setOpaque(true);
		// These are reference comparisons checked in order, so if two icon fields held the same
		// object, the later check would set the colour.
		if (iconn == iconError)
			cc = new Color(255, 220, 220);
		if (iconn == iconOk)
			cc = new Color(230, 255, 230);
		if (iconn == iconWarning)
			cc = new Color(255, 255, 230);
		head.setBackground(cc);
		content.setBackground(cc);
		content.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		
		// A span of 0 or less adds no span part; the span part comes before the wrap part.
		if (span>0) layout += labelStrings[102]+span;
		if (wrap) layout += labelStrings[25];
		panel.add(content, labelStrings[95]+layout);

	}

	/**
	 * Plain icon row: no span and no line end.
	 */
	@SuppressWarnings("unchecked")
	private void addIconRow(String header, ImageIcon iconn) {
		this.addIconRow(header,iconn, 0, false);
	}

	/**
	 * Icon row that may end the line, without spanning.
	 */
	@SuppressWarnings("unchecked")
	private void addIconRow(String header, ImageIcon iconn, boolean wrap) {
		this.addIconRow(header,iconn, 0, wrap);
	}
	/**
	 * Icon row that spans the given number of columns and does not end the line.
	 */
	@SuppressWarnings("unchecked")
	private void addIconRow(String header, ImageIcon iconn, int span) {
		this.addIconRow(header,iconn, span, false);
	}

	/**
	 * Rules are added in array order, so a later rule can override an earlier one for the same
	 * selector.
	 */
	public void addStyleRules(String[] rules) {
		// Unless a style sheet has been set on the kit, HTMLEditorKit returns its default sheet,
		// which is shared by all its instances, so these rules also affect other HTMLEditorKit
		// users in the program.
		StyleSheet styleSheet = editorKit.getStyleSheet();
		for (String rule : rules) {
			styleSheet.addRule(rule);
		}
	}

	/**
	 * Despite the name, this adds to the inner panel rather than making a new one. It writes five
	 * column headers, then one detail row for each group the model matches. status and row are
	 * passed on as addDetailRow's set and index; rebuild passes the store mode and -1. The panel
	 * returned is the same object, since addDetailRow returns its argument.
	 */
	private JPanel buildHeaderPanel(int status, int row) {
		JPanel dets = this.panel;
		JLabel detailsLabel = new JLabel();
		JLabel indexLabel = new JLabel();
		JLabel nameLabel = new JLabel();
		JLabel rangeLabel = new JLabel();
		JLabel categoryLabel = new JLabel();
		Font f = detailsLabel.getFont();
		this.styleHeaderLabel(detailsLabel, f, labelStrings[117]);
		this.styleHeaderLabel(indexLabel, f, labelStrings[6]);
		this.styleHeaderLabel(nameLabel, f, labelStrings[90]);
		this.styleHeaderLabel(rangeLabel, f, labelStrings[32]);
		this.styleHeaderLabel(categoryLabel, f, labelStrings[103]);
		dets.add(detailsLabel, labelStrings[168]);
		dets.add(indexLabel, labelStrings[168]);
		dets.add(nameLabel, labelStrings[168]);
		dets.add(rangeLabel, labelStrings[168]);
		dets.add(categoryLabel, labelStrings[171]);
		// With no model only the headers are added; rebuild never reaches this point without one.
		if (model == null) {
			return dets;
		}
		String dm = model.getTypeName();
		// The checks run in a fixed order, and that order is the order of the rows on screen; more
		// than one group can match, giving several rows.
		if (ConfigHolder2.matchesGroupOf(labelStrings[142], model)) {
			dets = this.addDetailRow(labelStrings[142], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[40], model)) {
			dets = this.addDetailRow(labelStrings[40], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[44], model)) {
			dets = this.addDetailRow(labelStrings[44], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[38], model)) {
			dets = this.addDetailRow(labelStrings[38], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[85], model)) {
			dets = this.addDetailRow(labelStrings[85], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[141], model)) {
			dets = this.addDetailRow(labelStrings[141], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[81], model)) {
			dets = this.addDetailRow(labelStrings[81], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[39], model)) {
			dets = this.addDetailRow(labelStrings[39], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[148], model)) {
			dets = this.addDetailRow(labelStrings[148], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[87], model)) {
			dets = this.addDetailRow(labelStrings[87], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[1], model)) {
			dets = this.addDetailRow(labelStrings[1], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[106], model)) {
			dets = this.addDetailRow(labelStrings[106], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[150], model)) {
			dets = this.addDetailRow(labelStrings[150], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[99], model)) {
			dets = this.addDetailRow(labelStrings[99], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[74], model)) {
			dets = this.addDetailRow(labelStrings[74], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[101], model)) {
			dets = this.addDetailRow(labelStrings[101], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[145], model)) {
			dets = this.addDetailRow(labelStrings[145], status, row, dets);
		}

		// This case-insensitive type-name test is the one check not made through matchesGroupOf,
		// and it adds two rows at once.
		if (dm.equalsIgnoreCase(labelStrings[109]) || dm.equalsIgnoreCase(labelStrings[86])) {
			dets = this.addDetailRow(labelStrings[65], status, row, dets);
			dets = this.addDetailRow(labelStrings[131], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[27], model)) {
			dets = this.addDetailRow(labelStrings[27], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[159], model)) {
			dets = this.addDetailRow(labelStrings[159], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[163], model)) {
			dets = this.addDetailRow(labelStrings[163], status, row, dets);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[93], model)) {
			dets = this.addDetailRow(labelStrings[93], status, row, dets);
		}
		// Always the inner panel, whether or not any row was added.
		return dets;
	}

	/**
	 * Styles one centred column header, whose text is looked up through Messages.
	 */
	private void styleHeaderLabel(JLabel jLabel, Font f, String text) {
		jLabel.setText(Messages.get(text));
		// 0 is SwingConstants.CENTER.
		jLabel.setHorizontalAlignment(0);
		jLabel.setBorder(BorderFactory.createLineBorder(Color.gray));
		jLabel.setOpaque(true);
		jLabel.setBackground(Color.white);
		// XOR with 1 (Font.BOLD) toggles bold instead of forcing it: a plain font (style 0)
		// becomes bold (1), a bold one becomes plain (0), and an italic one (2) becomes bold
		// italic (3).
		jLabel.setFont(f.deriveFont(f.getStyle() ^ 1));
	}
	/**
	 * Writes the header cells for the status grid to the inner panel, then one status row for each
	 * matching group, in check order. Each group test uses one table entry and passes a different
	 * entry as the row title to addStatusRow.
	 */
	private JPanel buildFlagsPanel(JPanel details) {
		JPanel dets = details;
		JLabel statusLabel = new JLabel();
		JLabel commentLabel = new JLabel();
		JLabel nameLabel = new JLabel();
		JLabel rangeLabel = new JLabel();
		JLabel categoryLabel = new JLabel();
		Font f = statusLabel.getFont();
		
		this.styleHeaderLabel(statusLabel, f, labelStrings[58]);
		this.styleHeaderLabel(commentLabel, f, labelStrings[42]);
		this.styleHeaderLabel(nameLabel, f, labelStrings[135]);
		this.styleHeaderLabel(rangeLabel, f, labelStrings[151]);
		this.styleHeaderLabel(categoryLabel, f, labelStrings[124]);
		// the header labels always go to the main panel
		panel.add(statusLabel, labelStrings[168]);
		panel.add(commentLabel, labelStrings[15]);
		panel.add(rangeLabel, labelStrings[168]);
		panel.add(categoryLabel, labelStrings[171]);
		// Without a model only the headers are added, and the argument is returned unchanged.
		if (model == null)
			return details;
		model.getCategory();
		if (ConfigHolder2.matchesGroupOf(labelStrings[52], model)) {
			dets = this.addStatusRow(details, labelStrings[133]);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[119], model)) {
			dets = this.addStatusRow(details, labelStrings[26]);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[129], model)) {
			dets = this.addStatusRow(details, labelStrings[34]);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[130], model)) {
			dets = this.addStatusRow(details, labelStrings[49]);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[16], model)) {
			dets = this.addStatusRow(details, labelStrings[29]);
		}
		if (ConfigHolder2.matchesGroupOf(labelStrings[60], model)) {
			dets = this.addStatusRow(details, labelStrings[155]);
		}
		return dets;
	}

	/**
	 * Adds a four-cell status row: bold label, range text, value name and status icon. An unknown
	 * title or a missing model adds nothing and returns the panel unchanged.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private JPanel addStatusRow(JPanel dets, String rowTitle) {
		if (model == null) return dets;
		String range = null;
		String name = null;
		int ok = -1;
		String l = null;
		String formatted = null;
		String message = Messages.get(labelStrings[144]);
		// Each branch differs only in the label entry, the formatter used for the range and the
		// final flag passed to buildKey; the name and status keys are always built from the row
		// title with index 1.
		if (rowTitle.equals(labelStrings[49])) {
			l = labelStrings[167];
			formatted = ConfigHolder2.formatStepZ();
			// The range gets the message prefix only when the formatter returned non-empty text;
			// otherwise the cell is blank, never "null".
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			// The name comes from a key built with set -1 and index -1, while the status below
			// uses an indexed key with 1 and -1, so the two lookups use different keys.
			name = model.getValueText(DesignationParser.buildKey(rowTitle, -1,-1,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle, 1,-1));
		} else if (rowTitle.equals(labelStrings[133])) {
			l = labelStrings[62];
			formatted = ConfigHolder2.formatStepY();
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			name = model.getValueText(DesignationParser.buildKey(rowTitle, -1,-1,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle, 1,-1));
		} else if (rowTitle.equals(labelStrings[29])) {
			l = labelStrings[94];
			formatted = ConfigHolder2.formatAngleLimit();
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			name = model.getValueText(DesignationParser.buildKey(rowTitle, -1,-1,false,false,false,false,false));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle, 1,-1));
		} else if (rowTitle.equals(labelStrings[26])) {
			l = labelStrings[31];
			formatted = ConfigHolder2.formatStepZ();
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			name = model.getValueText(DesignationParser.buildKey(rowTitle, -1,-1,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle, 1,-1));
		} else if (rowTitle.equals(labelStrings[155])) {
			l = labelStrings[77];
			formatted = ConfigHolder2.formatOffsetLimit();
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			name = model.getValueText(DesignationParser.buildKey(rowTitle, -1,-1,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle, 1,-1));
		} else if (rowTitle.equals(labelStrings[34])) {
			l = labelStrings[19];
			formatted = ConfigHolder2.formatStepZ();
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			name = model.getValueText(DesignationParser.buildKey(rowTitle, -1,-1,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle, 1,-1));
		} else {
			return dets;
		}
		
		// Status 1 maps to iconOk, 0 to iconError, and any other value, such as the initial -1, to
		// iconEmpty.
		ImageIcon statusIcon = (ok == 1 ? iconOk : (ok == 0 ? iconError : iconEmpty));
		JLabel label = this.createValueLabel(l, true);
		dets.add(label, labelStrings[168]);
		JLabel comm = this.createValueLabel(range, false);
		dets.add(comm, labelStrings[30]);
		JLabel nameLabel = this.createValueLabel(name, false);
		dets.add(nameLabel, labelStrings[168]);
		JLabel status = this.createValueLabel("", false);
		// The icon is set only when the status resolved to iconOk or iconError, so an unknown
		// status leaves an empty cell.
		if (statusIcon != this.iconEmpty) status.setIcon(statusIcon);
		dets.add(status, labelStrings[171]);
		return dets;

	}

	/**
	 * Adds a five-cell detail row: bold label, range, comment, name and status icon. rowTitle
	 * picks one branch that fills those values from the model. If no branch matches, all texts
	 * stay null and the status stays -1, yet a row of empty cells is still added.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public JPanel addDetailRow(String rowTitle, int set, int index, JPanel dets) {
		String comment = null;
		String range = null;
		String name = null;
		int ok = -1;
		String l = null;
		String formatted = null;
		String suffix = null;
		// Prefix put in front of formatter output in the branches that format a range.
		String message = Messages.get(labelStrings[140]);

		// In this kind of branch the range is the model's value text (built with the first key
		// flag set), a separator entry and a default-range suffix; the comment is the unflagged
		// value text, and the name is read from a key based on a different entry.
		if (rowTitle.equals(labelStrings[70])) {
			l = labelStrings[134];
			formatted = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, true, false, false, false,true));
			suffix = ConfigHolder2.formatDefaultRange();
			// No null check here: a null value or suffix is joined as the text "null".
			range = formatted + labelStrings[73] + suffix + "";
			comment = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, false, false, false, false, true));
			name = model.getValueText(DesignationParser.buildKey(labelStrings[46],set, index, false, false, false, false, true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[55])) {
			l = labelStrings[14];
			formatted = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, true, false, false, false,true));
			suffix = ConfigHolder2.formatDefaultRange();
			range = formatted + labelStrings[73] + suffix + "";
			comment = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, false, false, false, false, true));
			name = model.getValueText(DesignationParser.buildKey(labelStrings[169],set, index, false, false, false, false, true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[13])) {
			// In this kind of branch the label is looked up through Messages, the comment is a
			// single space, and the name key has its last flag cleared, unlike most other
			// branches.
			l = Messages.get(labelStrings[69]);
			formatted = ConfigHolder2.formatAngleDegreesBase();
			// Here the range gets the message prefix only for non-empty formatter output, and is
			// blank otherwise.
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,false));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[157])) {
			l = Messages.get(labelStrings[118]);
			formatted = ConfigHolder2.formatAngleDegrees(model.getAngleValue());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,false));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[108])) {
			l = labelStrings[1];
			formatted = ConfigHolder2.formatPointForName(model.getPointData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[97])) {
			l = labelStrings[39];
			formatted = ConfigHolder2.formatRangeForName(labelStrings[38], model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[45])) {
			l = labelStrings[148];
			formatted = ConfigHolder2.formatRangeForName(labelStrings[85], model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[63])) {
			l = labelStrings[74];
			formatted = ConfigHolder2.formatPointForName(model.getPointData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[107])) {
			l = labelStrings[106];
			formatted = ConfigHolder2.formatRangeForName(labelStrings[38], model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[23])) {
			l = labelStrings[150];
			formatted = ConfigHolder2.formatRangeForName(labelStrings[85], model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[91])) {
			l = Messages.get(labelStrings[126]);
			formatted = ConfigHolder2.formatRangeForName(labelStrings[141], model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[75])) {
			l = labelStrings[99];
			formatted = ConfigHolder2.formatRangeForName(labelStrings[141], model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, false, false, false, false, true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[57])) {
			l = labelStrings[164];
			formatted = ConfigHolder2.formatRangeForDistance(model.getDistanceData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[12])) {
			l = Messages.get(labelStrings[98]);
			formatted = ConfigHolder2.formatItemRange(model);
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[147])) {
			l = Messages.get(labelStrings[48]);
			formatted = ConfigHolder2.formatItemRange(model);
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[84])) {
			l = Messages.get(labelStrings[162]);
			formatted = ConfigHolder2.formatItemRange(model);
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(rowTitle,set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[104])) {
			l = "";
			formatted = ConfigHolder2.formatPointForName(model.getPointData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(labelStrings[64],set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[128])) {
			l = "";
			formatted = ConfigHolder2.formatRangeForName(rowTitle, model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(labelStrings[136],set,index,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set,index));
		} else if (rowTitle.equals(labelStrings[114])) {
			l = "";
			formatted = ConfigHolder2.formatRangeForName(rowTitle, model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(labelStrings[92],set, index,false, false, false, false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[59])) {
			l = "";
			formatted = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, true, false, false, false,true));
			suffix = model.getFormattedValue(rowTitle);
			range = formatted + labelStrings[154] + suffix + "";
			comment = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, false, false, false, false, true));
			name = model.getValueText(DesignationParser.buildKey(labelStrings[28],set, index, false, false, false, false, true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[71])) {
			l = "";
			formatted = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, true, false, false, false,true));
			suffix = model.getFormattedValue(rowTitle);
			range = formatted + labelStrings[73] + suffix + "";
			comment = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, false, false, false, false, true));
			name = model.getValueText(DesignationParser.buildKey(labelStrings[68],set, index, false, false, false, false, true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[149])) {
			l = "";
			formatted = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, true, false, false, false,true));
			suffix = model.getFormattedValue(rowTitle);
			range = formatted + labelStrings[73] + suffix + "";
			comment = model.getValueText(DesignationParser.buildKey(rowTitle,set, index, false, false, false, false, true));
			name = model.getValueText(DesignationParser.buildKey(labelStrings[160],set, index, false, false, false, false, true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set, index));
		} else if (rowTitle.equals(labelStrings[105])) {
			l = Messages.get(labelStrings[152]);
			formatted = ConfigHolder2.formatRangeForName(rowTitle, model.getRangeData());
			if (!"".equals(formatted) && formatted != null) range = message + formatted + "";
			else range = "";
			comment = " ";
			name = model.getValueText(DesignationParser.buildKey(labelStrings[146],set,index,false,false,false,false,true));
			ok = model.getKeyStatus(DesignationParser.buildIndexedKey(rowTitle,set,index));
		}
		// Same mapping as in addStatusRow: 1 gives iconOk, 0 gives iconError, and anything else
		// gives no icon.
		ImageIcon statusIcon = (ok == 1 ? iconOk : (ok == 0 ? iconError : iconEmpty));
		JLabel label = this.createValueLabel(l, true);
		dets.add(label, labelStrings[123]);
		JLabel comments = this.createValueLabel(range, false);
		dets.add(comments, labelStrings[168]);
		JLabel commentsTwo = this.createValueLabel(comment, false);
		dets.add(commentsTwo, labelStrings[168]);
		JLabel nameLabel = this.createValueLabel(name, false);
		dets.add(nameLabel, labelStrings[168]);
		JLabel status = this.createValueLabel("", false);
		// Leaving the icon unset keeps the cell blank when the status is neither 1 nor 0.
		if (statusIcon != this.iconEmpty) status.setIcon(statusIcon);
		dets.add(status, labelStrings[47]);
		return dets;
	}

	/**
	 * Builds one centred grid cell with a light grey line border on white; header cells are also
	 * made bold. Null text shows as an empty cell.
	 */
	private JLabel createValueLabel(String label, boolean header) {
		JLabel component = new JLabel();
		component.setText(label);
		component.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		component.setHorizontalAlignment(0);
		if (header) {
			this.makeBold(component);
		}
		component.setOpaque(true);
		component.setBackground(Color.white);
		return component;
	}

	/**
	 * OR with 1 (Font.BOLD) keeps the existing style bits and only adds bold, so italic stays
	 * italic.
	 */
	private void makeBold(JLabel t) {
		Font f = t.getFont();
		t.setFont(f.deriveFont(f.getStyle() | 1));
	}

	/**
	 * Rebuilds the whole view in a set order: clear and re-lay out the inner panel, pick the title
	 * and icons, run one fill method for the type name, add the detail grid, then optionally add a
	 * partner row and the status grid. It runs on whatever thread calls it; only setModel moves it
	 * onto the event thread.
	 */
	@SuppressWarnings("unchecked")
	final void rebuild() {
		// Without a store there is no mode to read, so the old rows stay as they are.
		if (store == null) return;
		// Clearing before the model check means a null model leaves an empty panel rather than
		// stale rows.
		panel.removeAll();
		panel.revalidate();
		panel.repaint();
		// The MigLayout arguments are the layout, column and row constraints, in that order.
		panel.setLayout(new MigLayout(labelStrings[0],
				labelStrings[61] , labelStrings[127]));
		// The mode is used as the index for isChecked and getResult and is passed on as the detail
		// rows' set.
		int index = store.getMode();
		// Mode 2 selects one title entry, and every other mode selects the other.
		title = index == 2 ? labelStrings[2] : labelStrings[158];

		// The title is updated even when there is no model, but no rows are added.
		if (model == null) return;

		String dm = model.getTypeName();
		// Only the checked state shows an icon; otherwise the row has no icon and a grey
		// background.
		this.statusIcon = model.isChecked(index) ? iconOk : iconEmpty;
		int primaryState = model.getPrimaryState();
		// Primary state 1 gives the pending icon and lets the secondary state choose warning (1)
		// or error (0); state 0 gives the done icon. For other values rowIcon and altIcon keep the
		// icons from the last rebuild.
		if (primaryState == 1) {
			this.rowIcon = iconPending;
			if (model.getSecondaryState() == 1) {
				altIcon = iconWarning;
			} else if (model.getSecondaryState() == 0) {
				altIcon = iconError;
			}
		} else if (primaryState == 0) {
			this.rowIcon = iconDone;
		}
		// Result 1 shows iconOk and 0 shows iconError; any other result leaves firstIcon as it
		// was.
		int result = model.getResult(index);
		if (result == 1) {
			this.firstIcon = iconOk;
		} else if (result == 0) {
			this.firstIcon = iconError;
		}
		// secondIcon is always reassigned: iconOk only for status 1, iconError otherwise.
		if (model.getStatusByName(labelStrings[132]) == 1) {
			this.secondIcon = iconOk;
		} else {
			this.secondIcon = iconError;
		}
		// The type name is compared case-sensitively here, while buildHeaderPanel compares one
		// pair of names case-insensitively.
		if (dm.equals(labelStrings[88])) {
			this.fillSummary();
		} else if (dm.equals(labelStrings[51])) {
			this.fillBasic();
		} else if (dm.equals(labelStrings[125]) || dm.equals(labelStrings[139])) {
			this.fillRevisions();
		} else if (dm.equals(labelStrings[7])) {
			this.fillExtended();
		} else if (dm.equals(labelStrings[41])) {
			this.fillAlternate();
		} else if (dm.equals(labelStrings[100])) {
			this.fillMinimal();
		} else {
			// Unknown type names get a single message row with an empty header instead of any
			// fields.
			this.addTextRow("", Messages.get(labelStrings[43]));
		}
		// The detail grid is added after the fill rows and sits below them in the same panel; its
		// return value is not needed.
		this.buildHeaderPanel(index,-1);

		// The partner row and the status grid appear only when another model shares this model's
		// key, is a PlanarFace and has the expected category.
		DeviceInfo partner = ConfigHolder2.findOtherWithSameKey(model);
		if (partner != null && partner instanceof PlanarFace) {
			if (labelStrings[18].equals(partner.getCategory())) {
				String article1 = Messages.get(labelStrings[80]);
				String article2 = model.getIdentifier();
				String article3 = partner.getIdentifier();
				this.addTextRow(article1, article2 + labelStrings[66] + article3, true);
				this.buildFlagsPanel(panel);
			}
		}
	}



	/**
	 * Name, group, comment, hyperlink and locator changes, and the end of create mode, rebuild at
	 * once. Matrix and structure changes rebuild only after the change is complete. Every other
	 * event type is ignored.
	 */
	@Override
	public void onItemEvent(ItemEvent2 evt) {
		ItemEventType event = evt.getType();
		switch (event) {
		case SRC_LOCATOR_NAME_MODIFIED:
		case NAME_MODIFIED:
		case ITEM_GROUP_MODIFIED:
		case COMMENTS_MODIFIED:
		case HYPERLINK_MODIFIED:
		case CREATE_MODE_TERMINATED:
			this.rebuild();
			break;
		case MATRIX_MODIFIED:
		case STRUCTURE_MODIFIED:
			// Skipping events that are still adjusting avoids rebuilding the whole panel for every
			// intermediate step of a continuous change.
			if (!evt.isAdjusting()) this.rebuild();
			break;
		default:
			break;
		}
	}

	// Decodes the obfuscated string table from its two encoded blocks.
	static {
		// Holds exactly 172 entries; an input holding more chunks than that would overflow the
		// array.
		String[] decoded = new String[172];
		int count = 0;
		String data = "";
		// Each block is read as chunks: the first chunk's length is set up front, and each later
		// chunk's length is the character just after the previous chunk.
		int dataLength = data.length();
		int chunkLength = 4;
		// Starting at -1 lets the increment at the top of the loop skip the length character; for
		// the first chunk it simply moves to 0.
		int position = -1;
		int key = 21;
		boolean secondBlock = false;
		// With no encoded data every entry is set to "", so lookups into the table never return
		// null.
		if (data.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			// Trace with chunkLength 4: position goes from -1 to 0, characters 0 to 3 are read,
			// position becomes 4 (the next length character), and the next pass starts at 5.
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				// The mask depends on the character's place within the chunk modulo 7, so it
				// repeats every seven characters.
				switch (idx % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 7;
					break;
				}
				// Each character is XORed with the block key combined with that mask, so changing
				// the key or any mask changes every entry.
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while (idx < chars.length);
			// Interning lets equal table entries share one String instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// While characters remain, the one at the current position sets the next chunk's
			// length.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// The second block is the last; once it is used up the loop ends.
			if (secondBlock) {
				break;
			}
			// Switches to the second block with its own first chunk length and key, and resets
			// position to -1 so that block also starts at its first character.
			data = "";
			dataLength = data.length();
			chunkLength = 33;
			position = -1;
			key = 103;
			secondBlock = true;
		}
		// The table is published only after every chunk has been processed.
		labelStrings = decoded;
		// Must run after labelStrings is assigned, since it reads from the table.
		strings = labelStrings[3];
	}
}
