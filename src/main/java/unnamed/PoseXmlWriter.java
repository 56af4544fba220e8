package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import Services.Matrix3;
import Services.Transform;
import Services.Vector3d;

public class PoseXmlWriter
{
    private Path path;

    public PoseXmlWriter(Path path)
    {
        this.path = path;
    }

    public boolean saveTransform(Transform t)
    {
        Matrix3 rotation = new Matrix3();
        t.get(rotation);

        Vector3d translation = new Vector3d();
        t.get(translation);

        return writeTransform(rotation, translation);
    }

    public boolean writeTransform(Matrix3 rotation, Vector3d translation)
    {
        try
        {
            File file = path.toFile();
            XmlFileState state = XmlFiles.readState(file);

            Document document = XmlFiles.parse(XmlFiles.openStream(file, state));

            if(document == null)
            {
                return false;
            }

            Element documentElement = document.getDocumentElement();
            documentElement.normalize();

            List<Element> isometryList = XmlUtil.toList(documentElement.getElementsByTagName(strings[12]));

            if(CollectionUtils.isEmpty(isometryList))
            {
                isometryList = new ArrayList<>(1);

                Element shapeElement = (Element) documentElement.getElementsByTagName(strings[5]).item(0);

                if(shapeElement == null)
                {
                    throw new IOException(strings[24]);
                }

                Element compoundElement = (Element) shapeElement
                        .getElementsByTagName(strings[25]).item(0);

                if(compoundElement == null)
                {
                    throw new IOException(strings[10]);
                }

                isometryList.add(XmlUtil.createChild(compoundElement, strings[18], ""));
            }

            Quat4f quaternion = new Quat4f();
            quaternion.set(rotation);

            for(Element isometryElement : isometryList)
            {
                isometryElement.setAttribute(strings[1], strings[7]);

                Node positionNode = isometryElement.getElementsByTagName(strings[6]).item(0);

                if( !(positionNode instanceof Element))
                {
                    positionNode = XmlUtil.createChild(isometryElement, strings[26], "");
                }

                Element positionElement = (Element) positionNode;
                positionElement.setTextContent("");
                positionElement.setAttribute(strings[20], strings[3]);

                {
                    Element transElement = XmlUtil.createChild
                            (positionElement, "", String.valueOf(quaternion.x));

                    transElement.setAttribute(strings[20], strings[16]);
                }

                {
                    Element transElement = XmlUtil.createChild
                            (positionElement, "", String.valueOf(quaternion.y));

                    transElement.setAttribute(strings[20], strings[15]);
                }

                {
                    Element transElement = XmlUtil.createChild
                            (positionElement, "", String.valueOf(quaternion.z));

                    transElement.setAttribute(strings[20], strings[15]);
                }

                {
                    Element transElement = XmlUtil.createChild
                            (positionElement, "", String.valueOf(quaternion.w));

                    transElement.setAttribute(strings[20], strings[15]);
                }

                Node rotationNode = isometryElement.getElementsByTagName(strings[19]).item(0);

                if( !(rotationNode instanceof Element))
                {
                    rotationNode = XmlUtil.createChild(isometryElement, strings[21], "");
                }

                Element rotationElement = (Element) rotationNode;
                rotationElement.setAttribute(strings[20], strings[3]);
                rotationElement.setTextContent("");

                {
                    Element rotElement = XmlUtil.createChild
                            (rotationElement, "", String.valueOf(translation.x));

                    rotElement.setAttribute(strings[20], strings[15]);
                }

                {
                    Element rotElement = XmlUtil.createChild
                            (rotationElement, "", String.valueOf(translation.y));

                    rotElement.setAttribute(strings[20], strings[15]);
                }

                {
                    Element rotElement = XmlUtil.createChild
                            (rotationElement, "", String.valueOf(translation.z));

                    rotElement.setAttribute(strings[20], strings[15]);
                }
            }

            documentElement.normalize();

            try(FileWriterStream fos = new FileWriterStream
                    (file, state.offset, state.limit))
            {
                try(CountingOutputStream cos = new CountingOutputStream(fos))
                {
                    Transformer transformer = TransformerFactory.newInstance().newTransformer();
                    transformer.setOutputProperty(strings[11], strings[0]);
                    transformer.setOutputProperty(strings[4], strings[13]);
                    transformer.setOutputProperty(strings[8], strings[14]);
                    transformer.setOutputProperty(strings[17], strings[23]);
                    transformer.setOutputProperty(strings[2], "");
                    DOMSource source = new DOMSource(documentElement);
                    StreamResult result = new StreamResult(cos);
                    transformer.transform(source, result);

                    state.byteCount = cos.getByteCount();
                }
            }

            state.fileSize = file.length();

            XmlFiles.writeState(file, state);

            return true;
        }
        catch(TransformerException exception)
        {
            Log.logger.error(strings[9]);
            Log.logger.error(Log.stackTraceOf(exception));
        }
        catch(IOException exception)
        {
            Log.logger.error(strings[22]);
            Log.logger.error(Log.stackTraceOf(exception));
        }

        return false;
    }

    private static final String[] strings;

    // Decodes the string table: two blocks of length-prefixed segments, each with its own XOR key
    static
    {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\u0003';
        int index = -1;
        int key = 96;
        boolean secondPart = false;

        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while(true)
        {
            index++;
            decoded[count++] = decode(data.substring(index, index + segmentLength), key);

            if((index += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(index);
                continue;
            }

            if(secondPart)
            {
                break;
            }

            secondPart = true;
            data = "";
            dataLength = "".length();
            segmentLength = '\u000b';
            index = -1;
            key = 115;
        }

        strings = decoded;
    }

    private static String decode(String segment, int key)
    {
        char[] chars = segment.toCharArray();
        int position = 0;

        do
        {
            int mask;

            switch(position % 7)
            {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 37;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        }
        while(position < chars.length);

        return new String(chars).intern();
    }
}
