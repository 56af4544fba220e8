package app.image;

/** What an image request's source is known under (a file, ...). */
public record ImageKey(Object id) {

    @Override
    public String toString() {
        // Prints the id alone; a null id prints as null.
        return String.valueOf(id);
    }
}
