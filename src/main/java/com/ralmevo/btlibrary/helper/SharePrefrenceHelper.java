/*
 * Wraps one SharedPreferences file picked by open, writing each key synchronously with commit and
 * reading it with fixed defaults. open must run before any other method, since until then
 * prefrence is null and every put, get and remove fails on it. Serializable objects are stored as
 * Base64 text of their Java serialization under an ordinary string key, so getString on that key
 * returns the encoded text and get decodes it back.
 */
package com.ralmevo.btlibrary.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.ralmevo.btlibrary.util.ULog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharePrefrenceHelper {

    private static final String TAG = SharePrefrenceHelper.class.toString(); // 类名

    private SharedPreferences prefrence;
    private Context context;

    public SharePrefrenceHelper(Context context) {
        // Only the application context is kept, so the helper does not hold an activity or service
        // alive.
        this.context = context.getApplicationContext();
    }

    public void open(String filename) {
        open(filename, Context.MODE_PRIVATE);
    }

    // mode 只作为文件名后缀，文件始终以私有模式打开
    public void open(String filename, int mode) {
        // open("cfg") opens the file cfg_0, since MODE_PRIVATE is 0; the same name with another
        // mode opens a different file.
        prefrence = context.getSharedPreferences(filename
                + "_" + mode, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putString(key, value);
        // commit writes before returning, blocking the calling thread until the write finishes.
        editor.commit();
    }

    public String getString(String key) {
        // A missing key gives null.
        return prefrence.getString(key, null);
    }

    /**
     * value is unboxed, so passing null throws before anything is written; the same holds for
     * putLong, putInt and putFloat.
     */
    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return prefrence.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefrence.getBoolean(key, defValue);
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        return prefrence.getLong(key, 0);
    }

    public void putInt(String key, Integer value) {
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // -1 comes back both for a missing key and for a stored -1.
        return prefrence.getInt(key, -1);
    }

    public void putFloat(String key, Float value) {
        SharedPreferences.Editor editor = prefrence.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public float getFloat(String key) {
        return prefrence.getFloat(key, 0f);
    }

    /* 支持Serializable的类的存取 */
    public void put(String key, Object value) {
        // A null value is ignored, leaving any earlier value for the key in place.
        if (value != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutput = new ObjectOutputStream(byteArrayOutputStream);
                // value and every object it references must be Serializable; otherwise writeObject
                // throws, the failure is logged and nothing is stored.
                objectOutput.writeObject(value);
                objectOutput.flush();
                objectOutput.close();
                // NO_WRAP keeps the text on one line; get decodes with the same flag.
                String string64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(),
                        Base64.NO_WRAP);
                this.putString(key, string64);
            } catch (Throwable e) {
                ULog.w(TAG, "" + e.toString());
            }
        }
    }

    public Object get(String key) {
        try {
            String string64 = this.getString(key);
            // A missing or empty entry returns null without decoding.
            if (!TextUtils.isEmpty(string64)) {
                byte[] data = android.util.Base64.decode(string64, android.util.Base64.NO_WRAP);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                ObjectInputStream objectInput = new ObjectInputStream(byteArrayInputStream);
                // Any decoding or deserialization error, including text not written by put, is
                // logged and gives null; on success the caller casts the Object.
                Object value = objectInput.readObject();
                objectInput.close();
                return value;
            }
        } catch (Throwable e) {
            ULog.w(TAG, "" + e.toString());
        }
        return null;
    }

    /*
     * 删除指定key的值
     */
    public void remove(String key) {
        SharedPreferences.Editor editor = prefrence.edit();
        editor.remove(key);
        // The key is deleted on commit.
        editor.commit();
    }
}
