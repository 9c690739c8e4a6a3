/*
 * Keeps one small JSON array per name in the app's external files directory, in a file named after
 * it plus ".ary", and reads and writes its items by index as strings, ints or booleans. Callers
 * must run init first and then setArray to pick the file. Both results live in static fields, so
 * the chosen array is shared by every caller until setArray runs again. Each add, remove or clear
 * reads the whole file through readArrayFile, changes the parsed array in memory and rewrites the
 * whole file through writeArrayFile. Getters read the file afresh on every call and return "", 0
 * or false instead of throwing.
 */
package keystore.array.external;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

public class AryStore {
    /**
     * Limits the add methods to indexes 0 through 29; remove and the getters check against the
     * array's current length instead.
     */
    private static final int MAX_ARRAY_SIZE = 30; // indeks 0 - 29

    private static final String TAG = "KeyStoreLite_External";
    /**
     * Holds the application context rather than the caller's, so a passed Activity is not kept
     * alive. It is null until init runs, and every public method except getAllString checks it
     * first.
     */
    private static Context appContext;
    /**
     * The file every read and write targets. It stays null until setArray builds it, and the
     * public methods other than getAllString return their default while it is null.
     */
    private static File activeArrayFile = null;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    // Pastikan sudah init
    private static boolean checkContext() {
        if (appContext == null) {
            Log.e(TAG, "KeyStoreLite belum diinisialisasi. Panggil Store.init(context) terlebih dahulu.");
            return false;
        }
        return true;
    }

    // Set nama array aktif tanpa ekstensi
    public static boolean setArray(String arrayName) {
        if (!checkContext()) return false;

        // Uses the app-specific external directory, and the name is used as given, so
        // setArray("scores") selects scores.ary there.
        File dir = appContext.getExternalFilesDir(null);
        activeArrayFile = new File(dir, arrayName + ".ary");

        // An existing file is kept as it is, so calling setArray again on the same name never
        // wipes its data. A new file is seeded with "[]" so that later parses see an empty array.
        if (!activeArrayFile.exists()) {
            try (FileOutputStream fos = new FileOutputStream(activeArrayFile)) {
                // Buat array kosong
                fos.write("[]".getBytes());
            } catch (IOException e) {
                Log.e(TAG, "Gagal membuat file array: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    // Tambah string pada indeks tertentu, batas maksimal indeks = MAX_ARRAY_SIZE - 1
    public static boolean addString(String value, int index) {
        if (!checkContext()) return false;
        if (activeArrayFile == null) return false;

        // Checks against the fixed cap, not the current length, so writing past the end is allowed
        // and the gap is filled.
        if (index < 0 || index >= MAX_ARRAY_SIZE) {
            Log.e(TAG, "Index melebihi batas 0-" + (MAX_ARRAY_SIZE - 1));
            return false;
        }

        try {
            JSONArray arr = readArrayFile();
            // Pastikan panjang array cukup
            while (arr.length() <= index) {
                arr.put(""); // isi kosong
            }
            // With an index, put replaces the slot rather than inserting, so later items keep
            // their positions.
            arr.put(index, value);
            return writeArrayFile(arr);
        } catch (Exception e) {
            Log.e(TAG, "Gagal menambah string ke array: " + e.getMessage());
            return false;
        }
    }

    // Tambah angka ke indeks tertentu
    public static boolean addInt(int value, int index) {
        if (!checkContext()) return false;
        if (activeArrayFile == null) return false;

        if (index < 0 || index >= MAX_ARRAY_SIZE) {
            Log.e(TAG, "Index melebihi batas 0-" + (MAX_ARRAY_SIZE - 1));
            return false;
        }

        try {
            JSONArray arr = readArrayFile();
            // Pads with 0 rather than "", so gaps left by this call read back as 0.
            while (arr.length() <= index) {
                arr.put(0);
            }
            arr.put(index, value);
            return writeArrayFile(arr);
        } catch (Exception e) {
            Log.e(TAG, "Gagal menambah integer ke array: " + e.getMessage());
            return false;
        }
    }

    // Tambah boolean ke indeks tertentu
    public static boolean addBoolean(boolean value, int index) {
        if (!checkContext()) return false;
        if (activeArrayFile == null) return false;

        if (index < 0 || index >= MAX_ARRAY_SIZE) {
            Log.e(TAG, "Index melebihi batas 0-" + (MAX_ARRAY_SIZE - 1));
            return false;
        }

        try {
            JSONArray arr = readArrayFile();
            while (arr.length() <= index) {
                // Gaps left by this call are padded with false.
                arr.put(false);
            }
            arr.put(index, value);
            return writeArrayFile(arr);
        } catch (Exception e) {
            Log.e(TAG, "Gagal menambah boolean ke array: " + e.getMessage());
            return false;
        }
    }

    // Ambil string pada indeks
    public static String getString(int index) {
        if (!checkContext()) return "";
        if (activeArrayFile == null) return "";

        // A missing or unreadable file comes back as an empty array, so every index then falls
        // through to the default.
        JSONArray arr = readArrayFile();
        if (index < 0 || index >= arr.length()) return "";

        try {
            // A value that JSONArray cannot convert to the requested type throws JSONException. It
            // is logged and turned into the same default as an out-of-range index.
            return arr.getString(index);
        } catch (JSONException e) {
            Log.e(TAG, "Error getString: " + e.getMessage());
            return "";
        }
    }

    // Ambil int pada indeks
    public static int getInt(int index) {
        if (!checkContext()) return 0;
        if (activeArrayFile == null) return 0;

        JSONArray arr = readArrayFile();
        if (index < 0 || index >= arr.length()) return 0;

        try {
            // A slot that cannot be read as an int ends up in the catch and yields 0.
            return arr.getInt(index);
        } catch (JSONException e) {
            Log.e(TAG, "Error getInt: " + e.getMessage());
            return 0;
        }
    }

    // Ambil boolean pada indeks
    public static boolean getBoolean(int index) {
        if (!checkContext()) return false;
        if (activeArrayFile == null) return false;

        JSONArray arr = readArrayFile();
        if (index < 0 || index >= arr.length()) return false;

        try {
            return arr.getBoolean(index);
        } catch (JSONException e) {
            Log.e(TAG, "Error getBoolean: " + e.getMessage());
            return false;
        }
    }
	
	// ambil semua item string dengan range
	public static String[] getAllString(int startIndex, int endIndex) {
        // Skips the init and active-file checks. With no active file, readArrayFile catches the
        // failed access and returns an empty array, so the result is an empty String array.
        JSONArray arr = readArrayFile();
        if (arr == null) {
            return new String[0]; // Kembalikan array kosong jika tidak ada data
        }
        
        // Memastikan indeks berada dalam batas yang valid
        if (startIndex < 0) {
            startIndex = 0;
        }
        
        // Mengelola endIndex agar tidak melebihi panjang array
        if (endIndex >= arr.length()) {
            endIndex = arr.length() - 1;
        }

        // Tangani kasus di mana startIndex lebih besar dari endIndex
        if (startIndex > endIndex) {
            return new String[0]; // Kembalikan array kosong
        }

        // Hitung ukuran array hasil
        int resultSize = endIndex - startIndex + 1;
        // The bounds were clamped above. With five items, getAllString(-2, 10) reads indexes 0 to
        // 4 and returns five strings. On an empty array, endIndex becomes -1 and the start check
        // returns an empty array.
        String[] resultArray = new String[resultSize];
        
        try {
            int resultIndex = 0;
            // optString turns numbers and booleans into their text and gives "" for a missing
            // slot, so a mixed array reads without error.
            for (int i = startIndex; i <= endIndex; i++) {
                // Mengambil item dari JSONArray sebagai String
                resultArray[resultIndex++] = arr.optString(i, "");
            }
        } catch (Exception e) {
            Log.e(TAG, "Gagal mengambil semua string: " + e.getMessage());
        }
        
        return resultArray;
    }

    // Hapus item pada indeks tertentu (geser kiri)
    public static boolean remove(int index) {
        if (!checkContext()) return false;
        if (activeArrayFile == null) return false;

        try {
            JSONArray arr = readArrayFile();
            if (index < 0 || index >= arr.length()) {
                Log.e(TAG, "Index remove di luar batas array.");
                return false;
            }

            // Builds a fresh array without the removed slot, so every later item moves down one
            // place. For example, [a, b, c] with remove(1) is saved as [a, c].
            JSONArray newArr = new JSONArray();
            for (int i = 0; i < arr.length(); i++) {
                if (i != index) {
                    newArr.put(arr.get(i));
                }
            }

            return writeArrayFile(newArr);
        } catch (Exception e) {
            Log.e(TAG, "Gagal menghapus item dari array: " + e.getMessage());
            return false;
        }
    }

    // Hapus semua isi array
    public static boolean clearArray() {
        if (!checkContext()) return false;
        if (activeArrayFile == null) return false;

        try {
            // Writes "[]" over the file and keeps both the file and the active selection.
            return writeArrayFile(new JSONArray());
        } catch (Exception e) {
            Log.e(TAG, "Gagal menghapus semua item dari array: " + e.getMessage());
            return false;
        }
    }

    // Baca seluruh isi file JSON array dan kembalikan JSONArray
    private static JSONArray readArrayFile() {
        try {
            // Covers a file deleted after setArray by returning an empty array rather than
            // failing.
            if (!activeArrayFile.exists()) {
                return new JSONArray();
            }
            FileInputStream fis = new FileInputStream(activeArrayFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their line breaks, which JSON parsing does not need.
                sb.append(line);
            }
            reader.close();

            // Any read or parse failure, including a corrupt file or no active file, lands in the
            // catch and yields an empty array. A following add would then write that empty array
            // plus its padding back over the file.
            return new JSONArray(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "Gagal membaca file array: " + e.getMessage());
            return new JSONArray();
        }
    }

    // Tulis JSONArray ke file
    private static boolean writeArrayFile(JSONArray arr) {
        // Opening the stream truncates the file, so the whole array is rewritten on each call. The
        // text is encoded with the platform default charset.
        try (FileOutputStream fos = new FileOutputStream(activeArrayFile)) {
            fos.write(arr.toString().getBytes());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Gagal menulis file array: " + e.getMessage());
            return false;
        }
    }
}
