package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The library folders a plug-in class needs; a developer build copies their JARs into the plug-in cache. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PluginLibs {

    /**
     * The folder names; the retention is RUNTIME so they can be read by reflection.
     */
    String[] libraries();
}
