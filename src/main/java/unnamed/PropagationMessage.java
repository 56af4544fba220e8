/*
 * Renders text for propagation-step messages, and builds and posts one from a task's state. send
 * copies phase and status; when a state is given, a Sensor supplies both ratio and count, and any
 * other state is cast to CylinderShapeBase and supplies only the ratio. The message then goes to
 * TaskScheduler.notifyListeners. describe joins the phase prefix, status text, ratio, count,
 * elapsed time and optional detail, using a string table filled by the static block.
 */
package unnamed;

public class PropagationMessage extends DetectionBase {

	private int count;
	private double ratio;

	public PropagationMessage(ScanTask task) {
		super(task);
	}
	
	public void setCount(int i) {
		count = i;
	}
	
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
	
	@Override
	public String describe(boolean isEmpty) {
		int flag = Clock2.now();
		String prefix = new Messages(strings[11]).toString() + "";
		// with the flag cleared, each phase label is followed by the later ones
		switch (phase) {
		case DETECT:
			prefix += new Messages(strings[12]).toString();
			if (flag != 0)
				break;
		case PROPAG:
			prefix += new Messages(strings[16]).toString();
			if (flag != 0)
				break;
		case TEXTURING:
			prefix += new Messages(strings[17]).toString();
			break;
		default:
			break;
		}
		String desc = null;
		switch (status) {
		case ONGOING:
			desc = prefix + new Messages(strings[2]).toString();
			// Both values must be nonzero, so a Sensor whose getCount() is 1 yields count 0 and
			// its ratio is left out too.
			if (ratio != 0 && count != 0)
				desc += strings[8] + strings[5] + String.format(strings[3], Double.valueOf(ratio)) + strings[6] + count + strings[4];
			// The int cast drops any fraction of elapsed.
			if (elapsed > 0)
				desc += strings[19] + (int) elapsed + strings[7];
			break;
		case DONE_FAIL:
			desc = prefix + new Messages(strings[13]).toString() + "";
			break;
		case DONE_SUCCESS:
			desc = prefix + new Messages(strings[14]).toString() + strings[15] + strings[9] + String.format(strings[1], Double.valueOf(ratio)) + strings[18] + count + strings[10];
			break;
		default:
			break;
		}
		if (isEmpty && detail != null)
			desc += strings[0] + detail;
		return desc;
	}

	@Override
	public int getKind() {
		// Kind code 1, where DetectionMessage returns 3.
		return 1;
	}
	
	public static void send(ScanTask t, Phase p, Status s, ActiveState f, String fa) {
		PropagationMessage pm = new PropagationMessage(t);
		pm.setPhase(p);
		pm.setStatus(s);
		pm.setState(f);
		// With a null state, ratio and count keep their zero defaults, so an ongoing message shows
		// neither.
		if (f != null) {
			double d = 0;
			int cnt = 1;
			if (f instanceof Sensor) {
				d = ((Sensor) f).getRatio();
				// Reports one less than the sensor's own count.
				cnt = ((Sensor) f).getCount() - 1;
			}
			else {
				// A state that is not a Sensor must be a CylinderShapeBase or this cast throws
				// ClassCastException; count then stays 1.
				d = ((CylinderShapeBase) f).getRatio(false);
			}
			
			pm.setRatio(d);
			pm.setCount(cnt);
		}
		TaskScheduler.notifyListeners(new MessageTask(pm));
	}

	private static final String[] strings;

	static {
		// decodes the packed string table, part by part
		String[] decoded = new String[20];
		int currIndex = 0;
		String packed = "";
		int len = packed.length();
		char cur = 3;
		int start = -1;
		int key = 63;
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
					mask = 91;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 69;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 95;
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
			cur = 7;
			start = -1;
			key = 63;
			lastPart = true;
		}
		strings = decoded;
	}

}
