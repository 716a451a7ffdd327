package in.quamerex.apps.themistri.utils;

import com.google.gson.Gson;

/**
 * Turns the server's JSON answers into the model classes.
 */
public class JSONConverter {

    private Gson gson = new Gson();

    public Object jsonToObject(String json, Class<?> type) {
        return gson.fromJson(json, type);
    }
}
