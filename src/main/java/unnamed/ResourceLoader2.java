package unnamed;

import java.net.URL;

/**
 * Finds the program's resources (images) on the class path.
 */
public final class ResourceLoader2 {

    /**
     * Not instantiable; every member is static.
     */
    private ResourceLoader2() {
    }

    private static String[] names = new String[0];

    /** @return the names last stored (a junk call of the list listeners: nothing reads them) */
    public static String[] loadNames() {
        return names;
    }

    public static void storeNames(String[] value) {
        // Keeps the caller's array itself, so later changes to it show in loadNames.
        names = value;
    }

    /** @return the resource's address, or null when the name is blank or not found */
    public static URL getResource(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // Class-loader names have no leading slash, so "/img/a.png" is looked up as "img/a.png".
        return ResourceLoader2.class.getClassLoader().getResource(name.startsWith("/") ? name.substring(1) : name);
    }
}
