/*
 * Turns page elements into rendered ImageTiler output and records the outcome on a task status and
 * a page list. convertAndSave checks the element's error first, then calls convertInPlace.
 * convertInPlace points the element at its raw location, builds a tiler through createImageWriter
 * and, on success, registers an Account and the page with the list. The list display is refreshed
 * only after that succeeds. writeBufferedImage follows the same restore-on-failure pattern for an
 * in-memory image written under a buffer directory, and the writeImage overloads build a tiler
 * from a source file with fixed size settings. Each method logs exceptions and reports failure
 * through null or false instead of throwing.
 */
package unnamed;

import annotations.NotNull;
import model.Account;
import geometry.Point3;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

public class ImageFiles {
    /**
     * Message table read by index in the methods below; it is filled once by the static
     * initializer before any method can run.
     */
    private static final String[] strings;

    static {
        // decodes the packed string table
        int[] mask = {81, 21, 75, 88, 60, 91, 12};
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 24;
        int key = 98;
        int pos = -1;
        boolean lastPart = false;
        // With no input text every slot is set to an empty string, so no index read later is null;
        // otherwise segments are read in turn, each next length taken from the character after the
        // previous segment.
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                // Each char is XORed with the key combined with a mask entry picked by position
                // modulo 7, so position 8 uses mask[1].
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            // Two runs are decoded: when the first runs out, the second starts with its own length
            // and key, and the loop stops after it.
            if (lastPart)
                break;
            lastPart = true;
            data = "";
            dataLength = data.length();
            partLength = 16;
            key = 65;
            pos = -1;
        }
        strings = decoded;
    }

    protected ImageFiles() {  }

    /**
     * Returns the tiler only when render reports success; a false render or any exception gives
     * null, and the exception is logged.
     */
    public static ImageTiler createImageWriter(ImageItem pageElement, @NotNull Task context) {
        try {
            ImageTiler src = new ImageTiler(pageElement, context.getStatus());

            if (!src.render(context))
                return null;

            return src;
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        return null;
    }

    /**
     * Fixed settings: border on, debug output off, max size and min width both 4096; render gets
     * null where the other path passes the task.
     */
    @Deprecated
    public static ImageTiler writeImage(int number, @NotNull String key, @NotNull File src, @NotNull Path target, String pageName, Point3 coords ) {
        try {
            ImageTiler pageWriter = new ImageTiler(number, key, ResultType.UHD, src, target);
            pageWriter.pageId = pageName;
            pageWriter.hasBorder = true;
            pageWriter.debugOutput = false;
            pageWriter.maxSize = 4096;
            pageWriter.minWidth = 4096;
            pageWriter.setOrigin(coords);
            if (!pageWriter.render(null) )
                return null;

            return pageWriter;
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }

    /**
     * Delegates to the overload above with a default-constructed Point3 as origin.
     */
    @Deprecated
    public static ImageTiler writeImage(int number, @NotNull String key, @NotNull File src, @NotNull Path target, String pageName) {
        return writeImage(number, key, src, target, pageName, new Point3() );
    }

    public static boolean convertAndSave(@NotNull PageElement pageElement, @NotNull PageList pagesList, @NotNull Task context)
    {
        // The status message is set before the error check, so it is shown even when the method
        // returns early.
        context.getStatus().setMessage(strings[0]);
        String error = pageElement.getError();
        // A non-empty element error stops the conversion: it goes to the status and the log, and
        // no writer is created.
        if (!error.isEmpty()) {
            context.getStatus().setError(strings[2], error);
            Log.logger.error(error);
            return false;
        }

        if (!convertInPlace(pageElement, pagesList, context))
            return false;

        // The display is refreshed only on the success path.
        pagesList.getDisplay().refresh();
        return true;
    }

    public static boolean convertInPlace(@NotNull PageElement pageElement, @NotNull PageList pagesList, @NotNull Task context)
    {
        // Stays false if any step throws, which sends control to the restore branch below.
        boolean addedRaw = false;
        // Declared before the try so the restore branch has a value even if getViewType throws.
        ViewType2 oldViewType = ViewType2.UNDEFINED;
        try {
            oldViewType = pageElement.getViewType();
            pageElement.setCurrent(pageElement.getOriginal());

            Path dst = pagesList.getPath(pageElement, PageState.LOC_RAW);
            pageElement.setPath(dst, false);
            // The status shows the destination's parent directory, passed through abbreviate with
            // a limit of 50.
            String ext1 = FileUtils2.abbreviate(dst.getParent(), 50);
            String message = strings[5] + ext1;
            context.getStatus().setMessage(message);

            ImageTiler writer = createImageWriter(pageElement, context);
            if (writer != null) {
                pageElement.setWriter(writer);
                pageElement.setState(PageState.LOC_RAW);

                // The Account keyed by the element's key is added before the page itself, so both
                // are present once addedRaw is set.
                pagesList.getAccounts().add(new Account(pageElement.getKey()));

                pagesList.addPage(pageElement);
                addedRaw = true;
            }
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        // restore the view type when nothing was added or the page is still unconverted
        if (!addedRaw || pageElement.hasState(new PageState[]{PageState.UNCONVERTED})) {
            pageElement.setViewType(oldViewType);
            // The failure text wraps the list title in table entries 3 and 6; the success message
            // below uses entries 1 and 4.
            context.getStatus().setFailure(strings[3] + pagesList.getTitle() + strings[6]);
            return false;
        }

        context.getStatus().setMessage(strings[1] + pagesList.getTitle() + strings[4]);
        return true;
    }

    public static boolean writeBufferedImage(@NotNull PageElement pageElement, @NotNull BufferedImage sourceSrc, Path bufferDir, String pagesList) {

        boolean addedRaw = false;
        ViewType2 oldViewType = ViewType2.UNDEFINED;
        try {
            oldViewType = pageElement.getViewType();
            pageElement.setCurrent(pageElement.getOriginal());
            // Destination is bufferDir, then a folder named after the base name, then the file
            // name NAMING produces for that base name.
            Path dstImgPath = bufferDir
                    .resolve(pageElement.getBaseName())
                    .resolve(ImageItem.NAMING.fileName(pageElement.getBaseName(), true));

            pageElement.setPath(dstImgPath, false);
            ImageTiler writer = new ImageTiler(pageElement, sourceSrc, bufferDir, pagesList);
            // process runs before the element takes the writer; an exception from it skips the
            // state change and leads to the false return.
            writer.process();
            if (writer != null) {
                pageElement.setWriter(writer);
                pageElement.setState(PageState.LOC_RAW);
                addedRaw = true;
            }
        }
        catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        // restore the view type when nothing was added or the page is still unconverted
        if (!addedRaw || pageElement.hasState(new PageState[]{PageState.UNCONVERTED})) {
            // No task is available here, so failure is reported only through the return value.
            pageElement.setViewType(oldViewType);

            return false;
        }
        return true;
    }

}
