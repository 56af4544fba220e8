package unnamed;

import java.io.File;

import geometry.Ray3;

public final class NullEntrySource
    implements EntrySource
{
    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0006';
        int position = -1;
        int key = 43;
        boolean lastPart = false;

        // The table is stored in two parts, each a run of length-prefixed
        // chunks masked with the part's key and a cycle of seven values
        if (data.isEmpty())
        {
            java.util.Arrays.fill(strings, "");
        }
        else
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
                    mask = 23;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 67;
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
            partLength = '\u0013';
            position = -1;
            key = 36;
            lastPart = true;
        }

        STRINGS = strings;
    }

    protected static final ConsoleSink[] entries =
        new ConsoleSink[]{ new ConsoleSink(STRINGS[2]) };

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public Messages getFormat()
    {
        return MESSAGES;
    }

    @Override
    public ConsoleSink[] getEntries()
    {
        return entries;
    }

    @Override
    public String getLabel()
    {
        return STRINGS[1];
    }

    @Override
    public Kind getKind()
    {
        return Kind.NONE;
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return STRINGS[3];
    }

    @Override
    public boolean acceptsFilter(final LicenseFileFilter controller)
    {
        return false;
    }

    @Override
    public boolean supportsFilter(final LicenseFileFilter controller)
    {
        return false;
    }

    @Override
    public Layer createNode(final FileEntry entry)
    {
        return null;
    }

    @Override
    public boolean exportTo(final File file, final DisplayTarget displayTarget,
                            final Handle tracker, final Ray3 activationRay)
    {
        tracker.report(STRINGS[0], STRINGS[4]);
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }
}
