package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The columns of a point-cloud channel: the names of the fields each of its records holds, in order (the child
 * elements of the channel's {@code prototype}, as an E57 file lists them).
 */
public class ColumnSchema {

    final String name;
    final List<String> columns = new ArrayList<>();

    /**
     * @param parser  the file the channel is read from
     * @param channel the channel's element
     */
    public ColumnSchema(ParamParser parser, Element channel) {
        name = channel.getNodeName();
        // With no prototype child, the channel's own child elements are taken as the columns.
        Element prototype = channel;
        for (Node n = channel.getFirstChild(); n != null; n = n.getNextSibling()) {
            // If there are several prototype children, the last one wins.
            if (n instanceof Element && n.getNodeName().equals("prototype")) {
                prototype = (Element) n;
            }
        }
        for (Node n = prototype.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                // Only elements are counted; text and comment nodes are skipped. Columns keep the
                // order they have in the file.
                columns.add(n.getNodeName());
            }
        }
    }

    public int columnCount() {
        return columns.size();
    }
}
