package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A tree node with a parent, an optional context and the properties of {@link ActionKind}.
 */
@Deprecated
public abstract class PathNode extends ArrayUtil {

    /**
     * The context of this node; may be null.
     */
    @Nullable protected PackageBase context;

    protected PathNode () {
        super();
    }
    /**
     * @param context The context of the node; may be null.
     */
    protected PathNode (@Nullable PackageBase context) {
        this.context = context;
    }

    protected void copyFrom (PathNode shape) {
        super.copyProperties(shape);
        this.context = shape.context;
    }


    /*--------------------------*
     * M E N U  -  A C T I O N S
     *--------------------------*/

    /**
     * Returns the keys of the properties of this node.
     *
     * @return The keys of the superclass followed by those of {@link ActionKind}.
     */
    @Override
    public Stream<Column> getPropertyKeys() {
        return Stream.concat(super.getPropertyKeys(), Stream.of(ActionKind.values()));
    }

    /**
     * Changes the property identified by the specified {@code column}. If the property value is changed,
     * a property change event is fired. If the identifier is not an {@link ActionKind}, calls the
     * superclass' implementation of the method.
     *
     * @param column The valid key for the property
     * @param value The value of the property
     * @return True if the value is accepted, false otherwise.
     */
    @Override
    public boolean setProperty (Column column, Object value, boolean update) {
        ArrayUtil[] list = PathNode.getSharedChildren();
        ActionKind action = column.as(ActionKind.class);
        if (action == null){
            return super.setProperty(column, value, update);
        }

        Object  oldValue;
        oldValue = getProperty(column);

        switch (action) {
            case PATH_NAME:
                return true;
            case PATH_TYPE:
                return true;
            case SHOWNAME:
                if ((value instanceof Boolean)) {
                    setChecked((boolean) value, update);
                    if (list == null) {
                        firePropertyChanged(column, oldValue);
                        return true;
                    }
                }
                return false;
            case PARENT:
                return true;
            case LOCALIZE:
            case FOLLOW_LINK:
                return false;

            case REMOVE:
                AppContext7.getInstance().deleteSelection();
                if (list != null) break;
                firePropertyChanged(column, oldValue);
                return true;
            default:
                break;
        }
        Log.logger.error(messages[2] + this.getClass().getSimpleName() +
                messages[12] + column + "");
        return false;
    }

    /**
     * Retrieves the currently assigned value of the targeted property key.
     *
     * @param key The key of the property whose value is requested.
     * @return The object representing the value of the property. If the property is not present,
     * returns {@code null}.
     */
    @Override
    public Object getProperty (Column key) {
        ActionKind action = key.as(ActionKind.class);

        if (action == null) return super.getProperty(key);

        switch (action) {
            case PATH_NAME: return getPathNames(FieldKey.NAME);
            case PATH_TYPE: return findPathNames();


            case SHOWNAME: return isChecked();
            case PARENT: return getParent();

            case LOCALIZE: return null;
            case FOLLOW_LINK: case REMOVE:
                return null;
            default: Log.logger.error(messages[8] + this.getClass().getSimpleName() +
                        messages[10] + key + "");
                return null;
        }
    }

    @Override
    public String getPropertyString(Column key) {
        ActionKind action = key.as(ActionKind.class);
        if (action == null) return super.getPropertyString(key);
        switch (action) {
            case SHOWNAME: return Objects.toString(isChecked());
            default: Log.logger.error(messages[8] + this.getClass().getSimpleName() +
                        messages[11] + key + "");
                return null;
        }
    }

    @Override
    public AccessLevel getPropertyState (Column key, Object context){
        ActionKind action = key.as(ActionKind.class);
        if (action == null) return super.getPropertyState(key, context);

        switch (action) {
            case SHOWNAME:
            case FOLLOW_LINK:
            case LOCALIZE: return AccessLevel.ENABLED;
            case REMOVE: return isLocked() ?
                    AccessLevel.DISABLED : AccessLevel.ENABLED;
            default: return getDefaultState();
        }

    }




    /*------------------------------------------*
     * T R I C K I N G   H I E R A R C H Y
     *------------------------------------------*/

    /**
     * Returns the highest container reached by climbing from this node through container parents.
     * If this node is not a container, returns null.
     */
    public PathNode findTopmost () {

        PathNode node = this, parent;
        ArrayUtil[] list = getSharedChildren();
        boolean cond = list == null;

        while (true) {
            if (cond && node == null)
                return null;

            if (!node.isContainer())
                return null;

            parent = node.getParent();
            if ((parent == null) || !parent.isContainer()) {
                return node;
            }
            node = parent;
            cond = true;
        }
    }

    /**
     * Climbs from this element through container parents and stops at a {@link Layer}.
     * @return The element reached; null if an element without a parent is reached.
     */
    public PathNode findHead () {
        PathNode node = this, parent = this.getParent();

        while (true) {
            if (parent == null) {
                return null;
            }
            if (parent.isContainer() && !(Layer.isLayer(node))) {
                node = parent;
                parent = node.getParent();
            } else {
                return node;
            }
        }
    }



    /*------------------------------------*
     * H I E R A C H Y   E X T E N S I O N
     *------------------------------------*/
    /** @return The parent of this node, null if does not exist */
    public abstract PathNode getParent ();

    /**
     * @param node The candidate parent of the current node
     * @return True if the current node can be added under the node.
     */
    public abstract boolean canBeChildOf(PathNode node);

    /**
     * Indicates whether the item can act as a parent to other items.
     *
     * @return True if can act as a parent, false otherwise. Defaults to false.
     */
    public boolean isContainer() {return false; }


    /**
     * @return True if {@link #findTopmost()} finds an element, false if not.
     */
    public boolean hasTopmostAncestor() {
        return findTopmost() != null;
    }

    public LicenseInfo getDocumentModel() {
        return (context != null) ? context.getDocumentModel() : null;
    }

    public EventBus getViewModel() {
        return (context != null) ? context.getViewModel() : null;
    }

    public FolderRef getSettings() {
        return (context != null) ? context.getSettings() : null;
    }

    /**
     * @return The context of this element; may be null.
     */
    public PackageBase getContext () {
        return this.context;
    }

    /**
     * @return One of two labels, depending on {@link #isLocked()}.
     */
    public String getDisplayName() {
        return isLocked() ? messages[1] : messages[0];
    }

    /**
     * Tell whether the current element is in a checked state or not.
     * @return The visibility of the current element.
     */
    public abstract boolean isChecked ();

    public abstract void setChecked (boolean isVisible, boolean affectingRecursively);

    protected abstract boolean isSelectable ();


    /**
     * Moves this node from its current parent to the given parent.
     * @return true if the attachment was successful, false if the new parent does not accept this node
     */
    public boolean attachTo(PathNode parent) {
        if (parent == null) {
            return false;
        }
        PathNode node = getParent();
        if (node != null && !node.acceptParent(this)) {
            Log.logger.error(messages[4] + this.getName() + messages[13] +
                    node.getName());
        }
        if (!parent.acceptChild(this)) {
            Log.logger.error(messages[5] + this.getName() + messages[9] +
                    parent.getName());
            if (node != null) {
                node.acceptChild(this);
            }
            return false;
        }

        // Mark this node and its document model as modified
        this.setModified(true);
        LicenseInfo model = getDocumentModel();
        if (model != null) {
            model.setModified(true);
        }
        return true;
    }

    protected abstract boolean acceptChild (PathNode child);
    protected abstract boolean acceptParent (PathNode parent);


    /**
     * Returns the values of the property {@code key} of the ancestors of this node and of this node,
     * from the root down.
     */

    @NotNull
    public List<String> getPathNames (Column key) {
        if (key == null) {
            Log.logger.error(messages[3]);
            return new ArrayList<>();
        }
        String name = getPropertyString(key);
        List<String> names = getParent() == null ? new ArrayList<>() :
                getParent().getPathNames(key);
        names.add(name);
        return names;
    }

    private List<String> findPathNames () {
        Column key;
        key = ATP.getInstance().findColumn(messages[7], this);

        if (key == null) {
            Log.logger.error(messages[6]);
            return new ArrayList<>();
        } else {
            return getPathNames(key);
        }
    }



    /*------------------------------*
     * V I S I T O R  -  C A S T I N G
     *------------------------------*/

    @Override
    public boolean acceptVisitor(MenuModel visitor) {
        return dispatch(visitor, this);
    }


    static private ArrayUtil[] sharedChildren;

    public static void setSharedChildren(ArrayUtil[] sharedChildren) {
        PathNode.sharedChildren = sharedChildren;
    }

    public static ArrayUtil[] getSharedChildren() {
        return sharedChildren;
    }

    private static final String[] messages = new String[14];
    // Decodes the two packed runs of message keys.
    static {
        String encoded = "";
        int length = "".length();
        int chunk = '\u0005';
        setSharedChildren(null);
        int index = -1;
        int key = 41, count = 0;
        boolean lastRun = false;
        String part;
        if (encoded.isEmpty()) {
            java.util.Arrays.fill(messages, "");
        } else
        while (true) {
            part = encoded.substring(++index, index + chunk);
            char[] chars = part.toCharArray();
            int len = chars.length;
            int i = 0;
            while (true) {
                char plainChar = chars[i];
                int modVal = switch (i % 7) {
                    case 0 -> 83;
                    case 1 -> 70;
                    case 2 -> 47;
                    case 3 -> 18;
                    case 4 -> 111;
                    case 5 -> 37;
                    default -> 108;
                };
                chars[i] = (char) (plainChar ^ (key ^ modVal));
                i++;
                if (len <= i) break;
            }

            messages[count++] = new String(chars).intern();
            if ((index += chunk) < length) {
                chunk = encoded.charAt(index);
            } else if (!lastRun) {
                encoded = "";
                length = "".length();
                chunk = '\n';
                index = -1;
                key = 14;
                lastRun = true;
            } else {
                break;
            }
        }
    }
}
