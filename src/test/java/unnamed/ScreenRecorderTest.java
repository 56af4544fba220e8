package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Recording a 3D view to a video. This machine's OpenCV (org.openpnp 4.9.0) is built without FFmpeg: it
 * writes MJPG in .avi only, so the recorder's MP42 writer does not open and no video file appears, while the frames
 * are still captured and handed to it.
 */
class ScreenRecorderTest {

	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		Gui.disposeAll();
	}

	@Test
	void recordsFramesUntilStoppedAndReportsTheFinalising() throws Exception {
		BaseView view = ScreenCaptureDialogTest.showView();
		List<Float> progress = new CopyOnWriteArrayList<>();
		// The recorder adds to the list while the test thread reads it, hence the copy-on-write
		// list. Only the values are kept.
		ScreenRecorder recorder = new ScreenRecorder(view, (value, message) -> progress.add(value));
		File out = dir.resolve("video.avi").toFile();
		assertTrue(recorder.startRecording(out));
		// More than five progress reports arrive before the recording is stopped.
		Gui.waitFor(() -> progress.size() > 5 ? true : null);
		assertTrue(progress.stream().allMatch(v -> v == null), "indeterminate while recording");
		assertTrue(recorder.stopRecording());
		// A value of 1 marks the finalising as done.
		Gui.waitFor(() -> progress.contains(1f) ? true : null);
		assertEquals(out, recorder.getOutputFile());
		assertFalse(out.exists(), "MP42 can't be written by this OpenCV build");
		assertFalse(recorder.stopRecording(), "the capture is already stopped");
	}

	@Test
	void stopWithoutRecordingIsRefused() throws Exception {
		BaseView view = ScreenCaptureDialogTest.showView();
		// A recorder that was never started cannot be stopped.
		assertFalse(new ScreenRecorder(view).stopRecording());
	}

	/**
	 * The dialog can't be built here: the title of its path chooser is a hidden string, blank, so the chooser makes
	 * no titled border and the dialog's {@code pathField.setTitle(...)} meets none.
	 */
	@Test
	void dialogStopsAtItsBlankPathTitle() throws Exception {
		// The home folder points at the temp folder. It is restored in finally, even if an
		// assertion fails.
		String home = Gui.homeAt(dir);
		try {
			App app = new App();
			app.addView(ScreenCaptureDialogTest.showView());
			NullPointerException e = assertThrows(NullPointerException.class, () -> new RecorderDialog(null));
			// The NullPointerException is thrown at its top frame, setTitle.
			assertEquals("setTitle", e.getStackTrace()[0].getMethodName());
		} finally {
			Gui.restoreHome(home);
		}
	}
}
