package com.quadania.vibeme.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.PlayStore;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.vibeme.MainActivity;
import com.quadania.vibeme.MemoryCleanupManager;

import example.gamevendor.SdkServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs the app under Robolectric (the device) and does React Native's part and no
 * more. It replays a script (-Dscript=FILE, one step a line): `Module.method arg arg …` with JSON
 * arguments calls a module of the registered package on the native modules thread, `click <view id
 * name>` taps a view, `type <text>` types into the input dialog's field, `config <key> <value>` sets a
 * value of the SDK's configuration as another build of the app would have it, `wait <ms>` lets time
 * pass, `sdk <function> {JSON map}` makes the game's callFunction of the SDK, `page <Interface.method>
 * "arg" …` has the page open in a web view call its bridge, `page file` has its file input ask for a file,
 * `memory <available MB> [total MB]` changes the device's memory, `trim <level>` and `lowmemory` make the
 * system's memory callbacks, and `video on|off` turns the app's video session on or off. It prints every promise result, device event, toast,
 * what the SDK runs in an open page, the game events the data server stand-in receives, and what the other stand-ins in stubs/ record. The Play Store stand-in sells the products of
 * -Dcatalog=FILE (start/catalog.json).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final List<String> STAND_IN_TAGS = Arrays.asList("Adjust", "AppsFlyer", "AppEventsLogger",
            "FirebaseAnalytics", "FirebaseCrashlytics", "TikTokBusinessSdk");
    private static final java.util.regex.Pattern SDK_ANSWER = java.util.regex.Pattern.compile(
            "callback received: what=(\\d+), errcode=(-?\\d+), json=(.*)", java.util.regex.Pattern.DOTALL);
    private final ExecutorService nativeModulesThread = Executors.newSingleThreadExecutor(
            r -> new Thread(r, "mqt_native_modules"));
    private Activity activity;
    private int logsShown;
    private int toastsShown;
    private volatile Integer exitStatus;
    private SdkServer server;
    private int eventsShown;
    private int uploadsShown;
    private int captchasShown;
    private View tapped;
    private final ExecutorService javaBridgeThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "JavaBridge"));
    private WebView page;
    private String pageAnswer;
    private String pageLoaded;
    private long memoryTotalMb;

    @Test
    public void run() throws Exception {
        server = SdkServer.start();
        // the Play Store's catalog of this app (-Dcatalog=FILE)
        JSONArray catalog = new JSONArray(new String(Files.readAllBytes(
                Paths.get(System.getProperty("catalog", "start/catalog.json")))));
        for (int i = 0; i < catalog.length(); i++) {
            PlayStore.addProduct(catalog.getJSONObject(i).toString());
        }
        // the process ending (System.exit) ends the replay
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        // a device reports its memory; Robolectric reports zero unless told; it has been on for a while
        memory(3072, 6144);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMinutes(10));
        // a phone with its SIM, whose line the carriers' one-key login knows
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setLine1Number(System.getProperty("phone", "13800138000"));

        // an installed app is signed: its certificate is the one of the start's signing key
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(Files.readAllBytes(
                        Paths.get(System.getProperty("stub.tls.dir", "target/stub-tls"), "app.cer")))};
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext react = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();
        react.addDeviceEventListener((name, data) -> System.out.println("  event " + name + " " + json(data)));

        // read a step at a time, so that the script may be a named pipe that one types into while the app runs
        java.io.BufferedReader script = Files.newBufferedReader(Paths.get(System.getProperty("script")));
        for (String line = script.readLine(); line != null; line = script.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            try {
                if (parts[0].equals("wait")) {
                    pass(Long.parseLong(rest));
                } else if (parts[0].equals("config")) {
                    // another build's configuration: a value of the SDK's config, once the SDK exists
                    String[] entry = rest.split("\\s+", 2);
                    IZTLibBase.getUserInfo().set(entry[0], entry.length > 1 ? entry[1] : null);
                } else if (parts[0].equals("type")) {
                    // typing into the focused field of the newest dialog, or the text field last tapped
                    type(rest);
                } else if (parts[0].equals("click")) {
                    click(rest);
                } else if (parts[0].equals("sdk")) {
                    // the game's call of the SDK's public surface
                    String[] call = rest.split("\\s+", 2);
                    Map<String, String> map = new HashMap<>();
                    if (call.length > 1) {
                        for (Map.Entry<String, Object> entry : plain(new JSONObject(call[1])).entrySet()) {
                            map.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // a function that answers with a String answers the game synchronously
                    System.out.println("  returned " + (answersSynchronously(call[0])
                            ? IZTLibBase.getInstance().CallFuncWithSync(call[0], map)
                            : IZTLibBase.getInstance().callFunction(call[0], map)));
                } else if (parts[0].equals("page")) {
                    page(rest);
                } else if (parts[0].equals("memory")) {
                    // the device's memory changes, as under load: available MB [total MB]
                    String[] mb = rest.split("\\s+");
                    memory(Long.parseLong(mb[0]), mb.length > 1 ? Long.parseLong(mb[1]) : memoryTotalMb);
                } else if (parts[0].equals("trim")) {
                    ((android.app.Application) app).onTrimMemory(Integer.parseInt(rest));
                } else if (parts[0].equals("lowmemory")) {
                    ((android.app.Application) app).onLowMemory();
                } else if (parts[0].equals("video")) {
                    // the app's video player starts or ends its session, as its native caller does
                    MemoryCleanupManager.Companion.setVideoSessionActive(rest.equals("on"));
                } else {
                    call(react, parts[0], rest);
                }
                pass(0);
            } catch (RuntimeException e) {
                if (exitStatus == null) {
                    throw e;
                }
            }
            if (exitStatus != null) {
                System.out.println("  exit " + exitStatus + " (the app's process ended)");
                break;
            }
        }
        System.setSecurityManager(null);
        nativeModulesThread.shutdownNow();
        javaBridgeThread.shutdownNow();
    }

    private void call(ReactContext react, String target, String rest) throws Exception {
        String[] names = target.split("\\.", 2);
        NativeModule module = react.getNativeModule(names[0]);
        if (module == null) {
            System.out.println("  no module " + names[0]);
            return;
        }
        List<Object> args = args(rest);
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(names[1]) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            System.out.println("  no method " + target);
            return;
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                values[i] = new PrintingPromise();
            } else {
                try {
                    values[i] = i < args.size() ? convert(args.get(i), types[i]) : null;
                } catch (ClassCastException e) {
                    // as React Native's bridge, an argument of another type fails the call before the module
                    System.out.println("  bad argument " + (i + 1) + ": " + args.get(i));
                    return;
                }
            }
        }
        Method invoked = method;
        Future<?> done = nativeModulesThread.submit(() -> {
            try {
                invoked.invoke(module, values);
            } catch (InvocationTargetException e) {
                if (exitStatus == null) {
                    System.out.println("  exception " + e.getCause());
                }
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                System.out.println("  bad call " + e);
            }
        });
        while (!done.isDone()) {
            pass(10);
        }
    }

    /** The device's memory: available and total MB, low below Android's 256 MB threshold. */
    private void memory(long availableMb, long totalMb) {
        memoryTotalMb = totalMb;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMb << 20;
        memory.availMem = availableMb << 20;
        memory.threshold = 256L << 20;
        memory.lowMemory = memory.availMem <= memory.threshold;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /** Whether the SDK's function of this name, on the SDK's class or its services, returns a String. */
    private static boolean answersSynchronously(String function) throws Exception {
        for (Class<?> type : Arrays.asList(IZTLibBase.getInstance().getClass(),
                Class.forName("com.quadania.mobileappsdk.common.ZTService"))) {
            for (Method m : type.getMethods()) {
                if (m.getName().equals(function) && m.getReturnType() == String.class) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The JSON values of a step, one after another. */
    private static List<Object> args(String text) throws Exception {
        List<Object> args = new ArrayList<>();
        JSONTokener tokener = new JSONTokener(text);
        while (tokener.nextClean() != 0) {
            tokener.back();
            args.add(tokener.nextValue());
        }
        return args;
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == JSONObject.NULL) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == ReadableMap.class) {
            return JavaOnlyMap.from(plain((JSONObject) value));
        } else if (type == ReadableArray.class) {
            return JavaOnlyArray.from(plain((JSONArray) value));
        }
        return value;
    }

    private static Map<String, Object> plain(JSONObject object) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plainValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> plain(JSONArray array) throws Exception {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(plainValue(array.get(i)));
        }
        return list;
    }

    private static Object plainValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            return plain((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return plain((JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String json(Object value) {
        if (value instanceof ReadableMap) {
            return new JSONObject(((ReadableMap) value).toHashMap()).toString();
        } else if (value instanceof JavaOnlyArray) {
            return new JSONArray(((JavaOnlyArray) value).toArrayList()).toString();
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }

    /** Lets ms of time pass on the device clock while background threads run, then reports. */
    private void pass(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(Math.min(10, ms), TimeUnit.MILLISECONDS);
            followStartedActivities();
            if (ms > 0) {
                Thread.sleep(Math.min(10, ms));
            }
        } while (System.currentTimeMillis() < end);
        report();
    }

    private void followStartedActivities() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null) {
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    activity = Robolectric.buildActivity(type, intent).setup().get();
                    System.out.println("  activity " + type.getName());
                } catch (ClassNotFoundException e) {
                    System.out.println("  no activity " + intent.getComponent().getClassName());
                }
            } else {
                System.out.println("  intent " + intent);
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /** The open page calls its bridge, `Interface.method "arg" …`, on the bridge's own thread. */
    private void page(String rest) throws Exception {
        String[] call = rest.split("\\s+", 2);
        String[] names = call[0].split("\\.", 2);
        List<View> roots = roots();
        if (rest.equals("file")) {
            // the page's file input asks for a file; what the page receives is printed
            WebView web = null;
            for (int i = 0; web == null && i < roots.size(); i++) {
                web = webView(roots.get(i));
            }
            if (web == null) {
                System.out.println("  no page");
            } else {
                shadowOf(web).getWebChromeClient().onShowFileChooser(web,
                        files -> System.out.println("  page received files " + Arrays.toString(files)), null);
            }
            return;
        }
        Object bridge = null;
        for (int i = 0; bridge == null && i < roots.size(); i++) {
            page = webView(roots.get(i));
            bridge = page == null ? null : shadowOf(page).getJavascriptInterface(names[0]);
        }
        if (bridge == null) {
            System.out.println("  no page with " + names[0]);
            return;
        }
        List<Object> args = args(call.length > 1 ? call[1] : "");
        Object target = bridge;
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(names[1]) && m.getParameterCount() == args.size()
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                Future<?> done = javaBridgeThread.submit(() -> m.invoke(target, args.stream().map(String::valueOf).toArray()));
                while (!done.isDone()) {
                    pass(10);
                }
                try {
                    done.get();
                } catch (java.util.concurrent.ExecutionException e) {
                    System.out.println("  exception " + e.getCause().getCause());
                }
                return;
            }
        }
        System.out.println("  no bridge method " + call[0]);
    }

    /** The windows on screen, the newest dialog first and the activity last. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void type(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // the newest shown dialog first, then the text field last tapped on screen
        for (int i = dialogs.size() - 1; i >= -1; i--) {
            View focus = i < 0 ? (tapped != null && tapped.isAttachedToWindow() ? tapped : null)
                    : dialogs.get(i).isShowing() ? dialogs.get(i).getCurrentFocus() : null;
            if (focus instanceof android.widget.EditText) {
                ((android.widget.EditText) focus).setText(text);
                System.out.println("  typed into " + focus.getResources().getResourceEntryName(focus.getId()));
                return;
            }
        }
        System.out.println("  no input field");
    }

    private void click(String idName) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = roots();
        for (View root : roots) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) {
                tapped = view;
                view.performClick();
                System.out.println("  clicked " + idName);
                return;
            }
        }
        System.out.println("  no view " + idName);
    }

    private void report() {
        // what the SDK runs in the page: its answers to the page's bridge calls
        if (page != null && shadowOf(page).getLastEvaluatedJavascript() != null
                && !shadowOf(page).getLastEvaluatedJavascript().equals(pageAnswer)) {
            pageAnswer = shadowOf(page).getLastEvaluatedJavascript();
            System.out.println("  page runs " + pageAnswer);
        }
        String loaded = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (loaded != null && loaded.startsWith("javascript:") && !loaded.equals(pageLoaded)) {
            pageLoaded = loaded;
            System.out.println("  page runs " + loaded);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (STAND_IN_TAGS.contains(item.tag)) {
                System.out.println("  " + item.tag + ": " + item.msg);
            }
            // what the SDK answers the game: the app's listener logs each what, errcode and json
            java.util.regex.Matcher answer = SDK_ANSWER.matcher(item.msg);
            if (item.tag.equals("EvveniaModule") && answer.find()) {
                System.out.println("  what " + answer.group(1) + " " + answer.group(2) + " " + answer.group(3));
            }
        }
        List<JSONObject> received = server.events();
        for (; eventsShown < received.size(); eventsShown++) {
            JSONObject event = received.get(eventsShown);
            // the game's own events; the SDK's "pt." points are left out
            if (!event.optString("event_type").startsWith("pt.")) {
                System.out.println("  data server received " + event.optString("event_type") + " "
                        + event.optString("event_data"));
            }
        }
        for (; captchasShown < server.sentCaptchas().size(); captchasShown++) {
            System.out.println("  " + server.sentCaptchas().get(captchasShown));
        }
        for (; uploadsShown < server.uploads().size(); uploadsShown++) {
            System.out.println("  log server received " + server.uploads().get(uploadsShown));
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            View custom = ShadowToast.getLatestToast().getView();
            if ((text == null || text.isEmpty()) && custom instanceof android.widget.TextView) {
                text = ((android.widget.TextView) custom).getText().toString();
            }
            System.out.println("  toast " + JSONObject.quote(text));
        }
    }

    private static final class PrintingPromise implements Promise {
        @Override
        public void resolve(Object value) {
            System.out.println("  resolve " + json(value));
        }

        @Override
        public void reject(String code, String message) {
            System.out.println("  reject " + code + " " + message);
        }

        @Override
        public void reject(String code, Throwable throwable) {
            reject(code, String.valueOf(throwable));
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            reject(code, message);
        }
    }
}
