package unnamed;

import java.io.DataOutputStream;

/**
 * Where an item writes its state when the project is saved: the binary stream of the save file.
 */
public class SaveContext {

    private final DataOutputStream output;

    public SaveContext(DataOutputStream output) {
        this.output = output;
    }

    /** @return the stream the item's fields are written to */
    public DataOutputStream getOutput() {
        return output;
    }
}
