/*
 * Builds a text description of a project document. It starts with two fixed table entries and then
 * appends each interval's own description followed by a separator entry. describe walks
 * owner.intervalList.items in iteration order. The three-entry table is filled once by the static
 * initializer before any call.
 */
package unnamed;

import java.util.Iterator;

class DescriptionBuilder implements Describable {
    final ProjectDocument owner;
	private static final String[] messages;
    
    DescriptionBuilder(ProjectDocument o) {
        owner = o;
    }
    
    @Override
    public String describe() {
    	ArrayUtil[] j = Workspace.getFlags();
        String buf = messages[0];
		buf += messages[1];
        Iterator i = owner.intervalList.items.iterator();
        // When Workspace.getFlags() returns null, the loop begins by checking hasNext. Otherwise
        // it takes the first interval before any check. After that the two phases alternate, so
        // each interval is described once.
        boolean check = j == null;
        while (true) {
            if (check) {
                if (!i.hasNext())
                    return buf;
                check = false;
            } else {
                // Every item must be an Interval. Any other type throws ClassCastException here.
                buf = buf + ((Interval) i.next()).describe();
                buf+=messages[2];
                check = true;
            }
        }
    }
    
    // decodes the string table, segment by segment
    static {
    	String[] tmp = new String[3];
    	int idx = 0;
    	int sidx = -1;
    	String s = "";
    	int s_len = "".length();
    	char m = 6;
    	char c1 = 111;
        
    	if (s.isEmpty()) {
    		java.util.Arrays.fill(tmp, "");
    	} else
    	while (true) {
    		sidx++;
    		char[] array = s.substring(sidx, sidx + m).toCharArray();
    		int t = 0;

    		do {
    			char xor;
    			switch (t %7) {
    			case 0:  xor=(char) 78; break;
    			case 1:  xor=(char) 115; break;
    			case 2:  xor=(char) 8; break;
    			case 3:  xor=(char) 100; break;
    			case 4:  xor=(char) 75; break;
    			case 5:  xor=(char) 28; break;
    			default: xor=(char) 126;
    			}
    			array[t] = (char) (array[t] ^ (c1 ^ xor));
    			t++;
    		} while (t < array.length);

    		tmp[idx++] = new String(array).intern();
    		// Each segment is followed by one char giving the next segment's length. Passing the
    		// end of s ends the loop.
    		if ((sidx+=m) >= s_len)
    			break;
    		m = s.charAt(sidx);
    	}
    	messages =tmp;
	}
}
