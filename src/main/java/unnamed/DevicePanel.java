/*
 * Builds the device settings panel: it lists the available OpenCL devices by name in a combo box
 * and, when the user picks one, asks the configuration singleton to switch to it, then either
 * refreshes the application's views or shows a warning. A second group of buttons opens patch
 * dialogs for different DemoFeature values. Three of those buttons follow a feature flag, and the
 * last label and button stay disabled. The constructor must call populateDevices before
 * buildButtons, because buildButtons reads the devices list that populateDevices fills. Every
 * label and layout string comes from the static table s, which is built when the class loads,
 * before any constructor runs.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import core.DemoFeature;
import core.PatchManager;

import oblevo.CLConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * This panel represents the device settings, from which the OpenCL device can be selected, as well as
 * several settings related to other components.
 */
public class DevicePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Set by populateDevices and read later by the combo listener and buildButtons, so it is
     * non-null after construction; it is transient, so serialization skips it.
     */
    private transient List<CLDevice> devices;

    PatchManager registry;

    CLConfig deviceManager;

    AppContext5 tracker;

    /**
     * Creates the device settings panel.
     */
    public DevicePanel() {
        setLayout(new MigLayout(s[28],
                s[12],
                s[21]));

        // The singletons are fetched before populateDevices runs, because that method calls
        // deviceManager right away.
        registry = PatchManager.getInstance();
        deviceManager = CLConfig.getInstance();
        tracker = AppContext5.getInstance();

        // create OpenCL device selection panel
        populateDevices();

        // build other panels
        buildButtons();
    }

    private void populateDevices() {
        // retrieve all available Java OpenCL devices
        int current = -1;
        // When OpenCL is unavailable, an empty list lets the rest of the panel run with zero
        // devices instead of a separate code path.
        devices = deviceManager.isAvailable() ? deviceManager.getDevices() : new ArrayList<>();

        final Vector<String> names = new Vector<>();
        for (int i = 0; i < devices.size(); ++i) {
            names.add(devices.get(i).getName());
            // This compares references, so the active device is matched only if getDevices returns
            // that same instance. If no device matches, current stays -1. For example, with three
            // devices where the active one is second, current becomes 1.
            if (devices.get(i) == deviceManager.getDevice()) {
                current = i;
            }
        }

        // combo-box panel
        final JPanel cPanel = new JPanel();
        cPanel.setBorder(new TitledBorder(null, DevicePanel.s[14], TitledBorder.LEADING,
                TitledBorder.TOP, null, null));
        cPanel.setLayout(new MigLayout("", DevicePanel.s[0], DevicePanel.s[25]));
        add(cPanel, DevicePanel.s[16]);

        cPanel.add(new JLabel(Messages.translate(DevicePanel.s[5]) + ""), DevicePanel.s[11]);
        final JComboBox box = new JComboBox(names);
        cPanel.add(box, DevicePanel.s[26]);
        // The index is set before the listener is attached, so setting the initial selection does
        // not call selectDevice. An index of -1 leaves the box with nothing selected.
        box.setSelectedIndex(current);
        box.addActionListener(e -> {
                                      // This re-checks availability on every change, because
                                      // OpenCL may have been unavailable when the list was built.
                                      if (!deviceManager.isAvailable()) {
                                          return;
                                      }
                                      final int num = box.getSelectedIndex();
                                      // This bounds check drops -1, which the box reports when
                                      // nothing is selected.
                                      if (num >= 0 && num < devices.size()) {
                                          final App app = App.getInstance();
                                          // selectDevice reports success as a boolean. A false
                                          // result leaves the views alone and shows a warning
                                          // dialog over the main frame.
                                          if (deviceManager.selectDevice(devices.get(num))) {
                                              app.refreshViews();
                                          } else {
                                              final JFrame mainFrame = app.getMainFrame();
                                              JOptionPane.showMessageDialog(mainFrame,
                                                                            DevicePanel.s[17],
                                                                            DevicePanel.s[7],
                                                                            JOptionPane.WARNING_MESSAGE);
                                          }
                                      }
                                  });
        // With no devices, the whole combo group is disabled, including its label.
        if (devices.isEmpty()) {
            SwingUi.setEnabledRecursive(cPanel, false);
        }
    }

    /**
     * Builds the patch-dialog buttons; this must run after populateDevices so that devices is set.
     */
    private void buildButtons() {
        // settings panel
        final JPanel sPanel = new JPanel();
        sPanel.setBorder(new TitledBorder(null, Messages.translate(DevicePanel.s[22]),
                TitledBorder.LEADING,
                TitledBorder.TOP,
                null,
                null));
        add(sPanel, DevicePanel.s[2]);
        sPanel.setLayout(new MigLayout("", DevicePanel.s[1], DevicePanel.s[25]));

        sPanel.add(new JLabel(Messages.translate(DevicePanel.s[29]) + ""), DevicePanel.s[30]);
        final JButton bpatch = new JButton(Messages.translate(DevicePanel.s[6]) + DevicePanel.s[24]);
        sPanel.add(bpatch, DevicePanel.s[4]);
        // The owner window is looked up when the button is clicked, not when it is built, so the
        // dialog attaches to whatever window holds the panel at that moment.
        bpatch.addActionListener(e -> SettingsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this),
                                                                     DemoFeature.DEMO_PATCH,
                                                                     true));

        final JButton hqFlatten = new JButton(Messages.translate(DevicePanel.s[8]) + DevicePanel.s[19]);
        sPanel.add(hqFlatten, DevicePanel.s[13]);
        hqFlatten.addActionListener(e -> SettingsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this),
                                                                        DemoFeature.DEMO_HQ_FLATTEN,
                                                                        true));

        // The flag is read once, while the panel is built; later changes to it do not reach these
        // buttons.
        final boolean enableClump = FeatureFlags2.DEMOL_EDIT.isEnabled();
        bpatch.setEnabled(enableClump);
        hqFlatten.setEnabled(enableClump);

            sPanel.add(new JLabel(Messages.translate(DevicePanel.s[9]) + ""), DevicePanel.s[20]);
        final JButton virtual = new JButton(Messages.translate(DevicePanel.s[15]) + DevicePanel.s[19]);
        virtual.setEnabled(enableClump);
        sPanel.add(virtual, DevicePanel.s[27]);
        virtual.addActionListener(e -> SettingsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this),
                                                                      DemoFeature.VIRTUAL,
                                                                      false));

        final JLabel flatThreads = new JLabel(Messages.translate(DevicePanel.s[18]) + "");
        sPanel.add(flatThreads, DevicePanel.s[23]);
        final JButton gpu = new JButton(Messages.translate(DevicePanel.s[3]) + DevicePanel.s[19]);
        sPanel.add(gpu, DevicePanel.s[10]);
        gpu.addActionListener(e -> SettingsDialog.showPatchDialog(SwingUtilities.getWindowAncestor(this), DemoFeature.AUGMENT, false));
        // These two controls are disabled no matter what the flag or the device list say.
        flatThreads.setEnabled(false);
        gpu.setEnabled(false);

        // Disable controls if there are no devices available.
        if (devices.isEmpty()) {
            // This recursive disable also turns off any button the flag had enabled, so having no
            // devices overrides the flag.
            SwingUi.setEnabledRecursive(sPanel, false);
        }
    }

    // Encoded strings
    private static final String[] s;

    static {
        // The table holds 31 entries, one for each index from 0 to 30 that the code above uses.
        final String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 6;
        int position = -1;
        int seed = 55;
        boolean secondPart = false;
        // When the packed text is empty, every entry is filled directly and the chunk loop below
        // is skipped entirely.
        if (packed.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            // The increment skips the character that holds the length of the next chunk, which is
            // read at the end of each pass.
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 38;
                        break;
                }
                // Each character is XORed with the seed XORed with one of seven keys, picked by
                // the character's index modulo 7.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // Decoded strings are interned, so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // The loop runs over two packed strings. The second pass resets the position, the
            // starting chunk length and the seed, and after that pass the loop exits.
            if (secondPart) {
                break;
            }
            // continue with the second packed string
            packed = "";
            packedLength = packed.length();
            chunkLength = ' ';
            position = -1;
            seed = 106;
            secondPart = true;
        }
        s = decoded;
    }
}
