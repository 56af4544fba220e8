package unnamed;

/**
 * The program's log under the name some files use for it: the {@link Log} (its {@code logger}/{@code LOGGER} and
 * helpers).
 */
public class AppLog extends Log {
}
