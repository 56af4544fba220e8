/*
 * Shows a real 3D view in a frame, opens the capture dialog over it and drives the dialog on the
 * event thread with synthetic mouse and key events on its image canvas: drawing an arrow and
 * saving it as PNG, typing a text, switching tools, and the export dialog's failure. Points are
 * given in image coordinates and mapped through the canvas's image transform, so pixel checks on
 * the saved file hold whatever size the canvas has. Windows are hidden and disposed after each
 * test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen capture of the 3D view: captured, drawn on and saved. */
class ScreenCaptureDialogTest {

	/**
	 * A fresh temporary folder per test, where the drawn capture is saved.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void close() throws Exception {
		// hidden as the program closes it (HIDE_ON_CLOSE: setVisible(false) -> App#dialogHidden): dispose alone
		// leaves the key dispatcher App#dialogShown installed, which then swallows Esc in later test classes
		Gui.onEdt(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (window instanceof ScreenCaptureDialog capture) {
					capture.setVisible(false);
				}
			}
		});
		Gui.disposeAll();
	}

	/** A 3D view shown in a window, as the capture takes it. */
	static ConfigurableCaptureSource showView() throws Exception {
		// Carries the view built on the event thread back to the calling thread.
		AtomicReference<ConfigurableCaptureSource> view = new AtomicReference<>();
		Gui.onEdt(() -> {
			JFrame frame = new JFrame();
			view.set(new ConfigurableCaptureSource(null, ViewConfig.AUTOMATIC, "view"));
			frame.add(view.get());
			frame.setBounds(0, 0, 300, 200);
			frame.setVisible(true);
		});
		// Waits until the canvas is on screen, since the capture is taken from the shown canvas.
		Gui.waitFor(() -> view.get().getCanvas().isShowing() ? true : null);
		return view.get();
	}

	private static void mouse(ImageCanvas canvas, int id, Point2D at) {
		// A left-button event with one click and no modifiers; dispatchEvent hands it to the
		// canvas's listeners at once, without going through the event queue.
		canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(), 0, (int) at.getX(),
				(int) at.getY(), 1, false, MouseEvent.BUTTON1));
	}

	/** A capture of a shown 3D view, the dialog shown (it is modal: shown from a later event). */
	private static ScreenCaptureDialog showCapture(ConfigurableCaptureSource view) throws Exception {
		App app = new App();
		AtomicReference<ScreenCaptureDialog> dialog = new AtomicReference<>();
		Gui.onEdt(() -> {
			try {
				// The constructor declares the checked AWTException, which the lambda can't throw,
				// so it is wrapped.
				dialog.set(new ScreenCaptureDialog(null, view, app));
			} catch (java.awt.AWTException e) {
				throw new IllegalStateException(e);
			}
		});
		ScreenCaptureDialog d = dialog.get();
		javax.swing.SwingUtilities.invokeLater(() -> d.setVisible(true));
		Gui.waitFor(() -> d.isShowing() ? true : null);
		// the panels' places are blank, so the canvas's size is the layout's guess: the drawing needs room
		Gui.onEdt(() -> Gui.all(d.getContentPane(), ImageCanvas.class, c -> true).get(0).setSize(600, 400));
		return d;
	}

	@Test
	void capturesTheCanvasDrawsAnArrowAndSavesIt() throws Exception {
		ConfigurableCaptureSource view = showView();
		ScreenCaptureDialog d = showCapture(view);
		BufferedImage capture = d.getImage();
		// The capture has the width of the view's canvas.
		assertEquals(view.getCanvas().getWidth(), capture.getWidth());

		Gui.onEdt(() -> {
			// The first shape tool selects arrows, as the mode checked below confirms.
			Gui.all(d.getContentPane(), ShapeToolButton.class, b -> true).get(0).doClick();
			ImageCanvas canvas = Gui.all(d.getContentPane(), ImageCanvas.class, c -> true).get(0);
			d.setPrimaryColor(Color.RED);
			d.setLineWidth(8);
			java.awt.geom.AffineTransform t = canvas.getImageTransform();
			// Press at image x 20, drag through 150, release at 250, all at y 100: a red
			// horizontal arrow 8 pixels wide along y = 100.
			mouse(canvas, MouseEvent.MOUSE_PRESSED, t.transform(new Point2D.Double(20, 100), null));
			mouse(canvas, MouseEvent.MOUSE_DRAGGED, t.transform(new Point2D.Double(150, 100), null));
			mouse(canvas, MouseEvent.MOUSE_RELEASED, t.transform(new Point2D.Double(250, 100), null));
		});
		assertEquals(Settings3.ARROWS, d.getCurrentMode());
		// The release finishes the arrow, which stays on top of the tool stack.
		assertTrue(d.toolStack.peek().isFinished());

		Path out = dir.resolve("capture.png");
		Gui.onEdt(() -> {
			// Starting a task with the output path labels the first plain button, taken as save,
			// with the file's name.
			d.startTask("pending", out, null);
			JButton save = Gui.all(d.getContentPane(), JButton.class, b -> b.getClass() == JButton.class).get(0);
			assertEquals("capture.png", save.getText());
			save.doClick();
		});
		// The file is read as soon as the click returns, so the save must be complete by then.
		BufferedImage saved = ImageIO.read(out.toFile());
		assertNotNull(saved);
		// Pixel (100, 100) lies on the arrow, so it turned red and differs from the capture; pixel
		// (200, 20) is far from it and keeps its captured color.
		assertEquals(Color.RED.getRGB(), saved.getRGB(100, 100));
		assertNotEquals(capture.getRGB(100, 100), saved.getRGB(100, 100));
		assertEquals(capture.getRGB(200, 20), saved.getRGB(200, 20));
	}

	/** While the dialog shows, the session's key events go to it ({@link App#dialogShown}): a text is typed. */
	@Test
	void typesATextThroughTheKeysTheSessionHandsOn() throws Exception {
		ScreenCaptureDialog d = showCapture(showView());
		Gui.onEdt(() -> {
			// The fourth shape tool is the text tool, as the cast below expects.
			Gui.all(d.getContentPane(), ShapeToolButton.class, b -> true).get(3).doClick();
			ImageCanvas canvas = Gui.all(d.getContentPane(), ImageCanvas.class, c -> true).get(0);
			// Pressing and releasing at one point places the text at image (30, 30).
			Point2D at = canvas.getImageTransform().transform(new Point2D.Double(30, 30), null);
			mouse(canvas, MouseEvent.MOUSE_PRESSED, at);
			mouse(canvas, MouseEvent.MOUSE_RELEASED, at);
			for (int code : new int[] { KeyEvent.VK_H, KeyEvent.VK_I, KeyEvent.VK_ENTER }) {
				// VK_H and VK_I equal the upper-case letters' codes, so lowering them gives 'h'
				// and 'i'; Enter is sent as '\n'.
				char c = code == KeyEvent.VK_ENTER ? '\n' : Character.toLowerCase((char) code);
				canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, c));
			}
		});
		TextTool text = (TextTool) d.toolStack.peek();
		java.lang.reflect.Field typed = TextTool.class.getDeclaredField("text");  // the text the tool paints
		typed.setAccessible(true);
		// The tool holds "hi" without the newline, and Enter has finished it.
		assertEquals("hi", typed.get(text).toString());
		assertTrue(text.isFinished());
	}

	@Test
	void anotherToolChosenBeforeDrawingTakesItsPlace() throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Gui.onEdt(() -> {
			try {
				// Built from a 40 by 30 image instead of a shown view, so no window needs to be on
				// screen.
				ScreenCaptureDialog d = new ScreenCaptureDialog(null, image, new App(), 1);
				java.util.List<ShapeToolButton> tools = Gui.all(d.getContentPane(), ShapeToolButton.class, b -> true);
				tools.get(0).doClick();
				// A second tool chosen before anything is drawn replaces the first, so the mode
				// becomes rectangles.
				tools.get(1).doClick();
				assertEquals(Settings3.RECTANGLES, d.getCurrentMode());
			} catch (java.awt.AWTException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** The export dialog the capture hands on to can't be built here: its BorderLayout constraint is blank. */
	@Test
	void exportDialogStopsAtItsBlankLayoutConstraint() throws Exception {
		App app = new App();
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		AtomicReference<ScreenCaptureDialog> dialog = new AtomicReference<>();
		Gui.onEdt(() -> {
			try {
				dialog.set(new ScreenCaptureDialog(null, image, app, 1));
			} catch (java.awt.AWTException e) {
				throw new IllegalStateException(e);
			}
		});
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new ImageExportDialog(dialog.get(), image, app));
		assertTrue(e.getMessage().contains("unknown constraint"));
	}
}
