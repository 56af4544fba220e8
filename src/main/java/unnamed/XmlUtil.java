package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for reading and writing XML (DOM) documents.
 */
public class XmlUtil {

    /**
     * Protected, so the class can be subclassed; every member is static.
     */
    protected XmlUtil() {
    }

    /**
     * Finds the element with an id at or below a given element.
     *
     * @param root the element searched from
     * @param id the id (the value of its {@code id} attribute)
     * @return the element, or null when there is none
     */
    public static Element findElement(Element root, String id) {
        if (root == null || id == null) {
            return null;
        }
        // getAttribute gives "" when there is no id, so an empty id would match any element
        // without one. Empty ids never match.
        if (!id.isEmpty() && id.equals(root.getAttribute("id"))) {
            return root;
        }
        NodeList children = root.getChildNodes();
        // Depth-first in document order: the first match in that order wins, even if a later one
        // is shallower.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element) {
                Element found = findElement((Element) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads a value kept under a name in an element: the text of its first child element of that name, or else
     * the attribute of that name.
     *
     * @param element the element
     * @param name the name
     * @return the value, or null when the element has neither
     */
    public static String getValue(Element element, String name) {
        // The child element's text wins over an attribute of the same name. getString checks them
        // in the opposite order.
        String text = getChildText(element, name);
        if (text != null) {
            return text;
        }
        // An empty name gives null rather than an attribute lookup.
        if (element != null && name != null && !name.isEmpty() && element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        return null;
    }

    /**
     * Reads the text of the first child element of a name.
     *
     * @param element the element
     * @param name the child's tag name
     * @return the child's text, or null when there is no such child
     */
    public static String getChildText(Element element, String name) {
        if (element == null || name == null) {
            return null;
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children are checked. getTagName includes any prefix, so "ns:x" does not
            // match "x".
            if (child instanceof Element && name.equals(((Element) child).getTagName())) {
                // getTextContent joins the text of all descendants and keeps whitespace as
                // written.
                return child.getTextContent();
            }
        }
        return null;
    }

    /**
     * Finds the first child element of a name.
     *
     * @param parent the element searched
     * @param name the child's tag name
     * @return the child, or null when there is none
     */
    public static Element findChild(Element parent, String name) {
        if (parent == null || name == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && name.equals(((Element) child).getTagName())) {
                return (Element) child;
            }
        }
        return null;
    }

    /** @return the vector held in the x, y and z children of {@code element} (0 where one is missing) */
    public static Services.Vector3 readVector(Element element) {
        return new Services.Vector3(childNumber(element, "x"), childNumber(element, "y"), childNumber(element, "z"));
    }

    /** @return the quaternion held in the x, y, z and w children of {@code element} (0 where one is missing) */
    public static org.jogamp.vecmath.Quat4d readQuaternion(Element element) {
        org.jogamp.vecmath.Quat4d q = new org.jogamp.vecmath.Quat4d();
        q.x = childNumber(element, "x");
        q.y = childNumber(element, "y");
        q.z = childNumber(element, "z");
        // A missing w is 0 too, so an element with no children gives an all-zero quaternion, not
        // the identity.
        q.w = childNumber(element, "w");
        return q;
    }

    /** @return the elements of {@code nodes} in their order (other nodes left out) */
    public static java.util.List<Element> toList(NodeList nodes) {
        java.util.List<Element> list = new java.util.ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Text and comment nodes are skipped. The list is a copy, so later DOM changes don't
            // alter it.
            if (nodes.item(i) instanceof Element) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    /** Adds a new element holding {@code text} at the end of {@code parent}'s children and returns it. */
    public static Element createChild(Element parent, String tag, String text) {
        // The parent must belong to a document; the child is created in that same document.
        Element child = parent.getOwnerDocument().createElement(tag);
        child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }

    private static double childNumber(Element element, String name) {
        Element child = findChild(element, name);
        return child == null ? 0 : RuntimeFlags2.parseNumber(child.getTextContent(), name, false).doubleValue();
    }

    /** @return the attribute {@code name} of {@code element}, else the text of its child of that name, else null */
    public static String getString(Element element, String name) {
        // The attribute wins here, the reverse of getValue. A null element throws instead of
        // giving null.
        if (element.hasAttribute(name))
            return element.getAttribute(name);
        Element child = findChild(element, name);
        return child == null ? null : child.getTextContent();
    }

    /** @return the number {@link #getString} finds, 0 when there is none */
    public static int getInt(Element element, String name) {
        String text = getString(element, name);
        // Blank or missing gives 0. Text that is not an integer, such as "1.5", throws
        // NumberFormatException.
        return text == null || text.isBlank() ? 0 : Integer.parseInt(text.trim());
    }

    /** @return the number {@link #getString} finds, {@code defaultValue} when there is none */
    public static double getDouble(Element element, String name, double defaultValue) {
        String text = getString(element, name);
        // Blank or missing gives defaultValue. Non-numeric text throws NumberFormatException.
        return text == null || text.isBlank() ? defaultValue : Double.parseDouble(text.trim());
    }
}
