package unnamed;

import oblevo.CLConfig;
import oblevo.CLException;
import oblevo.ClBuffer;
import oblevo.ClConstants;
import oblevo.ClKernel;

import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import core.DemoFeature;
import core.PatchManager;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Account;
import geometry.Plane;
import geometry.Point22;
import geometry.Point3;
import geometry.Ray3;
import geometry.Vertex;

import app.image.ImageMask;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * An abstract class for OpenCL dependent renderers.
 */
public abstract class OclProjectionRenderer
{
  private static final int CHANNEL_COUNT = 3;
  private static final float SMOOTH_LOW = 0.5f;
  private static final float SMOOTH_HIGH = 0.9f;
  
  /** How is the projection to be done? */
  @Nullable
  private Ray3 cameraTransform;
  
  /** The scaling of the projection on the image plane. */
  private double pixelScale;
  private int exposureOffset = -10;
  
  /** The accumulation buffer.  */
  protected ClBuffer<FloatBuffer> accumBuffer;
  
  /** The flag buffer.  */
  protected ClBuffer<ByteBuffer> flagBuffer;
 
  /** The sample buffer. */
  protected ClBuffer<ByteBuffer> sampleBuffer;
  
  /** The primary transform buffer. */
  protected ClBuffer<FloatBuffer> primaryBuffer;
  
  /** The secondary transform buffer. */
  protected ClBuffer<FloatBuffer> secondaryBuffer;
  
  /** The work-group size.  */
  protected int workGroupSize = 16;
  
  /**  The number of rendered samples. */
  private int sampleCount = 0;
  
  /** The configuration of the OpenCL context and devices. */
  @NotNull
  private final CLConfig clContext;
  
  /** The main kernel.  */
  protected ClKernel kernel;
  
  /** The state of the rendering. */
  @NotNull
  private final PatchManager sceneState;
  
  private static final int BATCH_SIZE = 50;
  
  protected List<GpuTask> passes = new ArrayList<>();
  
  /** Encoded message texts, decoded when the class is loaded. */
  private static final String[] TEXTS;
  
  static
  {
    String[] decoded = new String[144];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char partLength = '\u0004';
    int position = -1;
    int key = 23;
    boolean lastBlock = false;
    if (packed.isEmpty())
    {
      java.util.Arrays.fill(decoded, "");
    }
    else
    while (true)
    {
      position++;
      char[] chars = packed.substring(position, position + partLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
          case 0:
            mask = 23;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 96;
            break;
          case 3:
            mask = 104;
            break;
          case 4:
            mask = 29;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 37;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      }
      while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      
      position += partLength;
      if (position < packedLength)
      {
        partLength = packed.charAt(position);
        continue;
      }
      if (lastBlock)
      {
        break;
      }
      /* Continue with the second block of texts. */
      lastBlock = true;
      packed = "";
      packedLength = packed.length();
      partLength = '\u001c';
      position = -1;
      key = 9;
    }
    TEXTS = decoded;
  }
  
  public CLConfig getClContext()
  {
    return clContext;
  }
  
  public PatchManager getSceneState()
  {
    return sceneState;
  }

  public double getPixelScale()
  {
    return pixelScale;
  }

  @Nullable
  public Ray3 getCameraTransform()
  {
    return cameraTransform;
  }
  
  public void setCameraTransform( @Nullable Ray3 cameraTransform )
  {
    this.cameraTransform = cameraTransform;
  }
  
  public int getExposureOffset()
  {
    return exposureOffset;
  }
  
  public void setExposureOffset( int exposureOffset )
  {
    this.exposureOffset = exposureOffset;
  }
  
  public List<GpuTask> getPasses()
  {
    return passes;
  }
  
  protected OclProjectionRenderer()
  {
    clContext = Objects.requireNonNull(CLConfig.getInstance());
    sceneState = Objects.requireNonNull(PatchManager.getInstance());
  }
  
  protected void reinitBuffers()
  {
    ensureBuffers();
  }
  
  protected void ensureBuffers()
  {
    this.primaryBuffer = getClContext().release(primaryBuffer);
    this.secondaryBuffer = getClContext().release(secondaryBuffer);

    ensureSampleBuffer();
    this.flagBuffer = getClContext().release(flagBuffer);
    this.accumBuffer = getClContext().release(accumBuffer);
  }
  
  protected void ensureSampleBuffer()
  {
    this.sampleBuffer = getClContext().release(sampleBuffer);
  }

  /**
   * Prepares the kernel and the buffers for rendering.
   * 
   * @param cameraTransform Ray specifying the projection
   * @param testResults Results of the test
   * @return the result of the preparation
   */
  @NotNull
  protected ProcessResult2 prepare(
    @Nullable Ray3 cameraTransform,
    @NotNull ProcessResult2 testResults)
  {
    this.setCameraTransform( cameraTransform );
  
    if (CLConfig.needsRestart())
    {
      getClContext().restart();
    }
    
    Log.logger.error( TEXTS[18] + CollectionUtils.join(getClContext().getDevices()) );
    
    CLProgram program = getClContext().getProgram(TEXTS[72]);
    
    if (program == null)
    {
      Log.logger.error( TEXTS[12] );
      return ProcessResult2.of(ResultStatus.COMPILE_FAILED);
    }
    
    /* Get the primary kernel. */
    this.kernel = getClContext().getKernel(TEXTS[94]);
    
    if (kernel == null)
    {
      Log.logger.error( TEXTS[25] );
      return ProcessResult2.of(ResultStatus.COMPILE_FAILED);
    }
    
    if (!getSceneState().initBuffers())
    {
      return ProcessResult2.of(ResultStatus.CREATE_BUFFERS);
    }
    
    if (!getSceneState().prepareFeature(getSceneState().getActiveFeature()))
    {
      return ProcessResult2.of(ResultStatus.CREATE_BUFFERS);
    }
    
    BufferedImage image = testResults.getImage();
    
    if( image == null)
    {
      Log.logger.error( TEXTS[120] );
      return ProcessResult2.of(ResultStatus.UNPREPARED);
    }
    
    updatePixelScale( image.getWidth() );
    int maxPixelCount = (image.getWidth() * image.getHeight());
    
    if (maxPixelCount <= 0)
    {
      Log.logger.error( TEXTS[74] );
      return ProcessResult2.of(ResultStatus.UNPREPARED);
    }
    
    /* Get the maximal allowed size the buffer allocation. */
    int bufferSize = (int) Math.min( getClContext().getDevice().getMaxMemAllocSize() / 4.0f, 2.6786182E08f );
    int sampleCount = bufferSize / 20;
    
    /* Make the number of samples a multiple of the work group size. */
    int groupCount = getClContext().roundWorkSize( kernel, sampleCount / workGroupSize );
    sampleCount = groupCount * workGroupSize;
    
    try
    {
      sampleBuffer = getClContext().createBuffer( sampleCount, 20,
        new CLMemory.Mem[] {CLMemory.Mem.READ_ONLY});

      this.flagBuffer = getClContext().createBuffer( maxPixelCount, 28,
        new CLMemory.Mem[] {CLMemory.Mem.READ_WRITE});
    
      Log.logger.debug( TEXTS[79] + CollectionUtils.join(getClContext().getDevices()) );
    }
    catch (Exception ex)
    {
      Log.logger.error(
        TEXTS[20] + ex.getMessage()
        + TEXTS[10] + maxPixelCount
        + TEXTS[36] + bufferSize
        + TEXTS[134] + sampleCount
        + TEXTS[121] + groupCount);
      Log.logger.error( Log.stackTrace(ex) );
      return ProcessResult2.of(ResultStatus.CREATE_BUFFERS);
    }
    
    try
    {
      /* Get the transform buffers. */
      this.primaryBuffer = getClContext().createTransformBuffer( (Account) null );
      this.secondaryBuffer = getClContext().createTransformBuffer( (Account) null );
    }
    catch( CLException ex )
    {
      Log.logger.error( TEXTS[135] + ex.getMessage() + TEXTS[40] );
      Log.logger.error( Log.stackTrace(ex) );
      return ProcessResult2.of(ResultStatus.CREATE_BUFFERS);
    }
    
    if (getSceneState().isAborted())
    {
      return ProcessResult2.of(ResultStatus.ABORT);
    }
    
    return testResults.withStatus(ResultStatus.SUCCESS);
  }
  
  /**
   * Run stage.
   *
   * @param driver the driver
   * @return the result status
   */
  private ResultStatus runStage(ActionHost driver)
  {
    return runStageWith(
      driver.getSourceNode(),
      driver.getTransform());
  }
  
  /**
   * Execute a transformation between the frames.
   *
   * @param driver the driver
   * @param from the from
   * @return the result status
   */
  private ResultStatus runStageWith(TransformNode driver, Ray3 from)
  {
    return runKernelPair(new Account(
      TransformMath.combine(new Ray3[] {
        from,
        driver.getTransform( false ),
        this.getCameraTransform()})));
  }
  
  /**
   * Writes the transform and its secondary form to the devices.
   *
   * @param move the move
   * @return the result status
   */
  private ResultStatus runKernelPair(Account move)
  {
    Account copy = null;

    try
    {
      copy = TransformMath.toSecondary(move);
      
      getClContext().writeTransform( primaryBuffer, move );
      getClContext().writeTransform( secondaryBuffer, copy );

      if (!getClContext().write( primaryBuffer, false))
      {
        throw new RenderException(TEXTS[70], ResultStatus.EXCEPTION);
      }
      if (!getClContext().write( secondaryBuffer, false))
      {
        throw new RenderException(TEXTS[90], ResultStatus.EXCEPTION);
      }
    }
    catch (Exception ex)
    {
      Log.logger.error( TEXTS[69] + ex.getMessage()
        + TEXTS[50] + this.getCameraTransform()
        + TEXTS[27] + copy
        + TEXTS[60] + this.primaryBuffer
        + TEXTS[130] + this.secondaryBuffer);
      Log.logger.error(Log.stackTrace(ex));
      return ResultStatus.CREATE_BUFFERS;
    }
    
    return ResultStatus.SUCCESS;
  }
  
  /**
   * Gets the pixel scale factor.
   *
   * @param width the width of the image
   * @return the pixel scale factor
   */
  public static float computeFocalScale(int width)
  {
    return (float) (2.0 * Math.tan((2.0 * Math.PI) / (double) width / 2.0));
  }
  
  public double updatePixelScale( int imageWidth)
  {
    pixelScale = computeFocalScale(imageWidth);
    
    DemoFeature feature = getSceneState().getActiveFeature();
    
    if( feature != null )
    {
      pixelScale = getPixelScale()
        / getSceneState().getDistance( feature ).getValue();
    }
    
    return getPixelScale();
  }

  /**
   * Sets up the renderer for the observer.
   *
   * @param observer the observer
   * @param origin the origin
   * @param maxDistance the max distance
   */
  protected static SceneRenderer buildSceneRenderer(
    Observer2 observer,
    Point3 origin,
    double maxDistance)
  {
    if( observer instanceof ActiveState )
    {
      ActiveState scene = (ActiveState) observer;
      AuxiliaryData sceneBounds = scene.getRoot();
      if (!AuxiliaryData.isValid( sceneBounds))
      {
        return null;
      }
      
      Point3 center = sceneBounds.getCenter();
      Ray3 transform = scene.getPlacement().getWorldTransform( false );
      
      center = new Point3(center);
      if (transform != null)
      {
        transform.transform(center);
      }
      
      /* Create the direction the camera is pointed to. */
      Plane front = Offsetter.direction(origin, center);
      
      /* Create the transform of the camera. */
      Ray3 rel = Offsetter.lookAt(origin, Offsetter.up(),
        front );
      
      Point22 angleSize = new Point22();
      
      for (Vertex corner : sceneBounds.getCorners())
      {
        if (transform != null)
        {
          transform.transform(corner);
        }

        rel.transform(corner);

        Plane relEndPoint = new Plane(corner);
        relEndPoint.normalize();

        if (corner.z >= 0)
        {
          Log.logger.error(TEXTS[112]);
          return new FallbackRenderer(origin, null, maxDistance);
        }

        Point22 relEndAngle = new Point22(
          Math.atan2(relEndPoint.x, -relEndPoint.z),
          Math.atan2(relEndPoint.y, -relEndPoint.z));

        angleSize.x = Math.max( angleSize.x,
          2.0 * Math.abs(relEndAngle.x));
        angleSize.y = Math.max( angleSize.y,
          Math.min( Math.PI, 2.0 * Math.abs(relEndAngle.y)));
      }
      
      double maxFovFraction = 0.9;
      if (angleSize.x > maxFovFraction * Math.PI ||
        angleSize.y > maxFovFraction * Math.PI)
      {
        return new FallbackRenderer(origin, null, maxDistance);
      }
      
      Log.logger.debug(String.format(
        TEXTS[114],
        angleSize.x * 180.0 / Math.PI,
        angleSize.y * 180.0 / Math.PI ));
      
      ProjectionParams params = new ProjectionParams( origin, front, Offsetter.up(),
        angleSize.x / 2.0, angleSize.y / 2.0,
        0.1, 600.0 );
      
      return new ProjectionRenderer( params, null, maxDistance, 0.0,
          bb -> false, RenderMode.PROJECT_BB_BERNARD);
    }
    else if( observer instanceof Observer2 )
    {
      /* No setup needed. */
    }
    else
    {
      return null;
    }
    
    return new FallbackRenderer( origin, null, maxDistance);
  }
  
  /**
   * Render chunk.
   *
   * @param groupCount the group count
   * @param size the size
   * @param accumulateAction the observer
   * @return the result status
   */
  private synchronized ResultStatus renderTiles( int groupCount, Dimension size,
    ProgressListener3 accumulateAction)
  {
    if (groupCount <= 0)
    {
      return ResultStatus.SUCCESS;
    }
    
    ResultStatus resultStatus = ResultStatus.UNPREPARED;
    
    String statusMessage = "";
    
    if (getSceneState() == null)
    {
      statusMessage = TEXTS[42];
    }
    else if (getSceneState().isAborted())
    {
      resultStatus = ResultStatus.ABORT;
      statusMessage = TEXTS[46];
    }
    else if (size == null)
    {
      statusMessage = TEXTS[81];
    }
    else if (this.sampleCount < 0)
    {
      statusMessage = TEXTS[136];
    }
    else if (kernel == null)
    {
      statusMessage = TEXTS[16];
    }
    else if (this.sampleBuffer == null)
    {
      statusMessage = TEXTS[52];
    }
    else if (this.accumBuffer == null)
    {
      statusMessage = TEXTS[113];
    }
    else if (this.secondaryBuffer == null)
    {
      statusMessage = TEXTS[122];
    }
    else if (this.flagBuffer == null)
    {
      statusMessage = TEXTS[48];
    }
    else if (getSceneState().getDepthBuffer() == null)
    {
      statusMessage = TEXTS[77];
    }
    else if (getSceneState().getMatrixBuffer() == null)
    {
      statusMessage = TEXTS[6];
    }
    else if (getSceneState().getRoughnessBuffer() == null)
    {
      statusMessage = TEXTS[67];
    }
    else if (getSceneState().getSpecularityBuffer() == null)
    {
      statusMessage = TEXTS[128];
    }
    else
    {
      resultStatus = ResultStatus.SUCCESS;
    }
    
    if( resultStatus != ResultStatus.SUCCESS )
    {
      accumulateAction.error( statusMessage );
      return resultStatus;
    }
    
    ClBuffer<?> renderTarget = getSceneState().getDepthBuffer();
    
    RenderException runtimeEx = null;
    
    try
    {
      kernel.prepare();
    }
    catch (Exception ex)
    {
      runtimeEx = new RenderException(TEXTS[143],
        ResultStatus.OCL_KERNEL_ERROR,
        ex);
    }
    
    if (runtimeEx == null)
    {
      try
      {
        kernel.resetArgs();
        int width = (int) size.getWidth();
        int height = (int) size.getHeight();
        kernel.putBuffer( sampleBuffer )
          .putInt( groupCount )
          .putInt( workGroupSize )
          .putInt( width )
          .putInt( height )
          .putBuffer( accumBuffer )
          .putBuffer( renderTarget )
          .putInt( sampleCount )
          .putInt( getExposureOffset())
          .putBuffer( secondaryBuffer )
          .putBuffer(getSceneState().getMatrixBuffer())
          .putBuffer(flagBuffer)
          .putBuffer(getSceneState().getRoughnessBuffer())
          .putBuffer(getSceneState().getSpecularityBuffer())
          .putBuffer(getSceneState().getMaskBuffer());
      }
      catch( Exception ex )
      {
        runtimeEx = new RenderException( TEXTS[59]
          , ResultStatus.OCL_KERNEL_ERROR
          , ex );
      }
    }
    
    /* Compute the global work size for the kernel. */
    int bufferSize = getClContext().roundWorkSize( kernel, groupCount );
    
    /* Handle the OpenCL interaction. */
    boolean interrupted = runtimeEx != null;
    
    if (!interrupted)
    {
      try
      {
        if (getSceneState().isAborted())
        {
          return ResultStatus.SKIPPED;
        }
        
        if( !getClContext().enqueueWrite( sampleBuffer ) )
        {
          throw new Exception( TEXTS[23] );
        }
          
        kernel.enqueue( 0, bufferSize, 0, false );
      }
      catch( Exception ex )
      {
        runtimeEx = new RenderException( TEXTS[82]
          , ResultStatus.OCL_KERNEL_ERROR
          , ex );
      }
    }
      
    if( runtimeEx != null )
    {
      accumulateAction.fail( 
        runtimeEx.getMessage()
        + TEXTS[99] + this.sampleBuffer.getSize()
        + TEXTS[116] + groupCount
        + TEXTS[140] + workGroupSize
        + TEXTS[0] + size.getWidth() + TEXTS[102] + size.getHeight()
        + TEXTS[107] + this.accumBuffer.getSize()
        + TEXTS[32] + getSceneState().getDepthBuffer().getSize()
        + TEXTS[44] + this.sampleCount
        + TEXTS[49] + getExposureOffset()
        + TEXTS[63] + this.secondaryBuffer.getSize()
        + TEXTS[91] + getSceneState().getMatrixBuffer().getSize()
        + TEXTS[66] + flagBuffer.getSize()
        + TEXTS[97] + getSceneState().getRoughnessBuffer().getSize()
        + TEXTS[61] + getSceneState().getSpecularityBuffer().getSize()
        + TEXTS[101] + getSceneState().getMaskBuffer().getSize()
        , runtimeEx);
      return runtimeEx.getStatus();
    }
    
    return ResultStatus.SUCCESS;
  }
  
  protected synchronized ResultStatus renderMask(ImageMask mask, @NotNull ProgressListener3 accumulateAction)
  {
    ClKernel maskKernel = getClContext().getKernel(TEXTS[2]);
    ClKernel copyKernel = getClContext().getKernel(TEXTS[53]);
    
    ResultStatus resultStatus = ResultStatus.MASK;
    String statusMessage = "";
    
    if (getSceneState() == null)
    {
      statusMessage = TEXTS[17];
    }
    else if (getSceneState().isAborted())
    {
      statusMessage = TEXTS[56];
      resultStatus = ResultStatus.ABORT;
    }
    else if (maskKernel == null)
    {
      statusMessage = TEXTS[106];
    }
    else if (copyKernel == null)
    {
      statusMessage = TEXTS[28];
    }
    else if (primaryBuffer == null)
    {
      statusMessage = TEXTS[92];
    }
    else if (getSceneState().getMaskBuffer() == null)
    {
      statusMessage = TEXTS[15];
    }
    else
    {
      resultStatus = ResultStatus.SUCCESS;
    }
    
    if (resultStatus != ResultStatus.SUCCESS)
    {
      Log.logger.error(TEXTS[93] + statusMessage);
      return resultStatus;
    }
    
    RenderException ex = null;
    
    int width = 0;
    int height = 0;
    
    if (mask == null)
    {
      accumulateAction.error(TEXTS[26]);
      return ResultStatus.UNPREPARED;
    }
    
    if (!mask.isValid())
    {
      accumulateAction.error(TEXTS[37]);
      return ResultStatus.UNPREPARED;
    }
    
    width = mask.getWidth();
    height = mask.getHeight();
    int maskSize = width * height;
    
    if (maskSize <= 0)
    {
      accumulateAction.error(TEXTS[84]);
      return ResultStatus.UNPREPARED;
    }
    
    int bufferSize = getClContext().roundWorkSize( maskKernel, maskSize / 2 );
    int bufferSize2 = getClContext().roundWorkSize( copyKernel, maskSize );
    
    this.accumBuffer = getClContext().release( this.accumBuffer );
    
    int segmentNum = AppContext9.getInstance().getMatrices().size();
    if (segmentNum == 0)
    {
      Log.logger.error(TEXTS[4]);
    }
    
    int entryPrMatrix = 32 + 1;
    
    if (((FloatBuffer) getSceneState().getMatrixBuffer().getBuffer()).capacity()
      != segmentNum * getSceneState().getTargets().size() * entryPrMatrix)
    {
      accumulateAction.error(TEXTS[45]);
      return ResultStatus.MASK;
    }
    
    /* Upload the transform of the render target. */
    runStageWith(createRenderTarget(), null);
    
    ClBuffer<?> maskImage = null;
    
    try
    {
      BufferedImage maskBuffer = mask.getImage();
      maskImage = getClContext().createImage( maskBuffer, CLMemory.Mem.READ_ONLY);
      
      accumBuffer = getClContext().createDeviceBuffer( maskSize, ClConstants.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
    }
    catch (Exception ex2)
    {
      ex = new RenderException(TEXTS[111], ResultStatus.CREATE_BUFFERS, ex2);
    }
    
    if (ex == null && maskImage == null)
    {
      ex = new RenderException(TEXTS[43], ResultStatus.MASK);
    }
    
    if (ex == null && accumBuffer == null)
    {
      ex = new RenderException(TEXTS[141], ResultStatus.MASK);
    }
    
    if (ex == null)
    {
      try
      {
        maskKernel.resetArgs();
        maskKernel.putBuffer( accumBuffer )
          .putBuffer( flagBuffer )
          .putBuffer( maskImage )
          .putBuffer(getSceneState().getMaskBuffer())
          .putBuffer(primaryBuffer)
          .putBuffer(getSceneState().getMatrixBuffer())
          .putInt( width )
          .putInt( height );
        copyKernel.resetArgs();
        copyKernel.putBuffer( accumBuffer )
          .putInt( width )
          .putInt( height );
      }
      catch (Exception ex2)
      {
        ex = new RenderException(TEXTS[95], ResultStatus.MASK, ex2);
      }
    }
    
    if (ex == null)
    {
      try
      {
        maskKernel.prepare();
        if (!getClContext().enqueueWrite(getSceneState().getMaskBuffer()))
        {
          ex = new RenderException(TEXTS[64], ResultStatus.OCL_KERNEL_ERROR);
        }
        else
        {
          maskKernel.execute( 0, bufferSize, 0 );
        }
      }
      catch (Exception ex2)
      {
        ex = new RenderException(TEXTS[76], ResultStatus.OCL_KERNEL_ERROR, ex2);
      }
    }
    if (ex == null)
    {
      try
      {
        copyKernel.prepare();
        copyKernel.execute( 0, bufferSize2, 0 );
      }
      catch (Exception ex2)
      {
        ex = new RenderException(TEXTS[139], ResultStatus.OCL_KERNEL_ERROR, ex2);
      }
    }
    if (ex != null)
    {
      resultStatus = ex.getStatus();
      
      String errMsg = TEXTS[71] + ex.getMessage()
        + TEXTS[115] + bufferSize2
        + TEXTS[29] + bufferSize
        + TEXTS[83] + (this.accumBuffer != null ? this.accumBuffer.getSize() : TEXTS[7])
        + TEXTS[11] + (this.flagBuffer != null ? this.flagBuffer.getSize() : TEXTS[47])
        + TEXTS[80] + (this.primaryBuffer != null ? this.primaryBuffer.getSize() : TEXTS[47])
        + TEXTS[100] + (getSceneState().getMaskBuffer() != null ? getSceneState().getMaskBuffer().getSize() : TEXTS[47])
        + TEXTS[58] + (maskImage != null ? maskImage.getSize() : TEXTS[47])
        + TEXTS[123] + getSceneState().getMatrixBuffer().getSize()
        + TEXTS[13] + width
        + TEXTS[54] + height
        + TEXTS[132]
        + Log.stackTrace(ex.getCause());
      
      accumulateAction.error(errMsg);
      
      this.accumBuffer = getClContext().release(this.accumBuffer);
    }
    
    Log.logger.debug(TEXTS[73]);
    
    getClContext().release(maskImage);
    
    return resultStatus;
  }
  
  /** Creates the render target. */
  @NotNull
  protected abstract PackageBase createRenderTarget();
  
  /**
   * Reads the buffer back and renders its values into a debug image.
   */
  public void readBackImage(ClBuffer<FloatBuffer> inputBuffer, ImageMask outputMask)
  {
    ImageUtils.check(outputMask.getImage(), TEXTS[89]);
    
    if (!getClContext().read( inputBuffer, true))
    {
      return;
    }
    
    int width = outputMask.getWidth();
    int height = outputMask.getHeight();
    
    BufferedImage imageBuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      
    FloatBuffer source = inputBuffer.getBuffer();
    
    for (int i = 0; i < width * height; i++)
    {
      float sourceValue = source.get(i);
      int x = i / width;
      int y = i % width;
      
      if (sourceValue == 0.0)
      {
        imageBuffer.setRGB( y, x, Color.BLACK.getRGB() );
      }
      else if (sourceValue == Float.POSITIVE_INFINITY)
      {
        imageBuffer.setRGB( y, x, Color.CYAN.getRGB() );
      }
      else if (sourceValue == Float.NEGATIVE_INFINITY)
      {
        imageBuffer.setRGB( y, x, Color.RED.getRGB() );
      }
      else if (sourceValue > 0.0)
      {
        imageBuffer.setRGB( y, x, Color.GREEN.getRGB() );
      }
      else if (sourceValue < 0.0)
      {
        imageBuffer.setRGB( y, x, Color.YELLOW.getRGB() );
      }
      else if (Float.isNaN(sourceValue))
      {
        imageBuffer.setRGB( y, x, Color.GRAY.getRGB() );
      }
      else
      {
        imageBuffer.setRGB( y, x, Color.PINK.getRGB() );
      }
    }
    
    ImageUtils.check(imageBuffer, TEXTS[65]);
  }
  
  /**
   * Render pass.
   *
   * @param renderPass the render task
   * @param progressAccounter the progress accounter
   * @return the process test
   */
  protected final synchronized ProcessResult2 renderPass(
    GpuTask renderPass,
    @NotNull ProgressListener3 progressAccounter,
    long maximalElapsedMillis,
    ProcessResult2 testResults)
  {
    if (!testResults.isValid())
    {
      return ProcessResult2.of(ResultStatus.UNPREPARED);
    }
    
    if (kernel == null)
    {
      getClContext().logState();
      progressAccounter.error(TEXTS[68]);
      return ProcessResult2.of(ResultStatus.COMPILE_FAILED);
    }
        
    SampleBatch batch = createSampleBatch( renderPass, maximalElapsedMillis );
    
    if (batch.getSampleCount() == 0)
    {
      progressAccounter.accept(-1.0f,
        Messages.format(TEXTS[62], new Object[] {}));
    }
    
    ByteBuffer buffer = sampleBuffer.getBuffer();
    buffer.rewind();
    
    AtomicLong batchCounting = new AtomicLong();
    
    /* Execute the passes of the multi stage stage. */
    final ResultStatus status = runPassSamples( renderPass, 
      createBatchSupplier( testResults.getImage(), progressAccounter, batch, buffer, batchCounting));
    
    if (status != ResultStatus.SUCCESS)
    {
      return ProcessResult2.of(status);
    }
    
    if (batchCounting.get() > batch.getSampleCount())
    {
      progressAccounter.warn(TEXTS[51]
        + batchCounting.get()
        + "" + batch.getSampleCount());
    }
    
    ResultStatus passStatus;
    if (getSceneState().isAborted())
    {
      passStatus = ResultStatus.ABORT;
    }
    else
    {
      passStatus = ResultStatus.SUCCESS;
    }
    
    return testResults.withStatus( passStatus );
  }

  private final Supplier<ResultStatus> createBatchSupplier(@NotNull BufferedImage buffer,
    @NotNull ProgressListener3 progressAccounter, SampleBatch batch,
    ByteBuffer sourceSampleBuffer, AtomicLong batchCounting)
  {
    Supplier<ResultStatus> batchSupplier = () ->
    {
      if (getSceneState().isAborted())
      {
        return ResultStatus.ABORT;
      }
      
      int listPosition = sourceSampleBuffer.position();
      if (listPosition == 0)
      {
        return ResultStatus.SUCCESS;
      }
      
      /* Each sample takes 20 bytes. */
      int sampleCount = listPosition / 20;
      sourceSampleBuffer.rewind();
      
      long sumSampleCount = batchCounting.addAndGet(sampleCount);
      Log.logger.debug(TEXTS[22] + sampleCount);
      
      long targetCapacity = batch.getSampleCount();
      float sumPercent = 100f * sumSampleCount / targetCapacity;
      
      progressAccounter.accept(CollectionUtils.clamp(sumPercent, 0.0f, 100.0f),
        sumSampleCount + Messages.format(TEXTS[9], new Object[] {}));
      
      Dimension renderSize = new Dimension(
        buffer.getWidth(),
        buffer.getHeight());
      
      return renderTiles(sampleCount, renderSize, progressAccounter);
    };
    return batchSupplier;
  }

  private final Predicate<SampleFilter> createSampleFilter( ByteBuffer sourceSampleBuffer, 
    Supplier<ResultStatus> batchSupplier, Predicate<LineRecord> advCondition)
  {
    Predicate<SampleFilter> baseFilter = sampleFilter -> {
      
      FrameStats sampleSet = (FrameStats) sampleFilter;
      
      if (advCondition == null)
      {
        for (LineRecord sampleRecord : sampleSet)
        {
          appendSample( sourceSampleBuffer, batchSupplier, sampleRecord);
        }
      }
      else
      {
        for (LineRecord sampleRecord : sampleSet)
        {
          if( advCondition.test(sampleRecord))
          {
            appendSample( sourceSampleBuffer, batchSupplier, sampleRecord);
          }
        }
      }
      
      sampleSet.release();
      
      return !getSceneState().isAborted();
    };
    
    return baseFilter;
  }

  private final void appendSample(ByteBuffer sourceSampleBuffer,
    Supplier<ResultStatus> batchSupplier, LineRecord sampleRecord)
  {
    int listPosition = sourceSampleBuffer.position();
    if( sourceSampleBuffer.capacity() - listPosition
      < 20 )
    {
      ResultStatus drainResult = batchSupplier.get();
      if (drainResult != ResultStatus.SUCCESS)
      {
        getSceneState().abort();
        throw new RenderException(
          drainResult == ResultStatus.ABORT
            ? TEXTS[137]
            : TEXTS[14] + drainResult,
          drainResult );
      }
    }
    
    try
    {
      sourceSampleBuffer.putFloat( sampleRecord.getX() );
      
      sourceSampleBuffer.putFloat( sampleRecord.getY() ).
        putFloat(sampleRecord.getZ());
      
      sourceSampleBuffer.putInt(sampleRecord.getSegment());
      sourceSampleBuffer.putInt(
        sampleRecord.getIndex());
    }
    catch( Exception ex )
    {
      throw new RenderException( TEXTS[78] , ResultStatus.CREATE_BUFFERS, ex );
    }
  }

  private final Predicate<SampleFilter> combineFilters(RenderState flow,
    Predicate<SampleFilter> nextFilter)
  {
    /* Run the traverser of the next stage if the first passed. */
    Predicate<SampleFilter> uzStage = uz -> {
      continueBlock: {
        if (!flow.test(uz))
        {
          break continueBlock;
        }
        
        return nextFilter.test(uz);
      }
      return false;
    };
    return uzStage;
  }

  private final ResultStatus runPassSamples(GpuTask pass, Supplier<ResultStatus> batchSupplier)
  {
    for (ActionHost stage : pass.getStages())
    {
      final RenderState flow = stage.deriveState( pass.getRenderState() );
      
      final ResultStatus stageomnia = runStage(stage);

      if (stageomnia != ResultStatus.SUCCESS)
      {
        return stageomnia;
      }

      final ResultStatus status2 = runStageWith(stage.getTargetNode(), pass.getTransform() );

      if (!(status2 == ResultStatus.SUCCESS))
      {
        return status2;
      }
      
      Predicate<SampleFilter> advCondition = createSampleFilter(
        sampleBuffer.getBuffer(), batchSupplier, 
        stage.createFilter( (SampleFilter) null));
      
      Predicate<SampleFilter> uzStage = null;
      if( advCondition != null )
      {
        uzStage = combineFilters(flow, advCondition);
      }
      
      ResultStatus resultStatus2;
      
      if (advCondition == null || uzStage == null)
      {
        resultStatus2 = ResultStatus.PROJECTION;
      }
      else
      {
        /* Collect the samples. */
        resultStatus2 = stage.collect( uzStage);
        if (resultStatus2 == ResultStatus.SUCCESS && getSceneState().isAborted())
        {
          resultStatus2 = ResultStatus.ABORT;
        }
      }
      
      if (resultStatus2 != ResultStatus.SUCCESS)
      {
        Log.logger.error(TEXTS[131]);
        this.ensureBuffers();
        return resultStatus2;
      }
      
      /* Drain the remaining samples. */
      ResultStatus drainResult = batchSupplier.get();
      
      if (drainResult != ResultStatus.SUCCESS)
      {
        Log.logger.error(TEXTS[38]);
        return drainResult;
      }
    }
    
    return ResultStatus.SUCCESS;
  }
  
  /**
   * Collects the stages to render.
   *
   * @return the stages
   */
  protected final List<ActionHost> collectStages( boolean multiStageMode)
  {
    if (!multiStageMode)
    {
      AppContext9 dm = AppContext9.getInstance();
      
      return dm.getStages();
    }
    
    List<ActionHost> validStages = new ArrayList<>();
    
    for (ViewTool et : getSceneState().getViews())
    {
      if (!(et.getContent() instanceof Observer2Holder))
      {
        continue;
      }
      
      validStages.add(
        ((Observer2Holder) et.getContent()).getStage());
    }
    
    return validStages;
  }
  
  
  /**
   * Prepares the scene state for the given node.
   *
   * @param node the node
   * @param stageStart the stage start index
   * @return The result status of the preparation.
   */
  private final ResultStatus executeNode( Filter node, int stageStart)
  {
    PackageBase nodePackage = node.getOwner().getModel().getRenderTarget();
    
    /* Build new render target. */
    PackageBase entity = createRenderTarget();

    if (stageStart >= 0)
    {
      if (entity != nodePackage)
      {
        stageStart = 0;
      }
      else
      {
        stageStart = getStepSize();
      }
      setExposureOffset( stageStart );
    }
    
    boolean success = getSceneState().prepareNode(node, null,
      stageStart );
    
    if (!success)
    {
      this.sampleCount = 0;
      this.ensureBuffers();
      return ResultStatus.CREATE_BUFFERS;
    }
    
    this.sampleCount = getSceneState().getSampleCount();
    
    if( this.sampleCount < 0 )
    {
      Log.logger.error( TEXTS[88] + this.sampleCount);
      return ResultStatus.CREATE_BUFFERS;
    }
    
    return ResultStatus.SUCCESS;
  }
  
  protected abstract int getStepSize();

  private static SampleBatch createSampleBatch( GpuTask pass, long maximalElapsedMillis)
  {
    long beginTimeMillis = System.currentTimeMillis();
    
    RenderState flow = pass.getRenderState();
    
    int maximalDeviceSampleCount;
    if (flow.getMode() == RenderMode.EYE_BASED)
    {
      maximalDeviceSampleCount = 4;
    }
    else
    {
      maximalDeviceSampleCount = BATCH_SIZE;
    }
    
    List<ActionHost> validStages = pass.getStages();
    
    long doubleMaximalElapsedMillis = maximalElapsedMillis * maximalDeviceSampleCount;
    
    SampleBatch sampleSet = new SampleBatch( BATCH_SIZE, validStages);
    
    sampleSet.setRenderState(flow);
    
    long endTimeMillis = System.currentTimeMillis();
    
    if (sampleSet.getEstimatedTime() == 0)
    {
      Log.logger.error(TEXTS[124]);
      return sampleSet;
    }
    
    sampleSet.setTimeBudget( doubleMaximalElapsedMillis );
    
    double averageStageSampleCount = 1;
    
    for (ActionHost stage : validStages)
    {
      averageStageSampleCount
        += ((FrameStats) stage.getStats()).getSampleCount();
    }
    
    double percentage = (100.0f * sampleSet.getSampleCount()) / averageStageSampleCount;
    
    Log.logger.info( String.format( TEXTS[35],
      flow.getMode(),
      sampleSet.getSampleCount() / 1000000.0,
      averageStageSampleCount / 1000000.0,
      percentage,
      sampleSet.getFactor(),
      sampleSet.getEstimatedTime() / 1000000.0,
      endTimeMillis - beginTimeMillis ));
    
    return sampleSet;
  }
  
  /**
   * Whether the legacy mode is used.
   *
   * @deprecated Legacy mode.
   * @return true, if the legacy mode is used
   */
  @Deprecated
  public abstract boolean isLegacy();
  
  /**
   * Render image pair.
   *
   * @param imageProcesses the image processes
   * @param mask2 the canvas
   * @param accumulateAction the observer
   * @return the result status
   */
  protected final synchronized ResultStatus renderImagePair( BufferedImage imageProcesses,
    BufferedImage mask2, @NotNull ProgressListener3 accumulateAction)
  {
    ResultStatus resultStatus = ResultStatus.UNPREPARED;
    
    String statusMessage = "";
    
    if (getSceneState() == null)
    {
      statusMessage = TEXTS[127];
    }
    else if (getSceneState().isAborted())
    {
      statusMessage = TEXTS[119];
      resultStatus = ResultStatus.ABORT;
    }
    else if (imageProcesses == null)
    {
      statusMessage = TEXTS[41];
    }
    else if (mask2 == null)
    {
      statusMessage = TEXTS[110];
    }
    else if (flagBuffer == null)
    {
      statusMessage = TEXTS[19];
    }
    else if (accumBuffer == null)
    {
      statusMessage = TEXTS[24];
    }
    else if (primaryBuffer == null)
    {
      statusMessage = TEXTS[103];
    }
    else if (getSceneState().getRoughnessBuffer() == null)
    {
      statusMessage = TEXTS[138];
    }
    else if (getSceneState().getSpecularityBuffer() == null)
    {
      statusMessage = TEXTS[85];
    }
    else if (isLegacy() != (getExposureOffset() == -1))
    {
      statusMessage = TEXTS[109] + getExposureOffset();
    }
    else
    {
      resultStatus = ResultStatus.SUCCESS;
    }
    
    if (resultStatus != ResultStatus.SUCCESS)
    {
      accumulateAction.error(
        TEXTS[21]
          + statusMessage);
      
      return resultStatus;
    }
    
    // *** Prepare Buffer ***
    
    ClBuffer<?> buffer_destination = null;
    ClBuffer<?> buffer_source = null;
    
    int maskWidth = imageProcesses.getWidth();
    int maskHeight = imageProcesses.getHeight();
    
    ClKernel clKernel = getClContext().getKernel( TEXTS[55] );
    if (clKernel == null)
    {
      accumulateAction.error(
        TEXTS[30]);
      
      resultStatus = ResultStatus.COMPILE_FAILED;
    }
    
    int maskImageElementCount = maskWidth * maskHeight;
    
    int queueBufferSize = getClContext().roundWorkSize( clKernel, maskImageElementCount);
    
    try
    {
      buffer_destination = getClContext().createPixelBuffer(
        maskImageElementCount,
        ClConstants.CL_UCHAR,
        4,
        new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});
      
      buffer_source = getClContext().createPixelBuffer(
        maskImageElementCount,
        ClConstants.CL_UCHAR,
        4,
        new CLMemory.Mem[] {CLMemory.Mem.WRITE_ONLY});
    }
    catch( Exception ex )
    {
      String exmessage = ex.getMessage();
      String stackTrace = Log.stackTrace(ex);
      
      accumulateAction.error( TEXTS[86]
        + exmessage + "\n" + stackTrace);
      
      resultStatus = ResultStatus.CREATE_BUFFERS;
    }
    
    // *** Execute the kernel ***
    
    if (resultStatus == ResultStatus.SUCCESS)
    {
      try
      {
        accumulateAction.status( TEXTS[33] );
        
        clKernel.resetArgs();
        clKernel.putBuffer( buffer_destination )
          .putBuffer( buffer_source )
          .putBuffer( flagBuffer )
          .putBuffer( accumBuffer )
          .putBuffer(primaryBuffer)
          .putInt( maskWidth )
          .putInt( maskHeight )
          .putBuffer(getSceneState().getRoughnessBuffer())
          .putBuffer( getSceneState().getSpecularityBuffer())
          .putInt( this.getExposureOffset() );
        
        clKernel.execute( 0, queueBufferSize, 0 );
      }
      catch( Exception ex )
      {
        String exmessage = ex.getMessage();
        String stackTrace = Log.stackTrace(ex);
        
        String message = TEXTS[31]
          + exmessage + "\n" + stackTrace
          + TEXTS[3] + queueBufferSize
          + TEXTS[133] + buffer_destination.getSize()
          + TEXTS[8] + buffer_source.getSize()
          + TEXTS[129] + flagBuffer.getSize()
          + TEXTS[98] + accumBuffer.getSize()
          + TEXTS[108] + primaryBuffer.getSize()
          + TEXTS[104] + maskWidth
          + TEXTS[5] + maskHeight
          + TEXTS[39] + getSceneState().getRoughnessBuffer().getSize()
          + TEXTS[75] + getSceneState().getSpecularityBuffer().getSize()
          + TEXTS[117] + getExposureOffset();
        accumulateAction.error( message + TEXTS[87] );
        accumulateAction.report( ex);
        
        resultStatus = ResultStatus.OCL_KERNEL_ERROR;
      }
      
    }
    
    // *** Write to Java buffer ***
    
    if (resultStatus == ResultStatus.SUCCESS)
    {
      Log.logger.debug(TEXTS[96]);
      
      try
      {
        if (imageProcesses == null)
        {
          Log.logger.error(TEXTS[118]);
        }
        
        accumulateAction.status( TEXTS[125] );
        getClContext().readImage(imageProcesses, buffer_destination);
        getClContext().readImage(mask2, buffer_source);
        
      }
      catch( Exception ex )
      {
        
        String exmessage = ex.getMessage();
        String stackTrace = Log.stackTrace(ex);
        
        accumulateAction.error(TEXTS[142]
          + exmessage + "\n" + stackTrace );
        
        resultStatus = ResultStatus.DL_BUFFERS;
        
      }
    }
    
    clContext.release( buffer_destination);
    clContext.release( buffer_source);
    
    return resultStatus;
  }
  
  /**
   * Filters the canvas with the mask kernel and writes the result back into it.
   */
  @SuppressWarnings( "unused")
  private final void filterMask(BufferedImage m,
    BufferedImage canvas, int segmentNum)
  {
    CLConfig clContext = CLConfig.getInstance();
    
    int width = canvas.getWidth();
    int height = canvas.getHeight();
    
    ClKernel filterKernel = clContext.getKernel( TEXTS[1] );
    int queueBufferSize = clContext.roundWorkSize( filterKernel, width * height);
    
    ClBuffer<?> materialIdBuffer = null;
    ClBuffer<?> onBuffer = null;
    
    try
    {
      materialIdBuffer = getClContext().createIntImage( canvas, CLMemory.Mem.READ_WRITE);
      
      onBuffer = clContext.createHostBuffer( queueBufferSize,
        ClConstants.CL_CHAR, 1
        , CLMemory.Mem.READ_ONLY);
    }
    catch( Exception ex )
    {
      Log.logger.error(TEXTS[126] + ex.getMessage() + "\n"
        + Log.stackTrace(ex));
      getClContext().release( materialIdBuffer);
      getClContext().release( onBuffer);
      
      return;
    }
    
    IntBuffer materialId = (IntBuffer) materialIdBuffer.getBuffer();
    
    ByteBuffer on = (ByteBuffer) onBuffer.getBuffer();
    
    try
    {
      for (int i = 0; i < materialId.capacity(); i++)
      {
        on.put(
          (byte) (
            materialId.get()
              == 0 ? 0 : 1
          ));
      }
      
      if (!clContext.write( onBuffer, false))
      {
        throw new Exception( TEXTS[57] );
      }
    }
    catch( Exception ex )
    {
      Log.logger.error(TEXTS[34] + ex.getMessage() + "\n"
        + Log.stackTrace(ex));
      
      return;
    }
    
    try
    {
      filterKernel.resetArgs();
      filterKernel.putBuffer( materialIdBuffer )
        .putBuffer( onBuffer )
        .putInt( width )
        .putInt( height )
        .putInt( 3 )
        .putFloat( SMOOTH_LOW )
        .putFloat( SMOOTH_HIGH );
      
      filterKernel.execute( 0, queueBufferSize, 0 );
      
      getClContext().readImage( canvas, materialIdBuffer );
    }
    catch( Exception ex )
    {
      Log.logger.error(TEXTS[105] + ex.getMessage() + "\n"
        + Log.stackTrace(ex));
      return;
    }
    getClContext().release( onBuffer);
    getClContext().release( materialIdBuffer);
  }
}
