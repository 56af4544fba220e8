package unnamed;

/** The Parasolid files the CAD exchange plug-in reads. */
public class ParaReaderPlugin extends CadFormatReader {

    public ParaReaderPlugin() {
        // The reader is set up with the plug-in's paraGroups and keeps no state of its own.
        super(CadExchangePlugin.paraGroups);
    }
}
