/*
 * Stores the app's flags, nickname and three lists of models in one private SharedPreferences
 * file. Plain values go through SharedPreferences directly, and the lists are written and read as
 * whole objects through SpHelper. Every boolean flag reads as true until false is written under
 * its key. The time-size list works as a keyed table: callers look up one entry by type, or
 * replace it with saveTimeSizeModel, which reads, edits and writes back the whole list.
 */
package com.brivevan.seek.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivevan.seek.model.TSModel;
import com.brivevan.seek.model.TSSModel;
import com.brivevan.seek.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class DbHelper {

    /**
     * Every key below lives in this one file, so the key strings must stay distinct.
     */
    private static final String DATA_FILE_NAME = "dbDataFile";
    private static final String PERMISSION_DIALOG_KEY = "dbPermissionDialogKey";
    private static final String HAS_FREE_KEY = "dbHasFreeKey";
    private static final String NICK_NAME_KEY = "nick_name_key";
    private static final String TIME_KEY = "time_key";
    private static final String SIZE_KEY = "size_key";
    private static final String TIME_SIZE_KEY = "time_size_key";
    private static final String LOGIN_KEY = "login_key";


    /**
     * True until something stores false under LOGIN_KEY, and no method here writes that key.
     */
    public static boolean isLoginEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(LOGIN_KEY, true);
    }

    /**
     * The stored object is cast without a check. When nothing is stored, a new empty list comes
     * back and is not saved, so changes to it are lost until saveSizeModels is called.
     */
    public static List<TSModel> getSizeModels(Context context) {
        Object o = SpHelper.readObject(context, DATA_FILE_NAME, SIZE_KEY);
        return o == null ? new ArrayList<TSModel>() : (List<TSModel>) o;
    }

    /**
     * Same contract as getSizeModels, for TIME_KEY.
     */
    public static List<TSModel> getTimeModels(Context context) {
        Object o = SpHelper.readObject(context, DATA_FILE_NAME, TIME_KEY);
        return o == null ? new ArrayList<TSModel>() : (List<TSModel>) o;
    }

    /**
     * Never returns null: an empty store yields the four defaults from initTSS, which are not
     * saved until saveTimeSizeModels runs.
     */
    public static List<TSSModel> getTimeSizeModels(Context context) {
        Object o = SpHelper.readObject(context, DATA_FILE_NAME, TIME_SIZE_KEY);
        return o == null ? initTSS(context) : (List<TSSModel>) o;
    }

    // Default entries used when nothing has been stored yet
    private static List<TSSModel> initTSS(Context context){
        List<TSSModel> models = new ArrayList<>();
        models.add(new TSSModel(context, "recoverImg"));
        models.add(new TSSModel(context, "recoverAudio"));
        models.add(new TSSModel(context, "recoverVideo"));
        models.add(new TSSModel(context, "recoverWord"));
        return models;
    }

    /**
     * A linear scan returns the first entry whose type matches. TextUtils.equals treats two nulls
     * as equal, and the result is null when nothing matches.
     */
    public static TSSModel getTimeSizeModel(Context context, String type) {
        List<TSSModel> models = getTimeSizeModels(context);
        if(models == null || models.isEmpty()){
            return null;
        }
        TSSModel result = null;
        for(TSSModel model : models){
            if(TextUtils.equals(model.type, type)){
                result = model;
                break;
            }
        }
        return result;
    }

    public static String getNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(NICK_NAME_KEY, "");
    }

    /**
     * The flag only goes one way: markFreeKeyUsed sets it to false and nothing here sets it back
     * to true.
     */
    public static boolean hasFreeKey(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(HAS_FREE_KEY, true);
    }

    public static void markFreeKeyUsed(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(HAS_FREE_KEY, false).apply();
    }

    /**
     * Writes false under the key that shouldShowPermissionDialog reads, so that check returns
     * false from then on.
     */
    public static void markPermissionDialogShown(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(PERMISSION_DIALOG_KEY, false).apply();
    }

    public static boolean shouldShowPermissionDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(PERMISSION_DIALOG_KEY, true);
    }

    /**
     * Replaces an entry by type: the first entry with the same type is removed and the new one
     * appended, so an updated entry moves to the end. The break right after remove ends the loop
     * before the iterator is used again. The empty branch is taken only when an empty list was
     * stored, since an empty store yields the defaults.
     */
    public static void saveTimeSizeModel(Context context, TSSModel model) {
        List<TSSModel> models = getTimeSizeModels(context);
        if(models.isEmpty()){
            models.add(model);
            saveTimeSizeModels(context, models);
        }else{
            for(TSSModel m : models){
                if(TextUtils.equals(m.type, model.type)){
                    models.remove(m);
                    break;
                }
            }
            models.add(model);
            saveTimeSizeModels(context, models);
        }

    }

    public static void setNickName(Context context, String nickName) {
        SharedPreferences sp = context.getSharedPreferences(DATA_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(NICK_NAME_KEY, nickName).apply();
    }

    public static void saveSizeModels(Context context, List<TSModel> models){
        SpHelper.saveObject(context, models, DATA_FILE_NAME, SIZE_KEY);
    }

    public static void saveTimeModels(Context context, List<TSModel> models){
        SpHelper.saveObject(context, models, DATA_FILE_NAME, TIME_KEY);
    }

    public static void saveTimeSizeModels(Context context, List<TSSModel> models){
        SpHelper.saveObject(context, models, DATA_FILE_NAME, TIME_SIZE_KEY);
    }

}
