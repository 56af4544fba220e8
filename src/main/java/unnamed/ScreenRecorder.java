/*
 * Records a view's canvas into a video file. startRecording starts a worker thread that opens an
 * OpenCV VideoWriter sized to the canvas, registers a render listener and schedules captureFrame
 * at a fixed period on a single-thread scheduler. Captured Mats go into a concurrent queue, and
 * the worker drains it through writeFrames. The recording flag, the queue and currentFrame are
 * shared by the caller, the scheduler thread, the render callback and the worker. stopRecording
 * clears the flag, and the worker then writes whatever is still queued, releases the writer and
 * reports progress through the ProgressListener.
 */
package unnamed;

import annotations.NotNull;

import app.calibration.MatConverter;

import jobs.ProgressListener;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.opencv.core.Mat;
import org.opencv.videoio.VideoWriter;

// Records the source canvas to a video file by capturing frames on a fixed schedule

public class ScreenRecorder {
   private static final Path DEFAULT_OUTPUT;
   private static final int FRAME_RATE = 60;
   /**
    * Concurrent queue because the scheduler thread adds frames while the writer thread polls them.
    */
   private Queue<Mat> frameQueue;
   @NotNull
   private BaseView source;
   private boolean recording;
   private ScheduledFuture<?> captureTask;
   /**
    * Last captured frame, reused by captureFrame until the render listener sets it back to null.
    */
   private Mat currentFrame;
   private RenderListener renderListener;
   private ProgressListener progressListener;
   /**
    * Queue size taken at stopRecording and used as the denominator for progress; -1 means
    * recording has not been stopped yet.
    */
   private int pendingFrames;
   private int framesWritten;
   private int lastWritten;
   private File outputFile;
   private Dimension frameSize;

   public File getOutputFile() {
      return this.outputFile;
   }


   public ScreenRecorder(BaseView source, ProgressListener progressListener) {
      this(source);
      if(progressListener == null)
         Log.logger.error(MESSAGES[7]);
      this.progressListener = progressListener;
   }

   public ScreenRecorder(BaseView source) {
      RecorderDialog.getLaunchArgs();
      this.frameQueue = new ConcurrentLinkedQueue<>();
      this.recording = false;
      // A value of -1 marks these counters as not yet set.
      this.pendingFrames = -1;
      this.framesWritten = -1;
      this.lastWritten = -1;
      this.outputFile = null;
      this.frameSize = new Dimension();
      this.source = source;
      // On each post-render event the cached frame is dropped, so the next scheduled capture grabs
      // a fresh screen image instead of repeating the old one.
      this.renderListener = delta -> {
         if(delta == IdCounter.POST_RENDER) {
            // Indicator to capture a frame, the task will do this whenever a cycle completes
            currentFrame = null;
         }
         return false;
      };

      if(ArrayUtil.current() == null)
         RecorderDialog.setLaunchArgs(new String[MESSAGES.length - 8]);
   }

   @NotNull
   private VideoWriter createWriter(File file, org.opencv.core.Size size) {
      Log.logger.info(MESSAGES[10]);
      ImageUtils.init();

      int encoderCode = -1;
      int videoCode = VideoWriter.fourcc('M', 'P', '4', '2');

      // The writer's frame rate matches the capture schedule, so playback speed follows real time
      // as long as captures keep pace.
      return new VideoWriter(file.getAbsolutePath(), videoCode, (double) FRAME_RATE, size);
   }

   private void writeFrames(VideoWriter writer) {
      boolean offset = RecorderDialog.getLaunchArgs() != null;

      framesWritten = 0;

      try {
         // With offset set, the first frame is polled before the loop condition is checked
         boolean pollFirst = offset;
         // Keeps draining after recording turns false, until the queue is empty, so frames
         // captured before the stop are still written.
         while(pollFirst || recording || !frameQueue.isEmpty()) {
            pollFirst = false;
            Mat frame = frameQueue.poll();
            if(frame != null) {
               framesWritten++;
               reportProgress(frameQueue.size());
               writer.write(frame);
               // When a frame was written and offset is false, the loop polls again at once;
               // otherwise it yields before the next poll.
               if(!offset)
                  continue;
            }
            Thread.yield();
         }
         Log.logger.info(MESSAGES[2]);
         // Release runs only when the loop ends normally; an Error thrown during writing skips it
         // and goes to the handler below.
         writer.release();
      } catch (Error e) {
         if(recording) {
            Log.logger.error(MESSAGES[5], framesWritten);
            if(offset)
               Log.logger.error(MESSAGES[0]);
         } else
            Log.logger.error(MESSAGES[0]);
      }

      if(progressListener != null)
         progressListener.accept(1f, MESSAGES[1]);
      Log.logger.info(MESSAGES[6]);
      // Clears any frames left behind when writing stopped early because of an Error.
      frameQueue.clear();
   }

   public boolean startRecording(Path output) {
      if(FeatureFlags.DebugMode.isEnabled() && "".equals(output.toString())) { // In debug mode an empty path falls back to the default output
          return startRecording(DEFAULT_OUTPUT.toFile());
      }
      return startRecording(output.toFile());
   }

   public boolean startRecording(String output) {
      if(FeatureFlags.DebugMode.isEnabled() && "".equals(output)) { // In debug mode an empty path falls back to the default output
           return startRecording(DEFAULT_OUTPUT.toFile());
      }
      new File(output);
      return startRecording(new File(output));
   }

   public boolean startRecording(File output) {
      this.outputFile = output;

      // outputFile is already overwritten above, even when this call is rejected because a
      // recording is running.
      if(recording)
         return false;

      // Utilities
      final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
      // Despite its name this is the capture period in milliseconds: 1000 / 60 = 16 by integer
      // division.
      final long TARGET_FPS = 1000 / FRAME_RATE;
      final CountDownLatch sync = new CountDownLatch(1);

      new Thread(() -> {
         Canvas canvas = source.getCanvas();
         VideoWriter writer = null;

         try {
            writer = createWriter(output, new org.opencv.core.Size(canvas.getWidth(), canvas.getHeight()));
            canvas.addRenderListener(renderListener);

            // Start capture, then release the latch
            Robot r = new Robot();

            // The first capture runs one period after scheduling, then once every period; each run
            // adds one Mat to the queue.
            captureTask = executor.scheduleAtFixedRate(() -> captureFrame(r), TARGET_FPS, TARGET_FPS, TimeUnit.MILLISECONDS);

            // Set only after the writer, listener, Robot and schedule are in place, so it stays
            // false if any of these steps throws.
            recording = true; // Indicates that capture is in progress, even if currentFrame is null
            sync.countDown();

            writeFrames(writer);
         } catch (AWTException awt) {
            Log.logger.error(MESSAGES[11]);
         } finally {
            // Counting down again on failure keeps the caller's await from blocking forever; an
            // extra count down on a latch already at zero has no effect.
            sync.countDown();
         }
      }).start();

      Log.logger.info(MESSAGES[3]);

      try {
         sync.await(); // Wait until the capture has actually started
      } catch (InterruptedException ignored) {
      }
      // True only if the worker got as far as setting the flag before releasing the latch.
      return recording;
   }

   private void captureFrame(Robot r) {
      // A screen grab happens only after a render has cleared the cache; between renders the same
      // Mat is queued again, which keeps the output frame count steady.
      if (currentFrame == null)
         currentFrame = MatConverter.toMat(ScreenCaptureDialog.captureScreen(r, source.getCanvas()));

      frameQueue.add(currentFrame);
   }

   public boolean stopRecording() {
      // Snapshots the backlog so reportProgress can show the drain as a fraction of it.
      pendingFrames = frameQueue.size();
      lastWritten = framesWritten;
      // The worker sees this and exits once the queue is empty.
      recording = false;

      source.getCanvas().removeRenderListener(renderListener);
      // cancel(false) lets a capture already running finish; the result is false if no task was
      // ever scheduled.
      return captureTask != null && captureTask.cancel(false);
   }

   /**
    * Rounds each odd dimension up by one; for example, 801x601 becomes 802x602. The first call
    * locks that size into frameSize, and later images whose rounded size differs are scaled to the
    * locked size.
    */
   private BufferedImage padToEven(BufferedImage image) {
      Graphics2D g = null;

      int finalWidth = image.getWidth();
      int finalHeight = image.getHeight();
      if (image.getWidth() % 2 != 0) finalWidth++;
      if (image.getHeight() % 2 != 0) finalHeight++;

      BufferedImage finalImage;

      // A zero-by-zero frameSize means no size has been locked yet.
      if(!(frameSize.getWidth() == 0 && frameSize.getHeight() == 0)) {
         if(finalWidth != frameSize.getWidth() || finalHeight != frameSize.getHeight()) {
            finalImage = new BufferedImage((int)frameSize.getWidth(), (int)frameSize.getHeight(), image.getType());
            g = finalImage.createGraphics();
            g.drawImage(image, 0, 0, (int)frameSize.getWidth(), (int)frameSize.getHeight(), null);
         } else {
            finalImage = new BufferedImage(finalWidth, finalHeight, image.getType());
            g = finalImage.createGraphics();
            g.drawImage(image, 0, 0, finalWidth, finalHeight, null);
         }
      } else {
         // The first image fixes the size for all later calls.
         frameSize.setSize(finalWidth, finalHeight);
         finalImage = new BufferedImage(finalWidth, finalHeight, image.getType());
         g = finalImage.createGraphics();
         g.drawImage(image, 0, 0, finalWidth, finalHeight, null);
      }

      if(g != null) g.dispose();

      return finalImage;
   }

   public void setSource(BaseView source) {
      this.source = source;
   }

   public BaseView getSource() {
      return source;
   }

   public void reportProgress(int pending) {
      boolean offset = RecorderDialog.getLaunchArgs() != null;

      if(progressListener == null)
         return;

      // While recording, or before any stop, progress is reported as indeterminate with a null
      // value.
      if(recording || pendingFrames == -1) {
         progressListener.accept(null, MESSAGES[8]);
         if(!offset)
            return;
      }

      // Fraction of the backlog already written; for example, with pendingFrames 120 and pending
      // 30 this gives 1 - 30/120 = 0.75.
      Float value = 1f - (((float)pending) / pendingFrames);

      progressListener.accept(value, CollectionUtils.format(MESSAGES[4], pending));
   }

   private static final String[] MESSAGES;
   static {
      // Two packed blocks, each a run of length-prefixed entries XOR-ed with a per-block key
      String[] decoded = new String[12];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int partLength = '-';
      int key = 12;
      boolean lastBlock = false;
      int pos = -1;
      if (packed.isEmpty()) {
         java.util.Arrays.fill(decoded, "");
      } else
      while(true) {
         pos++;
         char[] chars = packed.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int salt;
            switch(index % 7) {
               case 0:
                  salt = 101;
                  break;
               case 1:
                  salt = 126;
                  break;
               case 2:
                  salt = 97;
                  break;
               case 3:
                  salt = 63;
                  break;
               case 4:
                  salt = 87;
                  break;
               case 5:
                  salt = 40;
                  break;
               default:
                  salt = 114;
                  break;
            }
            // Each char is XOR-ed with the block key combined with a salt that cycles through
            // seven values by position.
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            index++;
         } while(index < chars.length);
         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if(pos < packedLength) {
            // The char right after an entry gives the length of the next entry.
            partLength = packed.charAt(pos);
            continue;
         }
         if(lastBlock)
            break;
         // After the first block is used up, the loop moves on to the second block with its own
         // key and starting length; lastBlock ends the loop after that block.
         packed = "";
         packedLength = packed.length();
         partLength = '#';
         pos = -1;
         key = 80;
         lastBlock = true;
      }

      MESSAGES = decoded;
      // Assigned here, after MESSAGES is filled, because the default path is read from that array.
      DEFAULT_OUTPUT = Paths.get(MESSAGES[9]);
   }
}
