/*
 * Resolves the app's language from a tag kept in shared preferences and turns it into a Locale or
 * a string resource id. selectLanguage builds a Context whose configuration carries the tag's
 * Locale and saves the tag. updateLanguage reads the saved tag, falls back to getDefaultLanguage
 * when it is empty, and then goes through selectLanguage, so the fallback is saved too.
 * getStringIdForSDKLanguage reads the same saved tag and picks a suffixed resource name from it.
 * Tags that match no known prefix resolve to Simplified Chinese when isOverseas is false and to
 * English otherwise.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

/**
 * Maps the language tag stored under EVVENIA_BASE_LANGUAGE to a Locale and to suffixed string
 * resource ids. Tags are matched by substring, so "en-GB" and "en-US" both count as English.
 */
public class LanguageUtils {
    private static String TAG = "LanguageUtil";

    /**
     * 设置语言，并持久化所选语言
     */
    public static Context selectLanguage(Context context, String language) {
        Context applicationContext = createConfigurationResources(context, language);
        Log.d(TAG, "selectLanguage: " + language);
        // The raw tag is stored, not the resolved Locale, so an unrecognised tag stays saved and
        // is resolved again on every read.
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE, language);
        return applicationContext;
    }


    /**
     * 动态切换app内语言
     */
    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(language);
        configuration.setLocale(locale);
        // The locale change shows only through the returned Context, so callers must use what
        // selectLanguage returns rather than the Context they passed in.
        return context.createConfigurationContext(configuration);
    }

    /**
     * Unlike createConfigurationResources, this builds no new Context and saves nothing; it only
     * sets the locale on the Configuration read from the old Context.
     */
    private static void applyLanguage(Context oldContext, String language) {
        Configuration oldConfiguration = oldContext.getResources().getConfiguration();
        Locale locale = getLocale(language);
        oldConfiguration.setLocale(locale);
    }

    /**
     * 解析语言定义，
     *
     * @return 解析失败时国内默认返回简体中文，海外默认返回English
     */
    private static Locale getLocale(String language) {

        // Checks run in order and the first match wins. A bare "en" or "ja" has no hyphen and
        // falls through to the default, and a null tag throws NullPointerException here.
        if (language.contains("zh-CN"))
            return Locale.SIMPLIFIED_CHINESE;

        if (language.contains("zh-TW"))
            return Locale.TAIWAN;

        if (language.contains("en-"))
            return Locale.ENGLISH;

        if (language.contains("ja-"))
            return Locale.JAPAN;

        // Korean is matched by "kr-", not by the standard "ko-" prefix, so "ko-KR" falls to the
        // default. The "kr-KO" tag that getDefaultLanguage produces does match.
        if (language.contains("kr-"))
            return Locale.KOREA;

        if(!ZTGiantTools.isOverseas()){
            return Locale.SIMPLIFIED_CHINESE;
        }
        return Locale.ENGLISH;
    }


    /**
     * 跟随语言
     */
    public static Context updateLanguage(Context context) {
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);

        // TextUtils.isEmpty already returns true for null, so both checks select the same case.
        if (language == null || TextUtils.isEmpty(language)) {
            language = getDefaultLanguage();
            Log.e(TAG, "updateLanguage: null");
        }

        return selectLanguage(context, language);
    }

    /**
     * 读取历史选取记录,如何每次都获取？
     */
    public static int getStringIdForSDKLanguage(Context context,String key){

        //无缓存，获取系统语言(设备
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        // The default is written back, so later calls and the SysLanguage field sent by
        // PluginUtils see the same tag.
        if(TextUtils.isEmpty(language)){
            //获取系统语言
            language = getDefaultLanguage();
            //存储
            ZTSharedPrefs.putPair(context,ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE,language);
        }

        int id=0;
        try{

            // Only "zh-CN" uses the bare key. Each other language appends its suffix constant, so
            // "en-US" with key "title" looks up "title" plus the English suffix.
            if(language.contains("zh-CN")){
                id = context.getResources().getIdentifier(key,"string",context.getPackageName());
            }else if(language.contains("zh-TW")){
                id =  context.getResources().getIdentifier(key+ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_TW_SUFFIX,"string",context.getPackageName());
            }else if(language.contains("en-")){
                id =  context.getResources().getIdentifier(key+ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX,"string",context.getPackageName());
            }else if(language.contains("ja-")){
                id =  context.getResources().getIdentifier(key+ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_JP_SUFFIX,"string",context.getPackageName());
            }else if(language.contains("kr-")){
                id =  context.getResources().getIdentifier(key+ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_KR_SUFFIX,"string",context.getPackageName());
            }else{
                //default chinese
                if(!ZTGiantTools.isOverseas()){
                    id = context.getResources().getIdentifier(key, "string", context.getPackageName());
                }else{
                    id=  context.getResources().getIdentifier(key+ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_EN_SUFFIX,"string",context.getPackageName());
                }
            }

            // getIdentifier returns 0 when no string has that name, so a missing translation falls
            // back to the bare key. If that is missing too, 0 is returned.
            if(id == 0){
                //fallback to chinese
                id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            }

        }catch (Throwable t){
            Log.d("giant",t.getMessage());
            //fallback to chinese
            id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        }

        return id;


    }

    public static String getDefaultLanguage(){

        // Outside overseas builds, the device locale is never read and the Chinese constant is
        // returned.
        if(!ZTGiantTools.isOverseas()){
            return ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
        }

        // Stays empty if reading the device locale throws, so callers can get "" back.
        String languge = "";
        try{
            languge = LocaleList.getDefault().get(0).toLanguageTag();
            Log.e(TAG, ""+languge);
            // Script subtags are checked before regions. "zh-Hant-HK" gives "zh-TW", "zh-HK"
            // reaches the region check and also gives "zh-TW", and "zh-SG" gives "zh-CN".
            if(languge.contains("zh-Hans")){
                languge = "zh-CN";
            }
            else if(languge.contains("zh-Hant")){
                languge = "zh-TW";
            }
            else if(languge.contains("ko-")){
                languge = "kr-KO";
            }else if(languge.contains("zh-")){
                if(languge.contains("-TW")||languge.contains("-HK")||languge.contains("-MO"))
                {
                    languge = "zh-TW";
                }else{
                    languge = "zh-CN";
                }
            }else{
                // Every other locale, including "ja-JP", becomes "en-US".
                languge = "en-US";
            }


        }catch (Throwable t){
            t.printStackTrace();

        }

        return languge;

    }


}
