package unnamed;

/** The SolidWorks files the CAD exchange plug-in reads. */
public class SldReaderPlugin extends CadFormatReader {

    public SldReaderPlugin() {
        // Which files it reads comes from the shared CadExchangePlugin.sldGroups table.
        super(CadExchangePlugin.sldGroups);
    }
}
