/*
 * Holds share content: title, text, target and video URLs, an extra map, and one media object.
 * setObjMedia is the only way to set media. It routes the object by its runtime type into one
 * typed field and records that type in objMediaType, which subclasses use to decide which field to
 * serialize. The typed getters read those fields directly, and an objMediaType of -1 means no
 * media has been set.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class InnerShareParams implements Parcelable {

    protected String title;
    protected String text;
    /**
     * Keeps the last accepted media object in its original form, alongside the typed copy.
     */
    protected Object image;
    protected Bitmap bitmap;
    protected File file;
    protected ArrayList<String> imgList;
    protected String netImgUrl;
    protected int resId;
    protected String targetUrl;
    protected String videoUrl;
    /**
     * Stays -1 until setObjMedia accepts an object; with -1 the parcel writer emits no media
     * field.
     */
    protected int objMediaType = -1;
    /**
     * setExtraMap can replace this map with null, after which toString throws NullPointerException
     * when it calls more.toString().
     */
    protected HashMap<String, Object> more = new HashMap<>();

    public InnerShareParams() {
        // -1 marks "no resource" until setObjMedia receives an Integer.
        resId = -1;
    }

    /**
     * 支持的图片类型
     */
    public class MediaType {
        public static final int TYPE_BITMAP= 1;
        public static final int TYPE_FILE = 2;
        public static final int TYPE_NET_IMGURL = 3;
        public static final int TYPE_RES_ID = 4;
        public static final int TYPE_IMG_LIST = 5;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * 视频URL地址
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl){
        this.videoUrl = videoUrl;
    }

    public Object getObjMedia() {
        return image;
    }

    /**
     * 设置媒体图片，核心方法，当传非以上类型时，视为无媒体类型
     */
    public void setObjMedia(Object object) {
        // A null argument keeps whatever media was set before.
        if (object == null) {
            return;
        }
        // A second call with a different type changes the tag and image but does not clear the
        // earlier typed field; for example, a Bitmap followed by a String leaves bitmap set and
        // the tag at 3.
        if (object instanceof Bitmap) {
            bitmap = (Bitmap) object;
            objMediaType = MediaType.TYPE_BITMAP;
        } else if (object instanceof File) {
            file = (File) object;
            objMediaType = MediaType.TYPE_FILE;
        } else if (object instanceof String) {
            netImgUrl = (String) object;
            objMediaType = MediaType.TYPE_NET_IMGURL;
        } else if (object instanceof Integer) {
            // Integer is unboxed here, so a resource id of 0 is stored the same way as any other.
            resId = (int) object;
            objMediaType = MediaType.TYPE_RES_ID;
        } else if (object instanceof ArrayList) {
            imgList = (ArrayList<String>) object;
            objMediaType = MediaType.TYPE_IMG_LIST;
        } else {
            // Any unsupported type, such as a Uri or a LinkedList, returns here and leaves the tag
            // and image unchanged.
            return;
        }
        image = object;
    }

    /**
     * 一些需要额外说明的字段
     */
    public HashMap<String, Object> getExtraMap() {
        return more;
    }

    public void setExtraMap(HashMap<String, Object> extraMap) {
        more = extraMap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public int getResId() {
        return resId;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    @Override
    public String toString() {
        // The output leaves out the media fields and the video URL; it shows only the media type
        // tag.
        return "ShareParams{"
                + "title='" + title + '\''
                + ", text='" + text + '\''
                + ", targetUrl='" + targetUrl + '\''
                + ", objMediaType='" + objMediaType + '\''
                + ", extraMap='" + more.toString() + '}';
    }
}
