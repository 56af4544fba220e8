package unnamed;

import geometry.Vector3f;

/**
 * A point of a route ({@link Group2#getAccounts()}): a {@link PlacedObject} read as the route shows it, by its
 * counter, position, heading, gate, time and tag.
 */
public class Account extends PlacedObject {

    /** The route point of a placed object. */
    public Account(PlacedObject placed) {
        // Built from the placed object's values as they are at construction.
        super(placed.getIndex(), placed.getLocation(), placed.getAngle(), placed.getAxis(), placed.getInterval(),
                placed.getNote());
    }

    /** @return its number on the route */
    public int getCounter() {
        return getIndex();
    }

    public Vector3f getPosition() {
        return getLocation();
    }

    /** @return the heading, in radians */
    public float getHeading() {
        // Narrowed from the placed angle to float, so precision beyond float is lost.
        return (float) getAngle();
    }

    /** @return the gate (the axis turned about) */
    public String getGate() {
        return getAxis();
    }

    /** @return the time the point takes, in ms */
    public long getTime() {
        return getInterval();
    }

    public String getTag() {
        return getNote();
    }

    /** The number given when the accounts are renumbered, or -1 while it keeps its placed object's index. */
    private int number = -1;

    /** The balance, a duration in milliseconds. */
    private long balance;

    @Override
    public int getIndex() {
        // A negative number means the account was never renumbered, so the placed index shows
        // through. Setting a negative index brings the original back.
        return number >= 0 ? number : super.getIndex();
    }

    /** @param index its new number in its book (after a row before it was deleted) */
    public void setIndex(int index) {
        this.number = index;
    }

    public void setLabel(String label) {
    }

    /** @return the balance, in milliseconds */
    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }
}
