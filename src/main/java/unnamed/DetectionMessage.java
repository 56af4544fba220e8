/*
 * Renders text for detection-step messages and posts such messages to scheduler listeners.
 * describe joins a phase prefix with a status-specific body built from strength and the inherited
 * elapsed and detail, taking fixed text from a table that the static block fills. sendFail and
 * sendSuccess create a DETECT-phase message, set its status and pass it, wrapped in a MessageTask,
 * to TaskScheduler.notifyListeners.
 */
package unnamed;

public class DetectionMessage extends DetectionBase {

	private double strength;

	public DetectionMessage(ScanTask task) {
		super(task);
	}
	
	public void setStrength(double strength) {
		this.strength = strength;
	}
	
	@Override
	public String describe(boolean isEmpty) {
		// The value from Clock2.now() only decides whether the DETECT case falls through.
		int flag = Clock2.now();
		String prefix = new Messages(strings[7]).toString() + "";
		// with the flag cleared, the detection label is followed by the texturing one
		switch (phase) {
		case DETECT:
			prefix += new Messages(strings[0]).toString();
			if (flag != 0)
				break;
		case TEXTURING:
			prefix += new Messages(strings[4]).toString();
			break;
		default:
			break;
		}
		String desc = null;
		switch (status) {
		case ONGOING:
			desc = prefix + new Messages(strings[1]).toString();
			// A zero strength, which is also the value when setStrength was never called, leaves
			// strength out of an ongoing message.
			if (strength != 0)
				desc += strings[16] + strings[6] + String.format(strings[14], Double.valueOf(strength)) + strings[3];
			// The int cast drops any fraction of elapsed.
			if (elapsed > 0)
				desc += strings[12] + (int) elapsed + strings[2];
			break;
		case DONE_SUCCESS:
			desc = prefix + new Messages(strings[8]).toString() + strings[10] + strings[15] + String.format(strings[5], Double.valueOf(strength)) + strings[13];
			break;
		case DONE_FAIL:
			desc = prefix + new Messages(strings[9]).toString() + "";
			break;
		default:
			break;
		}
		// detail is added only when the caller passes true and the inherited detail is set.
		if (isEmpty && detail != null)
			desc += strings[11] + detail;
		return desc;
	}
	
	public static void sendFail(ScanTask t) {
		DetectionMessage dm = new DetectionMessage(t);
		dm.setPhase(Phase.DETECT);
		dm.setStatus(Status.DONE_FAIL);
		TaskScheduler.notifyListeners(new MessageTask(dm));
	}
	
	public static void sendSuccess(ScanTask t, double strength) {
		DetectionMessage dm = new DetectionMessage(t);
		dm.setPhase(Phase.DETECT);
		dm.setStatus(Status.DONE_SUCCESS);
		dm.setStrength(strength);
		TaskScheduler.notifyListeners(new MessageTask(dm));
	}

	@Override
	public int getKind() {
		// Kind code 3, where PropagationMessage returns 1.
		return 3;
	}

	private static final String[] strings;
	
	static {
		// decodes the packed string table, part by part
		String[] decoded = new String[17];
		int currIndex = 0;
		String packed = "";
		int len = packed.length();
		char cur = 26;
		int start = -1;
		int key = 8;
		boolean lastPart = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			start++;
			char[] chars = packed.substring(start, start + cur).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 111;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 7;
					break;
				case 3:
					mask = 65;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 37;
					break;
				default:
					mask = 108;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[currIndex++] = new String(chars).intern();
			start += cur;
			if (start < len) {
				cur = packed.charAt(start);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			len = packed.length();
			cur = 9;
			start = -1;
			key = 14;
			lastPart = true;
		}
		strings = decoded;
	}
}
