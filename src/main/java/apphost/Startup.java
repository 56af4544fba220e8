package apphost;

import app.image.Factory;

/**
 * What the program sets up at its start and shares: the factory that reads its files.
 */
public final class Startup {

    /** Reads the program's text files. */
    public static final Factory files = new Factory();

    /**
     * No instances; the class only holds its own factory, apart from DefaultCache.factory and
     * Context2.DEFAULT.
     */
    private Startup() {
    }
}
