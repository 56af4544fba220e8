package unnamed;

/** The IFC files the CAD exchange plug-in reads. */
public class IfcReaderPlugin extends CadFormatReader {

    public IfcReaderPlugin() {
        // The IFC groups come from the CAD exchange plug-in; this class adds nothing else.
        super(CadExchangePlugin.ifcGroups);
    }
}
