/*
 * Robolectric tests of the feedback form. Before each test, AppServer is started so that each POST
 * it gets is appended as a line of path and body to tmp/received, and FeedBackActivity is launched
 * through its launch helper. sent() reads that file and gives an empty string while it does not
 * exist, so no submission reads as nothing sent. addPictures drives the add-picture menu; with
 * both permissions granted it returns the picker intent, otherwise the permission request that
 * answer() replies to. The tests cover a full signed-in submission with a tag and two pictures,
 * the checks that refuse submission, recreation, and the permission dialog.
 */
package com.evterio.usercenter.feedback;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evterio.TestSupport;
import com.evterio.base.manager.sp.SpManager;
import com.evterio.base.service.userdata.UserData;
import com.evterio.stubs.AppServer;
import com.evterio.stubs.LoginActivity;
import com.evterio.usercenter.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.lzy.ninegrid.CommonPermissionsDialog;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    /**
     * The order matters: answer() sends its results in this same order, storage first and camera
     * second.
     */
    private static final String[] BOTH = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final String PICKER = "com.luck.picture.lib.PictureSelectorActivity";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private Activity screen;

    @Before
    public void open() throws Exception {
        // The received file is not created here; it only appears once the server gets a POST.
        server = TestSupport.startServer(tmp.getRoot().toPath().resolve("received"));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        FeedBackActivity.launch(launcher);
        screen = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @After
    public void close() {
        server.stop();
    }

    private String sent() {
        try {
            return new String(Files.readAllBytes(tmp.getRoot().toPath().resolve("received")), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /**
     * Idles the main looper first, so pending adapter changes and layout are applied;
     * findViewHolderForAdapterPosition returns null for a position that is not laid out.
     */
    private RecyclerView.ViewHolder cell(int list, int position) {
        ShadowLooper.idleMainLooper();
        return ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    private TextView v(int id) {
        return screen.findViewById(id);
    }

    private void fill(String content, String phone) {
        v(R.id.et_feed).setText(content);
        v(R.id.et_feed_phone).setText(phone);
    }

    /** Taps add, then 图片; answers the intent started. */
    private Intent addPictures() {
        // Resets the static lastClickTime of DoubleUtils to 0 before each tap, so a second call in
        // the same test behaves like the first.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        cell(R.id.image_recyclerView, 0).itemView.performClick();
        // Reads the menu dialog's content: child 0 of its first child is the title and child 1 is
        // the picture entry tapped next.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("添加素材", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(1).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void signedInFeedbackWithPicturesReachesServerAndCloses() throws Exception {
        SpManager.getInstance().put(UserData.USER_ID_KEY, "demo");
        SpManager.getInstance().put(UserData.NICK_NAME_KEY, "Demo");
        // With both permissions already granted, tapping add goes straight to the picker with no
        // request dialog.
        shadowOf(screen.getApplication()).grantPermissions(BOTH);
        // Selecting tag 1 must leave only that tag selected; the body sent later must carry the
        // tag problem.
        cell(R.id.tag_recyclerView, 1).itemView.performClick();
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1, cell(R.id.tag_recyclerView, i).itemView.isSelected());
        }
        fill("界面很好", "13800138000");
        Intent picker = addPictures();
        assertEquals(PICKER, picker.getComponent().getClassName());
        assertEquals(3, PictureSelectionConfig.getInstance().maxSelectNum);
        List<LocalMedia> picks = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            LocalMedia media = new LocalMedia();
            media.setPath(tmp.newFile(i + ".png").getPath());
            try (FileOutputStream out = new FileOutputStream(media.getPath())) {
                // Writes real i-by-i PNG files, 1x1 and 2x2, so the picture cells have something
                // to decode.
                Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picks.add(media);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picks));
        // Two picks give three cells, so the add cell stays below the limit of 3. Cell 1 holding
        // picks.get(1) shows that pictures fill positions in pick order.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.image_recyclerView)).getAdapter().getItemCount());
        ImageView second = (ImageView) cell(R.id.image_recyclerView, 1).itemView;
        assertTrue(second.getDrawable() != null && picks.get(1).getPath().equals(second.getTag()));

        v(R.id.tv_submit).performClick();
        // The screen finishes at once on submit, before the posts arrive, so the test then polls
        // the received file.
        assertTrue(screen.isFinishing());
        TestSupport.await(() -> sent().contains("/feedback ") && sent().contains("/log/action "));
        JSONObject feedback = null, log = null;
        for (String line : sent().split("\n")) {
            // Each line is path, a space and the body; substring(indexOf(' ')) keeps a leading
            // space, which the JSON parser skips. Any line that is not /feedback is taken as the
            // action log.
            JSONObject body = JSON.parseObject(line.substring(line.indexOf(' ')));
            if (line.startsWith("/feedback ")) feedback = body;
            else log = body;
        }
        assertEquals("界面很好", feedback.getString("content"));
        assertEquals("13800138000", feedback.getString("feedbackPhone"));
        assertEquals("problem", feedback.getString("feedbackTag"));
        // publishType 4 and two images are expected for this form with two pictures picked.
        assertEquals(4, feedback.getIntValue("publishType"));
        assertEquals(2, feedback.getJSONArray("images").size());
        assertEquals("提交意见反馈", log.getString("name"));
    }

    @Test
    public void submitIsRefusedUntilContentPhoneSignInAndNetwork() throws Exception {
        // The submit button stays disabled unless both content and phone are non-empty.
        fill("界面很好", "");
        assertFalse(v(R.id.tv_submit).isEnabled());
        fill("", "13800138000");
        assertFalse(v(R.id.tv_submit).isEnabled());
        // new char[300] is 300 NUL characters turned into a's; reaching 300 shows the limit toast,
        // and the text still enables submit.
        fill(new String(new char[300]).replace('\0', 'a'), "13800138000");
        assertEquals("最多可输入300个字", ShadowToast.getTextOfLatestToast());
        assertTrue(v(R.id.tv_submit).isEnabled());

        // With no user id stored, submit opens LoginActivity instead of sending.
        v(R.id.tv_submit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        SpManager.getInstance().put(UserData.USER_ID_KEY, "demo");
        // A 10-digit number is refused with a toast; the 11-digit one below passes this check.
        fill("界面很好", "1380013800");
        v(R.id.tv_submit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill("界面很好", "13800138000");
        // A null active network makes submit show the network toast, while the button stays
        // enabled and the screen stays open.
        shadowOf(screen.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        v(R.id.tv_submit).performClick();
        assertEquals("请您检查网络是否连接", ShadowToast.getTextOfLatestToast());
        assertTrue(v(R.id.tv_submit).isEnabled() && !screen.isFinishing());
        // Waits half a second and then checks that none of the refused attempts posted anything.
        Thread.sleep(500);
        assertEquals("", sent());
    }

    @Test
    public void recreatedScreenHoldsOneForm() {
        // Built without a launch intent and recreated, so the fragment manager restores the old
        // form; the activity must not add a second FeedBackFragment.
        FeedBackActivity again = Robolectric.buildActivity(FeedBackActivity.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        int forms = 0;
        for (Object fragment : again.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedBackFragment) forms++;
        }
        assertEquals(1, forms);
    }

    /**
     * Replies to a permission request intent the way the system dialog does: the requested names
     * with one result each, in the same order.
     */
    private void answer(Intent request, int... results) {
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", BOTH)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void addWithoutPermissionsShowsTopDialogAndPicksOnlyWhenBothGranted() {
        Intent request = addPictures();
        // Both permissions are asked for in a single request.
        assertArrayEquals(BOTH, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonPermissionsDialog && dialog.isShowing());
        assertEquals("存储权限和相机权限申请", ((TextView) dialog.findViewById(com.lzy.ninegrid.R.id.dialogTitle)).getText().toString());
        // The explanation dialog must fill the width and sit at the top of the window.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);

        // Granting only storage shows the settings toast and starts no picker.
        answer(request, PERMISSION_GRANTED, PERMISSION_DENIED);
        assertEquals("未开启手机存储权限或者拍照权限,请前往系统设置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A second add with both granted now opens the picker, again with a limit of 3.
        answer(addPictures(), PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertEquals(PICKER, shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, PictureSelectionConfig.getInstance().maxSelectNum);
    }
}
