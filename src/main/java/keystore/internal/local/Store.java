/*
 * Public entry point for the internal-storage store. Each method makes sure the file name ends in
 * ".json" and calls InternalStore, so every file it creates counts toward InternalStore's file
 * limit. init must be called first.
 */
package keystore.internal.local;

import android.content.Context;

public class Store {
    
    public static void init(Context context){
        InternalStore.init(context);
    }
    
    /**
     * The check is case-sensitive: "cache" becomes "cache.json", "cache.json" is unchanged, and
     * "cache.JSON" becomes "cache.JSON.json". Null passes through as null.
     */
    private static String withJsonExtension(String fileName) {
        if (fileName == null) return null;
        return fileName.endsWith(".json") ? fileName : fileName + ".json";
    }

    public static boolean createFile(String fileName) {
        return InternalStore.createFile(withJsonExtension(fileName));
    }

    /**
     * Returns InternalStore's flag: false for a missing init, a reached key, file or size limit,
     * or a failed write.
     */
    public static boolean addString(String key, String value, String fileName) {
        return InternalStore.addItem(key, value, withJsonExtension(fileName));
    }

    public static boolean addBoolean(String key, boolean value, String fileName) {
        return InternalStore.addBoolean(key, value, withJsonExtension(fileName));
    }

    public static boolean addInt(String key, int value, String fileName) {
        return InternalStore.addInt(key, value, withJsonExtension(fileName));
    }

    public static String getString(String key, String fileName) {
        return InternalStore.getItem(key, withJsonExtension(fileName));
    }

    public static boolean getBoolean(String key, String fileName) {
        return InternalStore.getBoolean(key, withJsonExtension(fileName));
    }

    public static int getInt(String key, String fileName) {
        return InternalStore.getInt(key, withJsonExtension(fileName));
    }

    public static boolean delete(String key, String fileName) {
        return InternalStore.delete(key, withJsonExtension(fileName));
    }

    /**
     * Leaves an empty "{}" file in place rather than removing it.
     */
    public static boolean clearFile(String fileName) {
        return InternalStore.clearFile(withJsonExtension(fileName));
    }
    
}
