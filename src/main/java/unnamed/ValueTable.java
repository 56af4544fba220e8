package unnamed;

public class ValueTable
{
    final Number[] values;

    final ColumnSchema schema;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0002';
        int position = -1;
        int key = 6;
        boolean lastPart = false;

        // The table is stored in two parts, each a run of length-prefixed
        // chunks masked with the part's key and a cycle of seven values
        if (data.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true)
        {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 72;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();

            position += partLength;
            if (position < dataLength)
            {
                partLength = data.charAt(position);
                continue;
            }
            if (lastPart)
                break;

            data = "";
            dataLength = data.length();
            partLength = '\u0002';
            position = -1;
            key = 18;
            lastPart = true;
        }

        STRINGS = strings;
    }

    public ValueTable(ColumnSchema schema)
    {
        this.schema = schema;

        this.values = new Number[schema.columns.size()];
    }

    public Number getByName(String name)
    {
        int index = schema.columns.indexOf(name);

        return values[index];
    }

    public Number getByIndex(int index)
    {
        return values[index];
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer(schema.name);

        buf.append(STRINGS[1]);

        for (int i = 0; i < schema.columnCount(); i++)
        {
            if (i > 0)
                buf.append(STRINGS[2]);
            buf.append(schema.columns.get(i));
            buf.append(STRINGS[3]);
            buf.append(values[i]);
        }

        buf.append(STRINGS[0]);

        return buf.toString();
    }
}
