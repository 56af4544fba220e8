package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of the schedule: a node that can be executed on the workspace, enabled or not, and applying to targets.
 */
public class ActionItem extends NodeData {

    private final Runnable action;
    private final List<Object> targets = new ArrayList<>();
    private boolean enabled = true;
    private int runs;

    public ActionItem(String name, Runnable action) {
        super(name);
        this.action = action;
    }

    @Override
    public boolean isExecutable() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** @return what the action applies to (the list itself) */
    public List<Object> getTargets() {
        return targets;
    }

    /**
     * Runs the action, when enabled.
     *
     * @return whether it ran
     */
    public boolean execute() {
        if (!enabled) {
            return false;
        }
        runs++;
        if (action != null) {
            action.run();
        }
        return true;
    }

    /** @return how many times the action ran */
    public int getRuns() {
        return runs;
    }
}
