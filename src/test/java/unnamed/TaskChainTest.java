/*
 * Tests TaskChain through its public calls. One test builds a chain from two step names, registers
 * the same listener twice, and checks the value runFromStart returns, the events collected, the
 * names, the completed count and that dispose removes the listeners. The other test builds a chain
 * with null step names and checks that its single task ends up in one step.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The engine running a chain's steps in order ({@link TaskChain}). */
class TaskChainTest {

    @Test
    void stepsRunInOrderFiringTheirEvents() {
        TaskChain chain = new TaskChain(new ArrayList<>(), List.of("load", "save"), List.of(2, 1));
        List<ChainEventArgs> events = new ArrayList<>();
        ChainListener listener = events::add;
        chain.addListener(listener);
        // The same listener is added twice; the assertion below expects two events for the two
        // steps.
        chain.addListener(listener);

        assertEquals(2, chain.runFromStart());
        assertEquals(2, events.size());
        assertEquals(List.of("load", "save"), chain.getStepNames());
        assertEquals("save", chain.getStepName(1));
        assertEquals(0, chain.countCompleted());
        // A null event is described as an empty string.
        assertEquals("", TaskChain.describeEvent(null));

        chain.dispose();
        assertEquals(0, chain.getListeners().length);
    }

    @Test
    void chainWithoutStepsPutsItsTasksInOneStep() {
        Task task = new Task();
        // With null step names, the tasks are put into a single step.
        TaskChain chain = new TaskChain(List.of(task), null, 3);
        assertEquals(1, chain.getStepNames().size());
        assertSame(task, chain.getTasks().get(0));
        assertEquals(2, chain.runStep(5));
    }
}
