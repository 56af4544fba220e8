/*
 * Checks the status text, posting and kinds of the scan detection messages. One test walks three
 * message types through every phase and status, comparing the brief and detailed texts. Another
 * registers a TaskScheduler listener, sends two detection results and one propagation result, and
 * reads what was posted, in order. The last checks BasicDescriptor validity and the state it
 * defaults to.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;

class ScanMessagesTest {

    private static ScanTask task() {
        // A minimal task named scan, built anew for each message.
        return new ScanTask("scan", null, "", 1, 1, null, null, 1, null, null, null, null, null, null);
    }

    @Test
    void statusTextForEachPhaseAndStatus() {
        ProbeDescriptor probe = new ProbeDescriptor(task());
        probe.setScale(1.5);
        for (DetectionBase d : List.of(probe, new DetectionMessage(task()), new PropagationMessage(task()))) {
            // Fields set directly: the elapsed seconds, and a detail that only the long form must
            // show.
            d.elapsed = 12;
            d.detail = "left wall";
            for (DetectionBase.Phase phase : DetectionBase.Phase.values()) {
                d.setPhase(phase);
                for (DetectionBase.Status status : DetectionBase.Status.values()) {
                    d.setStatus(status);
                    String what = d.getClass().getSimpleName() + " " + phase + " " + status;
                    String brief = d.describe(false);
                    assertNotNull(brief, what);
                    // the words are hidden (blank): the seconds run show while the phase is ongoing
                    assertEquals(status == DetectionBase.Status.ONGOING, brief.contains("12"), what);
                    // The long form ends with the detail, and the brief form never contains it.
                    assertTrue(d.describe(true).endsWith("left wall"), what);
                    assertFalse(brief.contains("left wall"), what);
                }
            }
        }
    }

    @Test
    void successAndFailurePostedThroughScheduler() {
        List<DetectionBase> posted = new CopyOnWriteArrayList<>();
        // A copy-on-write list lets the listener add entries safely while the test later reads
        // them.
        TaskListener2 listener = m -> posted.add((DetectionBase) m.getMessage());
        TaskScheduler.addListener(listener);
        Sensor line = new Sensor("pipe");
        // A three-point line: from the origin to (3,0,0) is 3 long and on to (3,4,0) is 4 more,
        // giving 2 segments and a length of 7.
        line.setPoints(List.of(new Point3d(0, 0, 0), new Point3d(3, 0, 0), new Point3d(3, 4, 0)), 0.1f);
        try {
            DetectionMessage.sendSuccess(task(), 0.75);
            DetectionMessage.sendFail(task());
            PropagationMessage.send(task(), DetectionBase.Phase.PROPAG, DetectionBase.Status.DONE_SUCCESS, line, "");
        } finally {
            // The listener is removed in finally so it cannot collect other tests' messages.
            TaskScheduler.removeListener(listener);
        }
        assertEquals(3, posted.size());
        assertEquals(List.of(DetectionBase.Status.DONE_SUCCESS, DetectionBase.Status.DONE_FAIL,
                DetectionBase.Status.DONE_SUCCESS), posted.stream().map(m -> m.status).toList());
        // Both detection messages report kind 3 and the propagation message kind 1.
        assertEquals(List.of(3, 3, 1), posted.stream().map(DetectionBase::getKind).toList());
        // the line's two segments (its length, 7, is formatted by a hidden pattern)
        assertTrue(posted.get(2).describe(false).contains("2"), posted.get(2).describe(false));
    }

    @Test
    void descriptorWithCategoryIsValid() {
        assertTrue(new BasicDescriptor("a", 1, "", "", "").isValid());
        assertTrue(new BasicDescriptor("b", 2, "pipes", "sub", "note").isValid());
        // A descriptor with empty category fields takes LINECHECK_STATE_DELETE_WITH_EQUIPMENT as
        // its state.
        assertEquals(EntryCategory.LINECHECK_STATE_DELETE_WITH_EQUIPMENT, new BasicDescriptor("c", 3, "", "", "").getState());
    }
}
