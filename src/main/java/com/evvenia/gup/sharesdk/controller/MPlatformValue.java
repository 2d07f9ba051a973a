/*
 * Reads a platform's numeric id and sort order from its mars_share_sdk.xml entry through
 * MPlatformReflect; parseValue must run before the getters, which return 0 until then.
 */
package com.evvenia.gup.sharesdk.controller;

/**
 * 平台在 mars_share_sdk.xml 中的编号与排序
 */
public class MPlatformValue {
    private int mId;
    private int mSortId;

    public void parseValue(String platformName) {
        mId = toInt(MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_ID));
        mSortId = toInt(MPlatformReflect.getPlatformData(platformName, MPlatform.MARS_SORTID));
    }

    private static int toInt(String value) {
        try {
            // Missing or unparsable values become 0: " 7 " gives 7, while null or "abc" gives 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getmId() {
        return mId;
    }

    public int getmSortId() {
        return mSortId;
    }
}
