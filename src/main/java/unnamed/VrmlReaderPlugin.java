package unnamed;

/** The VRML files the CAD exchange plug-in reads. */
public class VrmlReaderPlugin extends CadFormatReader {

    public VrmlReaderPlugin() {
        // The VRML groups of CadExchangePlugin decide which files this reader takes.
        super(CadExchangePlugin.vrmlGroups);
    }
}
