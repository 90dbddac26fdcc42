// Stand-in for the maker's base library (com.dzm.liblibrary): the app configuration the maker's
// server hands out; this stand-in has no server, so the config stays empty.
package com.dzm.liblibrary.helper;

public class DataHelper {

    private static final DataHelper INSTANCE = new DataHelper();

    private final Config config = new Config();

    public static DataHelper getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Server-given settings. The stand-in has no server to ask, so every field stays null.
     */
    public static class Config {
        /** Address of the user agreement page (null: none given). */
        public String XIEYI;
        /** Address of the privacy policy page (null: none given). */
        public String ZHEENGCE;
    }
}
