/*
 * Stand-in for the hybrid app engine's call context (not its real code): one call of a page's
 * script, with its JSON arguments, and the way back to the page for its results.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UZModuleContext {

    private final JSONObject args;
    private final List<JSONObject> results = new ArrayList<>();

    public UZModuleContext(JSONObject args) {
        this.args = args;
    }

    public String optString(String name) {
        return args.optString(name);
    }

    public int optInt(String name) {
        return args.optInt(name);
    }

    public JSONObject asJSONObject() {
        return args;
    }

    /**
     * Hands a result back to the page's callback for this call. With delete false the callback
     * stays registered for later results.
     */
    public void success(JSONObject result, boolean delete) {
        // This stub only stores the result for getResults and ignores delete; the engine delivers
        // it to the page's callback.
        results.add(result);
    }

    /** What the page's callback has received so far. */
    public List<JSONObject> getResults() {
        return results;
    }
}
