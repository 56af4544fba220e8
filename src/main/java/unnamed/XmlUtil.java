package unnamed;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for reading and writing XML (DOM) documents.
 */
public class XmlUtil {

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
        if (!id.isEmpty() && id.equals(root.getAttribute("id"))) {
            return root;
        }
        NodeList children = root.getChildNodes();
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
        String text = getChildText(element, name);
        if (text != null) {
            return text;
        }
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
            if (child instanceof Element && name.equals(((Element) child).getTagName())) {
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
}
