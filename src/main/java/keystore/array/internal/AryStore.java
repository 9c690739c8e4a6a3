/*
 * Stores one small JSON array per name in the app's private internal files directory, in a file
 * named after it plus ".ary", and gets or sets its items by index as strings, ints or booleans.
 * The caller has to call init, then setArray. Those two set static fields, so one selected array
 * serves all callers until setArray is called with another name. Mutating methods load the whole
 * file via readArrayFile, edit the parsed array and save all of it via writeArrayFile. Reads
 * reload the file each time and answer with "", 0 or false on any problem.
 */
package keystore.array.internal;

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
     * Bounds only the add methods, which reject indexes outside 0 to 29; reads and remove use the
     * array's actual length.
     */
    private static final int MAX_ARRAY_SIZE = 30; // indeks 0 - 29

    /**
     * Logged messages from this store appear under this tag.
     */
    private static final String TAG = "KeyStoreLite_External";
    /**
     * Application context taken in init. While it is null, every public method except getAllString
     * logs and returns its default.
     */
    private static Context appContext;
    /**
     * Target of all file access. It is null before setArray, and most public methods then return
     * their default without touching disk.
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

        // App-private internal storage, so the file is not visible to other apps without extra
        // access.
        File dir = appContext.getFilesDir();
        activeArrayFile = new File(dir, arrayName + ".ary");

        // Only a missing file is created and seeded with "[]"; selecting an existing name leaves
        // its contents alone.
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

        // Validates against the cap rather than the current size, so an index beyond the end is
        // accepted and the gap gets filled.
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
            // Overwrites the slot instead of shifting, so other items stay at their positions.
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
            // Gap filler is 0 here, so skipped slots read back as 0 through getInt.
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
                // Gap filler is false for this call.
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

        // When the file cannot be read or parsed, this is an empty array and the range check
        // returns the default.
        JSONArray arr = readArrayFile();
        if (index < 0 || index >= arr.length()) return "";

        try {
            // A slot JSONArray cannot turn into a string raises JSONException, answered with "".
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
            // A slot that cannot be read as an int is logged and answered with 0.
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
        // Runs without the init or active-file checks. If no array is selected, the failed access
        // inside readArrayFile is caught there and an empty array is returned.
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
        // The bounds have already been clamped. For three items, getAllString(1, 99) reads indexes
        // 1 and 2 into a two-element result. For an empty array, endIndex drops to -1 and the
        // result is empty.
        String[] resultArray = new String[resultSize];
        
        try {
            int resultIndex = 0;
            // optString renders non-string values as text and uses "" for a missing slot.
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

            // Copies every item except the one at index, so later items shift left by one. For
            // example, remove(0) on [a, b] saves [b].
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
            // Empties the array in place; the file remains and stays selected.
            return writeArrayFile(new JSONArray());
        } catch (Exception e) {
            Log.e(TAG, "Gagal menghapus semua item dari array: " + e.getMessage());
            return false;
        }
    }

    // Baca seluruh isi file JSON array dan kembalikan JSONArray
    private static JSONArray readArrayFile() {
        try {
            // A file removed after setArray reads as an empty array.
            if (!activeArrayFile.exists()) {
                return new JSONArray();
            }
            FileInputStream fis = new FileInputStream(activeArrayFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            // Parse errors, a corrupt file or a null active file all reach the catch and give an
            // empty array. An add right after that rewrites the file from that empty array.
            return new JSONArray(sb.toString());
        } catch (Exception e) {
            Log.e(TAG, "Gagal membaca file array: " + e.getMessage());
            return new JSONArray();
        }
    }

    // Tulis JSONArray ke file
    private static boolean writeArrayFile(JSONArray arr) {
        // The file is truncated on open and the full array is written again, encoded with the
        // platform default charset.
        try (FileOutputStream fos = new FileOutputStream(activeArrayFile)) {
            fos.write(arr.toString().getBytes());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Gagal menulis file array: " + e.getMessage());
            return false;
        }
    }
}
