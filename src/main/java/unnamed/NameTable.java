package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The names of the icons of the kinds of objects (services): a kind with no entry has the icon of its own name.
 */
public class NameTable {

    private final Map<String, String> names = new ConcurrentHashMap<>();

    /**
     * @return the icon name of the service ("" for null)
     */
    public String lookup(String service) {
        // ConcurrentHashMap rejects a null key even in getOrDefault, so null is answered here
        // first.
        if (service == null) {
            return "";
        }
        // A service with no entry maps to itself, so an empty table still gives an icon name.
        return names.getOrDefault(service, service);
    }
}
