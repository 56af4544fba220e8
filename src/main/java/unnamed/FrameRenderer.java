package unnamed;

import java.util.function.Consumer;

/**
 * How the records of a scan layer ({@link LayerDefinition}) are laid into a frame: the columns holding each record's
 * column, row and depth, its steps, offsets and sizes, the progress callback, the bit shift of its values and the
 * flip flags.
 */
public class FrameRenderer {

    final int offsetX;
    final int offsetY;
    final int sizeX;
    final int sizeY;
    final boolean mirrored;

    public FrameRenderer(LayerDefinition layer, int columnIndex, int rowIndex, int depthIndex, int stepY, int offsetX,
            int offsetY, int stepX, int sizeX, int sizeY, Consumer<Double> progress, int bitshift, boolean useAlt,
            boolean mirrored, boolean reverse) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.sizeX = sizeX;
        this.sizeY = sizeY;
        this.mirrored = mirrored;
    }
}
