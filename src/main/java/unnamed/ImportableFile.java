package unnamed;

/** A file format a model can be imported from; the settings an import ({@link ConversionPipeline}) runs with. */
public interface ImportableFile extends EntrySource {
}
