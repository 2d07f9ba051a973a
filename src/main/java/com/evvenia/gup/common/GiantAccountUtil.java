/*
 * Deletes the old account database when its file exists. Repeat calls do nothing once the file is
 * gone.
 */
package com.evvenia.gup.common;

import android.content.Context;

/**
 * 旧版账号数据库的清理
 */
public class GiantAccountUtil {
    /** 旧版本使用的账号库名 */
    private static final String OLD_DB = "giant_account.db";

    public static void deleteOLDDB(Context context) {
        if (context.getDatabasePath(OLD_DB).exists()) {
            context.deleteDatabase(OLD_DB);
        }
    }
}
