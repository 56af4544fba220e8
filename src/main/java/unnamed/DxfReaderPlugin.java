package unnamed;

/** The DXF files the CAD exchange plug-in reads. */
public class DxfReaderPlugin extends CadFormatReader {

    public DxfReaderPlugin() {
        // Reads the formats listed in the plug-in's dxfGroups.
        super(CadExchangePlugin.dxfGroups);
    }
}
