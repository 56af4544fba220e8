package unnamed;

import java.util.Arrays;
import java.util.stream.Collectors;

/** A version number of a plug-in or of its API: its parts, most significant first. */
public class IntPair {

    private final int[] parts;

    public IntPair(int... parts) {
        // The array is copied, so later changes to the caller's array don't change the version.
        this.parts = parts.clone();
    }

    @Override
    public String toString() {
        // The parts (1, 4, 2) give "1.4.2".
        return Arrays.stream(parts).mapToObj(Integer::toString).collect(Collectors.joining("."));
    }
}
