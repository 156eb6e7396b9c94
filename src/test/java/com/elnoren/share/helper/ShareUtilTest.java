/*
 * Exercises ShareUtil against a local StubServer started by TestEnv, which records each short-URL
 * request in its "shareUrls" list. Sharing with a URL sends an ACTION_SEND intent whose text is
 * the content plus a short URL built from the newest record's id; other platforms use mail, SMS or
 * nothing. The URL helpers, their failure toasts and bitmapToPng are checked separately, and one
 * test breaks the network by changing the proxy port and restores it afterwards.
 */
package com.elnoren.share.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.elnoren.mobile.TestEnv;
import com.elnoren.share.document.ShareBean;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    StubServer server;
    Activity activity;

    @Before
    public void setUp() {
        // Starts the server for each test; requests made by ShareUtil reach it.
        server = TestEnv.start();
        // A plain Activity receives the startActivity calls the share handlers make.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The platform number chooses the handler; url may be null for handlers that need none.
     */
    private static ShareBean bean(int platform, String url) {
        ShareBean b = new ShareBean();
        b.setPlatform(platform);
        b.setTitle("标题");
        b.setContent("内容");
        b.setUrl(url);
        return b;
    }

    /**
     * Newest record the server stored; throws if no request has been recorded.
     */
    private JsonObject lastShareEntry() {
        return server.list("shareUrls").get(server.list("shareUrls").size() - 1).getAsJsonObject();
    }

    @Test
    public void shareSendsIntentWithStandInShortUrl() throws Exception {
        // The short URL is fetched in the background, so the test polls until an activity start is
        // recorded.
        ShareUtil.share(activity, bean(1, "http://note.example/n/7"));
        TestEnv.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Text is the content, a newline, then the short URL made from the newest record's id.
        assertEquals("内容\nhttp://mc.share.example/url.ht?id=" + lastShareEntry().get("id").getAsString(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void handlersByPlatform() {
        // Platform 6 sends mail with the title as subject; 8 opens an SMS with smsto: data; 9
        // starts nothing. These return without network work, so no waiting.
        ShareUtil.share(activity, bean(6, null));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("标题", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ShareUtil.share(activity, bean(8, null));
        assertEquals("smsto:", shadowOf(activity).getNextStartedActivity().getDataString());
        ShareUtil.share(activity, bean(9, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortUrlHelpersUseStandInIds() {
        String first = ShareUtil.getShareUrl("http://note.example/n/7", activity);
        assertEquals("http://mc.share.example/url.ht?id=" + lastShareEntry().get("id").getAsString(), first);
        // Each call makes a new record with a new id, so the same long URL gives a different short
        // URL.
        assertNotEquals(first, ShareUtil.getShareUrl("http://note.example/n/7", activity));
        // Types 4 and 5 both end the URL with the appType=wx parameter.
        assertTrue(ShareUtil.getShareUrlWithType("x", activity, 4).endsWith("&appType=wx"));

        List<NameValuePair> params = new ArrayList<>(Arrays.asList(new BasicNameValuePair("noteId", "7")));
        String id = ShareUtil.requestShareUrl(params, activity);
        // requestShareUrl returns the new record's id and sends the params as its fields.
        assertEquals("7", lastShareEntry().get("noteId").getAsString());
        // getShareUrlFromParams makes one more request, so its id is one higher; an id of 3 gives
        // a URL ending in id=4.
        assertEquals("http://mc.share.example/url.ht?id=" + (Integer.parseInt(id) + 1),
                ShareUtil.getShareUrlFromParams(params, activity));
        assertTrue(ShareUtil.getShareUrlFromParamsWithType(params, activity, 5).endsWith("&appType=wx"));
    }

    @Test
    public void failedRequestsGiveNullAndToast() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Pointing the proxy port at 1 makes the requests fail; the old value is put back in the
        // finally block so later tests reach the server.
        System.setProperty("http.proxyPort", "1");
        try {
            // A failed request returns null and a toast that is posted later, hence the polling.
            assertNull(ShareUtil.getShareUrl("x", activity));
            TestEnv.waitUntil(() -> "获取分享地址失败".equals(ShadowToast.getTextOfLatestToast()));
            // Empty params with the failed network give null and a different toast.
            assertNull(ShareUtil.getShareUrlFromParams(new ArrayList<NameValuePair>(), activity));
            TestEnv.waitUntil(() -> "分享地址为空".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void bitmapToPngEncodesAndRecycles() {
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // true asks bitmapToPng to recycle the bitmap after encoding.
        byte[] png = ShareUtil.bitmapToPng(bmp, true);
        // The first four bytes of any PNG file are 0x89 then the letters P, N, G.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertTrue(bmp.isRecycled());
    }
}
