/*
 * Public entry point for the external-storage store. Each method adds a ".json" suffix to the file
 * name when it is missing and then calls ExternalStore, so files created here count toward
 * ExternalStore's file limit. init must be called before anything else.
 */
package keystore.external.local;

import android.content.Context;

public class Store {

    public static void init(Context context) {
        ExternalStore.init(context);
    }
    
    /**
     * The suffix check is case-sensitive: "prefs" becomes "prefs.json", "prefs.json" stays the
     * same, and "prefs.JSON" becomes "prefs.JSON.json". A null name stays null.
     */
    private static String withJsonExtension(String fileName) {
        if (fileName == null) return null;
        return fileName.endsWith(".json") ? fileName : fileName + ".json";
    }

    public static boolean createFile(String fileName) {
        return ExternalStore.createFile(withJsonExtension(fileName));
    }

    /**
     * Stores the value as given and returns ExternalStore's success flag; false covers a missing
     * init, reached limits and write errors.
     */
    public static boolean addString(String key, String value, String fileName) {
        return ExternalStore.addItem(key, value, withJsonExtension(fileName));
    }

    public static boolean addBoolean(String key, boolean value, String fileName) {
        return ExternalStore.addBoolean(key, value, withJsonExtension(fileName));
    }

    public static boolean addInt(String key, int value, String fileName) {
        return ExternalStore.addInt(key, value, withJsonExtension(fileName));
    }

    public static String getString(String key, String fileName) {
        return ExternalStore.getItem(key, withJsonExtension(fileName));
    }

    public static boolean getBoolean(String key, String fileName) {
        return ExternalStore.getBoolean(key, withJsonExtension(fileName));
    }

    public static int getInt(String key, String fileName) {
        return ExternalStore.getInt(key, withJsonExtension(fileName));
    }

    public static boolean delete(String key, String fileName) {
        return ExternalStore.delete(key, withJsonExtension(fileName));
    }

    /**
     * Empties the file but keeps it on disk.
     */
    public static boolean clearFile(String fileName) {
        return ExternalStore.clearFile(withJsonExtension(fileName));
    }
    
}
