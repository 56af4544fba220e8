package app.image;

import unnamed.ArrayUtil;

/** The obfuscation flag the image classes test: null, the value that takes the normal path. */
final class Selections {

    private Selections() {
    }

    static ArrayUtil[] current() {
        return null;
    }
}
