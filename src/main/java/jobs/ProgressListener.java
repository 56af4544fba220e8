package jobs;

/** Told how far a piece of work is: a fraction from 0 to 1 (null while unknown) and what it does. */
@FunctionalInterface
public interface ProgressListener {

    /**
     * Float rather than float, so that null can stand for an unknown fraction.
     */
    void accept(Float value, String message);
}
