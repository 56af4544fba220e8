package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * An object that is kept in JSON: it reads its fields from an object and writes them to a builder.
 */
public interface JsonSerializable {

    /** @return whether the fields could be read from {@code json} */
    boolean fromJson(JsonObject json);

    /** @return whether the fields could be written to {@code builder} */
    boolean toJson(JsonObjectBuilder builder);
}
