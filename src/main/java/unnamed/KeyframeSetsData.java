package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

/**
 * The keyframe sets of a project as they are saved in its folder (saved by the keyframe editor): the
 * version of the format and the sets.
 */
public class KeyframeSetsData implements JsonSerializable {

    private int version;
    private List<Shared> sets;

    /**
     * @param version the version of the format
     * @param sets the keyframe sets
     */
    public KeyframeSetsData(int version, List<Shared> sets) {
        this.version = version;
        // Null becomes an empty list so toJson can loop without a check. A given list is kept as
        // is, not copied.
        this.sets = sets == null ? new ArrayList<>() : sets;
    }

    @Override
    public boolean fromJson(JsonObject json) {
        if (json == null) {
            return false;
        }
        // A missing version keeps the current value instead of failing the read.
        version = json.getInt("version", version);
        // Replaced rather than added to, so reading twice does not duplicate the sets.
        sets = new ArrayList<>();
        JsonArray array = json.getJsonArray("sets");
        if (array != null) {
            for (JsonValue value : array) {
                Shared set = new Shared();
                // Entries that are not objects, or that Shared rejects, are dropped. The read
                // still reports success.
                if (value instanceof JsonObject object && set.fromJson(object)) {
                    sets.add(set);
                }
            }
        }
        return true;
    }

    @Override
    public boolean toJson(JsonObjectBuilder builder) {
        builder.add("version", version);
        JsonArrayBuilder array = Json.createArrayBuilder();
        for (Shared set : sets) {
            JsonObjectBuilder object = Json.createObjectBuilder();
            // A set that can't write itself is left out, and the builder it partly filled is
            // discarded.
            if (set.toJson(object)) {
                array.add(object);
            }
        }
        builder.add("sets", array);
        return true;
    }
}
