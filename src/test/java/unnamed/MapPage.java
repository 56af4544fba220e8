package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Test page: the values of a property page in a map; as a node it stands on a level and shows an image. */
class MapPage implements NodeTarget {

    /**
     * Keys and values go straight into the map. notify is ignored.
     */
    final Map<Object, Object> values = new HashMap<>();
    Model level;
    boolean marked;
    ImageItem image;

    @Override
    public Object getValue(Object key) {
        return values.get(key);
    }

    @Override
    public void setValue(Object key, Object value, boolean notify) {
        values.put(key, value);
    }

    @Override
    public String getLabel(boolean full) {
        return "";
    }

    @Override
    public Model getLevel() {
        return level;
    }

    @Override
    public boolean isMarked() {
        return marked;
    }

    @Override
    public ImageItem getImage() {
        return image;
    }
}
