package unnamed;

/**
 * Refreshes what a context menu was opened on: its targets are shown again as they are now.
 */
public final class MenuRefresher {

    private MenuRefresher() {
    }

    public static void refresh(BaseMenu menu) {
        // A null menu is ignored; otherwise every target of the menu is marked changed.
        if (menu == null) {
            return;
        }
        for (DisplayTarget target : menu.getTargets()) {
            target.changed();
        }
    }
}
