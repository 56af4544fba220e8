package app.image;

/** Makers of the objects read from sources. */
final class Loaders {

    private Loaders() {
    }

    /** The makers used while the program starts. */
    static final class Startup {

        private static final Startup INSTANCE = new Startup();

        /** @return the makers for the request context (null: the program's own) */
        static Startup forContext(Context context) {
            // The context is not consulted: every context, null included, gets the same makers.
            return INSTANCE;
        }

        /** @return settings to be read from {@code source} */
        ComponentHandler create(FileSource source) {
            return new ComponentHandler(source);
        }
    }
}
