package oblevo;

import java.util.prefs.Preferences;

/**
 * The OpenCL settings of the program (which platform and device the image work runs on), kept in the user's
 * preferences.
 */
public class CLConfig {

    private static CLConfig instance;
    private final Preferences store = Preferences.userNodeForPackage(CLConfig.class);

    private CLConfig() {
    }

    /**
     * @return the one OpenCL configuration
     */
    public static synchronized CLConfig getInstance() {
        if (instance == null) {
            instance = new CLConfig();
        }
        return instance;
    }

    /**
     * @return the preferences node that holds the OpenCL settings
     */
    public Preferences getStore() {
        return store;
    }

    /**
     * Makes the settings the ones in use: writes them to the user's preferences.
     */
    public void apply() {
        try {
            store.flush();
        } catch (java.util.prefs.BackingStoreException e) {
            unnamed.Log.logger.debug(e.getMessage());
        }
    }

    // ---- the OpenCL devices of the machine (JOCL), and the one the image work runs on ----

    /** the key of the chosen device's name in the preferences */
    private static final String DEVICE_KEY = "device";

    private java.util.List<com.jogamp.opencl.CLDevice> devices;
    private com.jogamp.opencl.CLDevice device;

    /**
     * @return true when the machine has at least one OpenCL device that JOCL can reach
     */
    public synchronized boolean isAvailable() {
        return !getDevices().isEmpty();
    }

    /**
     * Lists the devices of all OpenCL platforms, once; later calls give the same device objects.
     *
     * @return the devices, empty when OpenCL can't be reached
     */
    public synchronized java.util.List<com.jogamp.opencl.CLDevice> getDevices() {
        if (devices == null) {
            java.util.List<com.jogamp.opencl.CLDevice> found = new java.util.ArrayList<>();
            try {
                com.jogamp.opencl.CLPlatform[] platforms = com.jogamp.opencl.CLPlatform.listCLPlatforms();
                if (platforms != null) {
                    for (com.jogamp.opencl.CLPlatform platform : platforms) {
                        com.jogamp.opencl.CLDevice[] platformDevices = platform.listCLDevices();
                        if (platformDevices != null) {
                            found.addAll(java.util.Arrays.asList(platformDevices));
                        }
                    }
                }
            } catch (Throwable t) {
                // no OpenCL runtime or JOCL natives: no device
                unnamed.Log.logger.debug("no OpenCL device: " + t);
            }
            devices = java.util.Collections.unmodifiableList(found);
        }
        return devices;
    }

    /**
     * @return the device the image work runs on: the one chosen before (by name) or else the first, null when
     *         there is none
     */
    public synchronized com.jogamp.opencl.CLDevice getDevice() {
        if (device == null) {
            java.util.List<com.jogamp.opencl.CLDevice> all = getDevices();
            String name = store.get(DEVICE_KEY, null);
            for (com.jogamp.opencl.CLDevice candidate : all) {
                if (name != null && name.equals(candidate.getName())) {
                    device = candidate;
                    break;
                }
            }
            if (device == null && !all.isEmpty()) {
                device = all.get(0);
            }
        }
        return device;
    }

    /**
     * Makes {@code newDevice} the device the image work runs on and keeps the choice in the preferences.
     *
     * @return true when the device is one of the machine's and is available
     */
    public synchronized boolean selectDevice(com.jogamp.opencl.CLDevice newDevice) {
        if (newDevice == null || !getDevices().contains(newDevice)) {
            return false;
        }
        try {
            if (!newDevice.isAvailable()) {
                return false;
            }
        } catch (Throwable t) {
            unnamed.Log.logger.debug("OpenCL device state unknown: " + t);
            return false;
        }
        device = newDevice;
        store.put(DEVICE_KEY, newDevice.getName());
        apply();
        return true;
    }

    private volatile float load;
    private volatile long time;
    private volatile long memory;

    /** @return the share of the device the engine's last run used (0 to 1; 0 before any run) */
    public float getLoad() {
        return load;
    }

    /** @return how long the engine's last run took, in ms (0 before any run) */
    public long getTime() {
        return time;
    }

    /** @return the device memory the engine's last run used, in bytes (0 before any run) */
    public long getMemory() {
        return memory;
    }
}
