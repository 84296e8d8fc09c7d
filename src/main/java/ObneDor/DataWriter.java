package ObneDor;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * The record writer.
 * Writes records as text in a format ("json": an array of objects with the schema's fields in
 * its order).
 */
class DataWriter {
    private final String[] schema;
    private boolean indent;
    /**
     * Stays empty until the first write.
     */
    private String output = "";

    public DataWriter(String format, String[] schema) throws ConfigException {
        // The format name ignores case, so "JSON" is accepted; any other name fails with code
        // "500".
        if (!"json".equalsIgnoreCase(format)) {
            throw new ConfigException("500", "Unsupported data format: " + format);
        }
        this.schema = schema;
    }

    public void setIndent(boolean indent) {
        this.indent = indent;
    }

    public void write(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            JsonObject row = new JsonObject();
            for (String field : schema) {
                // Output holds only the schema's fields, in schema order; a field missing from a
                // record is left out of that row, and record fields outside the schema are
                // dropped.
                if (record.has(field)) {
                    row.add(field, record.get(field));
                }
            }
            array.add(row);
        }
        // serializeNulls writes fields holding JSON null, and disableHtmlEscaping keeps characters
        // like < and & as they are.
        GsonBuilder gson = new GsonBuilder().serializeNulls().disableHtmlEscaping();
        // Each write replaces the earlier output; an empty list gives "[]".
        output = (indent ? gson.setPrettyPrinting() : gson).create().toJson(array);
    }

    public String getOutput() {
        return output;
    }
}
