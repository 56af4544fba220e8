package unnamed;

import annotations.Exported;

/**
 * Tree node wrapping a single span.
 */
public class SpanNode implements DataItem {
    /**
     * Not implemented for this
     * @param expr The value to look up
     * @return NULL - not implemented
     */
    public Object getValue(String expr) { return null; }

    /**
     * Not implemented for this
     * @param expr The value to look up
     * @return NULL - not implemented
     */
    public String getText(String expr) { return null; }

    private SpanTree parent;
    public SpanTree getParent() { return parent; }

    public SpanNode(SpanTree parent, Span span)
    {
        this.parent = parent;
        this.span = span;
    }

    private Span span;
    public Span getSpan()  { return this.span; }

    /// Determine whether or not this node is selectable
    public boolean isSelectable() { return true; }

    @Exported
    public Object lookup(String field)
    {

        // Safe null check
        if(this.span == null)
            return null;

        // Multi-link handler
        if(this.span instanceof KeyedLookup)
            return ((KeyedLookup)this.span).get(key, field.split(""));

        else {
            // Look up via the given context (the span)
            return CellValueReader.read(field, this.span);
        }
    }

    /// The key for looking up multi-linked field data
    private static final String key;
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0)
        do {
            int salt;
            switch (pos % 7) {
                case 0: salt = 24; break;
                case 1: salt = 46; break;
                case 2: salt = 36; break;
                case 3: salt = 30; break;
                case 4: salt = 50; break;
                case 5: salt = 69; break;
                default: salt = 77; break;
            }
            chars[pos] = (char) (chars[pos] ^ (69 ^ salt));
            pos++;
        } while (pos < chars.length);

        key = new String(chars).intern();
    }

    /**
     * String version of the above, performs a 'toString' conversion of the result.
     * @param field The field name to lookup ("Foo.Bar.Fizz")
     * @return The lookup result, as a string.
     */
    @Exported
    public Object lookupString(String field)
    {
        // Lookup the value via its toString method or return empty string
        Object result = lookup(field);
        return (result == null) ? new String("") : result.toString();
    }
}
