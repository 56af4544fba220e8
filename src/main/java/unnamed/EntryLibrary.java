package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class EntryLibrary implements EntryContainer {
    private static final String[] stringTable;
    public static final LicenseFileFilter errorSink;
    private static final Comparator<InstanceConfig> sortOrder;
    private Map<String, InstanceConfig> entries;

    // Decodes the string table in chunks, then sets up the sort order and the error sink
    static {
        String[] decoded = new String[51];
        int n = 0;
        int k = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char step = '\t';
        int pos = -1;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        outer: while (true) {
            int seed = 11;
            pos++;
            String chunk = encoded.substring(pos, pos + step);
            int phase = -1;
            while (true) {
                int mode = phase;
                int unused = phase;
                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                k = 0;
                int limit = chunkLength;
                char[] chunkChars = chars;
                int mask = seed;
                boolean looping = chunkLength > 1;
                while (true) {
                    if (looping) {
                        int limit2 = limit;
                        char[] chars2 = chunkChars;
                        int index2 = mask;
                        limit = limit2;
                        if (limit2 > k) {
                            looping = false;
                            continue;
                        }
                        String str = new String(chunkChars).intern();
                        int index3 = limit;
                        switch (mode) {
                            case 0: {
                                decoded[n++] = str;
                                if ((pos += step) < encodedLength) {
                                    step = encoded.charAt(pos);
                                    break;
                                }
                                break outer;
                            }
                            default: {
                                decoded[n++] = str;
                                if ((pos += step) < encodedLength) {
                                    step = encoded.charAt(pos);
                                    continue outer;
                                }
                                encoded = "";
                                encodedLength = encoded.length();
                                step = '\u0005';
                                pos = -1;
                                break;
                            }
                        }
                        seed = 88;
                        pos++;
                        chunk = encoded.substring(pos, pos + step);
                        phase = 0;
                        break;
                    }
                    int limit3 = mask;
                    char[] chars3 = chunkChars;
                    int index5 = k;
                    while (true) {
                        char[] chars4 = chars3;
                        int index6 = index5;
                        int mask3 = limit3;
                        char ch = chars3[index5];
                        int keyPart;
                        switch (k % 7) {
                            case 0: {
                                keyPart = 64;
                                break;
                            }
                            case 1: {
                                keyPart = 1;
                                break;
                            }
                            case 2: {
                                keyPart = 37;
                                break;
                            }
                            case 3: {
                                keyPart = 104;
                                break;
                            }
                            case 4: {
                                keyPart = 113;
                                break;
                            }
                            case 5: {
                                keyPart = 6;
                                break;
                            }
                            default: {
                                keyPart = 24;
                                break;
                            }
                        }
                        chars4[index6] = (char)(ch ^ (mask3 ^ keyPart));
                        k++;
                        if (mask != 0) {
                            looping = true;
                            break;
                        }
                        limit3 = mask;
                        chars3 = chunkChars;
                        index5 = mask;
                    }
                }
            }
        }
        stringTable = decoded;
        sortOrder = Comparator.comparing(InstanceConfig::getDate).reversed();
        errorSink = new ConsoleSink(EntryLibrary.stringTable[46]);
    }

    private static EntryLibrary[] defaultLibraries() {
        EntryLibrary[] libraries = new EntryLibrary[15];
        libraries[0] = new EntryLibrary(stringTable[40], stringTable[0], stringTable[21], "", "", false, EdfMode.EDFSTANDARD);
        libraries[1] = new EntryLibrary(stringTable[7], stringTable[33], stringTable[8], "", "", false, EdfMode.EDFSTANDARD);
        libraries[2] = new EntryLibrary(stringTable[48], stringTable[25], stringTable[42], "", "", true, EdfMode.EDFAVANCEE);
        libraries[3] = new EntryLibrary(stringTable[3], stringTable[6], stringTable[30], "", "", false, EdfMode.EDFAVANCEE);
        libraries[4] = new EntryLibrary(stringTable[16], stringTable[43], stringTable[11], "", "", false, EdfMode.EDFSTANDARD);
        libraries[5] = new EntryLibrary(stringTable[20], stringTable[5], stringTable[49], "", "", false, EdfMode.EDFSTANDARD);
        libraries[6] = new EntryLibrary(stringTable[44], stringTable[13], stringTable[35], "", "", false, EdfMode.EDFSTANDARD);
        libraries[7] = new EntryLibrary(stringTable[29], stringTable[12], stringTable[31], "", "", true, EdfMode.EDFAVANCEE);
        libraries[8] = new EntryLibrary(stringTable[15], stringTable[24], stringTable[26], "", "", false, EdfMode.EDFAVANCEE);
        libraries[9] = new EntryLibrary(stringTable[39], stringTable[1], stringTable[50], "", "", false, EdfMode.EDFSTANDARD);
        libraries[10] = new EntryLibrary(stringTable[20], stringTable[5], stringTable[49], "", "", false, EdfMode.EDFSTANDARD);
        libraries[11] = new EntryLibrary(stringTable[44], stringTable[13], stringTable[35], "", "", false, EdfMode.EDFSTANDARD);
        libraries[12] = new EntryLibrary(stringTable[29], stringTable[12], stringTable[31], "", "", true, EdfMode.EDFAVANCEE);
        libraries[13] = new EntryLibrary(stringTable[15], stringTable[24], stringTable[26], "", "", false, EdfMode.EDFAVANCEE);
        libraries[14] = new EntryLibrary(stringTable[39], stringTable[1], stringTable[50], "", "", false, EdfMode.EDFSTANDARD);
        return libraries;
    }

    public List<InstanceConfig> sortedEntries() {
        List<InstanceConfig> list = new ArrayList<InstanceConfig>(this.entries.values());
        list.sort(sortOrder);
        return list;
    }

    private boolean dirty = false;
    private UUID uuid = null;
    private String name = "";
    private String sortKey = "";
    private String volume = "";
    private String series = "";
    private String edition = "";
    private String notes = "";
    private boolean starred = false;
    private EdfMode type;
    private boolean locked;
    private boolean archived;

    private EntryLibrary(String ts, String vol, String ser, String ed, String nte, boolean starred, EdfMode type) {
        this(ts, ts, vol, ser, ed, nte, starred, type);
    }

    public EntryLibrary(String title, String sortKey) {
        this(title, sortKey, sortKey, "", "", "", false, EdfMode.UNDEFINED);
    }

    private EntryLibrary(String ts, String sortKey, String vol, String ser, String ed, String nte, boolean starred, EdfMode type) {
        this.setSortKey(sortKey);
        this.setName(ts);
        this.setVolume(vol);
        this.setSeries(ser);
        this.setEdition(ed);
        this.setNotes(nte);
        this.setStarred(starred);
        this.setType(type);
        this.setUuid(UUID.randomUUID());
        this.entries = new HashMap<String, InstanceConfig>();
    }

    public void setLocked(boolean b) {
        this.locked = b;
    }

    public boolean isLocked() {
        return (this.locked);
    }

    public void setArchived(boolean b) {
        this.archived = b;
    }

    public boolean isArchived() {
        return (this.archived);
    }

    public String getName() {
        return (this.name);
    }

    public void setName(String title) {
        this.name = title;
    }

    public String getSortKey() {
        return (this.sortKey);
    }

    public void setSortKey(String value) {
        this.sortKey = AppContext3.normalizeName(value);
    }

    public String getVolume() {
        return (this.volume);
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSeries() {
        return (this.series);
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getEdition() {
        return (this.edition);
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getNotes() {
        return (this.notes);
    }

    public void setNotes(String Notes) {
        this.notes = Notes;
    }

    public boolean isStarred() {
        return (this.starred);
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public EdfMode getType() {
        return (this.type);
    }

    public void setType(EdfMode type) {
        this.type = type;
    }

    public boolean isDirty() {
        return (this.dirty);
    }

    public void setDirty(boolean b) {
        this.dirty = b;
    }

    public UUID getUuid() {
        return (this.uuid);
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String buildFileName(Config config) {
        return EntryLibrary.buildFileName(this.name, config);
    }

    public static String buildFileName(String title, Config config) {
        String processed = AppContext3.normalizeName(title);
        return (config != null ? processed + "" + config.getLabel(true) + stringTable[9] : processed + stringTable[10]);
    }

    public static boolean fileExists(Path gameRoot, String title, Config config) {
        return gameRoot.resolve(EntryLibrary.buildFileName(title, config)).toFile().exists();
    }

    public static boolean containsEntry(Path gameRoot, String title, Config config) {
        return EntryLibrary.fileExists(gameRoot, title, config);
    }

    public String getEntryPath(Config config) {
        return this.buildFileName(config);
    }

    public InstanceConfig findEntry(String ts, ExtensionPackage edf) {
        if (edf != null) {
            return this.findEntry(ts, edf.getLabel(true));
        }
        return this.findEntry(ts, "");
    }

    public InstanceConfig findEntry(String ts, String ext) {
        String ext2 = ts.toUpperCase();
        if (!CollectionUtils.isBlank(ext)) {
            ext2 = (ts + "" + ext).toUpperCase();
        }
        InstanceConfig bm = this.entries.get(ts.toUpperCase());
        return this.entries.getOrDefault(ext2, bm);
    }

    public InstanceConfig importEntry(AppContext3 gameServer, ExtensionPackage edf) {
        InstanceConfig bm = this.findEntry(gameServer.getTitle(), edf);
        if (bm == null) {
            String title = gameServer.getTitle();
            bm = new InstanceConfig(title, edf);
            bm.setDate(gameServer.getDate(edf, true));
            bm.setContainer(gameServer.getContainer(edf));
            bm.setDirectoryName(title);
            bm.setRootPath(gameServer.getRootPath(edf));
            this.putEntry(bm);
        }
        return bm;
    }

    public InstanceConfig putEntry(InstanceConfig bm) {
        InstanceConfig prev = this.entries.put(bm.getFullName().toUpperCase(), bm);
        return bm;
    }

    public void importFromSource(AppContext3 gameServer) {
        this.importDirectory(gameServer.getConfigDir(), false);
    }

    public void importDirectory(Path confRoot, boolean subs) {
        String match = geometry.Vector3d.getMatch();
        if (CollectionUtils.isMissing(confRoot)) {
            return;
        }
        List<File> nsi = FileUtils2.listFiles(confRoot.toFile(), EntryLibrary.errorSink, subs);
        if (CollectionUtils.isEmpty(nsi)) {
            Log.logger.info(stringTable[22], (Object)errorSink, (Object)confRoot);
            return;
        }
        for (File confFile : nsi) {
            this.importFile(confFile);
        }
    }

    public void importFile(File confFile) {
        this.importFile(confFile, null);
    }

    public void importFile(File confFile, ExtensionPackage container) {
        List<InstanceConfig> list = null;
        String match = geometry.Vector3d.getMatch();
        try {
            list = InstanceConfig.parseFile(confFile, null);
        }
        catch (SAXException | IOException | ParserConfigurationException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
        if (!CollectionUtils.isEmpty(list)) {
            InstanceConfig first = list.get(0);
            this.setSortKey(first.getTitle());
        }
        if (list == null) {
            return;
        }
        for (InstanceConfig bm : list) {
            bm.setContainer(container);
            this.putEntry(bm);
        }
    }

    public void exportXml(ExtensionPackage add, boolean exportAll, String exportTitle, Path xmlRoot) {
        Document doc;
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        String match = geometry.Vector3d.getMatch();
        try {
            factory = DocumentBuilderFactory.newInstance();
            builder = factory.newDocumentBuilder();
            doc = builder.newDocument();
            Element gamesElement = doc.createElement(stringTable[28]);
            doc.appendChild(gamesElement);
            gamesElement.setAttribute(stringTable[47], VersionInfo.getBuildDetails());
            gamesElement.setAttribute(stringTable[2], VersionInfo.getBuildDate());
            if (exportAll) {
                for (InstanceConfig sbm : this.sortedEntries()) {
                    this.appendEntryElement(doc, gamesElement, sbm, "");
                }
            } else {
                InstanceConfig bm = this.findEntry(exportTitle, add);
                if (bm != null) {
                    this.appendEntryElement(doc, gamesElement, bm, "");
                } else if (add != null) {
                    Log.info(stringTable[34], add.getLabel(true));
                }
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(stringTable[38], stringTable[37]);
            transformer.setOutputProperty(stringTable[36], "");
            DOMSource source = new DOMSource(doc);
            File outFile = FileLocator.resolveFile(xmlRoot, this.buildFileName(add));
            transformer.transform(source, new StreamResult(outFile));
        }
        catch (ParserConfigurationException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        catch (TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    private void appendTextElement(Document doc, Element parent, String elementName, String elementText) {
        Element element = doc.createElement(elementName);
        element.appendChild(doc.createTextNode(elementText));
        parent.appendChild(element);
    }

    protected void appendEntryElement(Document doc, Element gamesElement, InstanceConfig bm, String extensions) {
        Element instanceElement = doc.createElement(stringTable[4]);
        gamesElement.appendChild(instanceElement);
        instanceElement.setAttribute(stringTable[32], bm.getDirectoryName());
        String match = geometry.Vector3d.getMatch();
        instanceElement.setAttribute(stringTable[19], bm.getName());
        this.appendTextElement(doc, instanceElement, stringTable[23], this.getSortKey());
        this.appendTextElement(doc, instanceElement, stringTable[45], bm.getDescription());
        this.appendTextElement(doc, instanceElement, stringTable[18], bm.getGameDir().toString());
        this.appendTextElement(doc, instanceElement, stringTable[14], String.valueOf(bm.isEnabled()));
        this.appendTextElement(doc, instanceElement, stringTable[41], bm.getRootPath().toString());
        this.appendTextElement(doc, instanceElement, stringTable[17], bm.getFormattedDate());
        if (extensions == null || extensions.equals("")) {
            extensions = AppContext3.getInstance().getExtensions();
        }
        this.appendTextElement(doc, instanceElement, stringTable[27], extensions);
        if (ArrayUtil.getInstance() == null) {
            geometry.Vector3d.setMatch("");
        }
    }
}
