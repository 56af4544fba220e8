package unnamed;

/** The Collada files the CAD exchange plug-in reads. */
public class ColladaReaderPlugin extends CadFormatReader {

    public ColladaReaderPlugin() {
        // All format details live in colladaGroups; this class adds nothing.
        super(CadExchangePlugin.colladaGroups);
    }
}
