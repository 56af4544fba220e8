/*
 * Builds a panel holding an optional centered message and a column of labeled sliders, shows it in
 * an OK/Cancel dialog, and returns the slider values, or null if the user does not press OK. Each
 * missing minimum, default or maximum falls back to 0, the minimum, or 100. The main method
 * repeats the prompt, passing each result back in as the next defaults, until the user cancels.
 */
package unnamed;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class InputDialog {
	public static final Dimension largeSize = new Dimension(500, 600);
	public static final Dimension smallSize = new Dimension(400, 400);
	JPanel panel;
	private JFrame owner;
	private String title;
	JLabel messageLabel;
	private static final String[] strings;

	static {
		// Decodes the string table from two packed blocks of length-prefixed chunks.
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 5;
		int key = 125;
		int[] mask = {22, 18, 89, 50, 108, 120, 83};
		boolean lastBlock = false;
		int pos = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = 16;
			pos = -1;
			key = 92;
			lastBlock = true;
		}
		strings = decoded;
	}

	
	public InputDialog(String title, boolean enabled, String message, JFrame owner) {
		this.owner = owner;
		this.title = title;
		this.messageLabel = new JLabel();
		this.messageLabel.setHorizontalAlignment(JLabel.CENTER);
		boolean active = Flags.isChecked();
		this.messageLabel.setAlignmentX(0.5f);
		// The panel lives as long as this instance, so each call to promptValues adds more sliders
		// below the earlier ones.
		panel = new DialogPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (message != null) {
			String fixedMessage = message.replace("\n", strings[5]);
			messageLabel.setText(strings[8]+fixedMessage+strings[11]);
			// When Flags.isChecked() is false, the message text is cleared again even though one
			// was given.
			if (!active) {
			messageLabel.setText("");
		}
		} else {
			messageLabel.setText("");
		}
		panel.add(messageLabel, strings[10]);
	}
	
	
	public Integer[] promptValues(String[] names, Integer[] defaults, Integer[] minimums, Integer[] maximums) {
		if (names == null) {
			Log.logger.error(strings[9]);
			return null;
		}
		Integer[] values = new Integer[names.length];
		if (defaults == null) {
			defaults = new Integer[0];
		}
		
		// A length mismatch is only logged, because missing entries get per-slider fallbacks.
		if (names.length != defaults.length) {
			Log.logger.debug(strings[4]);
		}
		LabeledSlider[] sliders = new LabeledSlider[names.length];
		for (int i=0; i<names.length; i++) {
			int min = 0;
			if (minimums != null  && i < minimums.length) {
				min = minimums[i];
			}
		// With main's defaults {2, 25, 0} and four names, slider 3 has no default and starts at
		// its minimum, which is 0.
		int def = min;
		if (defaults!=null && i < defaults.length) {
			def=defaults[i];
		}
		int max = 100;
		if (maximums!=null && i < maximums.length) {
			max = maximums[i];
		}
		LabeledSlider slider = new LabeledSlider(names[i], min, max, def);
		values[i] = def;
		sliders[i] = slider;
		// A 5-pixel spacer goes between sliders, but not before the first one.
		if (i > 0) {
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		}
		panel.add(slider);
		} 
		int flag = JOptionPane.showConfirmDialog(owner, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// Anything but OK (Cancel, or the window closed) gives no values.
		if (flag!=JOptionPane.OK_OPTION) {
			return null;}
		// The values array starts out holding the defaults, but it is only returned after each
		// entry is replaced with its slider's current value.
		for (int i=0;i<sliders.length;i++) {
			values[i] = sliders[i].getValue();
		}
		
		return values;
	}
	
	
	
	public static void main(String[] args) {
		Log.setup(strings[0]);
		String[] sliderNames = {strings[7], strings[1], strings[2], strings[12]};
		// This array is one entry shorter than sliderNames, so the first prompt takes the fallback
		// for the fourth slider.
		Integer[] defaults = {2, 25, 0};
		boolean testCycle = true;
		while (testCycle) {
			InputDialog dialog = new InputDialog(strings[3], true, strings[6], null);
			Integer[] maximums = {200, 50};
			// After an OK the result has one value per name, so later rounds start every slider at
			// its last value.
			defaults = dialog.promptValues(sliderNames, defaults, null, maximums);
			if (defaults == null) {
				testCycle = false;
			}
			// After a cancel, defaults is null and Arrays.toString prints "null".
			System.out.println(Arrays.toString(defaults));
		}
	}
	
}
