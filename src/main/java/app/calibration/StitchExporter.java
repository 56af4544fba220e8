package app.calibration;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.AppContext2;
import unnamed.DebugFlags;
import unnamed.FileUtils2;
import unnamed.ImageFormat;
import unnamed.ImageItem;
import unnamed.Messages;
import unnamed.MetadataKeys;
import unnamed.ActionRecord;
import unnamed.ProcessRunner;
import unnamed.ProgressListener3;
import unnamed.StatusSinks;

/**
 * Runs an external stitching tool to combine images into one larger image.
 * Builds an argument list from the settings here and launches the tool as an external process.
 */
public class StitchExporter
{
    /** When set, the tool is run without the option arguments. */
    private static final Boolean available;
    private static final Path toolDir;
    private static final String[] stringTable;

    // Decodes the string table used throughout this class.
    static
    {
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u000f';
        int pos = -1;
        int key = 11;
        boolean lastPart = false;
        if (data.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 109;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0014';
            pos = -1;
            key = 71;
            lastPart = true;
        }
        stringTable = decoded;
        available = true;
        toolDir = Paths.get(stringTable[0], stringTable[2], stringTable[9], stringTable[33], stringTable[24]);
    }

    /**
     * Location of the external stitch tool.
     *
     * @return path of the tool executable.
     */
    public static Path resolveToolPath()
    {
        String sep = ImageUtils.getMarker();
        if (DebugFlags.isEnabled())
        {
            Path toolPath;
            if (isAvailable())
            {
                toolPath = Paths.get(stringTable[4], stringTable[31], stringTable[10], stringTable[20], stringTable[22]);
                if (sep == null)
                {
                    toolPath = Paths.get(stringTable[23], stringTable[5], stringTable[26], stringTable[19], stringTable[17]);
                }
            }
            else
            {
                toolPath = Paths.get(stringTable[23], stringTable[5], stringTable[26], stringTable[19], stringTable[17]);
            }
            return toolDir.resolve(toolPath);
        }
        return Paths.get(AppContext2.getInstance().getToolPath());
    }

    private static boolean isAvailable()
    {
        return available;
    }

    /** Where the stitched output is written. */
    @NotNull
    public final Path outputDir;
    /** Location of the images to be stitched. */
    @NotNull
    public final Path inputDir;
    /** How the output is written. */
    @NotNull
    public final OutputType outputMode;
    /** Sink for status messages; never null. */
    @NotNull
    public final ActionRecord logger;
    public boolean clipBlack = true;
    public int maxThreads = 16;
    public int blockSize = 8;
    public int offset = 0;
    public int stepSize = 1;
    public int levels = 2;
    public float blendRatio = 0.5f;
    public boolean optimize = true;
    public int projectionIndex = 1;
    public int gridCount = 1;
    @NotNull
    public String extraArgs = "";

    /**
     * Create an exporter that will invoke the external stitch tool.
     *
     * @param outputPath  path of the stitched output to create.
     * @param inputPath   path of the input images to stitch.
     * @param outputType  output format; null uses {@link OutputType#FOLDER}.
     * @param status      status-message sink; null uses a default sink.
     */
    public StitchExporter(@NotNull Path outputPath, @NotNull Path inputPath, @Nullable OutputType outputType, @Nullable ActionRecord status)
    {
        outputDir  = Objects.requireNonNull(outputPath);
        inputDir   = Objects.requireNonNull(inputPath );
        outputMode = (outputType == null) ? OutputType.FOLDER  : outputType;
        logger     = (status     == null) ? StatusSinks.DEFAULT : status    ;
    }

    /** As {@link #StitchExporter(java.nio.file.Path, java.nio.file.Path, OutputType, ActionRecord)} with a null {@code status}. */
    public StitchExporter(@NotNull Path outputPath, @NotNull Path inputPath, @Nullable OutputType outputType)
    {
        this(outputPath, inputPath, outputType, null);
    }

    /** As {@link #StitchExporter(java.nio.file.Path, java.nio.file.Path, OutputType)} using the default output type. */
    public StitchExporter(@NotNull Path outputPath, @NotNull Path inputPath)
    {
        this(outputPath, inputPath, null);
    }

    /**
     * Runs the stitch tool; call with all settings specified.
     * The process is executed with the output path, then the input path, then the output mode,
     * then the named arguments according to the settings here.
     *
     * @return exit code of the stitch tool; non-zero indicates an error, -1 if the settings are invalid.
     */
    public int runStitch()
    {
        if (!isValid())
        {
            logger.error(stringTable[13]);
            return -1;
        }
        List<String> cmdlist = new ArrayList<>();

        cmdlist.add(resolveToolPath().toString()                             );
        cmdlist.add(   outputDir              .toString()                    );
        cmdlist.add(   inputDir               .toString()                    );
        cmdlist.add(   outputMode             .name   ().toLowerCase()       );

        if (!isAvailable())
        {
            cmdlist.add(stringTable[21]                  );
            cmdlist.add(Boolean.toString(clipBlack  ));
            cmdlist.add(stringTable[12]                  );
            cmdlist.add(Integer.toString(maxThreads ));
            cmdlist.add(stringTable[14]                  );
            cmdlist.add(Integer.toString(blockSize  ));
            cmdlist.add(stringTable[28]                  );
            cmdlist.add(Integer.toString(offset     ));
            cmdlist.add(stringTable[25]                  );
            cmdlist.add(Integer.toString(stepSize   ));
            cmdlist.add(stringTable[18]                  );
            cmdlist.add(Integer.toString(levels     ));
            cmdlist.add(stringTable[27]                  );
            cmdlist.add(Float.toString  (blendRatio ));
            cmdlist.add(stringTable[15]                  );
            cmdlist.add(Boolean.toString(optimize   ));
            if (projectionIndex != 1)
            {
                cmdlist.add(stringTable[6]               );
                cmdlist.add(Integer.toString(projectionIndex));
            }
            if (gridCount != 1)
            {
                cmdlist.add(stringTable[32]              );
                cmdlist.add(Integer.toString(gridCount      ));

            }
            if (!extraArgs.isEmpty())
            {
                cmdlist.add(stringTable[1]               );
                cmdlist.add(extraArgs);
            }
        }

        StringWriter output = new StringWriter(1000);
        java.io.File  workDir = resolveToolPath().getParent().toFile();
        int exitCode = ProcessRunner.runProcess(output, workDir, cmdlist.toArray(new String[0]));
        logger.log(output  .toString()          );
        logger.log(stringTable[8]             + exitCode);
        logger.finish(                                 );
        return exitCode;
    }

    /**
     * Check that we are set up validly.
     *
     * @return {@code true} if the external tool, the input path and the output path (for a single image, its folder) exist
     * and all settings are usable; {@code false} otherwise.
     */
    public boolean isValid()
    {
        Path tool = resolveToolPath();
        if (!tool.toFile().exists())
        {
            logger.error(tool + stringTable[29]);
            return false;
        }
        if (!(outputMode == OutputType.SINGLE_IMAGE ? outputDir.toAbsolutePath().getParent() : outputDir).toFile().exists())
        {
            logger.error(outputDir + stringTable[34]);
            return false;
        }
        if (!inputDir.toFile().exists())
        {
            logger.error(inputDir + stringTable[34]);
            return false;
        }
        if (outputMode == null)
        {
            return false;
        }
        if (maxThreads < 1)
        {
            return false;
        }
        if (blockSize < 1)
        {
            return false;
        }
        if (offset < 0.)
        {
            return false;
        }
        if (levels < 1)
        {
            return false;
        }
        if (blendRatio < 0.05f)
        {
            return false;
        }
        if (stepSize < 1)
        {
            return false;
        }
        return true;
    }

    /**
     * Stitch the given image item, reporting to a newly created progress task.
     *
     * @param item  image to be exported.
     * @return false if error occurred.
     */
    public static boolean exportImage(@NotNull ImageItem item)
    {
        ProgressListener3 progress = jobs.PatchManager.getInstance().createTask(Messages.format(stringTable[11])
                                                  + stringTable[16] + item.getName());
        progress.setStatus(Messages.format(stringTable[30]));
        boolean result;
        result = exportImageWithProgress(item, progress);
        progress.finish();
        return result;
    }

    /**
     * Stitch the given image item.
     * It should typically be run via {@link #exportImage}.
     *
     * @param item          image to be exported.
     *                      A multi-image item produces a folder; otherwise a single image file is written.
     * @param progress      tracks progress of operation and returns result.
     * @return false if error occurred.
     */
    public static boolean exportImageWithProgress(@NotNull ImageItem item, @Nullable ProgressListener3 progress)
    {
        if (item.isUnavailable())
        {
            progress.error(stringTable[3]);
            return false;
        }
        Path inputPath;
        try
        {
            inputPath = FileUtils2.resolveInput(item.getSource(), 100.f);
        }
        catch (FileAlreadyExistsException err)
        {
            progress.reportException(err);
            return false;
        }
        Path outputDir = item.getDirectory();
        if (!item.isMultiImage())
        {
            String frameName = item.getMetadata().get(MetadataKeys.NAME);
            outputDir = outputDir.resolve(ImageFormat.JPG.toFileName(frameName, false));
        }
        OutputType  outputType = item.isMultiImage()
                               ? OutputType.STITCHED_UHD_FOLDER
                               : OutputType.SINGLE_IMAGE;
        StitchExporter stitch = new StitchExporter(outputDir, inputPath, outputType, progress);
        stitch.clipBlack = true;
        int result = stitch.runStitch();
        if (result != 0)
        {
            progress.error(stringTable[7]);
            return false;
        }
        return true;
    }
}
