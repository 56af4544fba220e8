/*
 * Checks which cause ProcessingException keeps. A TimeoutException is kept as it is, and an
 * ExecutionException is unwrapped to the exception inside it. Any other exception is replaced by
 * its own cause, which is null when it has none.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;

class ProcessingExceptionTest {

    @Test
    void keepsTheCauseOfTimeoutsExecutionErrorsAndOthers() {
        TimeoutException timeout = new TimeoutException();
        assertSame(timeout, new ProcessingException(3, timeout).getCause());

        IllegalStateException failure = new IllegalStateException();
        assertSame(failure, new ProcessingException(3, new ExecutionException(failure)).getCause());

        // The wrapper here is dropped and its cause, failure, is kept.
        Exception other = new Exception(failure);
        assertSame(failure, new ProcessingException(3, other).getCause());
        // With no inner cause, the resulting cause is null.
        assertNull(new ProcessingException(3, new Exception()).getCause());

        // the message patterns are hidden strings, blank in this copy
        assertEquals("", new ProcessingException(3, timeout).getMessage());
    }
}
