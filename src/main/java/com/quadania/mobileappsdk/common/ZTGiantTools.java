/*
 * Static helpers: the overseas flag and game id read from the current SDK user info, a JSON array
 * test, joining values into a signature string, and reading and writing text files under external
 * storage. isOverseas gives false and getGameId an empty string when no user info is loaded.
 */
package com.quadania.mobileappsdk.common;

import android.os.Environment;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * SDK 工具：海外版判断（配置 config.is_gp=1）、签名串拼接、外部存储读写
 */
public class ZTGiantTools {

    /**
     * False both when no user info exists and when config.is_gp is absent or holds any value other
     * than "1".
     */
    public static Boolean isOverseas() {
        ZTUserInfo userInfo = IZTLibBase.getUserInfo();
        return userInfo != null && "1".equals(userInfo.get("config.is_gp"));
    }

    /**
     * Any parse failure counts as not an array, so an object string such as {"a":1} returns false.
     */
    public static boolean isJSONArrayString(String value) {
        try {
            new JSONArray(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getGameId() {
        ZTUserInfo userInfo = IZTLibBase.getUserInfo();
        // Can still return null when user info exists but has no game_id key.
        return userInfo == null ? "" : userInfo.get("game_id");
    }

    /** 下单验签串：各字段依次拼接 */
    public static StringBuilder getStringBuilder(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            // Nulls add nothing and other values use their toString, with no separators; ("a",
            // null, 12) gives "a12".
            builder.append(value == null ? "" : value);
        }
        return builder;
    }

    /** H5 验签串：各字段依次拼接 */
    public static StringBuilder getSignDataForH5(Object... values) {
        return getStringBuilder(values);
    }

    public static String readFromSDCard(String path) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), path);
            // The path is taken relative to the external storage root; a missing file and any read
            // error both give an empty string, so callers cannot tell them apart.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeTOSDCard(String dir, String fileName, String content) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // Returns silently if the folder neither exists nor can be created; an existing file is
        // overwritten, not appended to.
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
