package oblevo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import com.jogamp.opencl.CLBuffer;

/**
 * A buffer of the OpenCL device with its host copy: {@link #getBuffer()} is the host copy seen as elements of the
 * buffer's type (floats, ints or bytes), {@link CLConfig} moves it to and from the device.
 */
public class ClBuffer<T extends Buffer> {

    private final CLBuffer<ByteBuffer> memory;
    private final T buffer;

    @SuppressWarnings("unchecked")
    ClBuffer(CLBuffer<ByteBuffer> memory, ClDataType type) {
        this.memory = memory;
        // The float and int views share their content with the host bytes, so puts through
        // getBuffer land in the copy moved to the device. The views keep the byte order the bytes
        // have at this point.
        ByteBuffer bytes = memory.getBuffer();
        if (type == ClDataType.CL_FLOAT) {
            buffer = (T) bytes.asFloatBuffer();
        } else if (type == ClDataType.CL_INT) {
            buffer = (T) bytes.asIntBuffer();
        } else {
            // CL_CHAR and CL_UCHAR use the bytes themselves. The cast is unchecked, so T must fit
            // the type, or a ClassCastException comes where the buffer is used.
            buffer = (T) bytes;
        }
    }

    /** @return the device memory */
    public CLBuffer<ByteBuffer> getMemory() {
        return memory;
    }

    /** @return the host copy as elements of the buffer's type */
    public T getBuffer() {
        return buffer;
    }

    /** @return the size in bytes */
    public int getSize() {
        // getCLSize is a long, and sizes past the int range are reported as Integer.MAX_VALUE.
        return memory.getCLSize() > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) memory.getCLSize();
    }

    /** Writes {@code values} to the start of the host copy. */
    public void putInts(int[] values) {
        // A fresh view from the start, whatever position getBuffer has; more values than fit throw
        // a BufferOverflowException.
        IntBuffer ints = bytes().asIntBuffer();
        ints.put(values);
    }

    /** Writes {@code values} to the start of the host copy. */
    public void putFloats(float[] values) {
        FloatBuffer floats = bytes().asFloatBuffer();
        floats.put(values);
    }

    /** @return the whole host copy as bytes, from its start, in the device's byte order */
    ByteBuffer bytes() {
        ByteBuffer all = memory.getBuffer();
        // slice ignores position and limit but gives big-endian order, so the device order is set
        // again.
        return all.slice(0, all.capacity()).order(all.order());
    }

    void release() {
        // Releasing twice does nothing.
        if (!memory.isReleased()) {
            memory.release();
        }
    }

    @Override
    public String toString() {
        return "ClBuffer[" + getSize() + " bytes]";
    }
}
