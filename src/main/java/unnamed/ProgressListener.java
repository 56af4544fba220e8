/*
 * Forwards ImageIO read progress for one reader to the owning ImageTiler and logs the other read
 * events. imageProgress multiplies the reader's percentage by scale and passes it, with the
 * owner's current percent, to owner.updateProgress for the task. Sequence, thumbnail and abort
 * events only produce info log lines, and imageStarted and imageComplete do nothing.
 */
package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ProgressListener implements IIOReadProgressListener {
    private static final String[] strings;

    static {
        // decodes the packed string table
        int[] mask = {108, 84, 107, 42, 114, 29, 112};
        // Eleven message fragments used by the logging callbacks, filled with the same
        // XOR-and-mask scheme as the other classes.
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 2;
        int key = 89;
        int pos = -1;
        boolean lastPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            data = "";
            dataLength = data.length();
            partLength = 19;
            key = 77;
            pos = -1;
        }
        strings = decoded;
    }

    private final Task task;
    /**
     * Multiplier for each reported percentage; with scale 0.5, a reader at 80 percent is passed on
     * as 40.
     */
    private final float scale;
    private final ImageReader reader;
    /**
     * When set, imageProgress calls abort on the reader after forwarding the progress.
     */
    private final boolean abortable;
    /**
     * Package-visible owner whose percent field and updateProgress receive each progress update.
     */
    final ImageTiler owner;

    ProgressListener(ImageTiler pageWriter, float scale, Task context, boolean broadcast, ImageReader caller) {
        this.owner = pageWriter;
        this.scale = scale;
        this.abortable = broadcast;
        this.task = context;
        this.reader = caller;
    }

    @Override
    public void imageComplete(ImageReader source) {
    }

    @Override
    public void imageProgress(ImageReader source, float percentageDone) {
        float progress = percentageDone * scale;
        owner.updateProgress(task, true, owner.percent, progress, strings[5]);
        if (this.abortable) {
            this.reader.abort();
        }
    }

    @Override
    public void imageStarted(ImageReader source, int imageIndex) {
    }

    @Override
    public void readAborted(ImageReader source) {
        Log.logger.info(strings[1] + source);
    }

    @Override
    public void sequenceComplete(ImageReader source) {
        Log.logger.info(strings[6] + source);
    }

    @Override
    public void sequenceStarted(ImageReader source, int minIndex) {
        // The log line combines the source and the first image index of the sequence.
        Log.logger.info(strings[4] + source + strings[0] + minIndex);
    }

    @Override
    public void thumbnailComplete(ImageReader source) {
        Log.logger.info(strings[7] + source);
    }

    @Override
    public void thumbnailProgress(ImageReader source, float percentageDone) {
        Log.logger.info(strings[2] + source + strings[3] + percentageDone + "");
    }

    @Override
    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
        // The thumbnail log lists the thumbnail index before the image index.
        Log.logger.info(strings[9] + source + strings[8] + thumbnailIndex + strings[10] + imageIndex);
    }
}
