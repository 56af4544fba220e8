/*
 * Runs timing benchmarks of OpenCL kernels through a shared CLConfig context and prints a table of
 * the results. main picks a set of benchmark names and one test method, calls that method for each
 * name and each repeat, and collects the elapsed milliseconds each call returns. Each test method
 * builds the program only when the context has none, creates its kernel and buffers, binds
 * arguments, writes input, enqueues, reads results back and releases or cleans up. A non-positive
 * return marks a failure: -1 for an exception, -2 for a failed build, -3 for a missing kernel and
 * -4 for allocation or work-group problems, with some paths reusing these codes. Every user-facing
 * text is looked up by index in STRINGS, which is filled from packed data when the class loads.
 */
package oblevo;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.FileUtils2;
import unnamed.ImageUtils;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {
    /**
     * Single context shared by main and every test method; main creates and initializes it before
     * any test runs and shuts it down at the end.
     */
    private static CLConfig context;
    /**
     * Lookup table for all messages, kernel names, file paths and format strings, indexed by fixed
     * positions; it holds 79 entries.
     */
    private static final String[] STRINGS;

    // Texts are stored scrambled in two packed blocks and decoded once at class load.
    static {
        String[] strings = new String[79];
        int count = 0;
        String packed = "";
        // Each block has the layout [text][length char][text][length char]..., where the first
        // chunk's length is given by chunkLength rather than read from the data.
        int packedLength = "".length();
        char chunkLength = 4;
        int key = 85;
        boolean secondBlock = false;
        // Starts at -1 because each pass increments first, which both reaches index 0 on the first
        // pass and skips the length char on later passes.
        int position = -1;
        // With no packed data the decoder loop would fail on substring, so every slot is filled
        // with the same empty text instead.
        if (packed.isEmpty()) {
            java.util.Arrays.fill(strings, "");
        } else
        while (true) {
            position++;
            // Reads chunkLength characters starting just after the length char (or at index 0), so
            // each chunk's length must fit inside the remaining data.
            String chunk = packed.substring(position, position + chunkLength);
            strings[count++] = decode(chunk, key);
            position += chunkLength;
            // After the skip, position points at the next length char; reaching the end switches
            // to the second block with its own first length and key, and the end of the second
            // block stops the loop.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondBlock) {
                packed = "";
                packedLength = "".length();
                chunkLength = 3;
                key = 76;
                position = -1;
                secondBlock = true;
            } else {
                break;
            }
        }
        // Assigned once after all decoding so the final field is never seen partly filled; count
        // must stay at or below 79 or the array store throws during class loading.
        STRINGS = strings;
    }

    /**
     * Reverses the per-character XOR: each char is XORed with the block key combined with one of
     * seven masks chosen by the char's position modulo 7, so the pattern repeats every seven
     * characters. Because XOR is its own inverse, the same routine both scrambles and unscrambles.
     * Interning makes equal texts share one instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Initializes logging and the OpenCL context, then stops early with an error if initialization
     * fails, since no test can run without it. The mode text selects how many repeats to run,
     * which names to pass to the test, which column headers to print and which test method to
     * call.
     */
    public static void main(String[] args) {
        Log.init(STRINGS[37]);
        context = CLConfig.create();
        if(!context.initialize()) {
            Log.LOGGER.error(STRINGS[8]);
            return;
        }
        int repeats = 1;
        String[] configuredBenchmarksNames = new String[0];
        String[] kernellNames = new String[0];
        // Default for a mode that matches no branch; unsupported logs and returns 0, which ends
        // each benchmark after its first repeat.
        Function<String, Long> testCase = OpenClBenchmark::unsupported;
        String kernelMode = STRINGS[76];
        if (kernelMode.equals(STRINGS[76])) {
            repeats = 1;
            configuredBenchmarksNames = new String[] { STRINGS[14], STRINGS[31] };
            kernellNames = new String[]{ STRINGS[49], STRINGS[52] };
            testCase = OpenClBenchmark::renderImage;
        } else if (kernelMode.equals(STRINGS[42])) {
            repeats = 10;
            configuredBenchmarksNames = new String[] { STRINGS[9], STRINGS[68], STRINGS[59] };
            kernellNames = new String[]{ STRINGS[23], STRINGS[54], STRINGS[19] };
            testCase = OpenClBenchmark::runIntKernel;
        } else if (kernelMode.equals(STRINGS[25])) {
            repeats = 5;
            configuredBenchmarksNames = new String[] { STRINGS[24] };
            kernellNames = new String[]{ STRINGS[67] };
            testCase = OpenClBenchmark::runMemoryTest;
        } else if (kernelMode.equals(STRINGS[34])) {
            repeats = 1;
            configuredBenchmarksNames = new String[] { STRINGS[20], STRINGS[66] };
            kernellNames = new String[]{ STRINGS[55], STRINGS[62] };
            testCase = OpenClBenchmark::runReduction;
        }
        // takes holds one row per benchmark and one column per repeat; unfilled cells stay 0.
        final int numberOfBenchmarks = configuredBenchmarksNames.length;
        final long takes[][] = new long[numberOfBenchmarks][repeats];
        final float takesAverage[] = new float[numberOfBenchmarks];
        // Benchmarks run from last to first, so benchmark 0, the baseline for the percentage row,
        // runs last.
        for(int benchmark = numberOfBenchmarks - 1; benchmark >= 0; benchmark--) {
            for(int repeat = 0; repeat < repeats; repeat++) {
                takes[benchmark][repeat] = testCase.apply(configuredBenchmarksNames[benchmark]);
                // A zero or negative result (an error code) stops further repeats of this
                // benchmark, leaving its later cells at 0; those zeros still count in the average.
                // For example, repeats of 10, 20, then an error give cells {10, 20, -1} and an
                // average of about 9.67.
                if (takes[benchmark][repeat] <= 0) break;
            }
        }
        System.out.println("");
        for(int benchmark = 0; benchmark < numberOfBenchmarks; benchmark++)
            System.out.print(kernellNames[benchmark]);
        System.out.println("");
        // Prints one row per repeat with one column per benchmark, so the table reads down each
        // column.
        for(int repeat = 0; repeat < repeats; repeat++) {
            for (int benchmark = 0; benchmark < numberOfBenchmarks; benchmark++)
                System.out.printf(STRINGS[40], takes[benchmark][repeat]);
            System.out.println("");
        }
        for(int benchmark = 0; benchmark < numberOfBenchmarks; benchmark++)
            System.out.print(STRINGS[30]);
        System.out.println("");
        for(int benchmark = 0; benchmark < numberOfBenchmarks; benchmark++) {
            takesAverage[benchmark] = average(takes[benchmark]);
            System.out.printf(STRINGS[56], takesAverage[benchmark]);
        }
        System.out.println("");
        for(int benchmark = 0; benchmark < numberOfBenchmarks; benchmark++) {
            // Expresses each average as a percentage of benchmark 0's average; benchmark 0 always
            // prints 100, and a zero baseline average yields an infinite or NaN value rather than
            // an exception because the division is in float.
            System.out.printf(STRINGS[63], (100f * takesAverage[benchmark]) / takesAverage[0]);
        }
        System.out.println("");
        context.shutdown();
        System.out.println(STRINGS[60]);
    }

    /**
     * Sums as float, which can lose precision for very large counts; an empty array gives 0.0f /
     * 0, which is NaN.
     */
    public static float average(long[] array) {
        float result = 0.0f;
        for(int i = 0; i < array.length; i++) {
            result += (float) array[i];
        }
        return result / array.length;
    }

    public static long unsupported(String kernelName) {
        Log.LOGGER.error(STRINGS[43]);
        return 0L;
    }

    /**
     * Runs a kernel over a 7000 x 2000 integer grid of ones twenty times and returns the
     * wall-clock time in milliseconds, including the final finish, so queued work is counted.
     */
    public static long runIntKernel(String kernelName) {
        int ImageHeight = 2000;
        int ImageWidth = 7000;
        CLProgram program = context.getProgram();
        ClKernel kernel;
        // 14,000,000 elements are passed to roundUp with 32; the later modulo check against the
        // work-group size requires this length to divide evenly.
        final int imageLength = context.roundUp(32, ImageWidth * ImageHeight);
        int input[] = new int[imageLength];
        ClBuffer inBuffer = null;
        ClBuffer outBuffer = null;
        // The program is built only when the context has none yet, so a program left over from an
        // earlier call is reused as is.
        if(program == null) {
            context.addSource(STRINGS[33]);
            context.addDefine(STRINGS[32], "");
            program = context.buildProgram(STRINGS[11]);
            if (program == null) {
                context.shutdown();
                return -2L;
            }
        }
        kernel = context.createKernel(kernelName);
        if (kernel == null) {
            context.shutdown();
            return -3L;
        }
        // Only the first width times height entries are set to 1; any padding beyond them keeps
        // its default 0.
        for(int i = 0; i < ImageHeight; i++) {
            for (int k = 0; k < ImageWidth; k++) {
                input[k + (i * ImageWidth)] = 1;
            }
        }
        try {
            // Kernel arguments are bound in the order width, height, input buffer, output buffer,
            // which must match the kernel's parameter list.
            inBuffer = context.createBuffer(imageLength, ClDataType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
            outBuffer = context.createBuffer(imageLength, ClDataType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
            inBuffer.putInts(input);
            kernel.resetArgs();
            kernel
                    .addInt(ImageWidth)
                    .addInt(ImageHeight)
                    .addBuffer(inBuffer)
                    .addBuffer(outBuffer);
        } catch(Exception e) {
            // Both buffers are released here; either may still be null if creation failed before
            // it was assigned.
            Log.LOGGER.error(STRINGS[74] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.releaseBuffer(inBuffer);
            context.releaseBuffer(outBuffer);
            return -1L;
        }
        // Blocking write so the input is on the device before timing starts.
        context.writeBuffer(inBuffer, true);
        // The enqueue uses the full length as the global size, which must be a multiple of the
        // work-group size; otherwise the method shuts the context down and returns -4.
        if (imageLength % context.getWorkGroupSize() != 0) {
            Log.LOGGER.error(STRINGS[46]);
            context.shutdown();
            return -4L;
        }
        long timeBegin = System.currentTimeMillis();
        try {
            for (int s = 0; s < 20; s++) {
                kernel.enqueue(0, imageLength, 0);
            }
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[65] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }
        // finish waits for all twenty launches, so elapsed covers their execution and not just
        // their queuing.
        context.finish();
        long elapsed = System.currentTimeMillis() - timeBegin;
        context.readBuffer(outBuffer, true);
        System.out.println(STRINGS[53] + elapsed + STRINGS[47]);
        int output[] = new int[ImageHeight * ImageWidth];
        context.cleanup();
        return elapsed;
    }

    /**
     * Renders an image file through a kernel, maps each float result to a color and writes the
     * picture as a PNG; returns the milliseconds measured around the single enqueue call.
     */
    public static long renderImage(String kernelName) {
        String inFilePath = STRINGS[72];
        CLProgram program = context.getProgram();
        final int imageLength;
        final int level = 2;
        // level count followed by six values per level
        final int parameterCount = 1 + level * 6;
        // A 4x4 identity matrix stored row by row: indices 0, 5, 10 and 15 are the diagonal.
        float correct[] = new float[16];
        correct[0] =
        correct[5] =
        correct[10] = 1.0f;
        correct[15] = 1.0f;
        ClKernel kernel;
        ClBuffer outBuffer = null;
        ClBuffer inBuffer = null;
        ClBuffer parameterBuffer = null;
        ClBuffer matrixBuffer = null;
        ClBuffer floatsBuffer = null;
        if(program == null) {
            context.addDefine(STRINGS[50], "");
            context.addSource(STRINGS[58]);
            context.addSource(STRINGS[39]);
            context.addSource(STRINGS[48]);
            context.addSource(STRINGS[21]);
            context.addSource(STRINGS[41]);
            program = context.buildProgram(STRINGS[1]);
            if(program == null) {
                context.shutdown();
                return -2L;
            }
        }
        kernel = context.createKernel(kernelName);
        if(kernel == null) {
            context.shutdown();
            return -3L;
        }
        BufferedImage input = ImageUtils.toIntImage(ImageUtils.read(inFilePath));
        final int ImageWidth = input.getWidth();
        final int ImageHeight = input.getHeight();
        // The global size comes from getGlobalSize for the kernel and the pixel count, so it can
        // be larger than the image; all buffers are sized to it.
        imageLength = context.getGlobalSize(kernel, ImageWidth * ImageHeight);
        try {
            outBuffer = context.createFloatBuffer(imageLength, ClDataType.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
            inBuffer = context.createBuffer(imageLength, ClDataType.CL_UCHAR, 4, new CLMemory.Mem[] { CLMemory.Mem.READ_ONLY });
            parameterBuffer = context.createByteBuffer(parameterCount, ClDataType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
            matrixBuffer = context.createFloatBuffer(correct.length, ClDataType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
            // Per-work-item scratch storage of 28 bytes per element, passed to the kernel but
            // never read back on the host.
            floatsBuffer = context.createStructBuffer(imageLength, 28, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
            // The image was converted to an int raster, so its data buffer holds one packed int
            // per pixel, matching the four-uchar input elements.
            inBuffer.putInts(((DataBufferInt) input.getRaster().getDataBuffer()).getData());
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[75] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4L;
        }
        try {
            // Writes 13 values of 4 bytes each, exactly 52 bytes, filling parameterBuffer (13
            // elements x 4 uchar); the layout is the level count, then per level two ints followed
            // by four floats.
            ByteBuffer parameterBufferData = (ByteBuffer) parameterBuffer.getBuffer();
            parameterBufferData.rewind();
            parameterBufferData.putInt(level);
            parameterBufferData.putInt(3408); parameterBufferData.putInt(4); parameterBufferData.putFloat(2.0f);
            parameterBufferData.putFloat(0.0f); parameterBufferData.putFloat(0.0f); parameterBufferData.putFloat(1.5f);
            parameterBufferData.putInt(3408); parameterBufferData.putInt(4); parameterBufferData.putFloat(0.0f);
            parameterBufferData.putFloat(0.0f); parameterBufferData.putFloat(0.5f); parameterBufferData.putFloat(0.4999f);
            // Rewound after filling so the later device write starts from the beginning of the
            // data.
            parameterBufferData.rewind();
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[4] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }
        try {
            matrixBuffer.putFloats(correct);
            kernel.resetArgs();
            // Argument order here must match the kernel signature: output, input, parameters,
            // scratch, matrix, width, height.
            kernel
                    .addBuffer(outBuffer)
                    .addBuffer(inBuffer)
                    .addBuffer(parameterBuffer)
                    .addBuffer(floatsBuffer)
                    .addBuffer(matrixBuffer)
                    .addInt(ImageWidth)
                    .addInt(ImageHeight);
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[36] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }
        // These non-blocking writes are queued ahead of the kernel, which relies on the queue
        // running commands in order.
        context.writeBuffer(inBuffer, false);
        context.writeBuffer(matrixBuffer, false);
        context.writeBuffer(parameterBuffer, false);
        // Chooses the suffix of the output file name: 2 for one specific kernel name, 1 for any
        // other.
        int number = kernelName.equals(STRINGS[22]) ? 2 : 1;
        long timeBegin = System.currentTimeMillis();
        try {
            kernel.enqueue(0, imageLength, 0);
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[27] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -1L;
        }
        long elapsed = System.currentTimeMillis() - timeBegin;
        System.out.println(STRINGS[71] + elapsed + STRINGS[47]);
        // The blocking read waits for the kernel to complete before its results are read.
        context.readBuffer(outBuffer, true);
        BufferedImage output = new BufferedImage(ImageWidth, ImageHeight, BufferedImage.TYPE_INT_ARGB);
        FloatBuffer outputData = (FloatBuffer) outBuffer.getBuffer();
        // Only the first width times height results are used, so any padding from the global size
        // is ignored; pixel index i maps to row i / width and column i % width.
        for(int i = 0; i < ImageWidth * ImageHeight; i++) {
            float pixelValue =  outputData.get(i);
            final int row = i / ImageWidth;
            final int column = i % ImageWidth;
            // Zero is checked first, and -0.0f also equals 0.0f, so both show black. Infinities
            // are tested before the sign checks so they get their own colors. NaN fails every
            // comparison and so falls through to the isNaN branch.
            if(pixelValue == 0.0f) {
                output.setRGB(column, row, Color.BLACK.getRGB());
            } else if(pixelValue == Float.POSITIVE_INFINITY) {
                output.setRGB(column, row, Color.CYAN.getRGB());
            } else if(pixelValue == Float.NEGATIVE_INFINITY) {
                output.setRGB(column, row, Color.RED.getRGB());
            } else if(pixelValue > 0.0f) {
                output.setRGB(column, row, Color.GREEN.getRGB());
            } else if(pixelValue < 0.0f) {
                output.setRGB(column, row, Color.YELLOW.getRGB());
            } else if(Float.isNaN(pixelValue)) {
                output.setRGB(column, row, Color.GRAY.getRGB());
            } else output.setRGB(column, row, Color.WHITE.getRGB());
        }
        context.releaseBuffer(outBuffer);
        context.releaseBuffer(inBuffer);
        context.releaseBuffer(parameterBuffer);
        context.releaseBuffer(matrixBuffer);
        context.releaseBuffer(floatsBuffer);
        // The file is written to a directory and name taken from STRINGS, with the suffix number
        // and the PNG extension appended.
        ImageUtils.write(output, FileUtils2.getPath(STRINGS[12], new String[0]).resolve(STRINGS[26] + number + ImageFormat.PNG.getExtension()), ImageFormat.PNG);
        return elapsed;
    }

    /**
     * Allocates two int buffers of about 16 million elements and runs four rounds of write and XOR
     * kernels on them; the returned time spans buffer creation and all four rounds.
     */
    public static long runMemoryTest(String kernelName) {
        final int amount = 1024 * 1024 * 16;
        final int imageLength;
        ClBuffer outBuffer;
        ClBuffer inBuffer;
        long start;
        // The sources are cleared before the include, source and define are added, so only this
        // test's code goes into the build.
        if(context.getProgram() == null) {
            context.clearSources();
            context.addInclude(STRINGS[57]);
            context.addSource(STRINGS[6]);
            context.addDefine(STRINGS[78], "");
            CLProgram program = context.buildProgram(STRINGS[10]);
            if(program == null) {
                Log.LOGGER.error(STRINGS[73]);
                return -1L;
            }
        }
        ClKernel writeIt = context.createKernel(STRINGS[70]);
        ClKernel xorIt = context.createKernel(STRINGS[18]);
        context.createKernel(STRINGS[77]);
        // The global size is derived from the write kernel and is also used for the XOR kernel.
        imageLength = context.getGlobalSize(writeIt, amount);
        start = System.currentTimeMillis();
        try {
            outBuffer = context.createBuffer(imageLength, ClDataType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
            inBuffer = context.createBuffer(imageLength, ClDataType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[44] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4L;
        }
        for(int i = 0; i < 4; i++) {
            System.out.printf(STRINGS[51], i);
            IntBuffer input = (IntBuffer) outBuffer.getBuffer();
            input.rewind();
            // Zeroes the host copy of outBuffer by absolute index before each round, so every
            // round starts from the same state on the device.
            for(int k = 0; k < imageLength; k++)
                input.put(k, 0);
            try {
                writeIt.resetArgs();
                writeIt.setIntArg(0, 1);
                writeIt.setBufferArg(1, outBuffer);
                xorIt.resetArgs();
                // writeIt gets 1 and xorIt gets 2 as their first argument; both operate on
                // outBuffer.
                xorIt.setIntArg(0, 2);
                xorIt.setBufferArg(1, outBuffer);
            } catch(Exception e) {
                Log.LOGGER.error(STRINGS[2] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3L;
            }
            context.writeBuffer(outBuffer, false);
            // Same divisibility requirement as in runIntKernel: a failing length shuts the context
            // down and returns -4.
            if (imageLength % context.getWorkGroupSize() != 0) {
                Log.LOGGER.error(STRINGS[35]);
                context.shutdown();
                return -4L;
            }
            try {
                writeIt.enqueue(0, imageLength, 0);
                xorIt.enqueue(0, imageLength, 0);
                // After the first two launches, writeIt is rebound to inBuffer and launched again,
                // so the read-back of outBuffer reflects only the write and the XOR.
                writeIt.resetArgs();
                writeIt.setIntArg(0, 1);
                writeIt.setBufferArg(1, inBuffer);
                writeIt.enqueue(0, imageLength, 0);
                context.readBuffer(outBuffer, true);
            } catch(Exception e) {
                Log.LOGGER.error(STRINGS[7] + e.getMessage() + "\n" + Log.stackTrace(e));
                return -3L;
            }
        }
        context.releaseBuffer(inBuffer);
        context.releaseBuffer(outBuffer);
        context.cleanup();
        return System.currentTimeMillis() - start;
    }

    /**
     * Runs a two-stage reduction: one kernel fills a buffer and a second sums it per work-group
     * into partial results, which the host then adds and prints. Returns the time from the input
     * write through queue.finish.
     */
    public static long runReduction(String kernelName) {
        final int amount = 2048;
        final int fFactor = 4;
        // Work-group size for both launches is a quarter of the context's work-group size; for
        // example, 256 gives groups of 64.
        final int subs = context.getWorkGroupSize() / fFactor;
        long start;
        CLCommandQueue queue = context.getQueue();
        ClBuffer outBuffer;
        ClBuffer inBuffer;
        if(context.getProgram() == null) {
            context.clearSources();
            context.addInclude(STRINGS[64]);
            context.addSource(STRINGS[3]);
            context.addDefine(STRINGS[0], "");
            CLProgram program = context.buildProgram(STRINGS[13]);
            if(program == null) {
                Log.LOGGER.error(STRINGS[17]);
                return -2L;
            }
        }
        ClKernel reduceKernel = context.createKernel(STRINGS[5]);
        ClKernel sum = context.createKernel(STRINGS[45]);
        final int imageLength = context.getGlobalSize(reduceKernel, amount);
        // Number of partial sums, one per group: with a global size of 2048 and groups of 64 this
        // is 32.
        final int retValue = imageLength / subs;
        try {
            outBuffer = context.createBuffer(imageLength, ClDataType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
            // The second buffer holds only the per-group partial sums, so it is sized by retValue
            // instead of the full length.
            inBuffer = context.createBuffer(retValue, ClDataType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[29] + e.getMessage() + "\n" + Log.stackTrace(e));
            context.cleanup();
            return -4L;
        }
        try {
            reduceKernel.resetArgs();
            reduceKernel
                    .addInt(1)
                    .addBuffer(outBuffer);
            sum.resetArgs();
            sum
                    .addBuffer(outBuffer)
                    .addBuffer(inBuffer)
                    .addLocalSize(subs);
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[38] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -3L;
        }
        start = System.currentTimeMillis();
        try {
            context.writeBuffer(outBuffer, true);
            // Both kernels use the same global size and group size, so the sum kernel sees exactly
            // the values written by the fill kernel.
            reduceKernel.enqueue(0, imageLength, subs);
            sum.enqueue(0, imageLength, subs);
        } catch(Exception e) {
            Log.LOGGER.error(STRINGS[28] + e.getMessage() + "\n" + Log.stackTrace(e));
            return -4L;
        }
        // Waits for both launches so that elapsed covers their execution.
        queue.finish();
        long elapsed = System.currentTimeMillis() - start;
        context.readBuffer(inBuffer, true);
        int result = 0;
        IntBuffer output = (IntBuffer) inBuffer.getBuffer();
        output.rewind();
        // Adds up the per-group results on the host; the int sum can wrap on overflow.
        for (int i = 0; i < retValue; i++) {
            int num = output.get(i);
            System.out.printf(STRINGS[16], num);
            result += num;
        }
        System.out.printf(STRINGS[69], result);
        context.cleanup();
        System.out.println(STRINGS[15] + elapsed + STRINGS[61]);
        return elapsed;
    }

    /**
     * Returns the float's IEEE 754 bits in big-endian order, most significant byte first; for
     * example, 1.0f has bits 0x3F800000 and gives {0x3F, 0x80, 0x00, 0x00}.
     */
    public static byte[] floatToBytes(float value) {
        int intBits =  Float.floatToIntBits(value);
        return new byte[] {
                (byte) (intBits >> 24), (byte) (intBits >> 16), (byte) (intBits >> 8), (byte) (intBits) };
    }
}
