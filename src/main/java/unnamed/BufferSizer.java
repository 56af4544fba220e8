package unnamed;

/** A kind of node data that knows the bytes one of its points takes in a buffer. */
public interface BufferSizer {

    int getPointSize();
}
