package unnamed;

/** The FBX files the CAD exchange plug-in reads. */
public class FbxReaderPlugin extends CadFormatReader {

    public FbxReaderPlugin() {
        // The groups this reader takes are handed over when the reader is made.
        super(CadExchangePlugin.fbxGroups);
    }
}
