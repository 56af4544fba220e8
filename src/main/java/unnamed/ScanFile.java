/*
 * Represents one scan file as a Result of type E57RGBBW, keeping a layer name and a RuntimeFlags2
 * source opened from the file. getSettings asks that source for the layer of that name, and
 * buildName uses its name and source path when building an export-style name. The name joins
 * optional title, settings, source-path and padded-id parts with underscores, then may be trimmed
 * around a marker string.
 */
package unnamed;

import imaging.Result;

import java.io.File;

public class ScanFile extends Result {

    private static final String numberPrefix = decodeValue("");
    private String namePrefix;
    private File file;
    private RuntimeFlags2 source;

    public ScanFile(ResultPanel panel, File file, String layerName, String resultName, int index, boolean useCache) {
        super(panel, file, ResultType.E57RGBBW, resultName, index, -1, "");
        this.namePrefix = layerName;
        this.file = file;
        // The source is created once per instance; getSettings queries it afresh on each call.
        this.source = RuntimeFlags2.create(this.file, useCache);
    }

    public LayerDefinition getSettings() {
        return this.source.getLayer(this.namePrefix);
    }

    /**
     * XORs each char with 70 and with one of seven constants picked by position modulo 7, then
     * interns the result.
     */
    private static String decodeValue(String encoded) {
        char[] chars = encoded.toCharArray();

        int currentKey = 0;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 7) {
                case 0: currentKey = 126; break;
                case 1: currentKey = 16; break;
                case 2: currentKey = 55; break;
                case 3: currentKey = 110; break;
                case 4: currentKey = 74; break;
                case 5: currentKey = 67; break;

                default: currentKey = 14;
            }
            chars[i] = (char) (chars[i] ^ 70 ^ currentKey);
        }

        return String.valueOf(chars).intern();
    }

    /**
     * Settings and source path are used only when the type name equals
     * ReportWriter.gbFrequencyLabel. For example, title "A", settings name "S" and includeId with
     * id 7 give "A_S_" followed by formatIndex(7).
     */
    public String buildName(int id, boolean includeTitle, boolean includeSettings, boolean includeSourcePath, boolean includeId, int trim, String trimWith) {
        String titlePart = "";
        String defaultName = Result.getDefault();
        String settingsPart = "_";
        String sourcePathPart = "_";
        String idPart = "_";

        if (ReportWriter.gbFrequencyLabel.equals(getTypeName())) {
            LayerDefinition settings = getSettings();
            if (includeSettings) {
                settingsPart = settingsPart + settings.getName();
            }
            if (includeSourcePath) {
                sourcePathPart = sourcePathPart + settings.getSourcePath();
            }
        }

        if (includeTitle) {
            titlePart = getTitle();
        }

        if (includeId) {
            idPart = idPart + formatIndex(id);
        }

        // Each part left as a bare "_" (nothing appended) or a title of just "_" is dropped, so
        // skipped parts add no separators.
        if (titlePart.equals("_")) {
            titlePart = "";
        }

        if (settingsPart.equals("_")) {
            settingsPart = "";
        }

        if (sourcePathPart.equals("_")) {
            sourcePathPart = "";
        }

        if (idPart.equals("_")) {
            idPart = "";
        }

        String name = titlePart + settingsPart + sourcePathPart + idPart;
        // Without a title the first kept part starts with "_", which is removed here.
        if (name.startsWith("_")) {
            name = name.substring(1);
        }

        // A negative trim keeps the text after the first trimWith and, when defaultName is null,
        // returns it. A positive trim cuts before the marker and also drops the char just before
        // it: "A_S_x" with marker "S" and trim 1 gives "A".
        if (trim != 0) {
            int trimAt = name.indexOf(trimWith);
            if (trimAt > -1) {
                if (trim < 0) {
                    name = name.substring(trimAt + trimWith.length());
                    if (defaultName == null) {
                        return name;
                    }
                }
                name = name.substring(0, Math.max(0, trimAt - 1));
            }
        }
        return name;
    }

    /**
     * Zero-pads to at least three digits after numberPrefix: 7 becomes "007", 42 becomes "042",
     * and 1234 stays "1234".
     */
    public String formatIndex(int index) {
        String indexString = String.valueOf(index);
        // A new char array holds only '\0' chars, so the replace turns it into that many '0'
        // digits.
        String paddedPart = new String(new char[Math.max(0, 3 - indexString.length())]).replace('\0', '0');
        return numberPrefix + paddedPart + indexString;
    }
}
