package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import geometry.Account;
import geometry.Point3;
import geometry.Ray3;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Export helpers: text reports of the element tree, per-section files,
 * value formatting and file access with the program's charset.
 */
public class ReportWriter {
    private static final String[] stringTable;

    static {
        // The string table is stored as two encoded, length-prefixed blobs
        String[] table = new String[134];
        int count = decodeBlob("", 8, 25, table, 0);
        decodeBlob("", 4, 114, table, count);
        stringTable = table;
    }

    private ReportWriter() {}

    private static final Locale frenchLocale = Locale.FRENCH;
    private static final int decimalDigits = 5;

    public static final Messages lengthUnit = new Messages(stringTable[67]);
    public static final Messages areaUnit = new Messages(stringTable[41]);
    public static final Messages volumeUnit = new Messages(stringTable[20]);
    public static final Messages angleUnit = new Messages(stringTable[1]);
    public static final Messages timeUnit = new Messages(stringTable[108]);
    public static final Messages massUnit = new Messages(stringTable[73]);
    public static final Messages speedUnit = new Messages(stringTable[91]);
    public static final Messages densityUnit = new Messages(stringTable[36]);
    public static final Messages forceUnit = new Messages(stringTable[97]);
    public static final Messages pressureUnit = new Messages(stringTable[4]);
    public static final Messages powerUnit = new Messages(stringTable[93]);
    public static final Messages energyUnit = new Messages(stringTable[38]);
    public static final Messages temperatureUnit = new Messages(stringTable[6]);
    public static final Messages percentUnit = new Messages(stringTable[85]);
    public static final Messages frequencyUnit = new Messages(stringTable[106]);
    public static final Messages ratioUnit = new Messages(stringTable[21]);
    public static final Messages rateUnit = new Messages(stringTable[130]);
    public static final Messages countUnit = new Messages(stringTable[94]);
    public static final Messages scalarUnit = new Messages(stringTable[112]);

    public static final String titleKey = stringTable[98];
    public static final String headerKey = stringTable[125];
    public static final String emptyKey = stringTable[0];
    public static final String footerKey = stringTable[68];
    public static final String separatorKey = stringTable[128];
    public static final String blankLine = "";
    public static final String blankText = "";
    public static final String blankSuffix = "";
    public static final String newline = "\n";
    public static final String dateFormatPattern = stringTable[31];
    public static final String lineSeparator = System.lineSeparator();
    public static final String tabText = "\t";
    public static final String versionKey = stringTable[113];

    public static final ConsoleSink gbLengthLabel = new ConsoleSink(stringTable[64]);
    public static final ConsoleSink gbAreaLabel = new ConsoleSink(stringTable[28]);
    public static final ConsoleSink gbVolumeLabel = new ConsoleSink(stringTable[119]);
    public static final ConsoleSink gbSurfaceLabel = new ConsoleSink(stringTable[92]);
    public static final ConsoleSink gbMassLabel = new ConsoleSink(stringTable[55]);
    public static final ConsoleSink gbTimeLabel = new ConsoleSink(stringTable[74]);
    public static final ConsoleSink gbAngleLabel = new ConsoleSink(stringTable[30]);
    public static final ConsoleSink gbPercentLabel = new ConsoleSink(stringTable[115]);
    public static final ConsoleSink gbForceLabel = new ConsoleSink(stringTable[77]);
    public static final ConsoleSink gbPressureLabel = new ConsoleSink(stringTable[9]);
    public static final ConsoleSink gbPowerLabel = new ConsoleSink(stringTable[37]);
    public static final ConsoleSink gbEnergyLabel = new ConsoleSink(stringTable[29]);
    public static final ConsoleSink gbSpeedLabel = new ConsoleSink(stringTable[124]);
    public static final ConsoleSink gbDensityLabel = new ConsoleSink(stringTable[110]);
    public static final ConsoleSink gbFrequencyLabel = new ConsoleSink(stringTable[49]);
    public static final ConsoleSink gbRatioLabel = new ConsoleSink(stringTable[71]);
    public static final ConsoleSink gbRateLabel = new ConsoleSink(stringTable[107]);
    public static final ConsoleSink gbCountLabel = new ConsoleSink(stringTable[120]);
    public static final ConsoleSink gbScalarLabel = new ConsoleSink(stringTable[127]);
    public static final ConsoleSink gbTempLabel = new ConsoleSink(stringTable[104]);
    public static final ConsoleSink gbAccelLabel = new ConsoleSink(stringTable[42]);
    public static final ConsoleSink gbTorqueLabel = new ConsoleSink(stringTable[84]);
    public static final ConsoleSink gbFlowLabel = new ConsoleSink(stringTable[131]);
    public static final ConsoleSink gbVelocityLabel = new ConsoleSink(stringTable[59]);
    public static final ConsoleSink gbInertiaLabel = new ConsoleSink(stringTable[132]);
    public static final ConsoleSink gbStressLabel = new ConsoleSink(stringTable[96]);
    public static final ConsoleSink gbStrainLabel = new ConsoleSink(stringTable[57]);
    public static final ConsoleSink gbModulusLabel = new ConsoleSink(stringTable[80]);
    public static final ConsoleSink gbLoadLabel = new ConsoleSink(stringTable[58]);
    public static final ConsoleSink gbMomentLabel = new ConsoleSink(stringTable[111]);
    public static final ConsoleSink gbCoefficientLabel = new ConsoleSink(stringTable[99]);
    public static final ConsoleSink gbFactorLabel = new ConsoleSink(stringTable[33]);
    public static final ConsoleSink gbIndexLabel = new ConsoleSink(stringTable[133]);
    public static final ConsoleSink gbOffsetLabel = new ConsoleSink(stringTable[72]);
    public static final ConsoleSink gbAlphaLabel = new ConsoleSink(stringTable[40]);
    public static final ConsoleSink gbBetaLabel = new ConsoleSink(stringTable[50]);
    public static final ConsoleSink gbGammaLabel = new ConsoleSink(stringTable[35]);
    public static final ConsoleSink gbDeltaLabel = new ConsoleSink(stringTable[89]);
    public static final ConsoleSink gbEpsilonLabel = new ConsoleSink(stringTable[53]);

    public static final ConsoleSink metricUnits = new ConsoleSink(stringTable[34]);
    public static final ConsoleSink imperialUnits = new ConsoleSink(stringTable[22]);
    public static final ConsoleSink defaultUnits = WindowSupport.isMetric() ? metricUnits : imperialUnits;

    public static final EntrySource[] sectionTypes = { EntrySource.DEFAULT, };

    /**
     * Decodes one blob of length-prefixed segments into the table.
     *
     * @return the table position after the last decoded entry
     */
    private static int decodeBlob(String blob, int firstLength, int seed, String[] table, int count) {
        int length = blob.length();
        int segmentLength = firstLength;
        int position = -1;
        if (blob.isEmpty()) {
            java.util.Arrays.fill(table, "");
            return count;
        } else
        while (true) {
            position++;
            table[count++] = decodeSegment(blob.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= length) {
                return count;
            }
            segmentLength = blob.charAt(position);
        }
    }

    private static String decodeSegment(String segment, int seed) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
            case 0:
                key = 19;
                break;
            case 1:
                key = 31;
                break;
            case 2:
                key = 123;
                break;
            case 3:
                key = 68;
                break;
            case 4:
                key = 14;
                break;
            case 5:
                key = 34;
                break;
            default:
                key = 10;
                break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Builds an XML document with a root element, one child element per
     * child layer and one per cell, and prepares a transformer for it.
     *
     * @param file the output file
     * @param root the root node
     * @param offset the offset transform
     * @return true unless building the document or transformer fails
     */
    public static boolean writeXml(final File file, final DisplayTarget root, final Ray3 offset) {
        SearchSpec.currentSpec();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().newDocument();
            Element rootNode = doc.createElement(stringTable[86]);
            doc.appendChild(rootNode);

            if (root instanceof Layer) {
                Layer l = ((Layer) root);
                l.forEachChild((Consumer<Layer>) c -> { rootNode.appendChild(doc.createElement(c.getTitle())); });
            }

            for (ActiveState s : Layer.cellsOf(root)) {
                rootNode.appendChild(doc.createElement(s.getName()));
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(stringTable[118], stringTable[45]);
            transformer.setOutputProperty(stringTable[11], blankSuffix);
            return true;
        } catch (ParserConfigurationException | TransformerException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Returns the charset used for file operations.
     */
    private static Charset charset() {
        return Charset.forName(stringTable[75]);
    }

    /**
     * Opens a buffered writer for the given file path.
     *
     * @param path the file path
     * @return a BufferedWriter
     * @throws IOException if the file cannot be opened
     */
    public static BufferedWriter openWriter(Path path) throws IOException {
        File file = resolveFile(path);
        Charset cs = charset();
        return new BufferedWriter(new FileWriter(file, cs));
    }

    /**
     * Resolves the path and returns it as a {@link File}.
     */
    private static File resolveFile(Path path) {
        return gbAreaLabel.resolve(path, true).toFile();
    }

    /**
     * Opens a buffered reader for the given file path.
     *
     * @param path the file path
     * @return a BufferedReader
     * @throws IOException if the file cannot be opened
     */
    public static BufferedReader openReader(Path path) throws IOException {
        File file = resolveFile(path);
        Charset cs = charset();
        return new BufferedReader(new FileReader(file, cs));
    }

    /**
     * Reads all lines from a file.
     *
     * @param path the file path
     * @return list of lines
     * @throws IOException if the file cannot be read
     */
    public static List<String> readLines(Path path) throws IOException {
        return Files.readAllLines(path, charset());
    }

    /**
     * Writes each section key and its entry list through {@link EntryWriter}.
     *
     * @param path the output folder
     * @param data map of section key → entry list
     * @return true if all entries were written successfully
     */
    public static boolean writeEntries(final Path path, final Map<String, List<ActiveState>> data) {
        SearchSpec.currentSpec();
        for (Map.Entry<String, List<ActiveState>> entry : data.entrySet()) {
            String key = entry.getKey();
            List<ActiveState> entries = entry.getValue();
            Log.logger.info(stringTable[7], key);
            if (!EntryWriter.write(path, key, entries, StatusSinks.DEFAULT)) {
                Log.logger.error(stringTable[121], key);
                return false;
            }
        }
        return true;
    }

    /**
     * Formats a value with the French locale and stores it in a map.
     */
    public static void putFormatted(Attribute2 key, Object value, Map<Attribute2, String> map) {
        map.put(key, formatValue(value, frenchLocale, decimalDigits));
    }

    /**
     * Formats a value for export or display based on its runtime type.
     * <p>
     * Supported types: {@link Conversion} (physical quantities),
     * {@link Number}, {@link Color}, {@link ValueConverter},
     * {@link String}, {@link Boolean}, {@link Path}, and enums.
     * Falls back to {@code toString()} with an error log.
     *
     * @param value the value to format
     * @param locale the locale for numeric formatting
     * @param digits the number of decimal places for floating-point values
     * @return the formatted string, or null if the value is null
     */
    public static String formatValue(Object value, Locale locale, int digits) {
        SearchSpec.currentSpec();
        if (value == null) return null;

        String result;
        if (value instanceof Conversion) {
            Conversion q = (Conversion) value;
            result = formatQuantity(q, locale, digits);
        } else if (value instanceof Color) {
            Color c = (Color) value;
            result = ColorFormat.format(c);
        } else if (value instanceof Number) {
            Number num = (Number) value;
            if (ColorFormat.isWhole(num)) {
                result = num.toString();
            } else {
                result = NumberFormat2.format(num, digits, 1, locale);
            }
        } else if (value instanceof ValueConverter) {
            ValueConverter w = (ValueConverter) value;
            result = w.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if ((value instanceof Boolean) || (value instanceof Path) || value.getClass().isEnum()) {
            return value.toString();
        } else {
            Log.logger.error(stringTable[126], value);
            result = value.toString();
        }
        return CollectionUtils.normalize(result);
    }

    private static String formatQuantity(Conversion<?> q, Locale locale, int digits) {
        SearchSpec.currentSpec();
        String result;
        switch (q.getKind()) {
            case LENGTH:
                result = q.in(Unit.METRE).format(digits, locale);
                break;

            case SURFACE:
                result = q.in(Metre2.METRE2).format(digits, locale);
                break;

            case VOLUME:
                result = q.in(Metre3.METRE3).format(digits, locale);
                break;

            case ANGLE:
                result = q.in(AngleUnit.RADIAN).format(digits, locale);
                break;

            case TIME:
                result = q.in(IntervalUnit.SECONDS).format(digits, locale);
                break;

            default:
                result = q.format(digits, locale);
                break;
        }
        return result;
    }

    /**
     * Groups the cells of the root by name.
     *
     * @param root the root display element containing the entries
     * @return grouped entries in a map
     */
    public static Map<String, List<ActiveState>> groupByName(final DisplayTarget root) {
        List<ActiveState> cells = Layer.cellsOf(root);
        return groupByKey(cells);
    }

    /**
     * Groups entries by their name, collecting all entries sharing the
     * same name into the same bucket.
     *
     * @param entries entries to group
     * @return map of name → entries with that name
     */
    public static Map<String, List<ActiveState>> groupByKey(final List<ActiveState> entries) {
        SearchSpec.currentSpec();
        Map<String, List<ActiveState>> result = new HashMap<>();
        if (entries != null) {
            for (ActiveState entry : entries) {
                String key = entry.getName();
                List<ActiveState> group = result.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    result.put(key, group);
                }
                group.add(entry);
            }
        }

        return result;
    }

    /**
     * Writes a text report with a header, the current date and the lines
     * written by the root element.
     *
     * @param file the output file
     * @param root the root display element
     * @param selection colors passed on to the root element
     * @param offset the offset transform
     * @return true if the file was written successfully
     */
    public static boolean writeReport(final File file, final DisplayTarget root,
            final ArrayList<Color> selection, final Ray3 offset) {
        List<String> lines = new ArrayList<>();
        AppContext7 appContext = AppContext7.getInstance();
        String userName = appContext.getUserName();
        String hostName = appContext.getHostName();

        lines.add(stringTable[60] + userName + stringTable[13] + hostName + blankSuffix);
        lines.add(blankText);

        SimpleDateFormat sdf = new SimpleDateFormat(stringTable[101]);
        Date now = new Date();
        SearchSpec.currentSpec();
        String dateStr = sdf.format(now);
        lines.add(dateStr);

        lines.add(stringTable[117]);
        lines.add(stringTable[43]);
        lines.add(stringTable[16]);
        lines.add(stringTable[65]);
        lines.add(stringTable[32]);
        lines.add(blankSuffix + root.getTitle());

        root.writeLines(lines, 0, root, selection, offset);

        lines.add(stringTable[44]);
        lines.add(stringTable[47]);
        lines.add(blankSuffix);

        String content = String.join(newline, lines);

        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            Log.logger.error(stringTable[79] + Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Checks if the section type is MSZ or VSZ.
     *
     * @param type the section type
     * @return true if the type is {@link DataFormat#MSZ} or {@link DataFormat#VSZ}
     */
    public static boolean isMszType(final EntrySource type) {
        return DataFormat.MSZ.equals(type) || DataFormat.VSZ.equals(type);
    }

    /**
     * Checks if the file format matches MSZ, MSZ2 or VSZ.
     *
     * @param format the file format
     * @return true if the format is {@link DataFormat#MSZ},
     *         {@link DataFormat#MSZ2}, or {@link DataFormat#VSZ}
     */
    public static boolean isMszOrVszType(final LicenseFileFilter format) {
        return DataFormat.MSZ.matches(format) || DataFormat.MSZ2.matches(format) || DataFormat.VSZ.matches(format);
    }

    /**
     * Writes the report with a color list holding a single null entry.
     *
     * @param file the output file
     * @param root the root display element
     * @param offset the offset transform
     * @return true if the report was written successfully
     */
    public static boolean writeReportDefault(final File file, final DisplayTarget root, final Ray3 offset) {
        final ArrayList<Color> emptySelection = new ArrayList<>(64);
        emptySelection.add(null);
        return writeReport(file, root, emptySelection, offset);
    }

    public static void writeReportWithFlag(final File file, final DisplayTarget root,
            final Ray3 offset, final boolean showDetails) {
        writeHeaderReport(file, root, offset, showDetails);
    }

    /**
     * Writes the tree report and, when the root holds enabled sensors with at
     * least two points, a second file next to it listing their segments.
     *
     * @return true if every file that was attempted was written
     */
    public static boolean writeHeaderReport(final File reportFile, final DisplayTarget root,
            final Ray3 offset, final boolean withParentNodes) {
        SearchSpec.currentSpec();
        SimpleDateFormat sdf = new SimpleDateFormat(stringTable[87]);
        List<String> lines = new ArrayList<>();
        String filePath = AppContext2.getBasePath();
        AppContext2 currentFile = AppContext2.current();
        if (currentFile != null) {
            filePath = currentFile.getFolder() + blankText + currentFile.getFileName();
        }
        lines.add(stringTable[129]);
        AppContext7 appContext = AppContext7.getInstance();
        String userName = appContext.getUserName();
        lines.add(stringTable[123] + userName);
        lines.add(stringTable[62]);
        lines.add(stringTable[105]);
        String dateNow = sdf.format(new Date());
        lines.add(stringTable[18] + dateNow);
        lines.add(stringTable[81] + filePath);
        lines.add(stringTable[19]);
        lines.add(stringTable[88]);
        root.writeTreeLines(lines, 0, root, offset, stringTable[63], withParentNodes);

        boolean mainWritten = false;
        String content = String.join(newline, lines);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(reportFile))) {
            writer.write(content);
            mainWritten = true;
        } catch (IOException e) {
            Log.logger.error(stringTable[95] + Log.stackTrace(e));
        }

        boolean logWritten = true;
        Sensor line = null;
        Layer pillar = null;
        List<Sensor> lines2 = new ArrayList<>();
        if (root instanceof Sensor) {
            line = (Sensor) root;
            pillar = line.getLayer();
            lines2.add(line);
        } else if (root instanceof Layer) {
            pillar = (Layer) root;
            pillar.forEachDescendant(c -> {
                if (c instanceof Sensor) lines2.add(((Sensor) c));
            });
        }

        if (!CollectionUtils.isEmpty(lines2) && pillar != null) {
            final String activeColumn = tabText;
            final String activeDisplay = blankLine;
            boolean logUpdated = false;
            lines = new ArrayList<>();
            lines.add(stringTable[70]);
            userName = AppContext7.getInstance().getUserName();
            lines.add(stringTable[8] + userName);
            lines.add(stringTable[5]);
            lines.add(stringTable[48]);
            String dateNow2 = sdf.format(new Date());
            lines.add(stringTable[102] + dateNow2);
            lines.add(stringTable[2] + filePath);
            lines.add(stringTable[10]);
            for (Sensor l : lines2) {
                if (!l.isEnabled())
                    continue;
                List<?> points = l.points(false);
                if (CollectionUtils.isEmpty(points) || points.size() < 2)
                    continue;
                logUpdated = true;
                String chainpage = l.getLayer().getLocation().lookup(pillar.getLocation());
                String lineId = l.getTitle().replaceAll(" ", blankText);

                StringBuilder data = new StringBuilder();
                data.append(stringTable[83] + lineId + activeColumn);
                data.append(stringTable[24] + activeDisplay + chainpage + activeDisplay);

                String lineDesc = l.getDescription();
                lineDesc = stripNewlines(lineDesc);
                if (!CollectionUtils.isBlank(lineDesc)) {
                    lineDesc = lineDesc.replace(blankText, blankText);
                    data.append(activeColumn + stringTable[27] + activeDisplay + lineDesc + activeDisplay);
                }
                lines.add(data.toString());
                int segCount = points.size() + (l.isClosed() ? 1 : 0);
                for (int j = 0; j < segCount - 1; j++) {
                    Point3 seg0 = new Point3((Tuple3f) points.get(j));
                    Point3 seg1 = new Point3((Tuple3f) points.get((j + 1) % points.size()));
                    String pos0 = formatPoint(seg0, l.getReference(), offset, null);
                    String pos1 = formatPoint(seg1, l.getReference(), offset, null);
                    double radius = l.getRadius(false);
                    String diameter = formatScaled(2.0 * radius, offset);
                    StringBuilder data2 = new StringBuilder();
                    data2.append(stringTable[100] + activeColumn + stringTable[25] + activeDisplay + pos0);
                    data2.append(activeColumn + stringTable[52] + activeDisplay + pos1);
                    data2.append(activeColumn + stringTable[39] + activeDisplay + diameter + activeDisplay);
                    lines.add(data2.toString());
                }
            }

            if (logUpdated) {
                String baseName = FileUtils2.stripExtension(reportFile.getAbsolutePath());
                File logFile = new File(baseName + stringTable[116]);
                content = String.join(newline, lines);
                try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile))) {
                    writer.write(content);
                } catch (IOException e) {
                    Log.logger.error(stringTable[23] + Log.stackTrace(e));
                    logWritten = false;
                }
            }
        }

        return mainWritten && logWritten;
    }

    /**
     * Builds a node name without spaces. Uses the label, or a default name
     * for the node type when the label is blank, and prefixes the layer's
     * path when requested.
     *
     * @param nodeLabel the node label
     * @param nodeType the node type
     * @param root the root element
     * @param withParent whether to prefix the parent names
     * @return the formatted name string
     */
    public static String formatName(final String nodeLabel, final int nodeType,
            final DisplayTarget root, final boolean withParent) {
        String diagName = nodeLabel;
        if (!CollectionUtils.isBlank(diagName)) {
            diagName = CollectionUtils.nonNull(diagName);
        } else {
            diagName = CollectionUtils.nonNull(ActiveState.spacesOf(nodeType));
        }
        diagName = blankText + diagName;
        if (withParent && root instanceof Layer) {
            Layer l = (Layer) root;
            String prefix = l.prefixFor(root, withParent);
            diagName = prefix + diagName;
        }
        return diagName.replaceAll(" ", blankText);
    }

    /**
     * Strips newline characters from descriptive text. Returns empty string
     * if the input is null.
     *
     * @param text the descriptive string
     * @return the input with newlines removed, or empty string
     */
    public static String stripNewlines(final String text) {
        if (text != null) {
            return CollectionUtils.nonNull(text.replace(newline, blankText));
        }
        return blankLine;
    }

    /**
     * Transforms a point by the offset and formats its coordinates, scaled
     * by 1000, with an optional label suffix.
     *
     * @param point the coordinate to format
     * @param color the point's reference
     * @param offset the offset transform
     * @param textual label to append, may be blank
     * @return the formatted point string
     */
    public static String formatPoint(final Point3 point, final Action3 color, final Ray3 offset,
            final String textual) {
        String result;
        Point3 transformed = Coordinates.transform(new Point3(point), offset);
        float localX = (float) transformed.x * 1000;
        SearchSpec.currentSpec();
        float localY = (float) transformed.y * 1000;
        float localZ = (float) transformed.z * 1000;
        String diagnosticX = String.format(Locale.US, stringTable[109], localX);
        String diagnosticY = String.format(Locale.US, stringTable[51], localY);
        String diagnosticZ = String.format(Locale.US, stringTable[51], localZ);
        String suffix = blankLine;
        if (!CollectionUtils.isBlank(textual)) {
            suffix = stringTable[12] + textual;
        }
        result = stringTable[3] + diagnosticX + stringTable[114] + diagnosticY + stringTable[122] + diagnosticZ
                + stringTable[76] + suffix;

        if (ArrayUtil.peekCache() == null) {
            String[] s = new String[3];
            SearchSpec.initialize(s);
        }
        return result;
    }

    /**
     * Combines the pose with the frame and the angle's transform and formats
     * the result.
     *
     * @param pose the pose to format
     * @param frame coordinate frame for reference
     * @param angle supplies the outer transform
     * @return the formatted pose string
     */
    public static String formatPose(final Account pose, final Ray3 frame,
            final Action3 angle) {
        Ray3 combined = AngleConverter.combine(frame, pose);
        Ray3 angleFrame = angle.resolve(false);
        combined = AngleConverter.compose(angleFrame, combined);
        return Coordinates.formatAccount(new Account(combined), true, false);
    }

    /**
     * Formats a length after applying the unit offset.
     *
     * @param length the length
     * @return formatted string with unit suffix
     */
    public static String formatMeters(final double length) {
        double effective = Offsetter.apply(length);
        return String.format(Locale.US, stringTable[51], effective) + stringTable[14];
    }

    /**
     * Scales a dimension by the frame's scale and by 1000 and formats it.
     *
     * @param dimension the dimension to scale
     * @param frame coordinate frame for scaling, may be null
     * @return formatted string with unit suffix
     */
    public static String formatLength(final double dimension, final Ray3 frame) {
        return formatScaled(dimension, frame);
    }

    /** @return the text between double quotes, its own quotes doubled */
    public static String quote(final String text) {
        return '"' + (text == null ? "" : text.replace("\"", "\"\"")) + '"';
    }

    public static String formatScaled(final double dimension, final Ray3 frame) {
        double scale = frame != null ? frame.getScale() : 1;
        double effective = dimension * scale * 1000;
        return String.format(Locale.US, stringTable[51], effective) + stringTable[26];
    }

    /**
     * Maps a unit identifier to its code.
     *
     * @param unit the unit identifier
     * @return the unit code
     */
    public static String toUnitCode(final String unit) {
        SearchSpec.currentSpec();
        String code = unit.toUpperCase();
        if (code.equals(stringTable[78]))
            return stringTable[82];
        if (code.equals(stringTable[82]))
            return stringTable[54];
        if (code.equals(stringTable[90]))
            return stringTable[15];
        return stringTable[15];
    }

    /**
     * Writes all sections to individual files with headers.
     *
     * @param path the output folder
     * @param data map of section key → entry list
     * @return true if all files were written successfully
     */
    public static boolean writeAllFiles(final Path path, final Map<String, List<ActiveState>> data) {
        SearchSpec.currentSpec();
        for (Map.Entry<String, List<ActiveState>> entry : data.entrySet()) {
            String elementLabel = entry.getKey();
            List<ActiveState> records = entry.getValue();
            if (!writeFileHeader(path, elementLabel, records))
                return false;
        }
        return true;
    }

    /**
     * Writes all sections to individual body files.
     *
     * @param path the output folder
     * @param data map of section key → entry list
     * @return true if all files were written successfully
     */
    public static boolean writeAllFilesChecked(final Path path, final Map<String, List<ActiveState>> data) {
        SearchSpec.currentSpec();
        for (Map.Entry<String, List<ActiveState>> entry : data.entrySet()) {
            String displayLabel = entry.getKey();
            List<ActiveState> entries = entry.getValue();
            if (!writeFileBody(path, displayLabel, entries))
                return false;
        }
        return true;
    }

    /**
     * Compares the current file against a baseline file.
     *
     * @param currentFile the current file to compare
     * @param baselinePath the baseline file to compare against
     * @return true if the comparison completed successfully
     */
    public static boolean compareFiles(final File currentFile, final Path baselinePath) {
        Path resultPath = currentFile.toPath().resolve(stringTable[56]);

        if (CollectionUtils.isNullOrEmpty(baselinePath) || !baselinePath.toFile().exists()) {
            Log.logger.error(stringTable[17] + baselinePath);
            return false;
        }

        if (!FileUtils2.ensureDirectory(resultPath, true))
            return false;

        int result = ProcessRunner.runCommand(baselinePath.toString(), currentFile.toString(), resultPath.toString());
        return result == 0;
    }

    /**
     * Writes a single section to a file with a header, when its first entry
     * asks for one.
     *
     * @param path the output folder
     * @param elementLabel the section key
     * @param records the entries in this section
     * @return true if the file was written or not needed
     */
    public static boolean writeFileHeader(final Path path, final String elementLabel,
            final List<ActiveState> records) {
        SearchSpec.currentSpec();
        if (records.isEmpty())
            return true;
        ActiveState proto = records.get(0);
        if (!proto.hasHeader())
            return true;
        File resolvedFile = path.resolve(gbLengthLabel.resolveName(elementLabel, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(resolvedFile))) {
            String prefix = Header.template.render();
            String timestamp = DateUtils.formatCurrent();
            writer.write(prefix + stringTable[103] + timestamp + newline);
            writer.write(Header.template.render() + CollectionUtils.joinWith(tabText, proto.getFields())
                    + stringTable[61]);

            for (ActiveState entry : records) {
                entry.writeHeader(writer);
            }

            return true;
        } catch (IOException e) {
            Log.logger.error(stringTable[69] + Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Writes a single section's body to a file, when its first entry asks
     * for one.
     *
     * @param path the output folder
     * @param elementLabel the section key
     * @param records the entries in this section
     * @return true if the file was written or not needed
     */
    public static boolean writeFileBody(final Path path, final String elementLabel,
            final List<ActiveState> records) {
        SearchSpec.currentSpec();
        if (records.isEmpty())
            return true;
        ActiveState proto = records.get(0);
        if (!proto.hasFooter())
            return true;
        File resolvedFile = path.resolve(gbVolumeLabel.resolveName(elementLabel, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(resolvedFile))) {
            String footerBase = Footer.template.render();
            String timestamp = DateUtils.formatCurrent();
            String footerLine = footerBase + Footer.template.renderWith(stringTable[46], timestamp);
            writer.write(footerLine + newline);

            writer.write(blankText + newline);

            for (ActiveState entry : records) {
                entry.writeBody(writer);
            }

            return true;
        } catch (IOException e) {
            Log.logger.error(stringTable[66] + Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Writes each cell of the root through an {@link ArchiveWriter}.
     *
     * @param file the output file
     * @param root the root element
     * @param offset the offset transform
     * @return true if the file was written successfully
     */
    public static boolean writeSerialized(final File file, final DisplayTarget root, final Ray3 offset) {
        SearchSpec.currentSpec();
        try (ArchiveWriter writer = new ArchiveWriter(file)) {

            List<ActiveState> cells = Layer.cellsOf(root);
            if (cells != null) {
                for (ActiveState entry : cells) {
                    entry.writeTo(writer, offset);
                }
            }

            return true;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }

    /**
     * Delegates to {@link #writeHeaderReport}.
     *
     * @param file the output file
     * @param root the root element
     * @param offset the offset transform
     * @param flag include parent node data
     * @return true if the report was written successfully
     */
    public static boolean writeHeaderReportAlt(final File file, final DisplayTarget root, final Ray3 offset, final boolean flag) {
        return writeHeaderReport(file, root, offset, flag);
    }

    /**
     * Writes nothing.
     *
     * @param file the output file
     * @param root the root element
     * @param offset the offset transform
     * @return false always
     */
    public static boolean writeNothing(final File file, final DisplayTarget root, final Ray3 offset) {
        return false;
    }

    /** The file type of a saved session: one zip archive (see {@link GameSaveManager}). */
    public static final ConsoleSink SAVE = new ConsoleSink("zip");

    /**
     * Puts the text of a number, rounded to a thousandth, into a map of parameter values.
     *
     * @param key the parameter
     * @param value the value
     * @param values the map
     */
    public static void put(Attribute2 key, double value, java.util.Map<Attribute2, String> values) {
        values.put(key, String.valueOf(Math.round(value * 1000.0D) / 1000.0D));
    }

    /** @return whether files of {@code type} can be imported: a format of the program or of a plug-in reads them */
    public static boolean isSupported(final ConsoleSink type) {
        return FormatSupport.isSupported(type) || Kind.GROUP.detect(type) != null;
    }

    /** @return whether the format is {@link DataFormat#MSZ} or {@link DataFormat#VSZ} */
    public static boolean isMsz(final ImportableFile format) {
        return format instanceof EntrySource source && isMszType(source);
    }
}
