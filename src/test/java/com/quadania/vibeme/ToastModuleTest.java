/*
 * Tests the React Native toast module on a Robolectric activity, reading what it showed through
 * ShadowToast. show resolves or rejects a promise-like Result, while showShort, showLong and
 * showFormatted show a toast and return nothing. Without a live activity, show rejects and the
 * others show nothing.
 */
package com.quadania.vibeme;

import android.widget.Toast;

import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ToastModuleTest extends AppHarness {

    @Test
    public void showPicksTheDurationAndResolves() throws Exception {
        ToastModule toast = module("ToastModule");
        Result result = new Result();
        toast.show("Saved", "LONG", result);
        assertEquals("Toast shown successfully", result.await().value);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // An unrecognised duration such as "soon" falls back to LENGTH_SHORT.
        toast.show("Again", "soon", new Result());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void onlyShowShortAddsThePrefix() {
        ToastModule toast = module("ToastModule");
        toast.showShort("hi");
        assertEquals("[Android]hi", ShadowToast.getTextOfLatestToast());
        toast.showLong("there");
        assertEquals("there", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showFormattedConvertsArgumentsAndFallsBackToTheFormat() {
        ToastModule toast = module("ToastModule");
        // The integer 2 is accepted by %.1f and printed as 2.0, so numbers reach the formatter as
        // floating-point values, and null prints as an empty string.
        toast.showFormatted("%s|%.1f|%b|%s|", JavaOnlyArray.from(Arrays.asList("a", 2, true, null)));
        assertEquals("a|2.0|true||", ShadowToast.getTextOfLatestToast());

        toast.showFormatted("%d apples", JavaOnlyArray.from(Arrays.asList(3)));
        // The 3 reaches %d as a floating-point value, formatting fails, and the toast shows the
        // format string unchanged.
        assertEquals("%d apples", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void constantsNameTheDurations() {
        ToastModule toast = module("ToastModule");
        assertEquals("short", toast.getConstants().get("SHORT"));
        assertEquals("long", toast.getConstants().get("LONG"));
    }

    @Test
    public void withoutAnActivityShowRejectsAndTheOthersDoNothing() throws Exception {
        // The activity is destroyed before the module is fetched, so it has no current activity to
        // show on.
        controller.pause().stop().destroy();
        ToastModule toast = module("ToastModule");
        Result result = new Result();
        toast.show("x", "short", result);
        assertEquals("NO_ACTIVITY", result.await().code);
        toast.showShort("y");
        // Running the main looper first makes sure any toast posted to it would have been shown
        // before the null check.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
    }
}
