package oblevo;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLKernel;

/**
 * A kernel of the built OpenCL program: its arguments are set in order ({@code put...}/{@code add...} after
 * {@link #resetArgs()}) or by index, and it is run over a one-dimensional range on the queue of its
 * {@link CLConfig}.
 */
public class ClKernel {

    private final CLKernel kernel;
    private final CLCommandQueue queue;

    ClKernel(CLKernel kernel, CLCommandQueue queue) {
        this.kernel = kernel;
        this.queue = queue;
    }

    /** Starts the arguments again from the first. */
    public ClKernel resetArgs() {
        // Without rewinding, the next put sets the argument after the last one set, not the first.
        kernel.rewind();
        return this;
    }

    public ClKernel rewind() {
        return resetArgs();
    }

    /** Checks that the kernel can still run. */
    public void prepare() {
        // Kernels kept past a CLConfig shutdown or restart belong to a released context; this
        // fails before the run instead of during it.
        if (kernel.isReleased() || queue.isReleased()) {
            throw new CLException("OpenCL kernel " + kernel.name + " was released");
        }
    }

    public ClKernel putInt(int value) {
        // Each put sets the next argument in turn, so the order of puts must match the kernel's
        // parameters.
        kernel.putArg(value);
        return this;
    }

    public ClKernel addInt(int value) {
        return putInt(value);
    }

    public ClKernel putFloat(float value) {
        kernel.putArg(value);
        return this;
    }

    public ClKernel putBuffer(ClBuffer<?> buffer) {
        kernel.putArg(buffer.getMemory());
        return this;
    }

    public ClKernel addBuffer(ClBuffer<?> buffer) {
        return putBuffer(buffer);
    }

    public ClKernel putArg(ClBuffer<?> buffer) {
        return putBuffer(buffer);
    }

    /** Adds a local-memory argument of {@code bytes} bytes. */
    public ClKernel addLocalSize(int bytes) {
        // A null argument with a size stands for local memory of that many bytes, with no host
        // data.
        kernel.putNullArg(bytes);
        return this;
    }

    public void setIntArg(int index, int value) {
        kernel.setArg(index, value);
    }

    public void setBufferArg(int index, ClBuffer<?> buffer) {
        kernel.setArg(index, buffer.getMemory());
    }

    /** Queues a run over {@code globalSize} items from {@code offset} (local size 0: the device chooses). */
    public void enqueue(int offset, int globalSize, int localSize) {
        // Returns as soon as the run is queued; results need CLConfig.finish or a blocking read.
        enqueue(offset, globalSize, localSize, false);
    }

    /** Queues a run; with {@code wait}, returns when the queue has finished it. */
    public void enqueue(int offset, int globalSize, int localSize, boolean wait) {
        // When the local size is not 0, OpenCL requires the global size to be a multiple of it;
        // CLConfig.roundWorkSize gives such sizes.
        queue.put1DRangeKernel(kernel, offset, globalSize, localSize);
        if (wait) {
            queue.finish();
        }
    }

    /** Runs the kernel and waits for it. */
    public void execute(int offset, int globalSize, int localSize) {
        enqueue(offset, globalSize, localSize, true);
    }

    /** Queues a run over the range. */
    public void setRange(int offset, int globalSize, int localSize) {
        enqueue(offset, globalSize, localSize, false);
    }

    /** @return the largest work group the device runs this kernel with */
    int getWorkGroupSize() {
        // The limit is for the queue's device, narrowed to int.
        return (int) kernel.getWorkGroupSize(queue.getDevice());
    }
}
