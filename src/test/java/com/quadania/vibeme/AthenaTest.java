/*
 * Exercises the Athena H5 browser against SdkHarness, whose server publishes resource packages and
 * records uploads. One test publishes three packages under the same id, opens the browser and
 * expects only the intact package to be unpacked and mapped. The other test drives the page's
 * WebView clients and its AthenaH5Sdk JavaScript bridge directly. Both call initSdk before
 * openAthenaBrowser, and call pass between steps while results come in.
 */
package com.quadania.vibeme;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Athena H5 browser: its resource packages from the update host, and the page's bridge. */
public class AthenaTest extends SdkHarness {

    private static Map<String, String> files(String... namesAndTexts) {
        // Insertion order is kept, so package entries come out in the order they were written.
        Map<String, String> files = new LinkedHashMap<>();
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            files.put(namesAndTexts[i], namesAndTexts[i + 1]);
        }
        return files;
    }

    @Test
    public void packagesAreCheckedUnzippedAndMapped() throws Exception {
        // AthenaNetRes.mMap is static and survives between tests, so it is emptied before the
        // packages are published.
        AthenaNetRes.mMap.clear();
        server.addResourcePackage("5318", "shop", files("res_map.json", "{\"https://cdn.example/bg.png\":\"img/bg.png\"}",
                "img/bg.png", "png-bytes"));
        server.addResourcePackage("5318", "broken", files("res_map.json", "{}", "index.html", "<p>"));
        // The broken package stays listed but its bytes no longer match. The escape package
        // carries an entry whose name climbs out of the package folder.
        server.damageResourcePackage("5318", "broken");
        server.addResourcePackage("5318", "escape", files("res_map.json", "{}", "index.html", "<p>", "../outside.txt", "x"));
        initSdk();

        IZTLibBase.getInstance().openAthenaBrowser("https://athena.example/index.html", "0");
        // The loop waits up to 10 s for the valid package. The extra 500 ms after it gives the
        // other two packages time to finish, so their absence below means rejection rather than
        // lateness.
        for (long end = System.currentTimeMillis() + 10_000; !AthenaNetRes.mMap.containsKey("shop"); ) {
            assertTrue("no package mapped", System.currentTimeMillis() < end);
            pass(20);
        }
        pass(500);
        // The map is keyed by package name and then by remote URL, and it gives the path inside
        // the package. getFileByName resolves that path to the unpacked file.
        assertEquals("img/bg.png", AthenaNetRes.mMap.get("shop").get("https://cdn.example/bg.png"));
        assertEquals("png-bytes", new String(java.nio.file.Files.readAllBytes(
                new File(AthenaNetRes.getFileByName("shop", "img/bg.png")).toPath())));
        // a package whose MD5 does not match, or with an entry leaving its folder, is not installed
        assertFalse(AthenaNetRes.mMap.containsKey("broken"));
        assertFalse(new File(AthenaNetRes.getAthenaCache(), "broken").exists());
        assertFalse(AthenaNetRes.mMap.containsKey("escape"));
        assertFalse(new File(AthenaNetRes.getAthenaCache(), "outside.txt").exists());
    }

    @Test
    public void theBridgeAnswersThePageAndUploadsItsLog() throws Exception {
        initSdk();
        IZTLibBase.getInstance().openAthenaBrowser("https://athena.example/index.html", "0");
        pass(300);
        WebView page = AthenaWebEnter.getInstance().getBallFrame().webView;
        AthenaJsIntef bridge = (AthenaJsIntef) shadowOf(page).getJavascriptInterface("AthenaH5Sdk");

        // an image that fails its host lookup leaves the page as it is
        String loaded = shadowOf(page).getLastLoadedUrl();
        // A proxy WebResourceRequest: getUrl answers an image URL and every other method answers
        // false. So isForMainFrame reads false, and the failure is of a subresource.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse("https://cdn.example/a.png") : false);
        shadowOf(page).getWebViewClient().onReceivedError(page, image, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "no host";
            }
        });
        assertEquals(loaded, shadowOf(page).getLastLoadedUrl());

        // a page whose certificate fails is not loaded, even when the player continues
        SslErrorHandler ssl = Shadow.newInstanceOf(SslErrorHandler.class);
        // A null SslError is passed. Even after the dialog's positive button is clicked, the
        // handler must be cancelled and never proceed.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, ssl, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(50);
        assertTrue(shadowOf(ssl).wasCancelCalled() && !shadowOf(ssl).wasProceedCalled());

        // a photo the camera did not take is no file
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        List<Uri[]> answers = new ArrayList<>();
        // answers::add stands in for the page's ValueCallback. A cancelled camera result must
        // deliver an empty array, not null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        click("evvenia_base_id_menu_left");
        Activity host = IZTLibBase.getInstance().getActivity();
        // The intent the host activity started is answered with RESULT_CANCELED and no data.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, answers.get(0).length);

        // The data set on the SDK is what getSDKData hands back to the page, as a
        // callbackSDKEvent(102, 0, ...) call evaluated in the WebView.
        IZTLibBase.getInstance().setDataToAthena("{\"guild\":\"north\"}");
        bridge.getSDKData();
        pass(100);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.callbackSDKEvent && callbackSDKEvent(102,0,") && answer.contains("north"));

        bridge.log("opened the guild page");
        // The log is uploaded asynchronously, so the loop waits up to 5 s for the server to record
        // it.
        for (long end = System.currentTimeMillis() + 5000; server.uploads().isEmpty(); ) {
            assertTrue("no upload", System.currentTimeMillis() < end);
            pass(20);
        }
        assertEquals("opened the guild page", server.uploads().get(0).getString("content"));
    }
}
