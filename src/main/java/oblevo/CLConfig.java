package oblevo;

import java.util.prefs.Preferences;

/**
 * The OpenCL settings of the program (which platform and device the image work runs on), kept in the user's
 * preferences.
 */
public class CLConfig {

    /**
     * Made on first use, under the class lock in getInstance.
     */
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
     * Makes the settings the ones in use: writes them to the user's preferences.
     */
    public void apply() {
        try {
            // Flushing pushes pending preference changes to the backing store. A failure is only
            // logged, and the value stays in memory for this run.
            store.flush();
        } catch (java.util.prefs.BackingStoreException e) {
            unnamed.Log.logger.debug(e.getMessage());
        }
    }

    // ---- the OpenCL devices of the machine (JOCL), and the one the image work runs on ----

    /** the key of the chosen device's name in the preferences */
    private static final String DEVICE_KEY = "device";

    /**
     * Null until the first getDevices; after that it is fixed for the run, and the same objects
     * are handed out every time.
     */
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
            // Throwable is caught because missing natives raise Errors, such as
            // UnsatisfiedLinkError, rather than exceptions. Devices found before a failure are
            // kept.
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
            // Set even after a failure, so the listing is never tried again; the list is empty in
            // that case.
            devices = java.util.Collections.unmodifiableList(found);
        }
        return devices;
    }

    /**
     * @return the device the image work runs on: the one chosen before (by name) or else the first, null when
     *         there is none
     */
    public synchronized com.jogamp.opencl.CLDevice getDevice() {
        // Looked up once and then remembered; a later change of the stored name is not reread
        // here.
        if (device == null) {
            java.util.List<com.jogamp.opencl.CLDevice> all = getDevices();
            // The first device whose name equals the stored one wins. With no stored name, or no
            // match, the first device is used.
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
        // Only objects from getDevices are accepted, so needsRestart can compare devices by
        // identity.
        if (newDevice == null || !getDevices().contains(newDevice)) {
            return false;
        }
        try {
            // The availability query can itself throw; a device of unknown state is refused rather
            // than chosen.
            if (!newDevice.isAvailable()) {
                return false;
            }
        } catch (Throwable t) {
            unnamed.Log.logger.debug("OpenCL device state unknown: " + t);
            return false;
        }
        // This changes the choice but not a context already made; needsRestart reports true until
        // restart.
        device = newDevice;
        store.put(DEVICE_KEY, newDevice.getName());
        apply();
        return true;
    }

    /**
     * Volatile, so these are read without the lock and still show the last written values.
     */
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

    // ---- the OpenCL context on the chosen device: program, kernels, buffers ----

    private com.jogamp.opencl.CLContext clContext;
    private com.jogamp.opencl.CLDevice contextDevice;
    private com.jogamp.opencl.CLCommandQueue queue;
    private com.jogamp.opencl.CLProgram program;
    /**
     * Kernels are cached by name and belong to the current program only; every build clears them.
     */
    private final java.util.Map<String, ClKernel> kernels = new java.util.HashMap<>();
    private final java.util.List<String> includes = new java.util.ArrayList<>();
    private final java.util.List<String> sources = new java.util.ArrayList<>();
    /**
     * Insertion order is the order of the #define lines. Defining a name again replaces its value
     * but keeps its first place.
     */
    private final java.util.Map<String, String> defines = new java.util.LinkedHashMap<>();
    /**
     * Buffers made by allocate and not yet released; cleanup releases them all.
     */
    private final java.util.List<ClBuffer<?>> allocations = new java.util.ArrayList<>();

    /** @return the configuration the command-line tools set OpenCL up with (the one configuration) */
    public static CLConfig create() {
        // Returns the shared instance, not a new one, so settings made through it affect the whole
        // program.
        return getInstance();
    }

    /** @return true when the context was made on another device than the one chosen now */
    public static boolean needsRestart() {
        CLConfig config = getInstance();
        // Same lock as the synchronized methods, so the context and its device are read together.
        synchronized (config) {
            // Compared by identity, which holds because all devices come from the one listing.
            return config.clContext != null && config.contextDevice != config.getDevice();
        }
    }

    public static boolean isResetEnabled() {
        return needsRestart();
    }

    /**
     * Makes the context and the command queue on the chosen device, once.
     *
     * @return false when there is no device or OpenCL refuses
     */
    public synchronized boolean initialize() {
        // A second call keeps the existing context even when another device has been chosen since;
        // restart makes a new one.
        if (clContext != null) {
            return true;
        }
        com.jogamp.opencl.CLDevice chosen = getDevice();
        if (chosen == null) {
            unnamed.Log.logger.error("no OpenCL device");
            return false;
        }
        try {
            clContext = com.jogamp.opencl.CLContext.create(chosen);
            // The context holds only the chosen device, so its first device is that one.
            queue = clContext.getDevices()[0].createCommandQueue();
            // Set only once both the context and the queue exist.
            contextDevice = chosen;
            return true;
        } catch (Throwable t) {
            unnamed.Log.logger.error("OpenCL context on " + chosen.getName() + " failed: " + t);
            // The context may already be made when the queue fails; it is released so it is not
            // left behind.
            if (clContext != null) {
                clContext.release();
            }
            clContext = null;
            queue = null;
            return false;
        }
    }

    /** Releases the context with its program, kernels and buffers, and forgets the sources. */
    public synchronized void shutdown() {
        // Kernels, buffers and the program are only forgotten here; of the device objects, only
        // the context is released.
        kernels.clear();
        allocations.clear();
        program = null;
        queue = null;
        // The sources are forgotten too, so the next build needs addSource again or falls back to
        // its name argument.
        clearSources();
        // A context already released is not released again.
        if (clContext != null && !clContext.isReleased()) {
            clContext.release();
        }
        clContext = null;
        contextDevice = null;
    }

    /** Makes the context again (on the device chosen now). */
    public synchronized void restart() {
        shutdown();
        // If initialize fails, the context stays null and the next call that needs it tries again.
        initialize();
    }

    public void reset() {
        restart();
    }

    /** Releases the buffers made since; the program and its kernels stay. */
    public synchronized void cleanup() {
        // Iterates over a copy, because release removes entries from allocations as it goes.
        for (ClBuffer<?> buffer : new java.util.ArrayList<>(allocations)) {
            release(buffer);
        }
    }

    public synchronized com.jogamp.opencl.CLCommandQueue getQueue() {
        return queue;
    }

    /** Waits until the queue has run all its commands. */
    public synchronized void finish() {
        // The queue is null before initialize and after shutdown.
        if (queue != null) {
            queue.finish();
        }
    }

    /** @return the built program, or null */
    public synchronized com.jogamp.opencl.CLProgram getProgram() {
        return program;
    }

    /** @return the built program, built as {@code name} when there is none yet; null when the build fails */
    public synchronized com.jogamp.opencl.CLProgram getProgram(String name) {
        // The name counts only while no program exists; an existing program is returned whatever
        // name it was built under.
        return program != null ? program : buildProgram(name);
    }

    /** Adds the source file (a class-path resource) {@code name} to the next program. */
    public synchronized void addSource(String name) {
        sources.add(name);
    }

    /** Adds the header file (a class-path resource) {@code name} ahead of the sources of the next program. */
    public synchronized void addInclude(String name) {
        includes.add(name);
    }

    /** Adds {@code #define name value} ahead of the next program. */
    public synchronized void addDefine(String name, String value) {
        defines.put(name, value);
    }

    public synchronized void clearSources() {
        includes.clear();
        sources.clear();
        defines.clear();
    }

    /**
     * Builds the program of the defines, includes and sources added (of the resource {@code name} when no source
     * was added) on the device; the kernels of the program before are dropped.
     *
     * @return the program, or null when OpenCL can't be set up or refuses the build (the log tells why)
     */
    public synchronized com.jogamp.opencl.CLProgram buildProgram(String name) {
        if (!initialize()) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        // Defines come first, then includes, then sources, so each part can use what is ahead of
        // it. For example, addDefine("N", "16") gives the line "#define N 16".
        defines.forEach((key, value) -> text.append("#define ").append(key).append(' ').append(value).append('\n'));
        for (String include : includes) {
            text.append(readSource(include)).append('\n');
        }
        // The name argument is read as a source only when no source was added.
        for (String source : sources.isEmpty() ? java.util.List.of(name) : sources) {
            text.append(readSource(source)).append('\n');
        }
        // Cleared before the build, so after a failure the old kernels are gone and program is
        // null.
        kernels.clear();
        com.jogamp.opencl.CLProgram built = null;
        try {
            built = clContext.createProgram(text.toString());
            built.build();
            program = built;
            return program;
        } catch (RuntimeException e) {
            String log = "";
            try {
                // Reading the build log may throw in turn; the original build error is still
                // logged.
                log = built == null ? "" : built.getBuildLog();
            } catch (RuntimeException ignored) {
                // no build log
            }
            unnamed.Log.logger.error("OpenCL program " + name + " not built: " + e.getMessage() + "\n" + log);
            if (built != null && !built.isReleased()) {
                built.release();
            }
            program = null;
            return null;
        }
    }

    private static String readSource(String name) {
        // A blank name gives empty text without a lookup.
        if (name == null || name.isBlank()) {
            return "";
        }
        // A relative resource name would resolve inside the package oblevo; the leading slash
        // makes it start at the class-path root, so "kernels/a.cl" becomes "/kernels/a.cl".
        try (java.io.InputStream in = CLConfig.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name)) {
            // A missing file adds empty text, and the build goes on without it.
            if (in == null) {
                unnamed.Log.logger.error("OpenCL source " + name + " not found");
                return "";
            }
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            unnamed.Log.logger.error("OpenCL source " + name + " not read: " + e.getMessage());
            return "";
        }
    }

    /** @return the kernel {@code name} of the built program, or null (no program, no such kernel) */
    public synchronized ClKernel createKernel(String name) {
        if (program == null) {
            return null;
        }
        // There is one ClKernel per name, so everyone asking for a name shares that kernel's
        // argument state.
        ClKernel kernel = kernels.get(name);
        if (kernel == null) {
            try {
                kernel = new ClKernel(program.createCLKernel(name), queue);
                kernels.put(name, kernel);
            } catch (RuntimeException e) {
                unnamed.Log.logger.error("OpenCL kernel " + name + " not made: " + e.getMessage());
            }
        }
        return kernel;
    }

    public ClKernel getKernel(String name) {
        return createKernel(name);
    }

    /** @return the largest work group of the device (1 without a device) */
    public synchronized int getWorkGroupSize() {
        // Before initialize, this is the device that would be chosen.
        com.jogamp.opencl.CLDevice d = contextDevice != null ? contextDevice : getDevice();
        // At least 1, so roundUp never divides by zero.
        return d == null ? 1 : Math.max(1, d.getMaxWorkGroupSize());
    }

    /** @return {@code count} rounded up to a multiple of {@code groupSize} */
    public int roundUp(int groupSize, int count) {
        // For a group size of 64 and a count of 100: (100 + 63) / 64 * 64 = 128. A count of 0
        // gives 0. groupSize must be at least 1, and count + groupSize - 1 must fit in an int.
        return (count + groupSize - 1) / groupSize * groupSize;
    }

    /** @return {@code count} rounded up to a whole number of the work groups {@code kernel} runs with */
    public int roundWorkSize(ClKernel kernel, int count) {
        int group = getWorkGroupSize();
        if (kernel != null) {
            try {
                // The kernel's own limit replaces the device's; if the query fails, the device's
                // limit is kept.
                group = Math.max(1, kernel.getWorkGroupSize());
            } catch (RuntimeException e) {
                unnamed.Log.logger.debug("work group size of the kernel unknown: " + e.getMessage());
            }
        }
        return roundUp(group, count);
    }

    /**
     * Gives the rounded work size.
     */
    public int getGlobalSize(ClKernel kernel, int count) {
        return roundWorkSize(kernel, count);
    }

    /**
     * Gives the rounded work size, the same as getGlobalSize, not a number of groups.
     */
    public int getGroupCount(ClKernel kernel, int count) {
        return roundWorkSize(kernel, count);
    }

    /**
     * Makes a buffer of {@code count} elements of {@code channels} values of {@code type} on the device.
     *
     * @throws CLException when OpenCL can't be set up or the device refuses the buffer
     */
    public synchronized <T extends java.nio.Buffer> ClBuffer<T> createBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        // The product is taken as a long so it cannot overflow before allocate checks it. For
        // example, 100000 × 4 channels × 4 bytes is 1600000 bytes.
        return allocate((long) count * channels * type.getSize(), type, flags);
    }

    /** Makes a buffer of {@code count} records of {@code recordSize} bytes. */
    public synchronized ClBuffer<java.nio.ByteBuffer> createBuffer(int count, int recordSize,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        // CL_UCHAR, so getBuffer is the ByteBuffer itself.
        return allocate((long) count * recordSize, ClDataType.CL_UCHAR, flags);
    }

    public ClBuffer<java.nio.ByteBuffer> createStructBuffer(int count, int recordSize,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, recordSize, flags);
    }

    /**
     * type must be CL_FLOAT for getBuffer to be a FloatBuffer.
     */
    public ClBuffer<java.nio.FloatBuffer> createFloatBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, type, channels, flags);
    }

    public ClBuffer<java.nio.ByteBuffer> createByteBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, type, channels, flags);
    }

    public <T extends java.nio.Buffer> ClBuffer<T> createTypedBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, type, channels, flags);
    }

    public <T extends java.nio.Buffer> ClBuffer<T> createDeviceBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, type, channels, flags);
    }

    public <T extends java.nio.Buffer> ClBuffer<T> createHostBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, type, channels, flags);
    }

    public <T extends java.nio.Buffer> ClBuffer<T> createPixelBuffer(int count, ClDataType type, int channels,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createBuffer(count, type, channels, flags);
    }

    private <T extends java.nio.Buffer> ClBuffer<T> allocate(long bytes, ClDataType type,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        // A buffer needs the context; without one this throws rather than returning null.
        if (!initialize()) {
            throw new CLException("no OpenCL device");
        }
        // Zero or negative sizes are refused, and so is anything past the int range, since the
        // buffer is made with an int size.
        if (bytes <= 0 || bytes > Integer.MAX_VALUE) {
            throw new CLException("OpenCL buffer of " + bytes + " bytes");
        }
        try {
            ClBuffer<T> buffer = new ClBuffer<>(clContext.createByteBuffer((int) bytes, flags), type);
            // Recorded so cleanup can release it.
            allocations.add(buffer);
            return buffer;
        } catch (RuntimeException e) {
            throw new CLException("OpenCL buffer of " + bytes + " bytes not made: " + e.getMessage(), e);
        }
    }

    /** Makes a buffer of a 4x4 transform (16 floats, by rows), filled with {@code transform} unless null. */
    public ClBuffer<java.nio.FloatBuffer> createTransformBuffer(org.jogamp.vecmath.Matrix4d transform) {
        // 16 floats, 64 bytes. Only the host copy is filled; moving it to the device is left to
        // write.
        ClBuffer<java.nio.FloatBuffer> buffer = createBuffer(16, ClDataType.CL_FLOAT, 1,
                com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
        if (transform != null) {
            writeTransform(buffer, transform);
        }
        return buffer;
    }

    /** Makes a float buffer of the size of {@code extent} (of a transform when null). */
    public ClBuffer<java.nio.FloatBuffer> createImageBuffer(geometry.Extent extent) {
        if (extent == null) {
            return createTransformBuffer(null);
        }
        // The area is rounded up, so 10.5 × 2 gives 21 floats.
        return createBuffer((int) Math.ceil(extent.getWidth() * extent.getHeight()), ClDataType.CL_FLOAT, 1,
                com.jogamp.opencl.CLMemory.Mem.READ_ONLY);
    }

    /** Puts {@code transform} (by rows) in the host copy of {@code buffer}. */
    public void writeTransform(ClBuffer<java.nio.FloatBuffer> buffer, org.jogamp.vecmath.Matrix4d transform) {
        java.nio.FloatBuffer floats = buffer.getBuffer();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // Absolute puts leave the buffer's position alone. Element (row, column) goes to
                // row * 4 + column, so (1, 2) lands at 6, with each double narrowed to float.
                floats.put(row * 4 + column, (float) transform.getElement(row, column));
            }
        }
    }

    /** Makes a buffer of the pixels of {@code image} (ARGB ints) and writes it to the device. */
    public ClBuffer<java.nio.IntBuffer> createImage(java.awt.image.BufferedImage image,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        int w = image.getWidth();
        int h = image.getHeight();
        // w × h ints. The host copy is filled first, then written with blocking, so the device
        // holds the pixels on return.
        ClBuffer<java.nio.IntBuffer> buffer = createBuffer(w * h, ClDataType.CL_INT, 1, flags);
        buffer.putInts(image.getRGB(0, 0, w, h, null, 0, w));
        write(buffer, true);
        return buffer;
    }

    public ClBuffer<java.nio.IntBuffer> createIntImage(java.awt.image.BufferedImage image,
            com.jogamp.opencl.CLMemory.Mem... flags) {
        return createImage(image, flags);
    }

    /** Reads {@code buffer} from the device into the pixels (ARGB ints) of {@code image}. */
    public void readImage(java.awt.image.BufferedImage image, ClBuffer<?> buffer) {
        // A blocking read, so the host copy holds the device data before it is used. The buffer
        // must hold at least w × h ints, or get throws a BufferUnderflowException.
        if (!read(buffer, true)) {
            throw new CLException("OpenCL buffer not read");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        buffer.bytes().asIntBuffer().get(pixels);
        image.setRGB(0, 0, w, h, pixels, 0, w);
    }

    /** Releases {@code buffer} on the device (nothing when null). @return null, to clear the caller's field */
    public synchronized <T extends java.nio.Buffer> ClBuffer<T> release(ClBuffer<T> buffer) {
        if (buffer != null) {
            allocations.remove(buffer);
            buffer.release();
        }
        // Returns null so a caller can write field = release(field).
        return null;
    }

    public void releaseBuffer(ClBuffer<?> buffer) {
        release(buffer);
    }

    /** Copies the host copy of {@code buffer} to the device. @return false when OpenCL refuses */
    public synchronized boolean write(ClBuffer<?> buffer, boolean blocking) {
        try {
            // Before initialize the queue is null; the NullPointerException is a RuntimeException
            // and is reported here as false.
            queue.putWriteBuffer(buffer.getMemory(), blocking);
            return true;
        } catch (RuntimeException e) {
            unnamed.Log.logger.error("OpenCL write failed: " + e);
            return false;
        }
    }

    public boolean writeBuffer(ClBuffer<?> buffer, boolean blocking) {
        return write(buffer, blocking);
    }

    public boolean enqueueWrite(ClBuffer<?> buffer) {
        // A non-blocking write: the host copy must not change until the queue has run the write,
        // for instance after finish.
        return write(buffer, false);
    }

    /** Copies {@code buffer} from the device to its host copy. @return false when OpenCL refuses */
    public synchronized boolean read(ClBuffer<?> buffer, boolean blocking) {
        try {
            // With blocking false, the host copy holds the device data only after finish.
            queue.putReadBuffer(buffer.getMemory(), blocking);
            return true;
        } catch (RuntimeException e) {
            unnamed.Log.logger.error("OpenCL read failed: " + e);
            return false;
        }
    }

    public boolean readBuffer(ClBuffer<?> buffer, boolean blocking) {
        return read(buffer, blocking);
    }

    /** @return the buffers made and not released */
    public synchronized java.util.List<ClBuffer<?>> getAllocations() {
        // Returns a copy, so callers cannot change the record of buffers.
        return new java.util.ArrayList<>(allocations);
    }

    /** Logs the device, the program, its kernels and the buffers. */
    public synchronized void logState() {
        unnamed.Log.logger.info("OpenCL device " + (contextDevice == null ? "none" : contextDevice.getName())
                + ", program " + (program == null ? "none" : "built") + ", kernels " + kernels.keySet()
                + ", buffers " + allocations);
    }
}
