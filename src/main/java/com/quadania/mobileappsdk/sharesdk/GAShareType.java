/*
 * Holds integer ids for social login and share actions, together with lookups that turn numbers
 * into platform tag strings. Three numberings are in play: the ACTION_* ids, the GAShareType*
 * content kinds, and the channel numbers that the two tag lookups take. getTypeByActionId links
 * them by turning an ACTION_* login id into a channel number as a string. That number, once parsed
 * as an int, is a key in getLoginTagByActionId for every login action it maps.
 */
package com.quadania.mobileappsdk.sharesdk;

public final class GAShareType {
    public final static int ACTION_USER_INFO = 0;
    public final static int ACTION_QQ_LOGIN = 1;
    public final static int ACTION_QQ_SHARE = 2;
    public final static int ACTION_QZONE_SHARE = 3;
    public final static int ACTION_WX_LOGIN = 4;
    public final static int ACTION_WX_SHARE = 5;
    public final static int ACTION_WXMOMENTS_SHARE = 6;
    public final static int ACTION_WX_FAVORITE = 7;
    public final static int ACTION_WB_LOGIN = 8;
    public final static int ACTION_WB_SHARE = 9;
    public final static int ACTION_GP_LOGIN = 10;
    public final static int ACTION_FB_LOGIN = 11;
    public final static int ACTION_FB_SHARE = 12;
    public final static int ACTION_LINE_LOGIN = 13;
    public final static int ACTION_TWITTER_LOGIN = 14;
    public final static int ACTION_INS_LOGIN = 15;
    public final static int ACTION_GAMM_LOGIN = 16;
    public final static int ACTION_DOUYIN_LOGIN = 17;
    public final static int ACTION_DOUYIN_SHARE = 18;
    public final static int ACTION_LINE_SHARE = 19;
    public final static int ACTION_TWITTER_SHARE = 20;
    public final static int ACTION_QW_LOGIN = 21;
    public final static int ACTION_TAPTAP_LOGIN = 22;
    public final static int ACTION_ZTC_LOGIN = 23;
    public final static int ACTION_FANBOOK_SHARE = 24;
    public final static int ACTION_XHS_SHARE = 25;

    /**
     * Unlike the ACTION_* ids, these content-kind numbers are not final, so code elsewhere can
     * reassign them at runtime.
     */
    public static int GAShareTypeText = 1;
    public static int GAShareTypeImage = 2;
    public static int GAShareTypeWebPage = 3;
    public static int GAShareTypeVideo = 4;
    public static int GAShareTypeUploadShare = 5;
    public static int GAShareTypeScreenshot = 6;

    public static int GAShareTypeMiniProgram = 7;

    public static String getShareType(int number) {
        String str;
        // Uses its own numbering, different from getLoginTagByActionId: here 1 is WX and 3 is QQ,
        // while there 3 is WX and 4 is QQ. Numbers 9 and anything above 12 fall through to the
        // empty string.
        switch (number){
            case 1:
                str = "MPlatformWX";
                break;
            case 2:
                str = "MPlatformWXMoments";
                break;
            case 5:
                str = "MPlatformWB";
                break;
            case 6:
                str = "MPlatformFB";
                break;
            case 3:
                str = "MPlatformQQ";
                break;
            case 4:
                str = "MPlatformQzone";
                break;
            case 12:
                str = "MPlatformXHS";
                break;
            case 8:
                str = "MPlatformLINE";
                break;
            case 10:
                str = "MPlatformTT";
                break;
            case 11:
                str = "MPlatformFan";
                break;
            case 7:
                str = "MPlatformDY";
                break;
            default:
                str = "";
        }
        return str;
    }

    /**
     * 根据渠道id，拿到对应登录cycle标签
     */
    public static String getLoginTagByActionId(int actionId){
        // Keys are the channel numbers produced by getTypeByActionId, not ACTION_* values. For
        // example, ACTION_WX_LOGIN (4) becomes "3", which maps to MPlatformWX, while passing 4
        // directly returns MPlatformQQ. An unmatched id returns the empty string.
        String doCycleLogin = "";
        switch (actionId){
            case 4:
                doCycleLogin = "MPlatformQQ";
                break;
            case 3:
                doCycleLogin = "MPlatformWX";
                break;
            case 7:
                doCycleLogin = "MPlatformWB";
                break;
            case 5:
                doCycleLogin = "MPlatformGP";
                break;
            case 6:
                doCycleLogin = "MPlatformFB";
                break;
            case 10:
                doCycleLogin = "MPlatformLINE";
                break;
            case 9:
                doCycleLogin = "MPlatformTT";
                break;
            case 17:
                doCycleLogin = "MPlatformWW";
                break;
            case 12:
                doCycleLogin = "MPlatformDY";
                break;
            case 20:
                doCycleLogin = "MPlatformTapTap";
                break;
        }
        return doCycleLogin;
    }

    /**
     * 根据渠道id，拿到对应type
     */
    public static String getTypeByActionId(int actionId){
        // Only login actions are mapped; share actions and the remaining ids return the empty
        // string, e.g. ACTION_WX_SHARE (5) gives "". The result is a string, so it has to be
        // parsed as an int before it can be passed to getLoginTagByActionId.
        String result = "";
        switch (actionId){
            case ACTION_WX_LOGIN:
                result = "3";
                break;
            case ACTION_QQ_LOGIN:
                result = "4";
                break;
            case ACTION_FB_LOGIN:
                result = "6";
                break;
            case ACTION_WB_LOGIN:
                result = "7";
                break;
            case ACTION_GP_LOGIN:
                result = "5";
                break;
            case ACTION_DOUYIN_LOGIN:
                result = "12";
                break;
            case ACTION_LINE_LOGIN:
                result = "10";
                break;
            case ACTION_TWITTER_LOGIN:
                result = "9";
                break;
            case ACTION_TAPTAP_LOGIN:
                result = "20";
                break;
            case ACTION_QW_LOGIN:
                result = "17";
                break;
        }
        return result;
    }
}
