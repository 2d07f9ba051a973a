/*
 * Static entry point that lazily creates one MPlatformHandlImpl holder and routes config lookups
 * and platform queries to it. It also builds platform instances by reflection from a fixed list of
 * class names, keeping only those named by a tag in the loaded config. Those instances are then
 * sorted by sort id and then by platform id.
 */
package com.evvenia.gup.sharesdk.controller;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MPlatformReflect {

	/**
	 * Created once by startPlatformHandlThread and kept even after a failed xml load or
	 * stopPlatformHandlThread, so later calls reuse it and never reload the xml.
	 */
	private static MPlatformHandlImpl mPlatformHandlThread;

	private static final String TAG = "GiantSDKSocialBase";
	private static final String CLASSTAG = "MPlatformReflect";

	/**
	 * 从其他的类当中，获得类对象
	 * @return 已配置平台的实例列表
	 */
	private static ArrayList<MPlatform> getMPlatformList() {
		GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:getMPlatformList()");
		ArrayList<MPlatform> arrayList = new ArrayList<MPlatform>();
		try {
			// A class is instantiated only when a config tag name is a suffix of its full name.
			// For example, tag "MPlatformQQ" matches "com.evvenia.gup.sharesdk.qq.MPlatformQQ". A
			// class matched by two tags is created twice. Classes that fail to load are logged and
			// skipped.
			String[] classNames = {
					"com.evvenia.gup.sharesdk.wx.MPlatformWX",
					"com.evvenia.gup.sharesdk.wx.MPlatformWXMoments",
					"com.evvenia.gup.sharesdk.qq.MPlatformQQ",
					"com.evvenia.gup.sharesdk.qq.MPlatformQzone",
					"com.evvenia.gup.sharesdk.gp.MPlatformGP",
					"com.evvenia.gup.sharesdk.fb.MPlatformFB",
					"com.evvenia.gup.sharesdk.wb.MPlatformWB",
					"com.evvenia.gup.sharesdk.line.MPlatformLINE",
					"com.evvenia.gup.sharesdk.ins.MPlatformINS",
					"com.evvenia.gup.sharesdk.gamm.MPlatformGamm",
					"com.evvenia.gup.sharesdk.tt.MPlatformTT",
					"com.evvenia.gup.sharesdk.wework.MPlatformWW",
					"com.evvenia.gup.sharesdk.douyin.MPlatformDY",
					"com.evvenia.gup.sharesdk.taptap.MPlatformTapTap",
					"com.evvenia.gup.sharesdk.ztcommunity.MPlatformZTCommunity",
					"com.evvenia.gup.sharesdk.fanbook.MPlatformFan"
			};
			// Reads the static map filled by MPlatformHandlImpl.getXmlData, so an empty map
			// creates no instance. Before sorting, the result follows the order of this array.
			for (String className : classNames) {
				for(Map.Entry<String,HashMap<String,String>> entry:MPlatformHandlImpl.mapHashMap.entrySet()){
					if(className.endsWith(entry.getKey())){
						try{
							GiantSDKLog.getInstance().d(TAG,"MPlatformReflect:getMPlatformList -- key" + entry.getKey());
							MPlatform mPlatform = (MPlatform) ReflectUtils.reflect(className).newInstance().get();
							arrayList.add(mPlatform);
						}catch (Throwable throwable){
							GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:getMPlatformList exception" + throwable.getMessage());
						}
					}
				}
			}
		} catch (Throwable throwable) {
			GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:getMPlatformList -- exception" + throwable.getMessage());
		}
		// Never null, though it may be empty; getAfterSortList passes it on unchanged after
		// sorting.
		return arrayList;
	}

	/**
	 * 反射后，进行排序
	 * @return 排序后的列表
	 */

	public static  ArrayList<MPlatform> getAfterSortList(){
		GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:getAfterSortList()");
		ArrayList<MPlatform> mPlatformList = getMPlatformList();
		sortList(mPlatformList);
		return mPlatformList;
	}

	/**
	 * 列表排序
	 * @param arrayList 列表
	 */
	public static void sortList(ArrayList<MPlatform> arrayList) {

		GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:sortList()");
		if(arrayList == null){
			GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:sortList -- arrayList null");
			return;
		}
		// Sorts ascending by sort id, breaking ties by platform id. Example: sort ids 2 and 1 put
		// the platform with sort id 1 first. Equal sort ids with platform ids 7 and 3 put platform
		// id 3 first.
		Collections.sort(arrayList, new Comparator<MPlatform>() {
			@Override
			public int compare(MPlatform o1, MPlatform o2) {
				if (o1.getSortId() != o2.getSortId()) {
					return (o1.getSortId() - o2.getSortId());
				}
				return (o1.getPlatformId() - o2.getPlatformId());
			}
		});
	}

	/**
	 * 获取指定的平台
	 * @param platName 名字
	 * @return MPlatform
	 */
	public static MPlatform getMPlatform(String platName) {
		// Each public query first ensures the holder exists, so the first call to any of them
		// loads the xml on the caller's thread.
		startPlatformHandlThread();
		return mPlatformHandlThread.getMPlatform(platName);
	}

	/**
	 * 查询数据
	 * @param xmlName 平台名
	 * @param value  属性key
	 * @return 属性值
	 */
	public static String getPlatformData(String xmlName, String value) {
		startPlatformHandlThread();
		return mPlatformHandlThread.loadLocalHashData(xmlName, value);
	}

	public static MPlatform[] getPlatformList() {
		GiantSDKLog.getInstance().i(TAG,"MPlatformReflect:getPlatformList()");
		startPlatformHandlThread();
		return mPlatformHandlThread.getMPlatformArray();
	}

	/**
	 * 在子线程中，进行操作
	 */
	public static void startPlatformHandlThread() {
		// The field is assigned only after startThread returns, so a holder obtained through this
		// field has already attempted its xml load.
		if (mPlatformHandlThread == null) {
			MPlatformHandlImpl handlThread = new MPlatformHandlImpl();
			handlThread.startThread();
			mPlatformHandlThread = handlThread;
		}
	}

	/**
	 * 停止线程
	 */
	public static void stopPlatformHandlThread() {
		if (mPlatformHandlThread == null) {
			return;
		}
		// Stops the thread but keeps the field, so startPlatformHandlThread will not build a new
		// holder afterwards.
		mPlatformHandlThread.stopThread();
	}
}
