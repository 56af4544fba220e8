/*
 * Builds the item list for an altitude page: four altitude value fields, an optional recalculate
 * button, a calibration group, an optional settings group, and then the items of the
 * ItemDefinition base. createItems is the entry point. It casts the page to Model, calls
 * buildCalibrationGroup, which calls buildCoordinatePair once per calibration point, and calls
 * buildSettingsGroup. Labels come from the strings table filled in the static initializer. Every
 * group of one kind is tied to a single static AtomicBoolean shared by all instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;

public class AltitudeItems extends ItemDefinition {

    /**
     * Created once in the static initializer after the strings table, and shared by every
     * instance.
     */
    static ResourceLocator sharedHelper;

    /**
     * Passed to each calibration group through withState; because it is static, all calibration
     * groups built by any instance share this one flag.
     */
    private static AtomicBoolean calibrationOnce;
    /**
     * Shared the same way by every settings group built by buildSettingsGroup.
     */
    private static AtomicBoolean settingsOnce;

    /**
     * Builds the calibration group in a fixed order: the image path link field, then the
     * coordinate pairs for points 1 and 2, then the apply and restore buttons in advanced mode
     * only. The ImagePathHandler is given this definition and the model, so actions on the link
     * field work on the same model the group shows.
     */
    private GroupSetting buildCalibrationGroup(Model model) {
        ImagePathHandler handler = new ImagePathHandler(this, "", model);

        LayoutBuilder layoutCfg = SwingUi.createTextStyle();

        List<Item3> items = new ArrayList<>();

        // Add image selection
        items.add(ComponentFactory.createLinkField(new Messages(strings[16]), AltitudeKey.IMAGE_PATH, ActionKind.FOLLOW_LINK, model, handler));

        // Add motor and pixel coordinates of both calibration points
        items.add(buildCoordinatePair(1, AltitudeKey.MOTOR_COORD_ONE, AltitudeKey.PIXEL_COORD_ONE, model));
        items.add(buildCoordinatePair(2, AltitudeKey.MOTOR_COORD_TWO, AltitudeKey.PIXEL_COORD_TWO, model));

        // Add apply and restore buttons
        if (AppContext7.query(ctx -> ctx.isAdvanced(), false)) {
            // The local cfg is reassigned for the restore button, but the apply ButtonItem already
            // holds its own factory, so reassigning the variable leaves the first button
            // unchanged.
            ButtonFactory cfg = new ButtonFactory(new Messages(strings[10]), new Messages(strings[12]), null, Integer.valueOf(16), AccessLevel.ENABLED, (Boolean) null, JButton.class);
            items.add(new ButtonItem(Messages.EMPTY, AltitudeKey.APPLY, model, cfg, layoutCfg));

            cfg = new ButtonFactory(new Messages(strings[6]), new Messages(strings[13]), null, Integer.valueOf(16), AccessLevel.ENABLED, (Boolean) null, JButton.class);
            items.add(new ButtonItem(Messages.EMPTY, AltitudeKey.RESTORE, model, cfg, layoutCfg));
        }

        return new GroupSetting(new Messages(strings[3]), items).withState(calibrationOnce);
    }

    /**
     * The items come entirely from PackageItems for the model's package base; this method only
     * labels them and attaches the shared settingsOnce flag.
     */
    private GroupSetting buildSettingsGroup(Model context) {

        PackageBase cfg = context.getPackageBase();

        List<Item3> items = new PackageItems().createItems(cfg);

        return new GroupSetting(new Messages(strings[19]), items).withState(settingsOnce);
    }

    /**
     * Builds the group for one calibration point from a motor coordinate field and a pixel
     * coordinate field. The index is passed as an argument to the group label and both field
     * labels, so the same strings give distinct labels for point 1 and point 2.
     */
    private Item3 buildCoordinatePair(int index, AltitudeKey motor, AltitudeKey pixel, Page2 context) {

        LayoutBuilder layout = new LayoutBuilder(strings[17], strings[9], strings[4]);
        layout.setConstraints("");
        return new GroupSetting(new Messages(strings[1], Integer.valueOf(index)), 2, layout,
                new ActionItem2(new Messages(strings[14], Integer.valueOf(index)), motor, context),
                new ActionItem2(new Messages(strings[5], Integer.valueOf(index)), pixel, context)
        );
    }

    /**
     * The page is cast to Model, so a page of any other type throws ClassCastException. When the
     * model supports altitude, its fields and calibration group come first; if getFlags() then
     * returns null, the method returns right after the base items and skips the settings group. In
     * all other cases the settings group is added when the model has settings, and the base items
     * come last.
     */
    @Override
    public List<Item3> createItems(Page2 page) {

        String[] flags = ConfigHolder.getFlags();

        Model model = (Model) page;

        LayoutBuilder layoutCfg = SwingUi.createTextStyle();

        List<Item3> items = new ArrayList<>();

        if (model.supportsAltitude()) {
            items.add(new ActionItem2(new Messages(strings[18]), AltitudeKey.CURRENT_ALTITUDE, page, layoutCfg));
            items.add(new ActionItem2(new Messages(strings[8]), AltitudeKey.DEFAULT_ALTITUDE, page, layoutCfg));
            items.add(new ActionItem2(new Messages(strings[0]), AltitudeKey.MINIMAL_ALTITUDE, page, layoutCfg));
            items.add(new ActionItem2(new Messages(strings[15]), AltitudeKey.MAXIMAL_ALTITUDE, page, layoutCfg));

            // The recalculate button is offered only in advanced mode, and it follows the four
            // value fields.
            if (AppContext7.query(ctx -> ctx.isAdvanced(), false)) {
                ButtonFactory buttnStyle = new ButtonFactory(new Messages(strings[7]), new Messages(strings[2]), null, Integer.valueOf(16), AccessLevel.ENABLED, (Boolean) null, JButton.class);
                items.add(new ButtonItem(Messages.EMPTY, AltitudeKey.RECALC, model, buttnStyle, layoutCfg));
            }

            // Add image-specific altitude calibration group
            items.add(buildCalibrationGroup(model));

            // Example: supportsAltitude is true and flags is null. The result is the four fields,
            // the optional button, the calibration group and the base items, with no settings
            // group even if hasSettings() is true.
            if (flags == null) {
                items.addAll(super.createItems(page));
                return items;
            }
        }

        // Add settings group
        if (model.hasSettings()) {
            items.add(buildSettingsGroup(model));
        }

        // Add the common items of the base definition
        items.addAll(super.createItems(page));

        return items;
    }

    /**
     * Fixed summary levels: the first and third are read-only, the second is hidden.
     */
    @Override
    public Item3 createSummary(Page2 context) {
        return this.buildSummary(context, AccessLevel.READ_ONLY, AccessLevel.HIDDEN, AccessLevel.READ_ONLY);
    }

    /**
     * Of the eight access levels passed, only the last is enabled.
     */
    @Override
    public List<Item3> createDetailItems(Page2 context) {
        return buildDetailItems(context, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.ENABLED);
    }

    /**
     * All four access levels are hidden, including the level access.
     */
    @Override
    public List<Item3> createBasicItems(Page2 context) {
        List<Item3> items = this.createItemsWithLocation(context, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN, AccessLevel.HIDDEN);
        return items;
    }

    /**
     * Only logs a fixed error message from the strings table.
     */
    public static void reportUnsupported(Model context, Boolean ato, Boolean uto, Boolean tto, Boolean tolerance, Boolean circle) {
        Log.logger.error(strings[11]);
    }

    /**
     * Strings for the altitude items UI.
     */
    private static final String[] strings;
    static {
        // Fills the 20-entry label table. If the data string is empty, every slot is set to an
        // empty string and the loop never runs. Otherwise the data is read as consecutive parts,
        // each stored as one entry, so it must yield at most 20 parts. The initial partLength
        // sizes the first part, and the character just before each later part gives that part's
        // length.
        String[] allStrings = new String[20];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '!';
        int offset = -1;

        if (data.isEmpty()) {
            java.util.Arrays.fill(allStrings, "");
        } else
        decode:
        while (true) {
            // Every pass through continue decode resets the key and sets phase back to -1, so all
            // parts of the first block use this key.
            int key = 38;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int phase = -1;

            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;

                // Decrypt each character, the first one unconditionally
                do {
                    int mask;

                    switch (index % 7) {
                        case 0:
                            mask = 32;
                            break;

                        case 1:
                            mask = 59;
                            break;

                        case 2:
                            mask = 83;
                            break;

                        case 3:
                            mask = 112;
                            break;

                        case 4:
                            mask = 101;
                            break;

                        case 5:
                            mask = 46;
                            break;

                        default:
                            mask = 74;
                            break;
                    }

                    // Each character is XORed with key ^ mask; the mask cycle restarts every seven
                    // characters, so character 7 uses the same mask as character 0.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                // Interning makes equal entries share one String instance.
                String value = new String(chars).intern();

                // In phase 0 (the second block), running out of data ends decoding. In the default
                // phase, the end of the first block switches data to the second block and drops to
                // the lines below, which set the second key and phase 0.
                switch (phase) {
                    case 0:
                        allStrings[count++] = value;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        break decode;

                    default:
                        allStrings[count++] = value;
                        offset += partLength;
                        if (offset < dataLength) {
                            partLength = data.charAt(offset);
                            continue decode;
                        }
                        // Switch to the second data block
                        data = "";
                        dataLength = data.length();
                        partLength = '%';
                        offset = -1;
                        break;
                }

                // The offset step skips the length character of the next part, or moves from -1 to
                // 0 at the start of a fresh block.
                key = 121;
                offset++;
                part = data.substring(offset, offset + partLength);
                phase = 0;
            }
        }

        // The table is stored before the shared flags are created, and both flags start as false.
        strings = allStrings;
        sharedHelper = new ResourceLocator();
        calibrationOnce = new AtomicBoolean(false);
        settingsOnce = new AtomicBoolean(false);
    }
}
