package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The security policy of a project: the machines (targets) allowed to open it, plus the policy's items as the
 * project lists them. An empty list of targets allows every machine.
 */
public class PreferenceReader {

    private final List<String> targets = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    /**
     * @param targetName the name of this machine
     * @return true when the policy allows it
     */
    public boolean accepts(String targetName) {
        if (targets.isEmpty()) {
            return true;
        }
        // The name is trimmed and lower-cased (root locale) before lookup, so targets must be
        // stored in that form. A null name is refused once any target is listed.
        return targetName != null && targets.contains(targetName.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * @return the policy's items
     */
    public List<?> getItems() {
        // A read-only view: callers can't change the list, but they see later changes made here.
        return Collections.unmodifiableList(items);
    }
}
