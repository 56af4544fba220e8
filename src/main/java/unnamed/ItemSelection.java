package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A group node of the schedule: a set of tasks ({@link Selection}s) in a project, found by name. A root group
 * holds the project and the layout of the rows.
 */
public class ItemSelection extends NodeBase {

    private final ProjectDocument project;
    private final List<Selection> items = new ArrayList<>();

    /** A root group of a project. */
    public ItemSelection(ProjectDocument project, Bounds bounds) {
        // A root group has no owner; the bounds go to the base class.
        super(null, bounds);
        this.project = project;
    }

    @Override
    public ProjectDocument getProject() {
        // Only a root group holds a project; any other group takes the base class's answer.
        return project != null ? project : super.getProject();
    }

    /** @return whether the group has no owner */
    public boolean isRoot() {
        // Being the root depends on having no owner, not on holding a project.
        return group == null;
    }

    public List<Selection> getItems() {
        // This returns the live list, so changes by the caller change the group.
        return items;
    }

    /** @return the task of the name, or null */
    public Selection findItemByName(String name) {
        for (Selection item : items) {
            // The first task with exactly that name is returned, compared case-sensitively, in
            // list order.
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
