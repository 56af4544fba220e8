package unnamed;

import b.Item;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Represents the UI panel for a list of GroupPanels
 */
public class GroupListPanel extends JPanel {
	private static final long serialVersionUID = -7592507716837883231L;
	
	@NotNull private final List<GroupPanel> groups = new ArrayList<>();
	@NotNull private final List<Item> items;
	@Nullable private final Runnable onChange;
	
	public GroupListPanel(@NotNull List<Item> items, @NotNull String title, @Nullable Runnable onChange) {
		super(new MigLayout(labels[3], labels[4], labels[0]));
		this.items = Objects.requireNonNull(items);
		
		this.onChange = () -> {
			if (onChange != null) {
				onChange.run();
			}
			this.refresh();
		};
		
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), title));
		
		addGroupPanels();
	}

	protected final void addGroupPanels() {
		for (Item item : items) {
			this.setLayout(new MigLayout(labels[2],labels[1],labels[5]));
			this.add(createGroupPanel(item));
		}
	}
	
	private JPanel createGroupPanel(@NotNull Item item) {
		GroupPanel panel = new GroupPanel(item, onChange);
		groups.add(panel);
		return panel;
	}
	
	public void refresh() {
		matchPairs();
	}
	
	public int matchPairs() {
		int errors = 0;

		List<SettingsPanel2> unified = new ArrayList<>();

		for (GroupPanel group : groups) {
			unified.addAll(group.getChoices());
		}

		for (SettingsPanel2 option: unified) {
			option.setErrorHighlight(false);
		}
		
		for (int a = 0; a < unified.size(); a++) {
			for (int b = a + 1; b < unified.size(); b++) {
				SettingsPanel2 sP1 = unified.get(a);
				SettingsPanel2 sP2 = unified.get(b);
				
				if (sP1.matchesState(sP2)) {
					sP1.setErrorHighlight(true);
					sP2.setErrorHighlight(true);
					errors++;
				}
			}
		}
		
		return errors;
	}
	
	public boolean allGroupsValid() {
		for (GroupPanel group : groups) {
			if (!group.allChoicesValid()) {
				return false;
			}
		}
		return true;
	}
	
	public boolean allGroupsComplete() {
		for (GroupPanel group : groups) {
			if (!group.allChoicesComplete()) {
				return false;
			}
		}
		return true;
	}
	
	public boolean applyValueForKind(ItemKind kind, String eId) {
		for (GroupPanel group : groups) {
			if (group.getItem().getKind() == kind) {
				return group.applyValue(eId);
			}
		}
		return false;
	}
	
	private static final String[] labels;

	static {
		// Unpacks the string table: two packed strings, each a series of XOR-masked chunks,
		// every chunk followed by the length of the next one.
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 76;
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
					mask = 103;
					break;
				case 1:
					mask = 91;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 3;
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
			chunkLength = '\f';
			pos = -1;
			key = 87;
			secondPart = true;
		}
		labels = decoded;
	}
}
