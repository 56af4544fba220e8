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
            accounts.add(placed instanceof Account ? (Account) placed : new Account(placed));
        }
        return accounts;
    }
}
