package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;

/**
 * Helpers that turn the scene's values into the text of commands and log lines.
 */
public class CommandFactory {

    private CommandFactory() {
    }

    /**
     * @param p a point or vector
     * @return its coordinates as text, "x y z" with three decimals ("null" for null)
     */
    public static String format(Tuple3d p) {
        if (p == null) {
            return "null";
        }
        return String.format(Locale.ROOT, "%.3f %.3f %.3f", p.x, p.y, p.z);
    }
}
