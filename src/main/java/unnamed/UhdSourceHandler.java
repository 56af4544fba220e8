package unnamed;

/** Picks the UHD source file of an image ({@link LocationKey#UHD_SOURCE}). */
public class UhdSourceHandler extends PathPickAction {

    private static final long serialVersionUID = 1L;

    /**
     * Only name, image and the UHD key reach the action; owner is not kept.
     */
    public UhdSourceHandler(Object owner, String name, ImageItem image) {
        super(name, image, LocationKey.UHD_SOURCE);
    }
}
