package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The native library a plug-in class needs: the folder of its files and the library's path within it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NativeLibrary {

    /**
     * RUNTIME retention lets this be read by reflection on the class; it can be placed only on
     * types.
     */
    String directory();

    String library();
}
