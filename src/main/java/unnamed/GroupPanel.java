package unnamed;

import b.Element;
import b.Item;
import b.Settings;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Represents the UI panel for a single item type.
 */
public class GroupPanel extends JPanel {
	private static final long serialVersionUID = -4990050625432588048L;
	
	@Nullable protected final Runnable onChange;
	@NotNull protected final Item item;
	List<SettingsPanel2> choices = new ArrayList<>();
	
	public Item getItem() {
		return item;
	}

	public List<SettingsPanel2> getChoices() {
		return choices;
	}

	public GroupPanel(@NotNull Item item, @Nullable Runnable onChange) {
		super(new MigLayout(labels[2], labels[0], labels[3]));
		this.item = Objects.requireNonNull(item);
		this.onChange = onChange;
		
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
		setToolTipText(item.getDescription().toString());
		
		buildChoices();
		allChoicesValid();
	}
	
	protected final void buildChoices() {
		choices.clear();
		
		int size = item.getChildren().size();
		
		for (int a = 0; a < item.getChildren().size(); a++) {
			Element element = item.getChildren().get(a);
			String label = item.getName().toString();
			
			if (size > 1) {
				label += labels[4] + (a + 1) + "";
			}
			
			add(createEntryPanel(element, label));
		}
	}
	
	@NotNull
	protected final JPanel createEntryPanel(@NotNull Element element, @NotNull String label) {
		if (element instanceof Settings settings) {
			SettingsPanel2 choice = new SettingsPanel2(settings, label, onChange);
			choices.add(choice);
			return choice;
		} else {
			JPanel panel = new JPanel();
			panel.add(new JLabel(label + labels[1]));
			return panel;
		}
	}
	
	public final boolean allChoicesValid() {
		for (SettingsPanel2 choice : choices) {
			if (!choice.loadSettings()) {
				return false;
			}
		}
		return true;
	}
	
	public final boolean allChoicesComplete() {
		for (SettingsPanel2 choice : choices) {
			if (!choice.saveSettings()) {
				return false;
			}
		}
		return true;
	}

	public boolean applyValue(String entries) {
		List<Settings> settings;
		
		if ((settings = Item.findItems(entries)) == null) {
			return false;
		}
		
		for (int b = 0; b < settings.size(); b++) {
			if (b < choices.size()) {
				choices.get(b).applySettings(settings.get(b));
			}
		}
		
		return true;
	}

	private static final String[] labels;

	static {
		// Unpacks the string table: two packed strings, each a series of XOR-masked chunks,
		// every chunk followed by the length of the next one.
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\f';
		int pos = -1;
		int key = 64;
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
					mask = 75;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 127;
					break;
				default:
					mask = 11;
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
			chunkLength = '\u0002';
			pos = -1;
			key = 99;
			secondPart = true;
		}
		labels = decoded;
	}
}
