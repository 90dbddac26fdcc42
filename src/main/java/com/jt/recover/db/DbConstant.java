/*
 * Names the recover database, its single table and its columns, plus the values written to the
 * type column to tell the four kinds of entries apart.
 */
package com.jt.recover.db;

public class DbConstant {
    public static final String DB_NAME = "recover";
    /**
     * Passed to the open helper; raising it makes the helper call onUpgrade on existing databases.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "recover_info";
    public static final String COLUMN_PATH = "_path";//主KEY
    public static final String COLUMN_SIZE = "_size";
    public static final String COLUMN_TIME = "_time";
    public static final String COLUMN_RECOVERED = "_recovered";
    public static final String COLUMN_TYPE = "_type";
    public static final String COLUMN_NAME = "_name";
    public static final String COLUMN_DURATION = "_duration";
    public static final String TYPE_AUDIO = "recoverAudio";
    public static final String TYPE_IMAGE = "recoverImg";
    public static final String TYPE_WORD = "recoverWord";
    public static final String TYPE_VIDEO = "recoverVideo";

}
