package unnamed;

/** The settings an import runs with; it is told the import's steps, which go to the program's log. */
public class ImportSettings extends StatusSinks {

    public ImportSettings() {
        super("");
    }
}
