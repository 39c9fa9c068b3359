/*
 * Reads and writes typed values in one private SharedPreferences file named by APP_NAME, resolved
 * from the stored context on every access. init must run before any read or write. The overloads
 * without a default return "", false or 0 for a missing key. Writes, remove and removeAll use
 * apply(), so the in-memory values change at once while the disk write happens in the background.
 */
package com.ralmevo.bodyfatscale.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSpUtil {

    public static final String APP_NAME = "UserSp";
    /**
     * Set only by init; every preferences lookup goes through it.
     */
    public static Context mContext;
    /**
     * 初始化
     *
     * @param context Context
     */
    public static void init(Context context){
        mContext = context;
    }

    public static String readString(String key){
        // A missing key yields an empty string, so absent and stored-empty look the same.
        return getSharedPreferences().getString(key,"");
    }

    public static String readString(String key, String defValue){
        return getSharedPreferences().getString(key,defValue);
    }

    public static void writeString(String key, String value){
        // apply() returns before the value reaches disk; a read right after still sees the new
        // value.
        getSharedPreferences().edit().putString(key,value).apply();
    }

    public static boolean readBoolean(String key){
        return getSharedPreferences().getBoolean(key,false);
    }

    public static boolean readBoolean(String key, boolean defValue){
        return getSharedPreferences().getBoolean(key,defValue);
    }

    public static void writeBoolean(String key, boolean value){
        getSharedPreferences().edit().putBoolean(key,value).apply();
    }

    public static int readInt(String key){
        // A key stored under a different type makes getInt throw ClassCastException; the other
        // typed reads behave the same way.
        return getSharedPreferences().getInt(key,0);
    }

    public static int readInt(String key, int defValue){
        return getSharedPreferences().getInt(key,defValue);
    }

    public static void writeInt(String key, int value){
        getSharedPreferences().edit().putInt(key,value).apply();
    }

    public static long readLong(String key){
        return getSharedPreferences().getLong(key,0);
    }
    public static long readLong(String key, long defValue){
        return getSharedPreferences().getLong(key,defValue);
    }

    /**
     * Returns 0 for a missing key; there is no float overload that takes a caller default.
     */
    public static float readFloat(String key){
        return getSharedPreferences().getFloat(key,0);
    }

    public static void writeLong(String key, long value){
        getSharedPreferences().edit().putLong(key,value).apply();
    }

    public static void writeFloat(String key, float value){
        getSharedPreferences().edit().putFloat(key,value).apply();
    }

    /**
     * 清空指定条目
     * 
     * @param key
     */
    public static void remove(String key) {
        // Removing a key that does not exist leaves the file unchanged.
        getSharedPreferences().edit().remove(key).apply();
    }

    /**
     * 清空SharedPreferences
     */
    public static void removeAll(){
        // Clears every key in this one file only; other preferences files are untouched.
        getSharedPreferences().edit().clear().apply();
    }
    
    private static SharedPreferences getSharedPreferences(){
        // Looked up on each call; MODE_PRIVATE limits the file to this app.
        return mContext.getSharedPreferences(APP_NAME,Context.MODE_PRIVATE);
    }
}
