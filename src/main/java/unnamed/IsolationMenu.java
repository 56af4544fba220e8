package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JFrame;

/**
 * The context menu of a main window's views ({@link MainWindow#getMenuBuilder()}): the isolation entries of the
 * active package at the point clicked ({@link MenuBuilder2#buildContextMenu}), then those that isolate or exclude
 * the selected item ({@link MenuBuilder2#populateMenu}).
 */
public class IsolationMenu implements MenuBuilder {

    private final Supplier<JFrame> window;

    /**
     * @param window the window the menu's messages are shown over
     */
    public IsolationMenu(Supplier<JFrame> window) {
        this.window = window;
    }

    @Override
    public List<MenuEntry> build(Context2 context) {
        List<MenuEntry> entries = new ArrayList<>();
        Component invoker = context.getInvoker();
        PackageBase pkg = AppContext8.getActivePackage();
        // Package entries need a view as the invoker and an active package; otherwise only the
        // selection's entries are added.
        if (invoker instanceof BaseView && pkg != null) {
            // The click point comes from the context's coordinates as given.
            MenuBuilder2.buildContextMenu(pkg, (BaseView) invoker, new Point(context.getX(), context.getY()), entries,
                    window.get());
        }
        // Selection entries are added after the package entries, so the menu order follows the
        // order of these calls.
        DisplayTarget selected = AppContext8.getSelectedTarget();
        if (selected instanceof ActiveState) {
            MenuBuilder2.populateMenu((ActiveState) selected, entries);
        }
        // Empty when neither case applies.
        return entries;
    }
}
