/*
 * Runs a Callable on the JavaFX application thread while the calling thread sits in an invisible
 * modal Swing dialog, so Swing keeps handling events during the wait. The FutureTask is posted
 * with Platform.runLater, and the caller waits up to the timeout for it to start. If it has not
 * started, a flag is set under the latch's lock so the task later returns null without running,
 * and the caller throws. Otherwise the dialog is shown until the task's finally block hides it,
 * and the task's result is returned or its own exception rethrown.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class DialogTask<T>{


	/**
	 * The work to run on the JavaFX thread; it is called at most once, and only if it starts
	 * before the timeout.
	 */
	private final Callable<T> task;
	
	final FileDialogs host;
	public DialogTask(FileDialogs host, Callable<T> task) {
		this.host = host;
		this.task = task;
	}
	
	public T getWithTimeout(long timeout, TimeUnit unit) throws Exception {
		CountDownLatch latch = new CountDownLatch(1); // Task has started
		AtomicBoolean ab = new AtomicBoolean(false); // Set when the wait timed out
		JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);
		// At opacity 0 the dialog still blocks input as a modal window but cannot be seen.
		if (!WindowSupport.isOpaqueRequired()) {
		dialog.setOpacity(0);
		}
		// The dialog ignores close requests, so it goes away only when the task hides it.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		CountDownLatch latch1 = new CountDownLatch(1); // Released once the modal dialog is showing
		FutureTask<T> future = new FutureTask<>(() -> {
			// This block and the caller's block lock the same latch, so checking the flag and
			// counting down cannot interleave with the caller setting the flag.
			synchronized (latch) {
				if (ab.get()) { // The caller already timed out
					return null;
				}
				latch.countDown();
			}
			try {
				return task.call();
			} finally {
				// This blocks the JavaFX thread until the caller is about to show the dialog, so
				// the hide is never queued before the show and the modal call cannot stay blocked.
				latch1.await();
				SwingUtilities.invokeLater(() -> dialog.setVisible(false));
				}
		});
		
		Platform.runLater(future);
		if (!latch.await(timeout, unit)) { // The task did not start in time
			synchronized (latch) {
				// A zero wait re-checks under the lock, because the task may have counted down
				// between the timed wait and taking the lock.
				if (!latch.await(0, TimeUnit.MILLISECONDS)) {
					ab.set(true);
					throw new IllegalStateException(strings[0]);
					}
			}
		}
		try {
			// The countdown is queued before the blocking show, so the task's finally block can
			// only queue the hide after this event has run.
			SwingUtilities.invokeLater(latch1::countDown);
			dialog.setVisible(true);
			dialog.dispose();
			T output;
			try {
			output = future.get();
			} catch (ExecutionException e) { 
				var cause = e.getCause();
				// Unwrap the task's own exception.
				if (cause instanceof Exception) {throw (Exception) cause;}
				if (cause instanceof Error) {throw (Error) cause;}
				// Something is wrong here, an assertion error
				throw new AssertionError(strings[1], cause);
			}
			if (AppState.current() == null) {
				FileDialogs.setStatus("");
			}
			return output;
			} catch (IllegalStateException e) {
				throw exceptionOf(e);
			}
	}
	
	private static Exception exceptionOf(Exception e) { // An identity mapping
		return e;
	}

	/**
	 * Filled once by the static block below and read through fixed indexes.
	 */
	private static final String[] strings;
	static{
		// Decodes the string table from a packed block of length-prefixed chunks.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 39;
		int key = 13;
		int[] mask = {25, 112, 110, 101, 97, 47, 123};
		// Starting at -1, the pos++ at the top of the loop lands on 0 for the first chunk and
		// later steps past each length character.
		int pos = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			// With chunkLength 39, the first pass reads characters 0 to 38 and leaves pos at 39,
			// whose character gives the next chunk's length.
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Each character is XORed with the key combined with a mask entry that repeats
				// every 7 positions.
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
}
}
