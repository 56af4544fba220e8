package unnamed;

import isolation.IsolationMode;
import isolation.ChangeListener2;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;

public class IsolationGroup extends ActiveState {
    public static final int TYPE_CODE = 3427;
    protected static final String sharedText;
    private static final String[] STRINGS;

    private boolean drawShape = false;
    protected IsolationMode isolationMode = IsolationMode.NONE;
    protected float scale;
    @Nullable
    protected ActiveState child;

    // Builds the string table from two encoded blobs of length-prefixed chunks.
    static {
        String[] decoded = new String[28];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 51;
        boolean secondBlob = false;
        if (blob.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            offset++;
            String chunk = blob.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (chars.length > index);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = '\u000b';
            offset = -1;
            key = 108;
            secondBlob = true;
        }
        STRINGS = decoded;
        sharedText = STRINGS[26];
    }

    public IsolationGroup() {
    }

    public IsolationGroup(@Deprecated @Nullable AppContext7 context, @Nullable ActiveState owner) {
        super(context, owner == null ? null : owner.getOwner());
        if (owner != null) setChild(owner);
    }

    @Override
    public Stream<Attribute2> getItems() {
        return Stream.concat(super.getItems(), Stream.of(AccessMode.values()));
    }

    @Nullable
    public static <C extends IsolationGroup> C createAndAttach(@Nullable ActiveState item, @Nullable Class<C> cls) {
        if (item == null || cls == null || item.getLayerSet() == null) return null;
        Layer layer = item.getLayerSet().findLayer(true);
        if (layer == null || layer.isEmpty()) layer = item.getLayerSet().getFallbackLayer();
        if (layer == null) return null;
        ActiveState owner = FolderRef.create(item, item.getName() + STRINGS[4]);
        item.getLayerSet().attach(owner, true);
        IsolationGroup isolationGroup = createChild(owner, cls, item.getBaseName() + STRINGS[3], layer);
        item.refresh(false, true);
        AppContext8.current().register(isolationGroup);
        return (C) isolationGroup;
    }

    public static IsolationGroup createIsolated(@NotNull ActiveState owner, boolean createFolder, IsolationMode mode) {
        ActiveState newOwner = createFolder ? FolderRef.create(owner, owner.getName() + STRINGS[13]) : owner;
        String name = owner.getBaseName() + STRINGS[15];
        IsolationGroup isolationGroup = new IsolationGroup(null, newOwner);
        isolationGroup.setIsolationMode(mode);
        isolationGroup.setName(name, false);
        isolationGroup.initialize();
        return isolationGroup;
    }

    public static <C extends IsolationGroup> C createChild(ActiveState owner, Class<C> cls, String name, Layer layer) {
        C isolationGroup = instantiate(owner, cls);
        if (isolationGroup == null) return isolationGroup;
        isolationGroup.setName(name, false);
        isolationGroup.attachTo(layer, null, true, false, false, true);
        isolationGroup.initialize();
        isolationGroup.notifyChanged();
        Log.logger.debug(STRINGS[25] + owner.getMaxBounds());
        Log.logger.debug(STRINGS[2] + isolationGroup.getMaxBounds());
        layer.getModel().getDispatcher().dispatch(EventType2.ITEM_ADDED, layer.getModel(), false, isolationGroup);
        return isolationGroup;
    }

    @Nullable
    public static <C extends IsolationGroup> C instantiate(ActiveState owner, Class<C> cls) {
        try {
            Constructor<C> constructor = cls.getConstructor(AppContext7.class, ActiveState.class);
            C instance = constructor.newInstance(AppContext7.current(), owner);
            instance.initialize();
            instance.notifyChanged();
            return instance;
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    @Override
    public AccessLevel getAccessLevel(Attribute2 property, Object target) {
        AccessMode mode = property.find(AccessMode.class);
        if (mode != null) {
            switch (mode) {
                default:
                    return isReadOnly() ? AccessLevel.READ_ONLY : AccessLevel.ENABLED;
            }
        }
        return super.getAccessLevel(property, target);
    }

    @Override
    public Object getAccess(Attribute2 property) {
        AccessMode mode = property.find(AccessMode.class);
        if (mode != null) {
            switch (mode) {
                case ISOLATE:
                    return getIsolationMode() == IsolationMode.ISOLATE;
                case EXCLUDE:
                    return getIsolationMode() == IsolationMode.EXCLUDE;
                case IGNORE:
                    return getIsolationMode() == IsolationMode.NONE;
                default:
                    Log.logger.error(STRINGS[10] + getClass().getSimpleName() + STRINGS[21] + property + "");
                    return null;
            }
        } else {
            return super.getAccess(property);
        }
    }

    @Override
    public boolean setAccess(Attribute2 property, Object target, boolean propagate) {
        AccessMode mode = property.find(AccessMode.class);
        if (mode == null) return super.setAccess(property, target, propagate);

        Object oldValue = getAccess(property);
        boolean modified = false;
        switch (mode) {
            case ISOLATE:
            case EXCLUDE:
            case IGNORE:
                modified = true;
                break;
            default:
                Log.logger.error(STRINGS[12] + getClass().getSimpleName() + STRINGS[9] + property + "");
        }
        if (modified) {
            applyAccess(property, oldValue, true, propagate, propagate);
        }
        return modified;
    }

    @Override
    public void readProperties(List<String> lines, LicenseInfo licenseInfo) {
        List<String> childLines = new ArrayList<>();
        boolean hasChild = false;
        AppContext6.Account transform = CommandFactory.identity();
        for (String line : lines) {
            String[] parts = line.split(STRINGS[6]);
            String tag = parts[0];
            if (tag.equals(STRINGS[19])) {
                hasChild = true;
            } else if (tag.equals(STRINGS[7])) {
                // The collected lines make up the child item.
                hasChild = false;
                ActiveState child = ItemFactory.create(childLines, container);
                child.initialize();
                setChild(child);
            } else if (tag.equals(STRINGS[20]) || tag.equals(STRINGS[0])
                    || tag.equals(STRINGS[14]) || tag.equals(STRINGS[16])) {
                if (!hasChild) {
                    AngleConverter.applyParts(parts, transform);
                } else {
                    childLines.add(line);
                }
            } else if (tag.equals(STRINGS[27])) {
                isolationMode = IsolationMode.parse(parts[1].trim());
            } else if (hasChild) {
                childLines.add(line);
            }
        }
        recomputeBounds();
        setDirty(true);
        refreshDisplay();
    }

    @Override
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        if (dirty) {
            ChangeListener2 listener = ActionHost.getListener();
            if (listener != null) listener.itemChanged(this);
        }
    }

    protected final void setChild(@Nullable ActiveState child) {
        this.child = child;
        if (this.child != null) this.child.setScaleFactor(0.2F, false);
    }

    @Override
    public List<String> getPropertyStrings() {
        List<String> details = new ArrayList<>();
        if (child != null) {
            details.add(STRINGS[8]);
            details.add(STRINGS[18] + child.getTypeCode());
            details.add(STRINGS[5]);
            List<String> childDetails = child.getPropertyStrings();
            if (childDetails != null) details.addAll(childDetails);
            details.add(STRINGS[1]);
            details.add(STRINGS[24]);
        }
        details.add(STRINGS[23] + isolationMode.toString());
        return details;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return AppContext7.query(AppContext7::isActive, false);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public String getTypeName() {
        return STRINGS[17];
    }

    @Override
    public AppContext6.Vertex getCell(int x, boolean u) {
        return null;
    }

    @Override
    public int getMaxIndex() {
        return 0;
    }

    public IsolationMode getIsolationMode() {
        return isolationMode;
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    @Override
    public boolean hasChild() {
        return child != null && child.hasChild();
    }

    @Override
    public int getDimension() {
        return 3;
    }

    @Override
    public boolean writeBounds(ByteBuffer buf) {
        buf.putFloat((float) localData.getExtentX() / 2.0f);
        buf.putFloat((float) localData.getExtentZ() / 2.0f);
        buf.putFloat((float) localData.getExtentY() / 2.0f);
        return true;
    }

    @Override
    public ShapeHandle createHandle(boolean selectable, boolean inactive, double distance, int flag, double volume, boolean checkDepth, boolean allowLabels) {
        return null;
    }

    @Override
    public BranchGroup createBranch(Canvas canvas) {
        if (canvas != null && child != null) {
            AppContext6.Account childTransform = child.getMatrix();
            AppContext6.Account invParentTransform = AngleConverter.invert(getMatrix());
            AppContext6.Account newTransform = AngleConverter.concat(new AppContext6.Account[]{invParentTransform, childTransform});
            BranchGroup branch = new BranchGroup();
            TransformGroup transformGroup = TransformFactory.create(newTransform, false);
            transformGroup.setUserData(this);
            branch.addChild(transformGroup);
            if (isDrawShape()) {
                Shape3D shape = createShape(child, canvas);
                if (shape != null) transformGroup.addChild(shape);
            }
            return branch;
        }
        return null;
    }

    protected boolean isDrawShape() {
        return drawShape;
    }

    @Override
    public int getVertexCount() {
        return child == null ? 0 : child.getVertexCount();
    }

    @Override
    public int getEdgeCount() {
        return child == null ? 0 : child.getEdgeCount();
    }

    @Override
    public int getTriangleCount() {
        return child == null ? 0 : child.getTriangleCount();
    }

    @Override
    public int getQuadCount() {
        return child == null ? 0 : child.getQuadCount();
    }

    @Override
    public void writeTo(@NotNull SaveContext saveContext) {
        try {
            DataOutputStream dataOutputStream = saveContext.getStream();
            AngleConverter.writeTransform(AngleConverter.identity(), dataOutputStream, saveContext.getVersion(), saveContext.getOptions());
            dataOutputStream.writeFloat(getDepth());

            boolean hasChild = child != null;
            dataOutputStream.writeBoolean(hasChild);
            if (child != null) child.writeChild(saveContext);
        } catch (Exception e) {
            Log.logger.error(STRINGS[22] + Log.stackTrace(e));
        }
    }

    @Override
    public void recomputeBounds() {
        if (!hasChild()) return;
        localData = new AuxiliaryData();
        worldData = new AuxiliaryData();

        if (child != null) {
            child.recomputeBounds();
            localData.setFrom(child.getMinBounds());
            worldData.setFrom(child.getMaxBounds());
            child.setDrawn3D(isDrawShape() && isDrawn3D(), false);
            child.setDrawnInMap(isDrawShape() && isDrawnInMap(), false);
            child.setDrawn(isDrawShape() && isDrawnBase(), false);
        }
        if (AuxiliaryData.isValid(localData))
            scale = 1.1F * getBaseSize() *
                    (float) Math.min(localData.getExtentX(), Math.max(localData.getExtentY(), localData.getExtentZ()));
        refreshDisplay();
        notifyChanged();
    }

    @Override
    public boolean readFrom(DataInputStream dataInputStream, String version, String options) {
        try {
            AngleConverter.readTransform(dataInputStream, false);
            setDepth(dataInputStream.readFloat(), false);
            child = null;
            boolean hasChild = dataInputStream.readBoolean();
            if (hasChild) {
                setChild(ItemFactory.read(dataInputStream, container, version, options, null));
                child.setRelativeScale(getRelativeScale(), false, false);
            }
            recomputeBounds();
            setDirty(true);
            return true;
        } catch (Exception e) {
            Log.logger.error(STRINGS[11] + e.toString());
            Log.logger.error(Log.stackTrace(e));
            return false;
        }
    }

    @Override
    public void onLoaded(boolean currentLayerSet) {
    }

    @Override
    public void onUnloaded() {
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean containsPoint(double x, double y, double z) {
        return child == null ? false : child.containsPoint(x, y, z);
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        return child == null ? Double.POSITIVE_INFINITY : child.distanceTo(x, y, z);
    }

    @Override
    public boolean intersects(AuxiliaryData other) {
        return (child == null || !AuxiliaryData.isValid(other)) ? false : child.intersects(other);
    }

    @Override
    public PickResult getIntersection(AppContext6.Point3 p, AppContext6.Plane plane) {
        return child == null ? null : child.getIntersection(p, plane);
    }

    @Override
    public void applyDrawFlag(@NotNull DrawFlag flag, boolean append, boolean propagate) {
        super.applyDrawFlag(flag, append, propagate);
        if (child == null) return;
        switch (flag) {
            case DRAWN_IN_3D:
                child.setDrawn3D(isDrawShape() && isDrawn3D(), propagate);
                break;
            case DRAWN_IN_MAP:
                child.setDrawnInMap(isDrawShape() && isDrawnInMap(), propagate);
                break;
            case DRAWN:
                child.setDrawn(isDrawShape() && isDrawnBase(), propagate);
        }
    }

    @Override
    public void onSelectionChanged(boolean append) {
        ChangeListener2 listener = ActionHost.getListener();
        if (listener != null) listener.onChanged((Selectable) this);
        super.onSelectionChanged(append);
    }

    @Override
    public boolean acceptsDrop(TransformConstraints action, Canvas canvas) {
        return false;
    }

    @Override
    public boolean allowsChildren() {
        return false;
    }

    @Override
    public boolean isSelectableByUser() {
        return true;
    }

    @Override
    public AppContext6.Vertex getAppearance() {
        return child == null ? null : child.getAppearance();
    }

    @Override
    public void applyTransform(AppContext6.Account transform) {
        if (child != null) child.applyTransform(transform);
    }

    @Override
    public AppContext6.Account getWorldBounds() {
        return child == null ? CommandFactory.identity() : child.getWorldBounds();
    }

    @Override
    public AppContext6.Account getLocalBounds() {
        return child == null ? CommandFactory.identity() : child.getLocalBounds();
    }

    @Override
    public boolean pickAt(float x, float y, float z, boolean swap) {
        return child == null ? false : child.pickAt(x, y, z, swap);
    }

    public void setIsolationMode(IsolationMode isolationMode) {
        this.isolationMode = isolationMode;
        updateState(false);
    }
}
