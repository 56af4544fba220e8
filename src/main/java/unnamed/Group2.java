package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of placed objects read as a route (in the route table frame): its placed objects are its route points.
 */
public class Group2 extends ItemData {

    public Group2(String name) {
        super(name);
    }

    /** @return the route points, one per placed object, in order */
    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        for (PlacedObject placed : getPlacedObjects()) {
            // Objects that already are Accounts are returned as they are. The others are wrapped
            // anew on each call, so two calls give different wrappers.
            accounts.add(placed instanceof Account ? (Account) placed : new Account(placed));
        }
        return accounts;
    }

    /**
     * @return the group read as a route: the group itself when it is one, else a route of the same name, title and
     *         entries (null for null)
     */
    public static Group2 of(ItemData group) {
        // Null returns null, because casting null succeeds.
        if (group == null || group instanceof Group2) {
            return (Group2) group;
        }
        Group2 route = new Group2(group.getName());
        route.setTitle(group.getTitle());
        // The new route holds the same entry objects, in the same order.
        route.getItems().addAll(group.getItems());
        return route;
    }
}
