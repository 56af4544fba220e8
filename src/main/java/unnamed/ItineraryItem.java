/*
 * Wraps one Interval as an entry of an Itinerary, keeping a back reference to that Itinerary and
 * answering value lookups against the interval.
 */
package unnamed;

import annotations.Exported;

public class ItineraryItem implements DataItem {
    private Itinerary parent;
    public Itinerary getParent() { return parent; }

    private Interval interval;
    public Interval getInterval() { return interval; }

    public boolean isValid() { return true; }

    private static final String keyName;

    // Расшифровка строки
    static {
        // Built like the other XOR strings, here with key 74 and a seven-value cycle chosen by
        // position.
        char[] encoded = "".toCharArray();
        int keyIndex = 74;

        int j = 0;
        if (encoded.length > 0)
        do {
            encoded[j] ^= keyIndex ^ (
                    (j % 7 == 0) ? 57 :
                            (j % 7 == 1) ? 46 :
                                    (j % 7 == 2) ? 49 :
                                            (j % 7 == 3) ? 18 :
                                                    (j % 7 == 4) ? 34 :
                                                            (j % 7 == 5) ? 86 :
                                                                    65);
            j++;
        } while (j < encoded.length);
        keyName = new String(encoded).intern();
    }

    @Exported
    public Object lookupValue(String name) {
        // With no interval there is nothing to read, so null is returned.
        if (interval == null)
            return null;
        if (interval instanceof KeyedLookup) {
            KeyedLookup keyedLookupImpl = (KeyedLookup)interval;
            // Splitting on the empty pattern yields single characters, so "ab" becomes "a" and
            // "b"; these go to lookup along with keyName.
            String[] args = name.split("");
            return keyedLookupImpl.lookup(keyName, args);
        }
        // Any interval that is not a KeyedLookup is read by name through CellValueReader.
        return CellValueReader.readValue(name, interval);
    }

    @Exported
    public Object lookupText(String expression) {
        // Null becomes empty text, anything else its toString.
        Object result = lookupValue(expression);
        if (result == null)
            return new String("");
        return result.toString();
    }

    public Object lookupObject(String s) { return null; }

    public String lookupName(String s) { return null; }

    public ItineraryItem(Itinerary parent, Interval interval) {
        this.parent = parent;
        this.interval = interval;
    }
}
