package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class NumericChannel
{
    /* Name of the node describing this channel */
    String nodeName;

    private String typeName;

    private Number value;

    private int bitWidth = 0;

    double scale = 1.0;

    long offset = 0;
    long extent = 0;

    private double bias = 0.0;

    private boolean hasPadding = false;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0007';
        int position = -1;
        int key = 109;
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
                    mask = 55;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 36;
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
            partLength = '\u0006';
            position = -1;
            key = 113;
            lastPart = true;
        }

        STRINGS = strings;
    }

    public NumericChannel(Element xmlChannel)
    {
        nodeName = xmlChannel.getNodeName();
        value = 0;

        if (!xmlChannel.hasAttribute(STRINGS[9]))
            return;

        typeName = xmlChannel.getAttribute(STRINGS[19]);
        String valueStr = xmlChannel.getTextContent();

        if (xmlChannel.hasAttribute(STRINGS[6]))
        {
            bias = Double.valueOf(xmlChannel.getAttribute(STRINGS[18]));
        }

        if (typeName.equals(STRINGS[0]))
        {
            // Integer types
            if (xmlChannel.hasAttribute(STRINGS[4]) &&
                xmlChannel.hasAttribute(STRINGS[17]))
            {
                offset = Long.parseLong(xmlChannel.getAttribute(STRINGS[8]));
                extent = Long.parseLong(xmlChannel.getAttribute(STRINGS[22]));

                bitWidth = RuntimeFlags2.bitWidthFor(offset, extent);

                if (Long.parseLong(xmlChannel.getAttribute(STRINGS[8])) < 0)
                {
                    hasPadding = true;
                }
            }

            if (valueStr != null && valueStr.length() > 0)
                value = Long.parseLong(valueStr);
        }
        else if (typeName.equals(STRINGS[10]))
        {
            if (xmlChannel.hasAttribute(STRINGS[1]))
            {
                String length = xmlChannel.getAttribute(STRINGS[20]);
                if (length.equals(STRINGS[2]))
                {
                    bitWidth = 32;
                }
                else if (length.equals(STRINGS[16]))
                {
                    bitWidth = 64;
                }
                else
                {
                    bitWidth = 64;
                    Log.LOGGER.warn(STRINGS[21] + length);
                }
            }
            else
            {
                bitWidth = 64;
            }
            value = RuntimeFlags2.parseNumber(valueStr, nodeName + STRINGS[23], false);
            hasPadding = true;
        }
        else if (typeName.equals(STRINGS[11]))
        {
            // Integer types with a scale
            if (xmlChannel.hasAttribute(STRINGS[8]) &&
                xmlChannel.hasAttribute(STRINGS[22]) &&
                xmlChannel.hasAttribute(STRINGS[5]))
            {
                offset = Long.parseLong(xmlChannel.getAttribute(STRINGS[8]));
                extent = Long.parseLong(xmlChannel.getAttribute(STRINGS[22]));

                if (offset < 0)
                    hasPadding = true;

                scale = Double.parseDouble(xmlChannel.getAttribute(STRINGS[3]));

                bitWidth = RuntimeFlags2.bitWidthFor(offset, extent);

                if (valueStr != null && valueStr.length() > 0)
                {
                    value = bias * Long.parseLong(valueStr) * scale;
                }
            }
            else
            {
                Log.LOGGER.warn(STRINGS[7] + xmlChannel.toString());
            }
        }
        else
        {
            Log.LOGGER.warn(STRINGS[12] + typeName);
        }
    }

    public ValueReader decode(ByteBuffer dataBuf,
                              ValueReader previous)
        throws IOException
    {
        if (typeName.equals(STRINGS[13]) || typeName.equals(STRINGS[15]))
        {
            // Integer types
            Supplier<Number> s;
            int size;

            // Unsigned values are widened into a larger type; a 64 bit
            // unsigned value in packed form becomes a BigInteger.

            if (bitWidth == 8)
            {
                s = () -> (dataBuf.get() & 0xFF);
                size = dataBuf.limit();
            }
            else if (bitWidth == 16)
            {
                ShortBuffer buf = dataBuf
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asShortBuffer();

                s = () -> (buf.get() & 0xFFFF);
                size = buf.limit();
            }
            else if (bitWidth == 32)
            {
                IntBuffer buf = dataBuf
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .asIntBuffer();

                s = () -> (Integer.toUnsignedLong(buf.get()));
                size = buf.limit();
            }
            else if (bitWidth == 64)
            {
                LongBuffer buf = dataBuf.asLongBuffer();

                s = () -> (buf.get());
                size = buf.limit();
            }
            else
            {
                // Packed values of a non-standard bit width
                if (bitWidth < 8)
                {
                    s = () -> (dataBuf.get() & 0xFF);
                    size = 8;
                }
                else if (bitWidth < 16)
                {
                    ShortBuffer buf = dataBuf
                        .order(ByteOrder.LITTLE_ENDIAN)
                        .asShortBuffer();

                    s = () -> (buf.get() & 0xFFFF);
                    size = 16;
                }
                else if (bitWidth < 32)
                {
                    IntBuffer buf = dataBuf.asIntBuffer();

                    s = () -> (buf.get() & 0xFFFFFFFF);
                    size = 32;
                }
                else
                {
                    LongBuffer buf = dataBuf.asLongBuffer();

                    s = () -> (new BigInteger(Long.toUnsignedString(buf.get())));
                    size = 64;
                }

                int totalValues;

                if (previous instanceof ChainedValueReader)
                {
                    ChainedValueReader prevReader = (ChainedValueReader)previous;
                    totalValues = (prevReader.carryBits + 8 * dataBuf.limit()) / bitWidth;
                }
                else
                {
                    totalValues = (8 * dataBuf.limit()) / bitWidth;
                }

                if (hasPadding)
                    totalValues++;

                return new ChainedValueReader(bitWidth, s,
                                              totalValues, size,
                                              (previous instanceof ChainedValueReader) ? (ChainedValueReader)previous : null,
                                              bias, scale);
            }

            if (STRINGS[13].equals(typeName))
            {
                return new ValueReader(() -> applyBias(scaleValue(s.get())),
                                       size);
            }

            return new ValueReader(() -> scaleValue(s.get()),
                                   size);
        }
        else if (typeName.equals(STRINGS[24]))
        {
            if (bitWidth == 32)
            {
                FloatBuffer buf = dataBuf.asFloatBuffer();
                return new ValueReader(() -> scaleValue(buf.get()),
                                       buf.capacity());
            }
            else if (bitWidth == 64)
            {
                DoubleBuffer buf = dataBuf.asDoubleBuffer();
                return new ValueReader(() -> scaleValue(buf.get()),
                                       buf.capacity());
            }

            assert false : STRINGS[14];
            return null;
        }

        return null;
    }

    public Number scaleValue(Number v)
    {
        return (offset + v.doubleValue()) * scale;
    }

    public Number applyBias(Number v)
    {
        return v.doubleValue() + bias;
    }

    public Number getValue()
    {
        return value;
    }
}
