/*
 * Makes share parameters parcelable. writeToParcel writes the common text fields, the extra map,
 * the media type tag, and then only the media field that the tag selects. The protected Parcel
 * constructor reads the same sequence in the same order, and CREATOR calls that constructor. Any
 * field added to one side must be added at the same position on the other, or every later read is
 * shifted.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GAShareParams extends InnerShareParams {
    public GAShareParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(targetUrl);
        dest.writeString(videoUrl);
        // The map is written as a Serializable, so each value placed in the extra map must itself
        // be serializable for writing to succeed.
        dest.writeSerializable(more);
        dest.writeInt(objMediaType);
        // Only the media field that matches objMediaType is written, even when it holds no value,
        // since the reader reads it by type. With type -1, nothing follows the type.
        if (objMediaType == MediaType.TYPE_BITMAP) {
            dest.writeParcelable(bitmap, flags);
        } else if (objMediaType == MediaType.TYPE_FILE) {
            dest.writeSerializable(file);
        } else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            dest.writeString(netImgUrl);
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            dest.writeInt(resId);
        } else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            dest.writeStringList(imgList);
        }
    }

    /**
     * The implicit superclass constructor runs first, so resId starts at -1. Fields that are not
     * in the parcel keep their defaults: image stays null, which makes getObjMedia return null
     * after unparcelling even when typed media is present.
     */
    protected GAShareParams(Parcel in) {
        title = in.readString();
        text = in.readString();
        targetUrl = in.readString();
        videoUrl = in.readString();
        more = (HashMap<String, Object>) in.readSerializable();
        objMediaType = in.readInt();

        if (objMediaType == MediaType.TYPE_BITMAP) {
            // Bitmap's class loader is passed so that the parcelled Bitmap can be instantiated.
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        } else if (objMediaType == MediaType.TYPE_FILE) {
            file = (File) in.readSerializable();
        } else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            netImgUrl = in.readString();
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            resId = in.readInt();
        } else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            // Read back in the form writeStringList wrote it.
            imgList = in.createStringArrayList();
        }
    }
    /**
     * Parcelable requires this static CREATOR field; it rebuilds instances through the Parcel
     * constructor above.
     */
    public static final Creator<GAShareParams> CREATOR = new Creator<GAShareParams>() {
        @Override
        public GAShareParams createFromParcel(Parcel source) {
            return new GAShareParams(source);
        }

        @Override
        public GAShareParams[] newArray(int size) {
            return new GAShareParams[size];
        }
    };
}
