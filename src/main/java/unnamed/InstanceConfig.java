package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An entry of an {@link EntryLibrary}: a project instance the user has opened, with its title, the package it
 * belongs to, the date it was last used, its folders and whether it uses an existing location. Entries are kept
 * under their full name (title and package label) and written to and read from the library's XML file.
 */
public class InstanceConfig {

    /** The form of the dates in the XML file. */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE_TIME;

    private final String title;
    private ExtensionPackage container;
    private Date date = new Date();
    private String directoryName;
    private Path rootPath = FileUtils2.DEFAULT_PATH;
    private Path gameDir;
    private boolean enabled;
    private String description = "";

    /**
     * @param title     title of the entry
     * @param container package the entry belongs to, or {@code null}
     */
    public InstanceConfig(String title, ExtensionPackage container) {
        this.title = title;
        this.container = container;
        // The folder name starts out as the title; parseFile replaces it with the entry's first
        // attribute.
        this.directoryName = title;
    }

    /**
     * Reads the entries of a library XML file as {@link EntryLibrary#exportXml} writes it: each element under the
     * root is an entry, with the folder name and the title as its attributes and, in this order, the library key,
     * description, entry folder, enabled flag, root path, date and extensions as its child elements.
     *
     * @param file      the XML file
     * @param container package the entries belong to, or {@code null}
     * @return the entries of the file
     */
    public static List<InstanceConfig> parseFile(File file, ExtensionPackage container)
            throws SAXException, IOException, ParserConfigurationException {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = builder.parse(file);
        List<InstanceConfig> list = new ArrayList<InstanceConfig>();
        for (Element entryElement : childElements(doc.getDocumentElement())) {
            NamedNodeMap attributes = entryElement.getAttributes();
            // Elements without attributes are skipped and make no entry.
            if (attributes.getLength() == 0) {
                continue;
            }
            // the program writes the entry title as folder name and as name
            String directoryName = attributes.item(0).getNodeValue();
            // Attributes are taken by position, not by name; with one attribute, folder name and
            // title are the same value.
            String title = attributes.item(attributes.getLength() - 1).getNodeValue();
            InstanceConfig entry = new InstanceConfig(title, container);
            entry.setDirectoryName(directoryName);
            List<Element> fields = childElements(entryElement);
            // Field 0, the library key, and the extensions after the date are not read. Fields
            // missing at the end keep the defaults the constructor set.
            if (fields.size() > 1) {
                entry.setDescription(fields.get(1).getTextContent());
            }
            if (fields.size() > 2) {
                // A text that isn't a valid path makes Paths.get throw, and that ends the whole
                // parse.
                entry.setGameDir(Paths.get(fields.get(2).getTextContent()));
            }
            if (fields.size() > 3) {
                // Anything but "true" in any case reads as false.
                entry.setEnabled(Boolean.parseBoolean(fields.get(3).getTextContent()));
            }
            if (fields.size() > 4) {
                entry.setRootPath(Paths.get(fields.get(4).getTextContent()));
            }
            if (fields.size() > 5) {
                // An unreadable date becomes the time of parsing, so the entry never lacks a date.
                entry.setDate(parseDate(fields.get(5).getTextContent()));
            }
            list.add(entry);
        }
        return list;
    }

    private static List<Element> childElements(Element parent) {
        List<Element> elements = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        // Only element children count, so whitespace text and comments between fields don't shift
        // their positions.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static Date parseDate(String text) {
        try {
            // The text has no zone and is read in the system default zone, as getFormattedDate
            // writes it; a file read in another zone shifts the instant.
            LocalDateTime time = LocalDateTime.parse(text.trim(), DATE_FORMAT);
            return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            Log.logger.debug(Log.describe(e));
            return new Date();
        }
    }

    /**
     * @return the title of the entry
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @return the name the entry is shown with: its title
     */
    public String getName() {
        return this.title;
    }

    /**
     * @return the title followed by the label of the package it belongs to; the library keeps entries under it
     */
    public String getFullName() {
        // The label is appended with no separator. Since the library keys entries under this name,
        // changing the container changes the key.
        return this.container != null ? this.title + this.container.getLabel(true) : this.title;
    }

    public void setContainer(ExtensionPackage container) {
        this.container = container;
    }

    /**
     * @return the date the entry was last used
     */
    public Date getDate() {
        return this.date;
    }

    public void setDate(Date date) {
        // A null date becomes now, so getDate never answers null.
        this.date = date != null ? date : new Date();
    }

    /**
     * Sets the date of the entry to now.
     */
    public void updateDate() {
        this.date = new Date();
    }

    /**
     * @return the date as it is written to the XML file
     */
    public String getFormattedDate() {
        // The instant is written in the system zone; parseDate in the same zone reads it back to
        // the same millisecond.
        return LocalDateTime.ofInstant(this.date.toInstant(), ZoneId.systemDefault()).format(DATE_FORMAT);
    }

    public String getDirectoryName() {
        return this.directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    /**
     * @return the root folder of the project of the entry
     */
    public Path getRootPath() {
        return this.rootPath;
    }

    public void setRootPath(Path rootPath) {
        // A null path becomes the default, so rootPath is never null; getGameDir and getFolderName
        // rely on that.
        this.rootPath = rootPath != null ? rootPath : FileUtils2.DEFAULT_PATH;
    }

    /**
     * @return the folder of the entry: the one set for it, else the root folder of its project
     */
    public Path getGameDir() {
        // The set folder is answered first, then the root path, so the answer is never null.
        return this.gameDir != null ? this.gameDir : this.rootPath;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * @return whether the entry uses an existing location
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the location chosen for the entry, or an empty text
     */
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        // A null description becomes an empty text, so getDescription never answers null.
        this.description = description != null ? description : "";
    }

    @Override
    public String toString() {
        return this.title;
    }

    /**
     * @return the name of the folder of the entry's project (the last part of its root path), or the entry's folder
     *         name when it has no root path
     */
    public String getFolderName() {
        Path name = this.rootPath.getFileName();
        // A root such as "/" has no file name, so the entry's folder name is used instead.
        return name == null || name.toString().isEmpty() ? this.directoryName : name.toString();
    }
}
