/*
 * Holds one JSONArray in a static field shared across the whole process.
 */
package app.ui;

import org.json.JSONArray;

public abstract class JsonCache {

    public static JSONArray jsonArray;
}
