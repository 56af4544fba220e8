package app.image;

import unnamed.ArrayUtil;

/** The obfuscation flag the image classes test: set ({@link ArrayUtil#current()}), the value of the normal path. */
final class Selections {

    private Selections() {
    }

    static ArrayUtil[] current() {
        // Gives what ArrayUtil.current() gives; this class holds no state.
        return ArrayUtil.current();
    }
}
