/*
 * Stores one row per scanned file in the recover table and reads the rows back. insert adds a
 * model, markRecovered sets its flag by path, and deletion works by path or by whole type. The two
 * query methods return only unrecovered rows of one type, newest first, with optional size and
 * time bounds. The size query also groups its rows under age-range header models, while
 * countRecovered counts the recovered rows of a type.
 */
package com.jt.recover.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jt.recover.model.RecoverModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Singleton access to the recover table. Each method opens the database, closes it before
 * returning, and prints errors instead of throwing. The methods are synchronized, so one thread
 * never closes the shared database while another is using it.
 */
public class RecoverDao {
    /**
     * Single helper reused for every call; each method gets the database from it again after the
     * previous call closed it.
     */
    private DbHelper dbHelper;

    /**
     * A null context throws an unchecked exception, so no instance is stored and getInstance can
     * be called again.
     */
    private RecoverDao(Context context) {
        if (context == null) {
            throw new RuntimeException("RecoverManager init ");
        }
        dbHelper = new DbHelper(context);
    }

    /**
     * Volatile so the double-checked test in getInstance sees a fully constructed instance from
     * any thread.
     */
    private static volatile RecoverDao INSTANCE;

    /**
     * The context is used only on the first successful call; later calls return the same instance
     * whatever context they pass.
     */
    public static RecoverDao getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (RecoverDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecoverDao(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Removes the row whose primary-key path matches. A path with no row deletes nothing, and the
     * exception from a null model is caught and printed.
     */
    public synchronized void deleteByPath(RecoverModel recoverModel) {
        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
            db.delete(DbConstant.TABLE_NAME, DbConstant.COLUMN_PATH + "=?", new String[]{recoverModel.path});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of the given type, whether recovered or not.
     */
    public synchronized void deleteByType(String type) {
        try (SQLiteDatabase db = dbHelper.getWritableDatabase()) {
            db.delete(DbConstant.TABLE_NAME, DbConstant.COLUMN_TYPE + "=?", new String[]{type});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every model field as a new row. Because path is the primary key, a row for an
     * existing path is rejected by SQLiteDatabase.insert, which reports the conflict instead of
     * throwing, and the stored row keeps its old values.
     */
    public synchronized void insert(RecoverModel recoverModel) {
        SQLiteDatabase database = null;
        ContentValues values = null;
        try {
            values = new ContentValues();
            values.put(DbConstant.COLUMN_PATH, recoverModel.path);
            values.put(DbConstant.COLUMN_SIZE, recoverModel.size);
            values.put(DbConstant.COLUMN_TIME, recoverModel.time);
            values.put(DbConstant.COLUMN_TYPE, recoverModel.type);
            values.put(DbConstant.COLUMN_NAME, recoverModel.name);
            values.put(DbConstant.COLUMN_DURATION, recoverModel.duration);
            // The boolean is bound as 1 or 0, which the TEXT column keeps as "1" or "0", the
            // strings the query filters compare against.
            values.put(DbConstant.COLUMN_RECOVERED, recoverModel.isRecover);
            database = dbHelper.getWritableDatabase();
            database.insert(DbConstant.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * 根据文件大小和类型 查出用于展示的数据列表
     *
     * @param type     类型
     * @param lowSize  最小范围
     * @param highSize 最大范围
     * @return 分组数据列表
     */
    public synchronized List<RecoverModel> queryBySizeRange(String type, long lowSize, long highSize) {
        // The result mixes header models and row models. Each header stands for one age range, and
        // its size counts the rows in that range. Because rows arrive newest first, each header is
        // appended just before its first row.
        List<RecoverModel> result = new ArrayList<>();
        // Only unrecovered rows ("0") of the given type are read.
        StringBuilder where = new StringBuilder(DbConstant.COLUMN_TYPE + "=? and " + DbConstant.COLUMN_RECOVERED + "=?");
        List<String> params = new ArrayList<>();
        params.add(type);
        params.add("0");

        // A bound of 0 means no limit. For example, lowSize 1024 with highSize 0 adds only
        // "_size>=?" with the argument "1024".
        if (lowSize != 0L) {
            where.append(" and ").append(DbConstant.COLUMN_SIZE).append(">=?");
            params.add(String.valueOf(lowSize));
        }

        if (highSize != 0L) {
            where.append(" and ").append(DbConstant.COLUMN_SIZE).append("<=?");
            params.add(String.valueOf(highSize));
        }
        String[] array = new String[params.size()];
        params.toArray(array);
        // Distinct query over all columns, sorted by time descending; the cursor is closed before
        // the database when the block exits.
        try (SQLiteDatabase db = dbHelper.getWritableDatabase(); Cursor cursor = db.query(true, DbConstant.TABLE_NAME, null,
                where.toString(), array, null, null, DbConstant.COLUMN_TIME + " DESC", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex(DbConstant.COLUMN_PATH);
                int sizeIndex = cursor.getColumnIndex(DbConstant.COLUMN_SIZE);
                int timeIndex = cursor.getColumnIndex(DbConstant.COLUMN_TIME);
                int nameIndex = cursor.getColumnIndex(DbConstant.COLUMN_NAME);
                int durationIndex = cursor.getColumnIndex(DbConstant.COLUMN_DURATION);
                int recoveredIndex = cursor.getColumnIndex(DbConstant.COLUMN_RECOVERED);

                // Ranges are measured from one day after the current time, so a row stamped up to
                // a day ahead still counts as within the week. For example, with the clock at day
                // 100, the week range is (day 94, day 101].
                long now = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
                // Headers are created on every call but only added once a row falls into their
                // range; their size starts at 0 and serves as the row count.
                RecoverModel week = new RecoverModel("一周内", 0L, "recoverTitle");
                RecoverModel month = new RecoverModel("1个月内", 0L, "recoverTitle");
                RecoverModel month3 = new RecoverModel("1个月-3个月", 0L, "recoverTitle");
                RecoverModel month6 = new RecoverModel("3个月-6个月", 0L, "recoverTitle");
                RecoverModel monthMore = new RecoverModel("半年以上", 0L, "recoverTitle");
                do {
                    RecoverModel recoverModel = new RecoverModel();
                    String path = cursor.getString(pathIndex);
                    long size = cursor.getLong(sizeIndex);
                    long time = cursor.getLong(timeIndex);
                    String name = cursor.getString(nameIndex);
                    String duration = cursor.getString(durationIndex);
                    String recovered = cursor.getString(recoveredIndex);
                    // Ranges are contiguous and half-open: (now-7d, now], (now-30d, now-7d],
                    // (now-90d, now-30d], (now-180d, now-90d], then (0, now-180d].
                    if (time > now - TimeUnit.DAYS.toMillis(7) && time <= now) {
                        week.size++;
                        if (!result.contains(week)) {
                            result.add(week);
                        }
                    } else if (time > now - TimeUnit.DAYS.toMillis(30) && time <= now - TimeUnit.DAYS.toMillis(7)) {
                        month.size++;
                        if (!result.contains(month)) {
                            result.add(month);
                        }
                    } else if (time > now - TimeUnit.DAYS.toMillis(90) && time <= now - TimeUnit.DAYS.toMillis(30)) {
                        month3.size++;
                        if (!result.contains(month3)) {
                            result.add(month3);
                        }
                    } else if (time > now - TimeUnit.DAYS.toMillis(180) && time <= now - TimeUnit.DAYS.toMillis(90)) {
                        month6.size++;
                        if (!result.contains(month6)) {
                            result.add(month6);
                        }
                    } else if (time > 0 && time <= now - TimeUnit.DAYS.toMillis(180)) {
                        monthMore.size++;
                        if (!result.contains(monthMore)) {
                            result.add(monthMore);
                        }
                    }


                    // A row with time 0 or later than now matches no range and gets no header, yet
                    // it is still added as an item below.
                    recoverModel.path = path;
                    recoverModel.size = size;
                    recoverModel.time = time;
                    recoverModel.name = name;
                    recoverModel.duration = duration;
                    recoverModel.isRecover = TextUtils.equals(recovered, "1");
                    // The type comes from the argument, not the row; the where clause already
                    // limited the rows to that type.
                    recoverModel.type = type;

                    result.add(recoverModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On any failure the list built so far is returned, so callers get a shorter list
            // rather than an exception.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Applies the same unrecovered-and-type filter as queryBySizeRange, adds optional time bounds,
     * and returns the matching rows as a flat list without range headers.
     */
    public synchronized List<RecoverModel> queryByTimeAndSizeRange(String type, long lowTime, long highTime, long lowSize, long highSize) {
        List<RecoverModel> result = new ArrayList<>();
        StringBuilder where = new StringBuilder(DbConstant.COLUMN_TYPE + "=? and " + DbConstant.COLUMN_RECOVERED + "=?");
        List<String> params = new ArrayList<>();
        params.add(type);
        params.add("0");

        // Each bound is inclusive and is skipped when 0. For example, lowTime 1000, highTime 0,
        // lowSize 0, highSize 500 gives type, recovered, time>= and size<= with arguments type,
        // "0", "1000", "500".
        if (lowTime != 0L) {
            where.append(" and ").append(DbConstant.COLUMN_TIME).append(">=?");
            params.add(String.valueOf(lowTime));
        }

        if (highTime != 0L) {
            where.append(" and ").append(DbConstant.COLUMN_TIME).append("<=?");
            params.add(String.valueOf(highTime));
        }

        if (lowSize != 0L) {
            where.append(" and ").append(DbConstant.COLUMN_SIZE).append(">=?");
            params.add(String.valueOf(lowSize));
        }

        if (highSize != 0L) {
            where.append(" and ").append(DbConstant.COLUMN_SIZE).append("<=?");
            params.add(String.valueOf(highSize));
        }
        String[] array = new String[params.size()];
        params.toArray(array);
        try (SQLiteDatabase db = dbHelper.getWritableDatabase();
             Cursor cursor = db.query(true, DbConstant.TABLE_NAME, null, where.toString(), array, null, null, DbConstant.COLUMN_TIME + " DESC", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex(DbConstant.COLUMN_PATH);
                int sizeIndex = cursor.getColumnIndex(DbConstant.COLUMN_SIZE);
                int timeIndex = cursor.getColumnIndex(DbConstant.COLUMN_TIME);
                int nameIndex = cursor.getColumnIndex(DbConstant.COLUMN_NAME);
                int durationIndex = cursor.getColumnIndex(DbConstant.COLUMN_DURATION);
                int recoveredIndex = cursor.getColumnIndex(DbConstant.COLUMN_RECOVERED);
                do {
                    RecoverModel recoverModel = new RecoverModel();
                    String path = cursor.getString(pathIndex);
                    long size = cursor.getLong(sizeIndex);
                    long time = cursor.getLong(timeIndex);
                    String name = cursor.getString(nameIndex);
                    String duration = cursor.getString(durationIndex);
                    String recovered = cursor.getString(recoveredIndex);

                    recoverModel.path = path;
                    recoverModel.size = size;
                    recoverModel.time = time;
                    recoverModel.name = name;
                    recoverModel.duration = duration;
                    recoverModel.isRecover = TextUtils.equals(recovered, "1");
                    recoverModel.type = type;
                    result.add(recoverModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are printed, and the rows read before the error are returned.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sets the recovered flag of the row with this path, which drops it from both unrecovered
     * queries and makes countRecovered include it; an unknown path updates no row.
     */
    public synchronized void markRecovered(String path) {
        ContentValues values = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            values = new ContentValues();
            // true is bound as 1 and kept as "1" by the TEXT column, so countRecovered's "1"
            // filter matches it.
            values.put(DbConstant.COLUMN_RECOVERED, true);
            int count = database.update(DbConstant.TABLE_NAME, values, DbConstant.COLUMN_PATH + "=?", new String[]{path});
            Log.d("123123", "count : " + count);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
            if (values != null) {
                values.clear();
            }
        }
    }

    /**
     * Counts recovered rows of a type by fetching them and reading the cursor's row count; it
     * returns 0 when none match or the query fails.
     */
    public synchronized int countRecovered(String type) {
        List<String> params = new ArrayList<>();
        params.add(type);
        params.add("1");
        String[] array = new String[params.size()];
        params.toArray(array);
        String where = DbConstant.COLUMN_TYPE + "=? and " + DbConstant.COLUMN_RECOVERED + "=?";
        try (SQLiteDatabase db = dbHelper.getWritableDatabase();
             Cursor cursor = db.query(true, DbConstant.TABLE_NAME, null, where, array, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Returning inside the try still closes the cursor and the database before the
                // value reaches the caller.
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
