package unnamed;

/** The STEP files the CAD exchange plug-in reads. */
public class StepReaderPlugin extends CadFormatReader {

    public StepReaderPlugin() {
        // Differs from the STL reader only in the groups it passes.
        super(CadExchangePlugin.stepGroups);
    }
}
