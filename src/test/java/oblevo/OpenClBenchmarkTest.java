/*
 * Tests the CLConfig singleton against an OpenCL device, and the benchmark's main method, which
 * builds, runs and tears down a program. All tests share the one CLConfig instance. After each
 * test, shutdown releases its queue and program so the next test starts from an empty context. In
 * the kernel test the calls run in order: add the define and source, build, create the kernel and
 * buffer, write, execute, read, then clean up.
 */
package oblevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.jogamp.opencl.CLMemory;

class OpenClBenchmarkTest {

    /**
     * Every test uses the same singleton, so state left over from one test would leak into the
     * next without the AfterEach shutdown.
     */
    private final CLConfig cl = CLConfig.getInstance();

    @AfterEach
    void shutDown() {
        cl.shutdown();
    }

    @Test
    void benchmarkSetsUpTheDeviceRunsItsModeAndEndsWhenTheBlankKernelsDoNotBuild() throws Exception {
        // its log goes to <tmp>/app.log as well (the log's name is blank)
        Path log = Path.of(System.getProperty("java.io.tmpdir"), "app.log");
        // Records the log's current length so that only what this run appends is checked below.
        long logged = Files.exists(log) ? Files.size(log) : 0;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output; the finally block restores it even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            OpenClBenchmark.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertNotNull(cl.getDevice(), "pocl's CPU device is found");
        String text = printed.toString();
        // Skips the bytes logged before this run.
        String newLog = Files.readString(log).substring((int) logged);
        assertTrue(newLog.contains("not built"), "the device refuses the program of blank texts");
        // then the table (names, timings, averages, percentages) is printed, its texts blank
        assertTrue(text.endsWith("\n".repeat(7)));
        assertNull(cl.getQueue(), "the context is shut down at the end");
        assertNull(cl.getProgram());
    }

    @Test
    void aProgramBuildsFromItsSourceAndItsKernelRunsOnTheDevice() {
        // The define must be added before the build so the kernel compiles with SCALE set to 3;
        // element 999 then reads 3 * 999.
        cl.addDefine("SCALE", "3");
        cl.addSource("oblevo/scale.cl");
        assertNotNull(cl.buildProgram("scale"));
        ClKernel kernel = cl.createKernel("scale");
        assertNotNull(kernel);
        assertNull(cl.createKernel("missing"), "a kernel the program lacks");

        int count = 1000;
        // 1000 ints, one component each, readable and writable by the kernel.
        ClBuffer<IntBuffer> values = cl.createBuffer(count, ClDataType.CL_INT, 1, CLMemory.Mem.READ_WRITE);
        int[] input = new int[count];
        for (int i = 0; i < count; i++) {
            input[i] = i;
        }
        values.putInts(input);
        // A blocking write, so the input is on the device before the kernel starts.
        assertTrue(cl.writeBuffer(values, true));
        // The arguments are cleared, then appended in the kernel's parameter order: the count,
        // then the buffer.
        kernel.resetArgs().addInt(count).addBuffer(values);
        // The global size is rounded up to a whole number of work groups; for example, with groups
        // of 64, 1000 becomes 1024.
        int global = cl.roundWorkSize(kernel, count);
        assertTrue(global >= count && global < count + cl.getWorkGroupSize(), "rounded up to whole work groups");
        kernel.execute(0, global, 0);
        // A blocking read, so the host buffer holds the results when the asserts run.
        assertTrue(cl.readBuffer(values, true));
        assertEquals(0, values.getBuffer().get(0));
        assertEquals(3 * 999, values.getBuffer().get(999));

        // The buffer created above is the only allocation.
        assertEquals(1, cl.getAllocations().size());
        cl.cleanup();
        assertTrue(cl.getAllocations().isEmpty(), "cleanup releases the buffers");
        assertNotNull(cl.getProgram(), "and keeps the program");
    }

    @Test
    void aProgramOfBlankSourceHasNoKernelAndBuffersNeedASize() {
        // An empty source still builds a program object, but that program has no kernel.
        assertNotNull(cl.buildProgram(""));
        assertNull(cl.createKernel(""));
        // A buffer of zero elements is refused with a CLException.
        assertThrows(CLException.class, () -> cl.createBuffer(0, ClDataType.CL_FLOAT, 1));
    }
}
