package unnamed;

/** More about an archive's entries, handed with each entry to the package's entry handler ({@link PackageBase#getHandler}). */
public class ExtraInfo {
}
