package unnamed;

import java.util.Objects;

/**
 * Two values kept together, such as a unit conversion and the number it applies to.
 *
 * @param <A> the type of the first value
 * @param <B> the type of the second value
 */
public class ValuePair<A, B> {

    private final A first;
    private final B second;

    /**
     * Both values are stored as given; either may be null.
     */
    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    /** @return a pair with the same first value and another second one */
    public <C> ValuePair<A, C> withSecond(C newSecond) {
        // The first value is shared with the new pair, not copied.
        return new ValuePair<>(first, newSecond);
    }

    @Override
    public boolean equals(Object o) {
        // Null-safe on both values. An instance of a subclass with equal values also counts as
        // equal.
        return o instanceof ValuePair<?, ?> other && Objects.equals(first, other.first)
                && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal pairs give equal hashes.
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
