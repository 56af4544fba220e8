/*
 * Builds the message, item and option panels on one ActionDispatcher on the event thread and
 * dispatches each one. It checks the dispatcher's record list, the item list and what each panel's
 * buttons do. The EventBus's private subscribers list is reached by reflection to add a collector.
 * That collector shows what the card's toggle button posts.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

/** The notice panels, listed by their dispatcher as ActionRecords. */
class NoticesTest {

    @Test
    @SuppressWarnings("unchecked")
    void noticesAreListedAndTheirButtonsAnswered() throws Exception {
        List<Object> posted = new CopyOnWriteArrayList<>();
        // what the bus hands on (EventBus.post) is read by its subscribers, none of which this copy has
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<Consumer<Object>>) subscribers.get(App.getSession().getBus())).add(posted::add);
        // All panels are Swing components, so they are built and clicked on the event thread.
        Gui.onEdt(() -> {
            ActionDispatcher dispatcher = new ActionDispatcher();
            MessagePanel message = new MessagePanel(dispatcher);
            ItemPanel card = new ItemPanel(dispatcher);
            OptionPanel option = new OptionPanel(dispatcher);
            for (ActionRecord record : List.of(message, card, option)) {
                dispatcher.dispatch(record);
            }
            // The option panel, dispatched third of three, reports index 2.
            assertEquals(2, option.getIndex());
            card.addItems(new String[] {"a", "b"});
            // The card's item list starts with two empty entries before the added a and b.
            assertEquals(List.of("", "", "a", "b"), card.getItems());
            // The message panel's icon button removes it from the dispatcher, so only card and
            // option remain, and the card's index becomes 0.
            message.getIconButton().doClick();
            assertEquals(List.of(card, option), dispatcher.getRecords());
            assertEquals(0, card.getIndex());
            List<Object> sources = new CopyOnWriteArrayList<>();
            option.addActionListener(e -> sources.add(e.getSource()));
            // The option button fires an action event whose source is the option panel itself.
            option.getOptionButton().doClick();
            assertEquals(List.of(option), sources);
            card.createPanel(ButtonState.HOVER);
            // Once the card has been redrawn in its hover state, its first toggle button posts the
            // card itself to the bus.
            Gui.all(card, JToggleButton.class, b -> true).get(0).doClick();
            assertSame(card, posted.get(0));
        });
    }
}
