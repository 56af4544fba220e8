package unnamed;

import java.util.function.Consumer;

/**
 * How the records of a scan layer ({@link LayerDefinition}) are laid into a frame: the columns holding each record's
 * column, row and depth, its steps, offsets and sizes, the progress callback, the bit shift of its values and the
 * flip flags.
 */
public class FrameRenderer {

    public FrameRenderer(LayerDefinition layer, int columnIndex, int rowIndex, int depthIndex, int stepY, int offsetX,
            int offsetY, int stepX, int sizeX, int sizeY, Consumer<Double> progress, int bitshift, boolean useAlt,
            boolean mirrored, boolean reverse) {
    }
}
