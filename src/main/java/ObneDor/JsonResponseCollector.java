/*
 * Parses each response body handed to the receiver and appends its records, as JSON objects, to
 * one shared list. receive then turns only the records of that body into rows. Records persist
 * across calls, so getSchema and getResult report everything collected so far, not just the latest
 * response.
 */
package ObneDor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The collector of JSON responses.
 * Collects the records of a JSON response: the entries of d.results or value, the object in d
 * (a function result wrapped in one more object, as contextinfo's GetContextWebInformation, is
 * unwrapped), or the whole object (an error, or plain JSON). As a receiver it gives one row per
 * record, or one empty row for an answer without records (as 204 No Content).
 */
class JsonResponseCollector implements ClientContext.Receiver {
    /**
     * Only collect appends to this list; receive, getSchema and getResult all read it.
     */
    private final List<JsonObject> records = new ArrayList<JsonObject>();

    /** The collected records. */
    static class Result {
        private final List<JsonObject> data;

        Result(List<JsonObject> data) {
            this.data = data;
        }

        public List<JsonObject> getData() {
            return data;
        }
    }

    /** Adds the records of a response body; a body that is not a JSON object adds none. */
    private void collect(String body) {
        JsonElement root;
        try {
            root = JsonParser.parseString(body);
        } catch (Exception e) {
            // An unparseable body adds no records, and receive then still gives one empty row.
            return;
        }
        if (root == null || !root.isJsonObject()) {
            return;
        }
        JsonObject node = root.getAsJsonObject();
        if (node.has("d") && node.get("d").isJsonObject()) {
            node = node.getAsJsonObject("d");
            // For example {"d":{"GetX":{"a":1}}} becomes {"a":1}, while a d with __metadata or
            // with several members stays as it is.
            if (!node.has("__metadata") && node.size() == 1) {
                Map.Entry<String, JsonElement> only = node.entrySet().iterator().next();
                if (only.getValue().isJsonObject()) {
                    node = only.getValue().getAsJsonObject();
                }
            }
        }
        // results wins over value when both exist; if the chosen member is missing or not an
        // array, the object itself becomes the one record.
        JsonElement list = node.has("results") ? node.get("results") : node.get("value");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : (JsonArray) list) {
                // Array entries that are not objects, such as numbers or strings, are skipped.
                if (e.isJsonObject()) {
                    records.add(e.getAsJsonObject());
                }
            }
        } else {
            records.add(node);
        }
    }

    @Override
    public RequestParams[] receive(HttpExchange exchange) throws ConfigException {
        // The size before collecting marks where this body's records begin, so earlier responses
        // are not turned into rows again.
        int first = records.size();
        collect(exchange.getResponseBody());
        List<RequestParams> rows = new ArrayList<RequestParams>();
        for (JsonObject record : records.subList(first, records.size())) {
            rows.addAll(List.of(ClientContext.rowsOf(record.toString())));
        }
        // At least one row is always returned, for example for an empty results array or a body
        // that is not JSON.
        if (rows.isEmpty()) {
            rows.add(new RequestParams());
        }
        return rows.toArray(new RequestParams[0]);
    }

    /** The field names of the records, in the order they first appear. */
    public String[] getSchema() {
        LinkedHashSet<String> names = new LinkedHashSet<String>();
        for (JsonObject record : records) {
            names.addAll(record.keySet());
        }
        return names.toArray(new String[0]);
    }

    public Result getResult() {
        // Result wraps the live list, so records added by later receive calls also show through an
        // earlier Result.
        return new Result(records);
    }
}
