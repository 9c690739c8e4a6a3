/*
 * Keeps small key/value maps as JSON files in the app's external files directory, with limits on
 * the number of files, the keys per file and the file size. Each entry point without a Context
 * first checks that init has stored the shared application context, then calls the overload that
 * takes a Context. Those overloads read the whole file into a JSONObject, change it in memory and
 * write the whole object back. Every value is stored as a string, and the typed getters rely on
 * org.json to convert it. init must run first; until it does, each call logs and returns false,
 * null or 0.
 */
package keystore.external.local;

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
 * All members are static, so a single init call serves every file and every caller in the process.
 */
class ExternalStore {
    private static final String TAG = "KeyStoreLite_External";
    /**
     * Limits checked before writing: keys per file, the number of ".json" files in the directory,
     * and the file size in bytes as it is on disk before the write.
     */
    private static final int MAX_KEYS_PER_FILE = 20;
    private static final int MAX_FILE = 3;
    private static final int MAX_FILE_SIZE = 1048576;
    
    /**
     * Holds the context set by init; null means init has not run, and the wrappers below treat
     * that as failure.
     */
    private static Context appContext = null;

    /**
     * Stores the application context rather than the context passed in, so the caller's own
     * context object is not kept by this class.
     */
    static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Shared guard for every wrapper. Each caller turns a false result into its own failure value.
     */
    private static boolean checkContext() {
        if (appContext == null) {
            Log.e(TAG, "KeyStoreLite belum diinisialisasi. Panggil ExternalStore.init(context) terlebih dahulu.");
            return false;
        }
        return true;
    }
    
    static boolean createFile(String fileName) {
        if (!checkContext()) return false;
        return createFile(appContext, fileName);
    }

    static boolean addItem(String key, String value, String fileName) {
        if (!checkContext()) return false;
        return addItem(appContext, key, value, fileName);
    }

    static String getItem(String key, String fileName) {
        if (!checkContext()) return null;
        return getItem(appContext, key, fileName);
    }

    static boolean getBoolean(String key, String fileName) {
        if (!checkContext()) return false;
        return getBoolean(appContext, key, fileName);
    }

    static int getInt(String key, String fileName) {
        if (!checkContext()) return 0;
        return getInt(appContext, key, fileName);
    }

    static boolean addBoolean(String key, boolean value, String fileName) {
        if (!checkContext()) return false;
        return addItem(appContext, key, String.valueOf(value), fileName);
    }

    static boolean addInt(String key, int value, String fileName) {
        if (!checkContext()) return false;
        return addItem(appContext, key, String.valueOf(value), fileName);
    }

    static boolean delete(String key, String fileName) {
        if (!checkContext()) return false;
        return removeItem(appContext, key, fileName);
    }
    
    /**
     * Writes "{}" over the file instead of deleting it, so the emptied file still counts toward
     * MAX_FILE.
     */
    static boolean clearFile(String fileName) {
        if (!checkContext()) return false;
        return writeJsonFile(appContext, fileName, new JSONObject());
    }

    /**
     * Returns false without logging when the file already exists. A false result can therefore
     * mean the file exists, the limit is reached, or the write failed. A new file starts as "{}"
     * so that readJsonFile can parse it straight away.
     */
    static boolean createFile(Context context, String fileName) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        
        if (file.exists()) {
            return false;
        }
        
        // Only names ending in ".json" are counted. With three such files a fourth is refused,
        // while files with other endings do not count.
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
     * Inserts or replaces one key, creating the file first if it is missing, then rewrites the
     * whole file.
     */
    static boolean addItem(Context context, String key, String value, String fileName) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        
        if (!file.exists()) {
            if (countExistingFiles(context) >= MAX_FILE) {
                Log.e(TAG, "Tidak bisa menambahkan item karena file belum ada dan batas jumlah file sudah tercapai");
                return false;
            }
            if (!createFile(context, fileName)) {
                return false;
            }
        }

        try {
            JSONObject json = readJsonFile(context, fileName);
            // A key that already exists can still be replaced at the limit. With 20 keys,
            // replacing one of them passes, but adding a 21st fails.
            if (!json.has(key) && json.length() >= MAX_KEYS_PER_FILE) {
                Log.e(TAG, "File sudah mencapai batas maksimal key (" + MAX_KEYS_PER_FILE + ")");
                return false;
            }
            // The size is read from disk before this write, so a single write can push the file
            // past MAX_FILE_SIZE. Only later adds are then refused; removing keys and clearFile do
            // not check the size.
            if (file.length() > MAX_FILE_SIZE) {
                Log.e(TAG, "Ukuran file melebihi batas maksimum (" + MAX_FILE_SIZE + " byte)");
                return false;
            }
            // The value is a String, so addBoolean and addInt store text such as "true" or "42"
            // rather than JSON literals.
            json.put(key, value);
            return writeJsonFile(context, fileName, json);
        } catch (JSONException e) {
            Log.e(TAG, "JSON Error: " + e.getMessage());
            return false;
        }
    }

    /**
     * A missing file, unreadable content and an absent key all return null, because readJsonFile
     * gives an empty object when it fails.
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
     * org.json converts the stored text "true" or "false". A missing key or any other value
     * returns false, so this result cannot tell an absent key from a stored false.
     */
    static boolean getBoolean(Context context, String key, String fileName) {
        try {
            return readJsonFile(context, fileName).getBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The stored text "42" is converted to 42. A missing key or non-numeric text returns 0, which
     * looks the same as a stored 0.
     */
    static int getInt(Context context, String key, String fileName) {
        try {
            return readJsonFile(context, fileName).getInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rewrites the file even when the key is absent. If the file is missing, this writes "{}" and
     * so creates it.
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
     * Any exception, such as a missing file or bad JSON, returns an empty object, so callers treat
     * the file as having no keys. Lines are joined without separators; files written here hold a
     * single line, because JSONObject.toString escapes newlines.
     */
    private static JSONObject readJsonFile(Context context, String fileName) {
        StringBuilder jsonString = new StringBuilder();
        try {
            File file = new File(context.getExternalFilesDir(null), fileName);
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
     * Replaces the entire file content with compact JSON and returns false on any exception.
     */
    private static boolean writeJsonFile(Context context, String fileName, JSONObject json) {
        try {
            File file = new File(context.getExternalFilesDir(null), fileName);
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
     * Counts directory entries whose names end in ".json". A null result from listFiles counts as
     * zero.
     */
    private static int countExistingFiles(Context context) {
        File directory = context.getExternalFilesDir(null);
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
