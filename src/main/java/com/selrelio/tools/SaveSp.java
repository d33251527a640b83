/*
 * Persists one boolean flag for showing a gesture line, writing and reading it through two static
 * methods that share one private SharedPreferences file.
 */
package com.selrelio.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * SharedPreferences util class
 */
public final class SaveSp {

    /**
     * Both methods must open this same file name, or the saved flag would not be read back.
     */
    private static final String SAVEDATA = "NongHang_SharedPreferences";

    /**
     * save is need show Gesture Line
     */
    public final static void saveIsShowGesture(Context context, boolean data) {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA,
                Activity.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("isShowGesture", data);
        editor.commit();
    }

    public final static boolean getIsShowGesture(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SAVEDATA,
                Activity.MODE_PRIVATE);
        // Defaults to true when the flag was never saved.
        return sp.getBoolean("isShowGesture", true);
    }
}
