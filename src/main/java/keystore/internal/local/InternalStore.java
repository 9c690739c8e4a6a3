/*
 * Keeps small key/value maps as JSON files in the app's internal files directory, with its own
 * limits on file count, keys per file and file size. Each entry point without a Context checks
 * that init has set the shared application context, then calls the overload that takes a Context.
 * That overload loads the file into a JSONObject, changes it and writes the whole object back.
 * Values are always stored as text, and the typed getters depend on org.json to convert them.
 * Until init is called, every operation logs and returns false, null or 0.
 */
package keystore.internal.local;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only class; its state is the single context stored by init.
 */
class InternalStore {

    private static final String TAG = "KeyStoreLite_External";
    /**
     * Limits for this store: keys per file, the number of ".json" files under getFilesDir, and the
     * file size in bytes as read before a write.
     */
    private static final int MAX_KEYS_PER_FILE = 15;
    private static final int MAX_FILE = 2;
    private static final int MAX_FILE_SIZE = 870400;
    
    /**
     * Stays null until init runs; checkContext tests it before every wrapper call.
     */
    private static Context appContext = null;

    /**
     * Keeps the application context, not the one passed in.
     */
    static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    
    /**
     * A false result makes the caller return its default value without touching any file.
     */
    private static boolean checkContext(){
        if(appContext == null){
            Log.e(TAG, "KeyStoreLite belum diinisialisasi. Panggil Store.init(context) terlebih dahulu.");
            return false;
        }
        return true;
    }

    static boolean createFile(String fileName) {
        if(!checkContext()) return false;
        return createFile(appContext, fileName);
    }

    static boolean addItem(String key, String value, String fileName) {
        if(!checkContext()) return false;
        return addItem(appContext, key, value, fileName);
    }

    static String getItem(String key, String fileName) {
        if(!checkContext()) return null;
        return getItem(appContext, key, fileName);
    }

    static boolean getBoolean(String key, String fileName) {
        if(!checkContext()) return false;
        return getBoolean(appContext, key, fileName);
    }

    static int getInt(String key, String fileName) {
        if(!checkContext()) return 0;
        return getInt(appContext, key, fileName);
    }

    static boolean addBoolean(String key, boolean value, String fileName) {
        if(!checkContext()) return false;
        return addItem(appContext, key, String.valueOf(value), fileName);
    }

    static boolean addInt(String key, int value, String fileName) {
        if(!checkContext()) return false;
        return addItem(appContext, key, String.valueOf(value), fileName);
    }

    static boolean delete(String key, String fileName) {
        if(!checkContext()) return false;
        return removeItem(appContext, key, fileName);
    }
    
    /**
     * Overwrites the file with "{}" and keeps it, so it still counts toward MAX_FILE.
     */
    static boolean clearFile(String fileName) {
        if(!checkContext()) return false;
        return writeJsonFile(appContext, fileName, new JSONObject());
    }

    /**
     * An existing file returns false without a log message. A new file is written as "{}" so that
     * it parses as an empty object.
     */
    static boolean createFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) return false;
        // With MAX_FILE at 2 and two ".json" files already present, a third is refused; names with
        // other endings are not counted.
        if (countExistingFiles(context) >= MAX_FILE) {
            Log.e(TAG, "Batas maksimal jumlah file (" + MAX_FILE + ") telah tercapai");
            return false;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("{}".getBytes());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "Gagal membuat file: " + e.getMessage());
            return false;
        }
    }

    /**
     * Adds or replaces a key, creating the file first when it is missing, then rewrites the whole
     * file.
     */
    static boolean addItem(Context context, String key, String value, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            if (countExistingFiles(context) >= MAX_FILE) {
                Log.e(TAG, "Tidak bisa menambahkan item karena file belum ada dan batas jumlah file sudah tercapai");
                return false;
            }
            if (!createFile(context, fileName)) return false;
        }
        try {
            JSONObject json = readJsonFile(context, fileName);
            // Replacing an existing key is allowed at the limit: with 15 keys, updating one
            // succeeds, but a 16th new key fails.
            if (!json.has(key) && json.length() >= MAX_KEYS_PER_FILE) {
                Log.e(TAG, "File sudah mencapai batas maksimal key (" + MAX_KEYS_PER_FILE + ")");
                return false;
            }
            // This checks the current on-disk size before adding, so the write that follows may
            // exceed MAX_FILE_SIZE; later adds are then refused.
            if (file.length() > MAX_FILE_SIZE) {
                Log.e(TAG, "Ukuran file melebihi batas maksimum (" + MAX_FILE_SIZE + " byte)");
                return false;
            }
            // The value is stored as a JSON string, including the "true" or "42" text that
            // addBoolean and addInt pass in.
            json.put(key, value);
            return writeJsonFile(context, fileName, json);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null for a missing key, a missing file or unparseable content, because readJsonFile
     * falls back to an empty object.
     */
    static String getItem(Context context, String key, String fileName) {
        try {
            JSONObject json = readJsonFile(context, fileName);
            return json.has(key) ? json.getString(key) : null;
        } catch (JSONException e) {
            Log.e(TAG, "Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Converts the stored text "true" or "false"; any failure returns false, the same as a stored
     * false.
     */
    static boolean getBoolean(Context context, String key, String fileName) {
        try {
            return readJsonFile(context, fileName).getBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Parses stored numeric text such as "42"; any failure returns 0, the same as a stored 0.
     */
    static int getInt(Context context, String key, String fileName) {
        try {
            return readJsonFile(context, fileName).getInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Always rewrites the file, even if the key was absent. A missing file is created as "{}".
     */
    static boolean removeItem(Context context, String key, String fileName) {
        try {
            JSONObject json = readJsonFile(context, fileName);
            json.remove(key);
            return writeJsonFile(context, fileName, json);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to an empty object on any exception, so callers see a missing or corrupt file as
     * empty. Lines are appended without separators; a file written by writeJsonFile holds a single
     * line.
     */
    private static JSONObject readJsonFile(Context context, String fileName) {
        StringBuilder jsonString = new StringBuilder();
        try {
            File file = new File(context.getFilesDir(), fileName);
            FileInputStream fis = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            reader.close();
            return new JSONObject(jsonString.toString());
        } catch (Exception e) {
            Log.e(TAG, "Gagal membaca file: " + e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * Writes the whole object over the existing content; any exception is logged and gives false.
     */
    private static boolean writeJsonFile(Context context, String fileName, JSONObject json) {
        try {
            File file = new File(context.getFilesDir(), fileName);
            // clearFile and removeItem can create the file here, so MAX_FILE applies as well.
            if (!file.exists() && countExistingFiles(context) >= MAX_FILE) {
                Log.e(TAG, "Batas maksimal jumlah file (" + MAX_FILE + ") telah tercapai");
                return false;
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(json.toString().getBytes());
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Gagal menulis file: " + e.getMessage());
            return false;
        }
    }

    /**
     * Counts only entries ending in ".json"; a null listing counts as zero.
     */
    private static int countExistingFiles(Context context) {
        File directory = context.getFilesDir();
        File[] files = directory.listFiles();
        int jsonFileCount = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".json")) {
                    jsonFileCount++;
                }
            }
        }
        return jsonFileCount;
    }
}
