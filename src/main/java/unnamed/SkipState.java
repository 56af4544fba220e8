package unnamed;

/**
 * The record buffer of a sampled read: each record read (or sample made) is written into it before it is kept.
 */
public class SkipState extends PickResult {
}
