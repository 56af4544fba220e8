package app.image;

/**
 * A context that makes values: {@link #read(FileSource)} gives the text of a source as a {@link TextValue}.
 */
public class Factory extends Context2 {

    public Factory() {
        super();
    }

    /**
     * @param source a source
     * @return its text: held in memory for a constant source, read through the shared cache otherwise
     */
    public TextValue read(FileSource source) {
        return TextValue.create(this, source);
    }
}
