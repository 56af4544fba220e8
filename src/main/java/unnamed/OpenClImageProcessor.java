package unnamed;

import oblevo.CLConfig;
import oblevo.CLException;
import oblevo.ClConstants;
import oblevo.ClKernel;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Extent;
import geometry.Point22;
import geometry.Point3;
import geometry.Ray3;

import app.image.ImageSize;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

public class OpenClImageProcessor extends OclProjectionRenderer {

    private static final String[] messages;
    public static final String title;
    public static final ImageFormat format;

    @NotNull private ConnectionSource connectionSource;

    @Override
    public boolean isLegacy() {
        return true;
    }

    public OpenClImageProcessor(@Nullable Ray3 cameraTransform, @NotNull ConnectionSource source) {
        this.connectionSource = Objects.requireNonNull(source, messages[7]);
        setCameraTransform(cameraTransform);
    }

    @NotNull
    public ProcessResult2 createEmptyResult(ImageSize imageSize) {
        if (imageSize == null)
            imageSize = ImageSize.defaultDim;
        BufferedImage resultImage = new BufferedImage(
                imageSize.getWidth(), imageSize.getHeight(), BufferedImage.TYPE_INT_ARGB);
        BufferedImage imageSecond = ImageUtils.copyImage(resultImage, true, resultImage.getType());
        return new ProcessResult2(resultImage, imageSecond, null, ResultStatus.SUCCESS);
    }

    @NotNull
    public synchronized ProcessResult2
    render(Ray3 cameraTransform,
           ImageSize imageSize,
           @NotNull ProgressListener3 listener)
    {
        long tstart = System.currentTimeMillis();
        if (cameraTransform == null) {
            cameraTransform = new Ray3();
            cameraTransform.setIdentity();
        }
        ProcessResult2 result = createEmptyResult(imageSize);
        listener.accept(0f, Messages.format(messages[13]));

        result = prepare(cameraTransform, result);
        Dimension size = result.getSize();
        int globalSize = size.width * size.height;
        int numGroups = getClContext().getGroupCount(kernel, globalSize);

        if (!result.isSuccess())
            return ProcessResult2.of(result.getStatus());
        try {
            accumBuffer = getClContext().createTypedBuffer(1,
                    ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
            ClKernel clKernel = getClContext().createKernel(messages[21]);
            clKernel.rewind();
            clKernel
                    .putArg(flagBuffer)
                    .putInt(globalSize);
            clKernel.setRange(
                    0,
                    numGroups, 0
            );
            if (accumBuffer != null) {
                Point3 cameraOffset = new Point3(
                        cameraTransform.m03,
                        cameraTransform.m13,
                        cameraTransform.m23
                );
                ImageTask worldProjection = new ImageTask(cameraOffset,
                        null, getPixelScale());
                listener.accept(10f, Messages.format(messages[24]));
                Point22 topLeft = worldProjection.getTopLeft();
                double subRayDirection = Math.atan(getPixelScale());
                long expectedAmount = (long) (
                        topLeft.x / subRayDirection *
                                topLeft.y / subRayDirection);

                // progress of the pass is mapped onto the range 10..80
                result = renderPass(
                        new GpuTask(
                                worldProjection,
                                collectStages(false),
                                -1),
                        listener.scaled((f, s) -> {
                            listener.accept(f == null ? null : 10f + f.floatValue() * 0.7f, s);
                        }),
                        expectedAmount,
                        result);
            } else {
                ensureBuffers();
                return ProcessResult2.of(ResultStatus.ABORT);
            }
        } catch (Exception e) {
            Log.logger.error(messages[4] +
                    e.getMessage() + "\n" + Log.stackTraceOf(e));
            result = ProcessResult2.of(ResultStatus.OCL_KERNEL_ERROR);
        }
        listener.accept(80f, Messages.format(messages[14]));
        if (result.isSuccess())
            result = result.merge(
                    renderImagePair(
                            result.getImage(),
                            result.getSecondImage(),
                            listener));

        ensureBuffers();
        if (result.isSuccess()) {
            long tstop = System.currentTimeMillis();
            Log.logger.debug(String.format(messages[12], (float)
                    (tstop - tstart) / 1000));
            listener.accept(100f, Messages.format(messages[10]));
        }
        else
            listener.fail(messages[15]);

        return result;
    }

    @Override @NotNull
    protected ProcessResult2 prepare(@Nullable Ray3 cameraTransform, @NotNull ProcessResult2 rawResult) {
        setCameraTransform(cameraTransform);
        ProcessResult2 result = rawResult;
        if (CLConfig.isResetEnabled())
            getClContext().reset();
        Log.logger.error(messages[3] +
                CollectionUtils.formatList(getClContext().getAllocations()));
        CLProgram program = getClContext().buildProgram(messages[9]);
        if (program == null) {
            Log.logger.error(messages[18]);
            return result.withStatus(ResultStatus.COMPILE_FAILED);
        }
        kernel = getClContext().createKernel(messages[22]);
        if (kernel == null) {
            Log.logger.error(messages[23]);
            return result.withStatus(ResultStatus.COMPILE_FAILED);
        }
        if (!getSceneState().prepareScene())
            return result.withStatus(ResultStatus.CREATE_BUFFERS);
        if (!getSceneState().allocate(getSceneState().getRequiredSize()))
            return result.withStatus(ResultStatus.CREATE_BUFFERS);

        BufferedImage image = result.getImage();
        if (image == null) {
            Log.logger.error(messages[2]);
            return result.withStatus(ResultStatus.UNPREPARED);
        }
        updatePixelScale(image.getWidth());
        int numPixels = image.getWidth() * image.getHeight();
        if (numPixels <= 0) {
            Log.logger.error(messages[20]);
            return result.withStatus(ResultStatus.UNPREPARED);
        }

        int memAvailable = (int)Math.min(
                getClContext().getDevice().getMaxMemAllocSize() / 4.0f,
                2.6786182E08f);
        int arraySize = memAvailable / 20;
        int numGroups = getClContext().getGroupCount(kernel,
                arraySize / workGroupSize);
        int globalWorkSize = numGroups * workGroupSize;
        try {
            sampleBuffer = getClContext().createBuffer(
                    globalWorkSize,
                    20,
                    CLMemory.Mem.READ_ONLY);
            flagBuffer = getClContext().createBuffer(
                    numPixels,
                    28,
                    CLMemory.Mem.READ_WRITE);
            Log.logger.debug(messages[19] + CollectionUtils.formatList(getClContext().getAllocations()));
        } catch (Exception e) {
            Log.logger.error(messages[16] +
                    e.getMessage() +
                    messages[8] +
                    numPixels +
                    messages[17] +
                    memAvailable +
                    messages[1] +
                    globalWorkSize +
                    messages[5] +
                    numGroups);
            Log.logger.error(Log.stackTraceOf(e));
            return result.withStatus(ResultStatus.CREATE_BUFFERS);
        }

        try {
            primaryBuffer = getClContext().createImageBuffer((Extent) null);
            secondaryBuffer = getClContext().createImageBuffer((Extent) null);
        } catch (CLException e) {
            Log.logger.error(messages[6] + e.getMessage() + messages[11]);
            Log.logger.error(Log.stackTraceOf(e));
            return result.withStatus(ResultStatus.CREATE_BUFFERS);
        }
        if (getSceneState().isAborted())
            return result.withStatus(ResultStatus.ABORT);

        return result.withStatus(ResultStatus.SUCCESS);
    }

    @Override
    @NotNull
    public ConnectionSource createRenderTarget() {

        return connectionSource;
    }

    @Override
    protected int getStepSize() {
        return 0;
    }

    /** @return the camera transform of the projection (the identity when none is set) */
    public Ray3 getTransform() {
        Ray3 transform = getCameraTransform();
        return transform != null ? transform : new Ray3();
    }

    static {
        String[] stringArray = new String[25];
        int messageCount = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0007';
        int pos = -1;
        int seed = 36;
        boolean lastPart = false;
        if (packed.isEmpty()) {
            java.util.Arrays.fill(stringArray, "");
        } else
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the seed and a 7-entry key
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 82;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            stringArray[messageCount++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = '%';
            pos = -1;
            seed = 83;
        }
        messages = stringArray;
        title = messages[0];
        format = ImageFormat.PNG;
    }
}
