/*
 * Loads mars_share_sdk.xml from the app assets into a static map from tag name to attribute map.
 * When its thread starts, it creates and sorts the platform instances whose class names match
 * those tags. startThread parses the xml on the calling thread first, and does not start the
 * thread if parsing fails. Lookups go through loadLocalHashData for config values and through
 * getMPlatform or getMPlatformArray for instances. getMPlatformArray re-parses each platform's
 * values and returns a freshly sorted array on every call.
 */
package com.evvenia.gup.sharesdk.controller;

import android.content.Context;
import android.os.Message;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.tools.IHandlerThread;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MPlatformHandlImpl  extends IHandlerThread {

    private static final String CLASSTAG = "MPlatformHandlImpl";
    private static final String TAG = "MPlatformHandlImpl";
    /**
     * Static and replaced on each constructor call, so it holds the config of the most recently
     * created instance. MPlatformReflect reads it directly to match class names.
     */
    public static HashMap<String, HashMap<String, String>> mapHashMap;
    private ArrayList<MPlatform> mPlatformList;
    private static final String LOGTAG = "GiantSDKSocialBase";

    public MPlatformHandlImpl() {
        mapHashMap = new HashMap<String, HashMap<String, String>>();
        mPlatformList = new ArrayList<MPlatform>();
    }

    @Override
    public void startThread(){
        // The xml is read synchronously before the thread starts, so the map is filled before any
        // lookup through this holder. A missing asset or a parse error stops the thread instead of
        // starting it.
        boolean ok = getXmlData();
        if (ok) {
            super.startThread();
        } else {
            super.stopThread();
        }
    }

    @Override
    public void onStart(Message msg) {
        super.onStart(msg);
        // Until filterPlatform has run, mPlatformList is empty and getMPlatformArray returns null.
        filterPlatform();
    }

    @Override
    protected void onStop(Message msg) {
        super.onStop(msg);
    }

    @Override
    protected void onMessage(Message msg) {
        GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:onMessage() "+msg.what);
        switch (msg.what) {
            // Message 2 quits the looper of the inherited handler, ending its loop. Every other
            // code is ignored.
            case 2:
                handler.getLooper().quit();
                break;
            default:
                break;
        }
    }

    private void filterPlatform() {
        synchronized (mPlatformList) {
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:filterPlatform()");
            ArrayList<MPlatform> arrayList = MPlatformReflect.getAfterSortList();
            // An empty result keeps the previous instances instead of clearing them.
            if (arrayList != null && arrayList.size() > 0) {
                GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:filterPlatform -- get new data ,delete old data");
                mPlatformList.clear();
                mPlatformList.addAll(arrayList);
            }
            // The returned array is discarded; the call is made only so that configPlatformValue
            // runs on each instance.
            getMPlatformArray();

        }
    }

    private synchronized boolean getXmlData() {
        GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getXmlData()");
        Context context = MShareSDK.getInstance().getContext();
        if (context == null) {
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getXmlData -- context null");
            context = IZTLibBase.getInstance().getContext();
        }
        // The map is cleared before the asset is opened. If opening or parsing then fails, the map
        // stays empty and loadLocalHashData returns null for every tag.
        mapHashMap.clear();
        String path = "mars_share_sdk.xml";
        InputStream isProperties = null;
        try {
            XmlPullParserFactory fac = XmlPullParserFactory.newInstance();
            fac.setNamespaceAware(true);
            XmlPullParser pullParser = fac.newPullParser();

            try {
                isProperties = context.getAssets().open(path);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }

            pullParser.setInput(isProperties, "utf-8");
            int eventTag = pullParser.getEventType();

            while ( eventTag != XmlPullParser.END_DOCUMENT ){
                switch ( eventTag ){
                    case XmlPullParser.START_TAG:
                        String tag = pullParser.getName();
                        // Each start tag's attributes become one map with trimmed values. For
                        // example, <MPlatformQQ MAppID=" a "/> stores MAppID -> "a" under
                        // MPlatformQQ.
                        HashMap<String,String> hashMap = new HashMap<String, String>(16);
                        int valueCount = pullParser.getAttributeCount();
                        for (int i=0; i < valueCount ; i++){

                            hashMap.put(pullParser.getAttributeName(i),pullParser.getAttributeValue(i).trim());
                        }
                        if(!StringUtils.isEmpty(tag)){
                            // The root MarsPlatform tag is skipped. A repeated tag name replaces
                            // the earlier entry.
                            if(!tag.equals("MarsPlatform")){
                                mapHashMap.put(tag,hashMap);
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventTag = pullParser.next();
            }
            isProperties.close();
            return true;
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getXmlData exception " + e.getMessage());
            return false;
        }
    }

    /**
     * 从 mars_share_sdk.xml 加载静态数据
     *
     * @param xmlTag   xml的标签名
     * @param xmlValue 属性名
     * @return 属性值
     */
    public synchronized String loadLocalHashData(String xmlTag, String xmlValue) {
        // Returns null in two cases: when the tag is missing, which is logged, and when the
        // attribute is missing under a tag that exists.
        HashMap<String, String> hashMap = mapHashMap.get(xmlTag);
        if (hashMap == null) {
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:loadLocalHashData() -- name = " + xmlTag + " no config");
            return null;
        }
        return hashMap.get(xmlValue);
    }

    /**
     * 根据名称，获取该类的数据
     * @param platName 类名
     * @return 需要的类
     */
    public MPlatform getMPlatform(String platName) {
        GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getMPlatform()");
        if (platName == null) {
            return null;
        }
        MPlatform[] platform = getMPlatformArray();
        if(platform == null){
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getMPlatform -- MPlatform[] null");
            return null;
        }
        int len = platform.length;
        // Linear search over the freshly sorted array. The first instance whose getPlatformName
        // equals platName is returned.
        for (int i = 0; i < len; i++) {
            MPlatform tempPlatform = platform[i];
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getMPlatform -- platName = "+platName +", getName = "+tempPlatform.getPlatformName());
            if(platName.equals(tempPlatform.getPlatformName())){
                GiantSDKLog.getInstance().i(LOGTAG,"MPlatformHandlImpl:getMPlatform -- release platforms");
                return tempPlatform;
            }
        }
        return null;
    }

    public MPlatform[] getMPlatformArray(){

        ArrayList<MPlatform> arrayList = new ArrayList<MPlatform>();
        // Null entries are skipped. Each kept instance is re-configured before sorting, so the
        // sort uses freshly parsed sort ids.
        for (MPlatform iPlatform : mPlatformList) {
            GiantSDKLog.getInstance().d(LOGTAG,"MPlatformHandlImpl:getMPlatformArray -- size "+mPlatformList.size());
            if (iPlatform != null) {
                iPlatform.configPlatformValue();
                GiantSDKLog.getInstance().d(LOGTAG,"MPlatformHandlImpl:getMPlatformArray -- id "+iPlatform.getmPlatformValue().getmId());
                arrayList.add(iPlatform);
            }
        }
        MPlatformReflect.sortList(arrayList);
        // An empty list yields null rather than an empty array, which getMPlatform checks for.
        if (arrayList.size() <= 0) {
            return null;
        }
        int len = arrayList.size();
        MPlatform[] mPlatform = new MPlatform[len];
        for (int i = 0; i < len; i++) {
            mPlatform[i] = arrayList.get(i);
        }
        return mPlatform;
    }
}
