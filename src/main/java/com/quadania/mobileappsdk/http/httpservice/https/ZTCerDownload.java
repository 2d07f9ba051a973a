/*
 * Keeps a downloaded server certificate in step with an expected expiry string, and records in
 * shared preferences whether the trust manager should use it. downloadCerFile compares the
 * requested expiry cer_exp with the sentinel in time and with the saved expiry. The sentinel turns
 * the downloaded certificate off, a match with the saved expiry turns it on, and anything else
 * starts an asynchronous download. Only the download's response interceptor writes the file, then
 * stores the new expiry and sets the use flag. ZTTrustManager later reads that flag and the file
 * named by cerFileName.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.quadania.mobileappsdk.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTCerDownload {
    /**
     * Name of the certificate inside the app's internal files directory; ZTTrustManager builds its
     * read path from this same field.
     */
    public static String cerFileName = "server_sdk_vendor_example.cer";
    /**
     * Appended to ZTConsts.Config.CONFIG_SDK_APIS_URL to form the download address.
     */
    private static String cerdownurl = "/sdk-plugins/server_sdk_vendor_example.cer";
    /**
     * Parses at day precision, so two expiry strings naming the same day compare equal.
     */
    private static final DateFormat DEFAULT_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Sentinel expiry: when cer_exp parses to this same day, the downloaded certificate is
     * switched off instead of fetched.
     */
    public static String time="2023-12-11";

    /**
     * Preference keys: ISUSEDOWNLOADCER holds the flag ZTTrustManager reads, and CER_EXP holds the
     * expiry of the certificate last saved.
     */
    private static String ISUSEDOWNLOADCER = "ISUSEDOWNLOADCER";
    private static String ISDOWNLOADCER = "ISDOWNLOADCER";
    private static String CER_EXP = "CER_EXP";
    /**
     * Read by ZTTrustManager.checkServerTrusted; while false, the pinned check is skipped and only
     * platform validation runs.
     */
    public static boolean ISOPENCERVALIDITY = false;

    public static void downloadCerFile(final Context ctx,final String cer_exp){
        // 当前证书到期时间是否有效, 如果有效使用当前证书
        String certExp = getCerExp(ctx);
        Date certDate = TimeUtils.string2Date(certExp,DEFAULT_FORMAT);
        Date newDate = TimeUtils.string2Date(time,DEFAULT_FORMAT);
        Date expDate = TimeUtils.string2Date(cer_exp,DEFAULT_FORMAT);
        // 如果下载的不存在到期时间
        if(newDate.compareTo(expDate)==0){
            // Only the flag is cleared; the file and saved expiry stay, and ZTTrustManager then
            // opens no file.
            setIsUseDownloadCer(ctx,false);
            return;
        }
        // 已保存的证书到期时间与要求一致时直接使用已下载的证书
        if(certDate!=null && certDate.compareTo(expDate)==0){
            setIsUseDownloadCer(ctx,true);
            return;
        }
        // Example: the saved expiry is one day and cer_exp is a later day, neither equal to time,
        // so execution reaches the download; the flag and saved expiry stay unchanged until the
        // interceptor finishes.
        ZTHttpService.download().url(ZTConsts.Config.CONFIG_SDK_APIS_URL +cerdownurl).setMainDo(false).enqueue(new ZTAsynCallback() {
            // The usual callbacks are all empty; the work is done in onInterceptResponse with the
            // OkHttp response.
            public void onStart(Request request) {

            }

            public void onNetFailure(Throwable ex) {

            }

            public void onServerFailure(int respCode, String failureMsg) {

            }

            public void onSuccess(Response response, ZTHttpBaseBean obj) {

            }

            public void onSuccess(ZTHttpBaseBean obj) {

            }

            public void onProgress(long totalSize, long downedSize, boolean done) {

            }

            public void onFinish(Request request, boolean success) {

            }

            // The body is written to a part file that replaces the certificate only once every byte
            // is written and flushed; expiry and flag are saved then. An error status or any
            // exception skips all three.
            public boolean onInterceptResponse(Call call, Response response) {
                // Any status outside 200-299 writes nothing, so the previous certificate and flag
                // stay in effect.
                if (!response.isSuccessful()) {
                    return true;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                try {
                    // Taken from the SDK activity's files directory, the same app-private
                    // directory ZTTrustManager opens through its context.
                    File file = new File(IZTLibBase.getInstance().getActivity().getFilesDir(), cerFileName);
                    ResponseBody responseBody = response.body();
                    is = responseBody.byteStream();
                    responseBody.contentLength();
                    File part = new File(file.getPath() + ".part");
                    fos = new FileOutputStream(part);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // Closed before the rename so all bytes are on disk when the file takes its
                    // final name; the second close in finally has no effect.
                    fos.close();
                    // On a failed rename the expiry is not updated, so the next call with the same
                    // cer_exp downloads again.
                    if (!part.renameTo(file)) {
                        return true;
                    }
                    // Once saved, a later downloadCerFile with the same cer_exp returns early
                    // without downloading.
                    setCerExp(ctx,cer_exp);
                    setIsUseDownloadCer(ctx,true);
                } catch (Throwable e) {
                    // 下载失败时忽略，不更新证书状态
                }finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Throwable e) {

                    }
                }
                return true;
            }
        });
    }

    public static void setIsUseDownloadCer(Context ctx,boolean isUseDownloadCer) {
        ZTSharedPrefs.putPair(ctx, ISUSEDOWNLOADCER, isUseDownloadCer);
    }

    public static boolean isUseDownloadCer(Context ctx) {
        return ZTSharedPrefs.getBoolean(ctx, ISUSEDOWNLOADCER);
    }

    public static void setIsDownloadCer(Context ctx,boolean isDownloadCer) {
        ZTSharedPrefs.putPair(ctx, ISDOWNLOADCER, isDownloadCer);
    }

    public static boolean isDownloadCer(Context ctx) {
        return ZTSharedPrefs.getBoolean(ctx, ISDOWNLOADCER);
    }

    public static void setCerExp(Context ctx,String certexp) {
        ZTSharedPrefs.putPair(ctx, CER_EXP, certexp);
    }

    public static String getCerExp(Context ctx) {
        return ZTSharedPrefs.getString(ctx, CER_EXP);
    }
}
