/*
 * Checks, on the Swing event thread through Gui.onEdt, that setting a message after the title
 * leaves the panel's title as it was set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The message notice: its title and its text. */
class MessagePanelTest {

    @Test
    void titleIsTheTitleSetNotTheMessage() throws Exception {
        Gui.onEdt(() -> {
            MessagePanel panel = new MessagePanel(new ActionDispatcher());
            panel.setTitle("Update");
            panel.setMessage("A new version is ready.");
            assertEquals("Update", panel.getTitle());
        });
    }
}
