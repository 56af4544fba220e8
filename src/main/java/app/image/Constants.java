package app.image;

import java.util.Objects;

/**
 * A holder of a reference on a shared cache entry: as long as an entry has holders, it keeps its content.
 *
 * @param <T> what the holder reads from the entry
 */
public interface Constants<T> {

    /**
     * Makes a holder standing for an owner that is not itself a holder (a source, a token).
     *
     * @param owner the owner
     * @return a holder, equal to any other holder made for an equal owner
     */
    static <T> Constants<T> of(Object owner) {
        // Each call makes a new Token; equal owners give equal holders, so a cache counts them
        // once.
        return new Token<>(owner);
    }

    /** @return the source of the image settings: a file in the program's data folder */
    static FileSource settingsSource() {
        // The USER_DATA source image.properties in the program's data directory.
        return FileSource.open(apphost.SrcType.USER_DATA,
                unnamed.AppContext2.getInstance().getDataDirectory().resolve("image.properties"));
    }

    /**
     * A holder standing for an owner object.
     */
    final class Token<T> implements Constants<T> {

        private final Object owner;

        Token(Object owner) {
            this.owner = owner;
        }

        @Override
        public boolean equals(Object other) {
            // Only another Token can be equal; two null owners count as equal.
            return other instanceof Token<?> t && Objects.equals(owner, t.owner);
        }

        @Override
        public int hashCode() {
            // Agrees with equals, giving 0 for a null owner.
            return Objects.hashCode(owner);
        }

        @Override
        public String toString() {
            return String.valueOf(owner);
        }
    }
}
