/*
 * Saves and loads objects in a private SharedPreferences file. saveObject writes the Java
 * serialization bytes as Base64 text under a key, readObject decodes and deserializes that text,
 * and the caller must use the same file and key and cast the result.
 */
package com.brivevan.seek.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects in a SharedPreferences file, as Base64 text of their Java
 * serialization.
 */
public class SpHelper {

    /**
     * Returns the object stored under the key, or null when there is none or it can't be read.
     */
    public static Object readObject(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        String text = sp.getString(key, null);
        if (text == null) {
            return null;
        }
        // Bad Base64, damaged bytes or a class that no longer matches all end in the catch and
        // give null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveObject(Context context, Object object, String file, String key) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
            // A non-Serializable object fails here and leaves the stored value unchanged.
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the new value is visible to readObject at
        // once.
        sp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }
}
