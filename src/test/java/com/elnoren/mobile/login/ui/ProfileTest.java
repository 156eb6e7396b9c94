/*
 * Robolectric tests for the profile screens, run with 张三 (uid 50001) logged in against the
 * StubServer. They cover the user's own info page and logout, a friend's remark and group labels,
 * adding a stranger as a friend, the QR code dialog and the pages it leads to, and avatar and
 * photo upload through the pick and crop results. The flow also includes retrying a failed profile
 * load. openInfo and next build each screen from the intent the previous one started. png writes
 * real image files with ImageIO, so that pick and crop results have files to read, and user()
 * reads the server's "users" list to confirm uploads.
 */
package com.elnoren.mobile.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.TestEnv;
import com.elnoren.mobile.contacts.FriendManager;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.GroupScanInstructionsActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.ui.MainActivity;
import com.elnoren.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Tests read and edit its JSON lists directly to check or change what the screens load.
     */
    StubServer server;
    /**
     * Application context, used to read LoginManager state and the clipboard service.
     */
    Context app;

    @Before
    public void setUp() throws Exception {
        TestEnv.login();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** The person's info page as LoginInfoLauncher opens it, once the profile (and friend status) is shown. */
    private LoginInfoActivity openInfo(String uid) throws Exception {
        // With no uid the page shows the logged-in user's own profile.
        Intent intent = new Intent(app, LoginInfoActivity.class);
        if (uid != null) {
            intent.putExtra("uid", uid);
        }
        LoginInfoActivity a = Robolectric.buildActivity(LoginInfoActivity.class, intent).setup().get();
        TextView status = a.findViewById(R.id.tvFriendStatus);
        // The page is ready once pbWait is gone; for another user it must also wait for
        // tvFriendStatus to be filled, which loads separately from the profile.
        TestEnv.waitUntil(() -> a.findViewById(R.id.pbWait).getVisibility() == View.GONE
                && (uid == null || status.length() > 0));
        return a;
    }

    /**
     * Takes the next plain start, checks its class and builds that screen.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The app may start the same intent for a result; that entry is popped too, so later
        // getNextStartedActivityForResult calls see only newer starts. filterEquals ignores
        // extras.
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        if (forResult != null && forResult.intent.filterEquals(intent)) {
            shadowOf(from).getNextStartedActivityForResult();
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Writes a w by h RGB PNG whose pixels all hold zero, and returns the file so tests can pass
     * Uri.fromFile as a pick or crop result.
     */
    private static File png(File file, int w, int h) throws Exception {
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Returns the server's JSON record whose "uid" matches, or null once it has been removed.
     */
    private JsonObject user(String uid) {
        synchronized (server) {
            for (JsonElement e : server.list("users")) {
                if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void startScreenOpensOwnPageWhichLogsOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int row = 1;
        // While logged in, entry row 1 opens the user's own info page, which shows llSelfActions
        // with the logout button.
        main.entryList.performItemClick(null, row, row);
        LoginInfoActivity a = next(main, LoginInfoActivity.class);
        TestEnv.waitUntil(() -> a.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        assertEquals("张三", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llSelfActions).getVisibility());
        a.findViewById(R.id.btnLogout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted on the main looper by the confirm click, after which the user is
        // logged out and the page is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        assertTrue(a.isFinishing());
    }

    @Test
    public void remarkAndGroupsOfFriendAreSavedAndShown() throws Exception {
        LoginInfoActivity info = openInfo("50002");
        assertEquals("好友", ((TextView) info.findViewById(R.id.tvFriendStatus)).getText().toString());
        TestEnv.waitUntil(() -> FriendManager.getFriendGroups().size() == 1);   // the seeded 同学
        info.findViewById(R.id.btnRemark).performClick();
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        UserRemarkActivity remark = Robolectric.buildActivity(UserRemarkActivity.class, started.intent).setup().get();
        LabelView selected = remark.findViewById(R.id.lvSelectedLabel);
        LabelView total = remark.findViewById(R.id.lvTotalLabel);
        // Save stays unclickable until the remark or the labels change.
        assertFalse(remark.findViewById(R.id.btnRight).isClickable());
        ((EditText) remark.findViewById(R.id.editName)).setText("小李");
        ((ViewGroup) total.getChildAt(0)).getChildAt(0).performClick();   // 同学 off
        selected.editText.setText("球友");
        // Done turns the typed text into a new selected label, so with 同学 removed and 球友 added one
        // group remains selected.
        selected.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, remark.currentGroups.size());
        remark.findViewById(R.id.btnRight).performClick();
        TestEnv.waitUntil(remark::isFinishing);

        // After saving, the server's friendGroups list shows 50002 removed from 同学 and added to a
        // new group 球友.
        JsonObject tongxue = null, qiuyou = null;
        synchronized (server) {
            for (JsonElement e : server.list("friendGroups")) {
                String name = e.getAsJsonObject().get("name").getAsString();
                if (name.equals("同学")) tongxue = e.getAsJsonObject();
                if (name.equals("球友")) qiuyou = e.getAsJsonObject();
            }
        }
        assertFalse(tongxue.getAsJsonArray("users").toString().contains("50002"));
        assertTrue(qiuyou.getAsJsonArray("users").toString().contains("50002"));
        Intent result = shadowOf(remark).getResultIntent();
        assertEquals("小李", result.getBundleExtra("args").getString("remark"));
        // The result is passed to the info page by hand; it shows the remark at once, and a newly
        // opened page shows it as well after loading it from the server.
        shadowOf(info).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("备注：小李", ((TextView) info.findViewById(R.id.tvRemark)).getText().toString());
        assertEquals("备注：小李", ((TextView) openInfo("50002").findViewById(R.id.tvRemark)).getText().toString());
    }

    @Test
    public void newLabelStaysWhileTypingAndBackspaceRemovesOneLabel() throws Exception {
        LoginInfoActivity info = openInfo("50002");
        TestEnv.waitUntil(() -> FriendManager.getFriendGroups().size() == 1);   // the seeded 同学
        info.findViewById(R.id.btnRemark).performClick();
        UserRemarkActivity remark = next(info, UserRemarkActivity.class);
        LabelView selected = remark.findViewById(R.id.lvSelectedLabel);
        // Typing alone leaves the selected labels alone but already enables save.
        selected.editText.setText("a");                                   // typing keeps 同学
        assertEquals(1, remark.currentGroups.size());
        assertTrue(remark.findViewById(R.id.btnRight).isClickable());
        // Done adds the typed label, giving two, and clears the text field.
        selected.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);       // the added label stays
        assertEquals(2, remark.currentGroups.size());
        assertEquals("", selected.getEditTextVal());
        // A delete key pressed while the field is empty removes the last label, which is the one
        // just added, so only 同学 is left and addedGroups is empty again.
        selected.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        selected.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals(1, remark.currentGroups.size());
        assertEquals("同学", remark.currentGroups.get(0).getName());
        assertTrue(remark.addedGroups.isEmpty());
        // 60 repeats of six characters gives 360 characters, far wider than a row.
        selected.editText.setText("很长的分组名".repeat(60));               // wider than the screen: a row of its own
        selected.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The selected label view's second row then holds exactly one child, the long label.
        assertEquals(1, ((ViewGroup) selected.getChildAt(1)).getChildCount());
    }

    @Test
    public void strangerIsAddedAsFriend() throws Exception {
        // 50005 is not a friend, so the page shows 非好友 and hides the self actions.
        LoginInfoActivity info = openInfo("50005");
        TextView status = info.findViewById(R.id.tvFriendStatus);
        assertEquals("非好友", status.getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.llSelfActions).getVisibility());
        // Adding the friend changes the status to 好友, shows a toast and reveals btnRemark.
        info.findViewById(R.id.btnAddFriend).performClick();
        TestEnv.waitUntil(() -> "好友".equals(status.getText().toString()));
        assertEquals("已添加好友", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, info.findViewById(R.id.btnRemark).getVisibility());
    }

    @Test
    public void qrDialogShowsCodeCopiesItAndOpensItsPages() throws Exception {
        LoginInfoActivity info = openInfo(null);
        info.findViewById(R.id.btnQrCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView code = dialog.findViewById(R.id.tvInvitCode);
        // The dialog shows the invite code ZS5001 next to a QR image.
        assertEquals("ZS5001", code.getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.ivQRCode)).getDrawable());
        // A long click copies the code to the clipboard as the primary clip.
        code.performLongClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZS5001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        dialog.findViewById(R.id.tvScanHint).performClick();
        assertEquals(GroupScanInstructionsActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.btnShare).performClick();
        android.content.Intent share = shadowOf(info).getNextStartedActivity();
        assertEquals(com.elnoren.mobile.forward.ForwardActivity.class.getName(), share.getComponent().getClassName());
        // Share starts ForwardActivity with an attachment titled with the user's name.
        assertEquals("张三", ((com.elnoren.mobile.group.Attachment) share.getParcelableExtra("attachment")).getAtt_title());
        dialog.findViewById(R.id.tvShowUserInfo).performClick();

        // tvShowUserInfo opens the QR code page, which loads the code with the 邀请码： prefix and
        // then links to the profile page.
        PersonQRCodeActivity qr = next(info, PersonQRCodeActivity.class);
        TextView qrCode = qr.findViewById(R.id.tvInviteCode);
        TestEnv.waitUntil(() -> qrCode.length() > 0);
        assertEquals("邀请码：ZS5001", qrCode.getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable());
        qr.findViewById(R.id.btnProfile).performClick();
        PersonProfileActivity person = next(qr, PersonProfileActivity.class);
        TextView name = person.findViewById(R.id.tvName);
        TestEnv.waitUntil(() -> name.length() > 0);
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void recreatedQrCodeAndProfilePagesKeepOnePage() throws Exception {
        for (Class<? extends FragmentActivity> c : Arrays.asList(PersonQRCodeActivity.class, PersonProfileActivity.class)) {
            // recreate() destroys the set-up activity and builds it again from its saved state;
            // afterwards only one fragment may be attached, not a restored one plus a new one.
            FragmentActivity a = Robolectric.buildActivity(c).setup().recreate().get();
            assertEquals(c.getName(), 1, a.getSupportFragmentManager().getFragments().size());
        }
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        LoginInfoActivity info = openInfo(null);
        info.findViewById(R.id.btnEditProfile).performClick();
        ProfileActivity a = next(info, ProfileActivity.class);
        TestEnv.waitUntil(() -> a.profile != null);
        // Tapping the avatar starts an ACTION_PICK for a result.
        a.findViewById(R.id.ivAvatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = png(new File(a.getCacheDir(), "picked.png"), 300, 200);
        // The picked image is 300 by 200, so it is not square.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop request is started only after the picked image has been handled, so the test
        // waits for it; peek leaves it in the queue.
        TestEnv.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();   // the device's crop
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent asks for a 200 pixel wide output.
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app reads the cropped image from the EXTRA_OUTPUT file, so the test writes it there
        // and returns an empty result intent.
        png(new File(out.getPath()), 200, 200);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The upload ends by storing avatarUrl on the server's record for 50001; the screen's
        // profile and the logged-in user then take the same URL, and exactly one avatar is stored.
        TestEnv.waitUntil(() -> user("50001").has("avatarUrl"));
        String url = user("50001").get("avatarUrl").getAsString();
        TestEnv.waitUntil(() -> url.equals(a.profile.getAvatarUrl()));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(url, ((UserProfile) LoginManager.getInstance(app).getCurrentUser()).getAvatarUrl());
        assertTrue(server.list("avatars").size() == 1);
    }

    @Test
    public void failedProfileLoadOffersRefresh() throws Exception {
        JsonObject zhang = user("50001");
        // With 张三 missing from the server, the profile load fails and vRefresh appears.
        server.list("users").remove(zhang);
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        View refresh = a.findViewById(R.id.vRefresh);
        TestEnv.waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
        server.list("users").add(zhang);
        // Refresh hides itself at once, before the reload that now finds the restored user.
        refresh.performClick();
        assertEquals(View.GONE, refresh.getVisibility());
        TestEnv.waitUntil(() -> a.profile != null);
        assertEquals("张三", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void photoIsUploadedFromOwnPageAndUnreadablePickIsReported() throws Exception {
        LoginInfoActivity info = openInfo(null);
        info.findViewById(R.id.btnPhoto).performClick();
        ContainerFragmentActivity host = next(info, ContainerFragmentActivity.class);
        View upload = host.findViewById(R.id.btnUpload);

        upload.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // missing.png is never written, so the app cannot read the picked file.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(host.getCacheDir(), "missing.png"))));
        // btnUpload becomes clickable again once an attempt ends; after the failure the toast is
        // 照片读取失败 and pbLoading is hidden.
        TestEnv.waitUntil(() -> upload.isClickable());
        assertEquals("照片读取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, host.findViewById(R.id.pbLoading).getVisibility());

        upload.performClick();
        pick = shadowOf(host).getNextStartedActivityForResult();
        File photo = png(new File(host.getCacheDir(), "photo.png"), 120, 120);
        // A real 120 by 120 PNG uploads, sets avatarUrl on the server's user record, and leaves
        // the latest dialog no longer showing.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestEnv.waitUntil(() -> upload.isClickable());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user("50001").has("avatarUrl"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
