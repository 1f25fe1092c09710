package com.brirobex.helper.commons;

import android.os.Environment;

import java.io.File;

/**
 * Server addresses, storage paths and page sizes shared by the app.
 */
public class Commons {

    /**
     * The server runs on this machine unless the system properties helper.host and helper.port
     * say otherwise. The WebSocket listens on the next port.
     */
    public static final String SERVER_HOST = System.getProperty("helper.host", "localhost");
    public static final int SERVER_PORT = Integer.getInteger("helper.port", 8686);

    public static final String SERVER_URL = "http://" + SERVER_HOST + ":" + SERVER_PORT + "/";
    public static final String SOCKET_URL = "ws://" + SERVER_HOST + ":" + (SERVER_PORT + 1) + "/";

    /**
     * Suffix of the cached preference names, so that each server keeps its own cache.
     */
    public static final String CURRENT_SERVER_ENVIRONMENT = "_" + SERVER_HOST + "_" + SERVER_PORT;

    /**
     * Speed test: files are downloaded from DOWNLOAD_URL + name, and the upload is posted to
     * DOWNLOAD_URL itself.
     */
    public static final String DOWNLOAD_URL = SERVER_URL + "speed/";
    /**
     * The public page of an activity is SHARE_URL + its hash.
     */
    public static final String SHARE_URL = SERVER_URL + "share/";

    public static final String INTRODUCE_URL = SERVER_URL + "page/introduce";
    public static final String COOPERATION_URL = SERVER_URL + "page/cooperation";
    public static final String BUSINESS_URL = SERVER_URL + "page/business";
    public static final String URL_HELP_1 = SERVER_URL + "page/help1";
    public static final String URL_HELP_2 = SERVER_URL + "page/help2";
    public static final String URL_HELP_3 = SERVER_URL + "page/help3";
    public static final String URL_HELP_4 = SERVER_URL + "page/help4";
    public static final String URL_HELP_5 = SERVER_URL + "page/help5";
    public static final String URL_HELP_H5_1 = SERVER_URL + "page/guide1";
    public static final String URL_HELP_H5_2 = SERVER_URL + "page/guide2";
    public static final String URL_HELP_H5_3 = SERVER_URL + "page/guide3";
    public static final String URL_HELP_H5_4 = SERVER_URL + "page/guide4";

    /**
     * Page sizes: MAX_ITEMS for user lists, MIN_ITEMS for the other paged lists.
     */
    public static final int MAX_ITEMS = 20;
    public static final int MIN_ITEMS = 10;

    public static boolean IS_LOGIN = false;

    public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "helper";
    /**
     * Ends with a separator: callers append a file name directly.
     */
    public static final String SDCARD_CAMERA_PATH = SDCARD_ROOT_PATH + File.separator + "camera" + File.separator;
    public static final String SDCARD_SRC_ABS_PATH = SDCARD_ROOT_PATH + File.separator + "image";
    public static final String SDCARD_DOWNLOAD_PATH = SDCARD_ROOT_PATH + File.separator + "download";

    /**
     * Where the default cover is saved before it is uploaded.
     */
    public static String getDefaultCoverPath() {
        return SDCARD_SRC_ABS_PATH + File.separator + "default_cover.jpg";
    }
}
