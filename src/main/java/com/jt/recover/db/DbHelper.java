/*
 * Creates the recover table the first time the database is opened. Path is the primary key, time
 * and size are integers defaulting to 0, and the recovered flag is kept in a TEXT column.
 */
package com.jt.recover.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, DbConstant.DB_NAME, null, DbConstant.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(DbConstant.TABLE_NAME);
        builder.append('(');

        // A primary key on path means a second insert with the same path is rejected rather than
        // adding a duplicate row.
        builder.append(DbConstant.COLUMN_PATH).append(" TEXT PRIMARY KEY,");
        builder.append(DbConstant.COLUMN_TIME).append(" INTEGER DEFAULT 0,");
        builder.append(DbConstant.COLUMN_SIZE).append(" INTEGER DEFAULT 0,");
        builder.append(DbConstant.COLUMN_TYPE).append(" TEXT,");
        builder.append(DbConstant.COLUMN_NAME).append(" TEXT,");
        builder.append(DbConstant.COLUMN_DURATION).append(" TEXT,");
        builder.append(DbConstant.COLUMN_RECOVERED).append(" TEXT");

        builder.append(')');
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
