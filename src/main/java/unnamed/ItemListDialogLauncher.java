package unnamed;

/** Starts {@link ItemListDialog3#main}: the element dialog on an object with a structure point and a point of the user. */
public class ItemListDialogLauncher implements Runnable {

    @Override
    public void run() {
        // An App is made only when none exists, so one already running is reused.
        if (App.getInstance() == null) {
            new App();
        }
        ActiveState object = new ActiveState();
        object.addElement(new Element2(ElementType.STRUCTURE, "", 1L, 0, 0, 0, false, "", true));
        Element2 point = new Element2();
        // The point sits at (1, 2, 3), so the dialog shows a position other than the origin.
        point.getPosition().set(1, 2, 3);
        object.addElement(point);
        new ItemListDialog3(object, null).setVisible(true);
    }
}
