package ObneDor;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The post body builder.
 * The JsonRequest that builds a post body; toString gives the JSON text.
 */
class PostDataBuilder implements JsonRequest {
    private final JsonObject root = new JsonObject();

    @Override
    public void setValue(String path, String value, int type) throws ConfigException {
        String[] parts = path.replaceFirst("^/json/?", "").split("/");
        JsonObject node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!node.has(parts[i]) || !node.get(parts[i]).isJsonObject()) {
                node.add(parts[i], new JsonObject());
            }
            node = node.getAsJsonObject(parts[i]);
        }
        String name = parts[parts.length - 1];
        if (type == ValueType.LITERAL) {
            try {
                node.add(name, JsonParser.parseString(value));
            } catch (Exception e) {
                throw new ConfigException("500", "Invalid value for " + name + ": " + value);
            }
        } else {
            node.addProperty(name, value);
        }
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
