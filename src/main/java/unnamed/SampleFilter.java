package unnamed;

/** A set of scene samples a render pass is offered (a {@link FrameStats} of records). */
public interface SampleFilter {
}
