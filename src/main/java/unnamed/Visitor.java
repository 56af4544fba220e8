package unnamed;

/** A kind of item a tagged file may hold; a file accepts only the kinds it knows ({@link AbstractTaggedFile#accepts}). */
public interface Visitor {

    /** The kind of the image items ({@link ImageItem#getVisitor()}). */
    Visitor IMAGE_ITEM = new Visitor() {
    };
}
