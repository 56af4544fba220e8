package env;

import java.lang.management.ManagementFactory;

/** The environment the program runs in. */
public final class Environment {

    private Environment() {
    }

    /** @return the parameters the Java machine was started with */
    public static String[] getParameters() {
        // These are only the options given to the Java machine, not the program's own arguments.
        return ManagementFactory.getRuntimeMXBean().getInputArguments().toArray(new String[0]);
    }
}
