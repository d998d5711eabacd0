/*
 * Static helpers that read and write single long, int, boolean and String values, remove one key
 * or clear every key, all in the app's default SharedPreferences. Getters return the supplied
 * default when the key is absent. Each write path commits synchronously. If commit reports
 * failure, it sleeps 500 ms on the calling thread, calls commit once more, and logs if that second
 * call also fails.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
    /**
     * getLong throws ClassCastException if the key holds a value of another type, such as one
     * saved through the int SetValue, and the other getters behave the same way.
     */
    public static long GetValue(Context context, String strKey, long nDefault) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(strKey, nDefault);
    }
    public static void Remove(Context context, String strKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(strKey);
        // commit blocks until the write finishes and returns false on failure, so a failing call
        // holds the calling thread for both write attempts plus 500 ms.
        if (!editor.commit()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Logger.error(e1);
            }
            if (!editor.commit())
                Logger.error("삭제 실패 ");
        }
    }
    public static void SetValue(Context context, String strKey, long nValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(strKey, nValue);
        if (!editor.commit()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Logger.error(e1);
            }
            if (!editor.commit())
                Logger.error("저장 실패");
        }
    }
    /**
     * Removes every key in the default preferences file, including keys written by other code that
     * uses the same file.
     */
    public static void clear(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        if (!editor.commit()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Logger.error(e1);
            }
            if (!editor.commit())
                Logger.error("초기화 실패 ");
        }
    }
    /**
     * Overloads are chosen by the type of the default, so a literal 0 reads an int entry and 0L
     * reads a long entry, and the two are not interchangeable.
     */
    public static int GetValue(Context context, String strKey, int nDefault) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(strKey, nDefault);
    }
    public static boolean GetValue(Context context, String strKey, boolean bDefault) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(strKey, bDefault);
    }
    /**
     * A null default comes back as null when the key is absent.
     */
    public static String GetValue(Context context, String strKey, String strDefault) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(strKey, strDefault);
    }
    public static void SetValue(Context context, String strKey, int nValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(strKey, nValue);
        if (!editor.commit()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Logger.error(e1);
            }
            if (!editor.commit())
                Logger.error("저장 실패");
        }
    }
    public static void SetValue(Context context, String strKey, boolean bValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(strKey, bValue);
        if (!editor.commit()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Logger.error(e1);
            }
            if (!editor.commit())
                Logger.error("저장 실패");
        }
    }
    public static void SetValue(Context context, String strKey, String strValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(strKey, strValue);
        if (!editor.commit()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                Logger.error(e1);
            }
            if (!editor.commit())
                Logger.error("저장 실패");
        }
    }
}
