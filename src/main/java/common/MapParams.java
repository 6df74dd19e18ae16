package common;

import org.json.JSONObject;

import java.util.Map;

/**
 * Event parameters as the text the event log takes: a JSON object of the map's entries.
 */
public final class MapParams {

    private MapParams() {
    }

    public static String toParams(Map<String, String> params) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
