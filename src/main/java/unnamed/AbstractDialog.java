/*
 * Builds and shows a Swing dialog whose body comes from the page's attributes and whose bottom row
 * of buttons depends on the subclass's ButtonType. show creates the JDialog, then refreshContent
 * rebuilds the button row and re-adds both panels. applyValue queues that same refresh after each
 * value change, so button enablement from canClose() is read again. Buttons run either onDismiss,
 * which closes at once, or handleClick, which closes only when shouldClose() agrees and otherwise
 * shakes the window. Value changes go to per-attribute observers held in an ObserverRegistry, and
 * hide drops the JDialog reference, after which refreshContent does nothing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Dialog built from a list of attributes, with a button row chosen by its button type.
 */
public abstract class AbstractDialog implements Page2
{
    /**
     * Null before show and again after hide; refreshContent and hide check for null, shake does
     * not.
     */
    private JDialog dialog;
    private JComponent content;
    private Box buttonBox;
    /**
     * Bound to Escape in registerEscape and runs the same close path as the yes and no buttons, so
     * onBeforeClose is called first.
     */
    ActionListener escapeListener = e -> onDismiss();
    private final ObserverRegistry observers = new ObserverRegistry();

    /**
     * Defaults to true, which getModality turns into APPLICATION_MODAL; a subclass overrides this
     * to get a modeless dialog.
     */
    public boolean isModal()
    {
        return true;
    }
    
    public void show(Window parent)
    {
        // The content and the button box must exist before refreshContent runs, since it removes
        // and re-adds both.
        content = ComponentBuilder.build(createViewComponents());
        buttonBox = Box.createHorizontalBox();

        dialog = new JDialog(parent, getTitle(), getModality());
        dialog.setLayout(new BorderLayout());
        dialog.setLocationRelativeTo(parent);
        // The close operation for the window's own close control comes from the button type,
        // separate from the Escape binding.
        dialog.setDefaultCloseOperation(getButtonType().closeOperation());
        dialog.add(content, strings[2]);
        dialog.add(buttonBox, strings[4]);
        dialog.setMinimumSize(getMinSize());

        registerEscape();
        // Runs only after dialog is assigned, because refreshContent does nothing while dialog is
        // null; it fills the button box so that pack below sizes the window with the buttons
        // included.
        refreshContent();
        
        dialog.pack();

        String[] flags = DialogFlags.current();
        // For a modal dialog setVisible(true) blocks until the dialog is hidden, so code after it
        // runs only after closing.
        dialog.setVisible(true);
        if (flags != null)
            Marker.apply(new Marker[4]);
    }
    
    public void registerEscape()
    {
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
        dialog.getRootPane().registerKeyboardAction(escapeListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    protected Dimension getMinSize()
    {
        // Gives a width floor of 500, while the height of 1 leaves the real height to pack.
        return new Dimension(500, 1);
    }

    
    /**
     * Called from refreshContent on every refresh; the box is cleared first so buttons never
     * accumulate across refreshes, and the button type is mapped through getSwitchMap to a case
     * number.
     */
    protected void rebuildButtons()
    {
        String[] flags = DialogFlags.current();
        buttonBox.removeAll();

        // Leaving the block adds the shared button pairs below it.
        shared:
        {
            // When DialogFlags.current() returns null: NONE and NONE_CLOSE get no buttons, OK and
            // OK_CLOSE get only the alt button, YES_NO and YES_NO_CANCEL get the yes and close
            // buttons, VALIDATE_CANCEL jumps past the block to get the no and OK buttons, and an
            // unmapped type (case 0) gets none.
            switch (getSwitchMap()[getButtonType().ordinal()])
            {
                case 1 /*NONE*/:
                case 2 /*NONE_CLOSE*/:
                    if (flags != null)
                        break;
                    return;
                case 3 /*OK*/:
                case 4 /*OK_CLOSE*/:
                    break;
                case 5 /*YES_NO*/:
                case 6 /*YES_NO_CANCEL*/:
                    buttonBox.add(createYesButton());
                    buttonBox.add(createCloseButton());
                    return;
                case 7 /*VALIDATE_CANCEL*/:
                    break shared;
                default:
                    return;
            }
            buttonBox.add(createAltButton());
            if (flags == null)
                return;
        }
        buttonBox.add(createNoButton());
        buttonBox.add(createOkButton());
        if (flags == null)
            return;
        buttonBox.add(createYesButton());
        buttonBox.add(createCloseButton());
    }

    /**
     * The OK, alt and close buttons run handleClick and are enabled only if canClose() is true at
     * the moment the row is built.
     */
    protected JButton createOkButton()
    {
        return createActionButton(strings[3], createShakeAction(), null, canClose());
    }

    protected JButton createAltButton()
    {
        return createActionButton(strings[6], createShakeAction(), null, canClose());
    }

    protected JButton createCloseButton()
    {
        return createActionButton(strings[0], createShakeAction(), null, canClose());
    }

    protected abstract boolean canClose();

    /**
     * The no and yes buttons run onDismiss and are always enabled.
     */
    protected JButton createNoButton()
    {
        return createButton(strings[9], createCloseAction(), null);
    }

    protected JButton createYesButton()
    {
        return createButton(strings[7], createCloseAction(), null);
    }

    protected JButton createButton(String actionName, Action action, String iconFile)
    {
        return createActionButton(actionName, action, iconFile, true);
    }

    protected JButton createActionButton(String actionName, Action action, String iconFile, boolean isEnabled)
    {
        // The icon label is null when no icon file is given or its key is unknown.
        JButton ret = ButtonFactory.create(createLabel(actionName), createOptionalLabel(iconFile), action);
        ret.setEnabled(isEnabled);
        return ret;
    }

    protected Messages createLabel(String text)
    {
        // strings[8] is joined in front of the action name to form the message key.
        return new Messages(strings[8] + text);
    }

    protected Messages createOptionalLabel(String text)
    {
        // Returns null rather than an unresolvable message, so callers may pass any icon name or
        // none.
        return (text == null || !Messages.isKnown(text)) ? null : new Messages(text);
    }

    @Override
    public boolean applyValue(Attribute2 key, Object newValue, boolean clearIfNull)
    {
        // The interface default decides the returned changed flag; observers are notified and a
        // refresh is queued whatever it returns.
        boolean isValueChanged = Page2.super.applyValue(key, newValue, clearIfNull);
        setValue(key, newValue);
        // Deferred to the event thread, so the refresh happens after the current event and the
        // rebuilt buttons see the new value through canClose().
        SwingUtilities.invokeLater(this::refreshContent);
        return isValueChanged;
    }

    protected void refreshContent()
    {
        if (dialog != null)
        {
            // Both panels are removed and re-added with strings[1] and strings[5] as layout
            // constraints, which need not match the ones used in show.
            dialog.remove(content);
            dialog.remove(buttonBox);
            rebuildButtons();
            dialog.add(content, strings[1]);
            dialog.add(buttonBox, strings[5]);
            dialog.revalidate();
            // Asks for a repaint within 10 ms.
            dialog.repaint(10);
        }
    }

    protected abstract ButtonType getButtonType();

    protected Dialog.ModalityType getModality()
    {
        return isModal() ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS;
    }

    public String getTitle()
    {
        // Resolves getTitleKey with getTitleArgs, which default to an empty array.
        return new Messages(getTitleKey(), getTitleArgs()).toString();
    }

    protected Object[] getTitleArgs()
    {
        return new Object[0];
    }

    protected abstract String getTitleKey();

    protected AttributeField[] createViewComponents()
    {
        List<Attribute2> attributes = getAttributes();
        // Passes this dialog to the factory along with the attribute array.
        return ComponentFactory.create(attributes.toArray(new Attribute2[attributes.size()]), this);
    }

    public void onOpen()
    {

    }

    /**
     * Used by the Escape binding and by the yes and no buttons.
     */
    private void onDismiss()
    {
        onBeforeClose();
        hide();
    }

    protected void onBeforeClose()
    {
        
    }

    /**
     * When DialogFlags.current() is null, a successful close returns at once and a refusal shakes
     * the window.
     */
    private void handleClick()
    {
        String[] flags = DialogFlags.current();
        if (shouldClose())
        {
            hide();
            if (flags == null)
                return;
        }
        shake();
    }

    // Jiggles the dialog a few times, then puts it back where it was.
    private void shake()
    {
        // Must run while dialog is non-null and showing, since getLocationOnScreen needs the
        // component on screen.
        Point loc = dialog.getLocationOnScreen();
        int dy = 10;
        String[] flags = DialogFlags.current();
        int dx = 10;
        Point l0 = new Point(loc.x + dx, loc.y + dy);
        Point l1 = new Point(loc.x - dx, loc.y - dy);
        
        int idx = 0;
        boolean check = flags == null;
        while (true)
        {
            // With check true from the start, five passes run; each moves the window to +10,+10
            // then -10,-10 and sleeps 10 ms, blocking the calling thread about 50 ms before the
            // saved location is restored.
            if (check && idx >= 5)
            {
                dialog.setLocation(loc);
                return;
            }
            dialog.setLocation(l0);
            dialog.setLocation(l1);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is printed and the loop keeps going.
                e.printStackTrace();
            }
            idx++;
            check = true;
        }
	}
    
    protected abstract boolean shouldClose();

    protected void hide()
    {
        if (dialog != null)
            dialog.setVisible(false);

        // Cleared even when already null, so a later refreshContent or hide does nothing.
        dialog = null;
    }

    private Action createCloseAction()
    {
        // Each call wraps the method reference in a new Action.
        return ButtonFactory.actionOf(this::onDismiss);
    }

    
    private Action createShakeAction()
    {
        return ButtonFactory.actionOf(this::handleClick);
    }

    @Override
    public void addObserver(Attribute2 key, Observer observer)
    {
        observers.addObserver(key, observer);
    }

    @Override
    public void removeObserver(Attribute2 key, Observer observer)
    {
        observers.removeObserver(key, observer);
    }

    @Override
    public void setValue(Attribute2 key, Object old)
    {
        // Only notifies observers of the key and stores nothing here; applyValue passes the new
        // value through this parameter.
        observers.notifyObservers(key, old);
    }

    /**
     * Lazily maps each ButtonType ordinal to the case number used in rebuildButtons. A constant
     * that cannot be resolved throws NoSuchFieldError, is skipped and keeps 0, which falls to the
     * default case. Two threads may build the table at once; both build the same contents into the
     * volatile field.
     */
    static int[] getSwitchMap()
    {
        int[] cached = switchMap;
        if (cached != null)
            return cached;
        int[] map = new int[ButtonType.values().length];
        try { map[ButtonType.NONE.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { map[ButtonType.NONE_CLOSE.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { map[ButtonType.OK.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { map[ButtonType.OK_CLOSE.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { map[ButtonType.VALIDATE_CANCEL.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
        try { map[ButtonType.YES_NO.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        try { map[ButtonType.YES_NO_CANCEL.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
        switchMap = map;
        return map;
    }
    private static volatile int[] switchMap;
    
	private static final String[] strings;

	// Decodes the string table: two runs of length-prefixed chunks, each with its own key.
	static {
		// Ten entries, read elsewhere in the class as strings[0] through strings[9].
		String[] parts = new String[10];
		int index = 0;
		String s = "";
		int offset = s.length();
		int chunk = 3;
		int start = -1;
		if (s.isEmpty()) {
			java.util.Arrays.fill(parts, "");
		} else
		while (true) {
			parts[index++] = decode(s.substring(++start, start + chunk), 111);
			if ((start += chunk) < offset)
				chunk = s.charAt(start);
			else
				break;
		}
		s = "";
		offset = s.length();
		chunk = 5;
		start = -1;
		if (s.isEmpty()) {
			java.util.Arrays.fill(parts, "");
		} else
		while (true) {
			parts[index++] = decode(s.substring(++start, start + chunk), 19);
			if ((start += chunk) < offset)
				chunk = s.charAt(start);
			else
				break;
		}
		strings = parts;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask is picked from seven values by
	 * position modulo 7; the result is interned.
	 */
	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 60;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
}
