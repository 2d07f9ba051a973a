/*
 * Fetches a per-game resources.json over HTTP. For each act it lists, it compares the advertised
 * MD5 with a marker file in the app cache and, when they differ, downloads, verifies and unzips
 * the act's zip, then loads the act's res_map.json into the shared mMap. dowloadFileBySubThread
 * must run first, because it stores the Context that getAthenaCache needs to build every path. The
 * fetch and download run on the IO pool and unzipping on the CPU pool, and a NotifySuccesListener
 * reports 0 or 1 to choose between loading res_map.json and deleting the act directory. A separate
 * path sends a map of values as a GET query to a collection host and logs the JSON reply.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.bean.AthenaAct;
import com.quadania.mobileappsdk.athena.utils.ZipUtils;
import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AthenaNetRes {

    /**
     * Maps an act id to the key/value map read from that act's res_map.json. It is synchronized
     * because it is written both from the IO pool and from unzip completion callbacks.
     */
    public static Map<String, Map<String, String>> mMap = Collections.synchronizedMap(new HashMap<>());
    private static final String HOST_CONTENT = "https://log.vendor-host.example/collect";
    private static final String TAG = "athena";
    private static final int TIME_OUT = 60 * 1000;
    private static final String CHARSET = "UTF-8";
    /**
     * Held weakly so the cache location can be resolved without keeping the Context alive; once
     * the Context is collected, getAthenaCache returns null.
     */
    private static WeakReference<Context> mContextWeak;
    private static final String ATHENA_DOWNLOAD_URL = "https://update.vendor-host.example/upload/prod/%s/base_res/resources.json";


    public static void dowloadFileBySubThread(Context context, final String gameId) {
        Log.d(TAG, "dowloadFileBySubThread: " + gameId);
        // Must be set before resourcesParse runs on the pool, because every cache path is derived
        // from this Context.
        mContextWeak = new WeakReference<>(context);
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                resourcesParse(gameId);
            }
        });
    }


    /**
     * 请求回来的json数据，
     * 1.解析json
     * 2.判断json 的更新 ，比md5
     * 3.下载资源--解压
     */
    public static void resourcesParse(final String gameId) {
        try {
            // String.format places gameId into the path as is, without URL encoding.
            URL url = new URL(String.format(ATHENA_DOWNLOAD_URL, gameId));
            final HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", CHARSET);
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("Content-Type", "text/plain");
            connection.connect();
            int statusCode = connection.getResponseCode();
            Log.d(TAG, "resourcesParse: " + statusCode);
            // Any other status ends the pass without logging an error.
            if (statusCode == 200) {
                InputStream inputStream = connection.getInputStream();
                AthenaAct athenaAct = parseResouceBean(inputStream);
                if (athenaAct != null) {
                    // An exception here, such as from a null data or list, is caught below and
                    // ends the whole pass. Exceptions inside the download and parse helpers are
                    // caught there, so the loop continues.
                    List<AthenaAct.Act> actList = athenaAct.getData().getList();
                    for (int i = 0; i < actList.size(); i++) {
                        final AthenaAct.Act actBean = actList.get(i);
                        // The act directory and the MD5 marker path are both built from server
                        // values, so each must resolve inside the cache. An act id such as "../x"
                        // canonicalises outside AthenaWebCache, and that act is skipped.
                        if (!isInsideCache(getAthenaActDir(actBean)) || !isInsideCache(getAthenaMd5Cache(actBean))) {
                            Log.e(TAG, "invalid act entry, skipped");
                            continue;
                        }
                        // Null means no marker existed for this MD5 (one has just been created),
                        // so the act is downloaded. A value equal to the advertised MD5 means the
                        // extracted files are current.
                        String result = md5matchesLocal(actBean);
                        if (TextUtils.isEmpty(result) || !actBean.getMd5().equals(result)) {
                            // Runs synchronously on this IO thread. Only the unzip step hands off
                            // to another pool, so the callback can arrive after the loop has moved
                            // on.
                            downloadFile(actBean, new NotifySuccesListener() {
                                @Override
                                public void notifyMessage(int msg) {
                                    if (msg == 0) {
                                        // 0 means the zip verified and extracted. Any other value
                                        // deletes the act directory, marker included, so the next
                                        // run retries.
                                        parseReMapJson(actBean);
                                    } else {
                                        deleteDir(actBean);
                                    }
                                }


                            });
                        } else {
                            Log.d("AthenaAct", "不需要更新 ");
                            parseReMapJson(actBean);

                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A missing res_map.json counts as a broken install, and the act dir is deleted so the next
     * run downloads again.
     */
    private static void parseReMapJson(AthenaAct.Act actBean) {
        try {


            if (FileUtils.isFileExists(getAthenaResMapPath(actBean))) {
                String result = FileIOUtils.readFile2String(getAthenaResMapPath(actBean));
                Gson gson = new Gson();
                Map<String, String> strMap;
                strMap = gson.fromJson(result, Map.class);
                // The first load for an act wins; later passes for the same id keep the existing
                // map.
                if (!mMap.containsKey(actBean.getAct_id())) {
                    mMap.put(actBean.getAct_id(), strMap);
                }
            } else {
                Log.e("AthenaAct", "download failed,delete dir");
                deleteDir(actBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteDir(AthenaAct.Act actBean) {
        try {
            FileUtils.deleteDir(getAthenaActDir(actBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取本地缓存的 md5
     * 缓存文件不存在时创建它并返回 null
     */
    private static String md5matchesLocal(AthenaAct.Act actBean) {
        try {
            // The marker is <cache><actId>/<md5>.txt, so its name without extension is the MD5 it
            // records. For example, if act 42 has marker abc.txt, this returns "abc". A changed
            // server MD5 points to a different file that does not exist yet.
            String mcurrntFile = getAthenaMd5Cache(actBean);
            if (FileUtils.isFileExists(mcurrntFile)) {
                //存在则返回文件名（即 md5）
                return FileUtils.getFileNameNoExtension(mcurrntFile);
            } else {
                // The marker is created before any download, so a later failure relies on
                // deleteDir to remove it. The file holds the act id, not the hash.
                FileUtils.createOrExistsFile(mcurrntFile);
                FileIOUtils.writeFileFromString(mcurrntFile, actBean.getAct_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Downloads to <cache>/<actId>.zip and extracts to <cache>/<actId>. A write failure or an
     * exception reports failure, which removes the marker created earlier.
     */
    private static void downloadFile(final AthenaAct.Act act, final NotifySuccesListener notifySuccesListener) {
        try {
            URL url = new URL(act.getUrl());
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            InputStream serverStream = connection.getInputStream();
            // If the cache directory cannot be created, nothing is written and the listener is not
            // called.
            if (FileUtils.createOrExistsDir(getAthenaCache())) {
                String path = getAthenaFilePath(act);
                // getAthenaCache already ends with a separator, so this path and the zip path
                // contain a doubled slash, which the file system treats as one.
                final String unzipPath = getAthenaCache() + "/" + act.getAct_id();
                //将InputStream中的字节写入文件
                if (FileIOUtils.writeFileFromIS(path, serverStream)) {
                    // The zip is checked against the advertised MD5 before extraction; a mismatch
                    // deletes the zip and reports 1.
                    if (fileMd5Matches(path, act.getMd5())) {
                        unzip(path, unzipPath, notifySuccesListener);
                    } else {
                        Log.e(TAG, "File md5 mismatch ");
                        FileUtils.deleteFile(path);
                        if (notifySuccesListener != null) {
                            notifySuccesListener.notifyMessage(1);
                        }
                    }
                } else {
                    Log.e(TAG, "File write error ");
                    if (notifySuccesListener != null) {
                        notifySuccesListener.notifyMessage(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (notifySuccesListener != null) {
                notifySuccesListener.notifyMessage(1);
            }
        }
    }

    private static boolean fileMd5Matches(String path, String expected) {
        // An empty expected hash never matches, so an act without an MD5 is always reported as
        // failed.
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // Each digest byte becomes two lowercase hex digits (0x0a gives "0a"), so an MD5
            // yields 32 characters. The expected value is trimmed and compared without regard to
            // case.
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean isInsideCache(String path) {
        try {
            String base = new File(getAthenaCache()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator requires the target to lie strictly below the cache
            // directory. The cache directory itself fails, and so does a sibling such as
            // AthenaWebCache2. A null cache path throws and yields false.
            return target.startsWith(base + File.separator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void unzip(final String source, final String dest, NotifySuccesListener notifySuccesListener) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<List<File>>() {
            @Override
            public List<File> doInBackground() throws Throwable {
                Log.d(TAG, "Thread id doInBackground--- " + Thread.currentThread().getId());
                return ZipUtils.unzipFile(source, dest);
            }

            @Override
            public void onSuccess(List<File> result) {
                //解压任务完成，检查解压结果
                Log.d(TAG, "onSuccess: --------->");
                // Success needs more than one extracted entry. A null result or a single-entry
                // archive reports failure and leaves the zip in place.
                if (result != null && result.size() > 1) {
                    Log.d(TAG, "Thread id onSuccess--- " + Thread.currentThread().getId());
                    // The zip is removed only after a successful extraction.
                    FileUtils.deleteFile(source);
                    if (notifySuccesListener != null) {
                        notifySuccesListener.notifyMessage(0);
                    }
                } else {
                    Log.e(TAG, "unzip failed");
                    if (notifySuccesListener != null) {
                        notifySuccesListener.notifyMessage(1);
                    }
                }
            }
        });
    }

    /**
     * Callers pass 0 for success and 1 for any failure.
     */
    interface NotifySuccesListener {
        void notifyMessage(int msg);
    }

    /**
     * 获取file路径
     */
    public static String getAthenaCache() {
        try {
            // Returns null when no Context has been stored yet or it has been collected, since the
            // resulting exception is caught here. A non-null result ends with a separator.
            return mContextWeak.get().getCacheDir() + "/AthenaWebCache/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFileByName(String actId, String name) {
        // Resolves a file inside an extracted act directory; for example, act 42 and name a.png
        // give <cache>/AthenaWebCache/42/a.png.
        return getAthenaCache() + actId + "/" + name;
    }


    public static String getAthenaMd5Cache(AthenaAct.Act actBean) {
        return getAthenaCache() + actBean.getAct_id() + "/" + actBean.getMd5() + ".txt";
    }

    public static String getAthenaActDir(AthenaAct.Act act) {
        return getAthenaCache() + act.getAct_id();
    }

    private static String getAthenaFilePath(AthenaAct.Act actBean) {
        return getAthenaCache() + "/" + actBean.getAct_id() + ".zip";
    }

    private static String getAthenaResMapPath(AthenaAct.Act actBean) {
        return getAthenaCache() + actBean.getAct_id() + "/res_map.json";
    }


    /**
     * Holds the code and the error text from an upload reply.
     */
    public static class UploadSuccessBean implements Serializable {
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "UploadSuccessBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    public static void uploadSingleContent(final Context context, final Map<String, String> content) {
        // When not connected, the method only logs and returns, and the content is not sent.
        if (!GADCNetWork.isConnected(context)) {
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
            return;
        }
        ThreadUtils.getCpuPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
                    doUploadSingleContent(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private static void doUploadSingleContent(Map<String, String> content) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : content.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            String key = entry.getKey();
            builder.append(key).append("=");
            // Only extra_data and content are URL-encoded, with a space becoming +. Other values
            // and all keys go in raw, in map iteration order, so {a=1, content=x y} becomes
            // a=1&content=x+y.
            if (key.equals("extra_data") || key.equals("content")) {
                try {
                    builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    builder.append(entry.getValue());
                }
            } else {
                builder.append(entry.getValue());
            }
        }

        HttpURLConnection conn;
        try {
            // The whole payload travels in the query string of a GET.
            URL url = new URL(HOST_CONTENT + "?" + builder);
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

            // HTTPS connections use the SDK socket factory and a host verifier limited to the two
            // listed hosts. Without a factory, no request is made.
            if (conn instanceof HttpsURLConnection) {
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return;
                }

                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) conn).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"stats.vendor-host.example","log.vendor-host.example"}));
            }
            Log.d(TAG, "doUploadSingleContent: " + url.getPath());
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.connect();

            int statusCode = conn.getResponseCode();
            // Non-200 responses are ignored without logging.
            if (statusCode == 200) {
                InputStream isInput = conn.getInputStream();
                UploadSuccessBean uploadSuccessBean = parseUploadBean(isInput);

                // optInt gives 0 when the code field is absent, so a reply without it counts as
                // success.
                if (uploadSuccessBean.code == 0) {
                    Log.i(TAG, "content upload success" + uploadSuccessBean);
                } else {
                    Log.e(TAG, "content upload success " + uploadSuccessBean.msg);
                }
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "upload content error.");
        } catch (Exception e) {
            Log.e(TAG, "upload content error.");
        }
    }


    private static AthenaAct parseResouceBean(InputStream inputStream) {
        try {

            // The body is read line by line and rejoined with newlines before Gson maps it. Any
            // failure returns null, which resourcesParse treats as nothing to do.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
            StringBuilder res = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                res.append(line).append("\n");
            }
            return new Gson().fromJson(res.toString(), AthenaAct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET));
            StringBuilder res = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                res.append(line).append("\n");
            }

            JSONObject jsonObject = new JSONObject(res.toString());
            // msg comes from the error field. An IOException while reading propagates to the
            // caller's catch, while malformed JSON yields code -1 with "failed".
            return new UploadSuccessBean(jsonObject.optInt("code"), jsonObject.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new UploadSuccessBean(-1, "failed");
    }

}
