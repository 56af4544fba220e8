package unnamed;

/** A scene item with a centre and a radius, edited in the 3D view. */
public abstract class ItemBase extends DeviceInfo {

	public ItemBase() {
	}

	public ItemBase(AppContext7 context, PackageBase packageBase) {
		super(context, packageBase);
	}
}
