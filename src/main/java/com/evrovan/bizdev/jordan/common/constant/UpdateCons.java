/*
 * Holds the names of an update check's fields, a tag for the update dialog, and a default file
 * size; there is no logic here.
 */
package com.evrovan.bizdev.jordan.common.constant;

public class UpdateCons {
    public static final String PARAM_VERSION_CODE = "versionCode";
    public static final String PARAM_VERSION_NAME = "versionName";
    public static final String PARAM_RELEASE_NOTE = "releaseNote";
    public static final String PARAM_DOWNLOAD_URL = "downloadUrl";
    public static final String PARAM_NEED_UPDATE = "needUpdate";
    public static final String PARAM_FORCE_UPDATE = "forceUpdate";
    public static final String PARAM_FILE_SIZE = "fileSize";
    public static final String PARAM_ISCLICK = "isClick";

    public static final String TAG_UPDATE_DIALOG = "update_dialog";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, computed as an int product well inside int range and
     * widened to long.
     */
    public static final long DEFAULT_FILE_SIZE = 10 * 1024 * 1024;
}
