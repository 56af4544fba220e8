package unnamed;

/** The STL files the CAD exchange plug-in reads. */
public class StlReaderPlugin extends CadFormatReader {

    public StlReaderPlugin() {
        // Differs from the STEP reader only in the groups it passes.
        super(CadExchangePlugin.stlGroups);
    }
}
