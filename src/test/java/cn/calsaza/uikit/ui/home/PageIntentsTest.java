/*
 * Exercises the activities the home page hands work to: the QR scanner, dial and SMS links, the
 * file chooser and downloads. Setup points the courier URL at the local server and builds a fresh
 * Home before every test. Results are fed back through the activity shadow as the system would
 * return them, and what the page receives is read with lastToPage. started() drains the queue of
 * started activities, so each call sees only what happened since the previous one.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The QR scan, tel: and sms: links, and the page's file chooser and downloads.
 */
public class PageIntentsTest extends CourierTest {

    /**
     * Rebuilt before every test, so nothing from one test's activity carries into the next.
     */
    private HomeActivity home;
    private BridgeWebView webView;

    @Before
    public void openHome() {
        // Set before Home is built. The scan test relies on it to tell a result from the same
        // server apart from an outside address.
        Constant.Base_COURIER_URL = server.url("/").toString() + "?service=waimai&do=courier";
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        webView = home.findViewById(R.id.bwv_content);
    }

    /** A courier-site result loads in place, another web address opens outside, other text shows. */
    @Test
    public void scanResultIsLoadedOpenedOrShownAndAnswered() {
        // Same host and port as the courier URL, so this result counts as the courier site and
        // loads inside the WebView.
        String site = server.url("/order.html?id=9").toString();
        scan(site);
        assertEquals(site, shadowOf(webView).getLastLoadedUrl());
        // Every outcome is also answered to the page, with the scanned text as responseData.
        assertEquals(site, lastToPage(webView).getString("responseData"));
        scan("https://example.com/menu");
        assertEquals("https://example.com/menu", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("https://example.com/menu", lastToPage(webView).getString("responseData"));
        // Text that is not a web address is only shown as a toast and does not load anything.
        scan("PARCEL-42");
        assertEquals("PARCEL-42", ShadowToast.getTextOfLatestToast());
        assertEquals("PARCEL-42", lastToPage(webView).getString("responseData"));
        // Neither the outside address nor the plain text changed what the WebView last loaded.
        assertEquals(site, shadowOf(webView).getLastLoadedUrl());
    }

    /** tel: dials; sms: asks for SEND_SMS (refused for good: the settings hint), then opens the message. */
    @Test
    public void telDialsAndSmsAsksFirst() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client handled the link itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        // started() formats each entry as action, a space, then data; here the first entry is the
        // dial intent with the number unchanged.
        assertEquals(Intent.ACTION_DIAL + " tel:10086", started().get(0));

        // The return value is not checked here; what matters is the SEND_SMS request it triggers.
        client.shouldOverrideUrlLoading(webView, "sms:10086?body=hi");
        // A refusal leads to the settings hint dialog rather than the message screen.
        answerSms(false);
        assertEquals(home.getString(R.string.send_msg_permission_never_ask_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // started() already drained the dial intent, so this sees only activities started after
        // the refusal.
        assertFalse(started().contains(Intent.ACTION_SENDTO + " smsto:10086"));
        client.shouldOverrideUrlLoading(webView, "sms:10086?body=hi");
        // Once the permission is granted, the same link starts SENDTO with the body dropped from
        // the data: sms:10086?body=hi becomes smsto:10086.
        answerSms(true);
        assertTrue(started().contains(Intent.ACTION_SENDTO + " smsto:10086"));
    }

    /** The pick goes back to the page; a cancel gives null, and the chooser can open again. */
    @Test
    public void pickedFileGoesBackToThePage() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> picks = new ArrayList<>();
        Uri photo = Uri.parse("content://media/external/images/7");
        // true tells the WebView the chooser was taken over; the file chooser params argument is
        // null here.
        assertTrue(chrome.onShowFileChooser(webView, picks::add, null));
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Constant.CODE_PICK_PIC, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // RESULT_OK with a content URI as data reaches the page's callback as a one-element array.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picks.get(0));

        chrome.onShowFileChooser(webView, picks::add, null);
        // A cancel with no data intent gives the callback one null, so picks grows to two entries.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, picks.size());
        assertNull(picks.get(1));
        // A picker that comes back cancelled with an intent gives null too.
        chrome.onShowFileChooser(webView, picks::add, null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(picks.get(2));
    }

    /** A download link that no installed app takes leaves Home as it is. */
    @Test
    public void downloadWithoutAnAppIsDropped() {
        // checkActivities(true) makes startActivity fail when nothing resolves the intent, so the
        // market: link finds no app.
        shadowOf(home.getApplication()).checkActivities(true);
        shadowOf(webView).getDownloadListener().onDownloadStart("market://details?id=a", "", "", "application/octet-stream", 1);
        // No activity was recorded and Home is not finishing, so the failed start did not affect
        // the screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /** The page asks for a scan; the code is typed into the scanner and confirmed. */
    private void scan(String code) {
        // Each scan begins with the page's QRCodeScan call, which must start CaptureActivity under
        // CODE_SCAN_RESULT.
        pageCalls(webView, "QRCodeScan", "");
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Constant.CODE_SCAN_RESULT, request.requestCode);
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        // The scanner is built from the exact intent Home sent, so it runs with whatever extras
        // Home put there.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        // The first view under content is expected to hold the text field at index 0 and the
        // confirm button at index 1. A change in that order fails here with a cast or null error.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(code);
        form.getChildAt(1).performClick();
        // The scanner's result code and intent go back to Home under the original request, as they
        // would when the scanner finishes.
        shadowOf(home).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The user answers the SEND_SMS request; the answer comes back the system's way. */
    private void answerSms(boolean grant) {
        // Only the latest request is read, so each answer applies to the sms: link just followed.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS}, ask.requestedPermissions);
        // Granting in the application shadow makes later permission checks pass, matching the
        // result sent below.
        if (grant) shadowOf(home.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // The extras use the names and results that the framework's permission flow returns; 0 is
        // granted and -1 is denied.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant ? 0 : -1});
        // Dispatching under the requestPermissions who-prefix makes the Activity route the result
        // to onRequestPermissionsResult, not onActivityResult.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", ask.requestCode, Activity.RESULT_OK, data);
    }

    /** Action and data of each activity started since the last look. */
    private List<String> started() {
        List<String> started = new ArrayList<>();
        // Loops until getNextStartedActivity returns null, consuming every entry along the way.
        for (Intent intent; (intent = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(intent.getAction() + " " + intent.getDataString());
        }
        return started;
    }
}
