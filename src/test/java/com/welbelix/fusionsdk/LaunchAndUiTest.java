/*
 * Robolectric tests of the launch splash screens and of shared UI helpers. They cover the game
 * activity's portrait splash and its deferred server contact, and the FusionSDKLaunchActivity
 * hooks for background colour and splash end. They also cover the landscape splash, the user and
 * policy agreement dialogs, screenshot saving through a fake media provider, and the slide
 * transitions. Splash timing is tested by pausing the Choreographer in setUp and advancing frames
 * only through play(). The stub server and the pause are reset around every test.
 */
package com.welbelix.fusionsdk;

import static com.zaldanor.hulai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.sdk.utils.ui.MKUIUtils;
import com.welbelix.fusionsdk.adapter.utils.PolicyUserAgreementUtil;
import com.welbelix.fusionsdk.adapter.utils.SharePreferencesUtils;
import com.zaldanor.hulai.example.GameActivity;

import fusionserver.FusionServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndUiTest {
    private FusionServerStub server;

    @Before
    public void setUp() {
        server = startServer();
        // unpaused, Robolectric plays the whole splash fade inside setup()
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Unpauses frames so that later tests see normal Choreographer behaviour.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    /**
     * Returns a fixed background colour and counts onSplashFinish calls, so the tests can see
     * when, and how often, the splash ends.
     */
    public static class TintedLaunch extends FusionSDKLaunchActivity {
        int splashFinished;

        @Override
        public int getBackgroundColor() {
            return 0xFF102030;
        }

        @Override
        public void onSplashFinish() {
            splashFinished++;
        }
    }

    /**
     * Looks up a resource id by name in the app's package. The result is 0 when no such resource
     * exists, which the slide test checks against.
     */
    private static int id(Activity activity, String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private static int splashResId(Activity activity) {
        // Finds the splash ImageView by its tag and reads the resource id its drawable was created
        // from.
        ImageView image = (ImageView) activity.getWindow().getDecorView().findViewWithTag("image_view_splash");
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Paused frames run one per idleFor, so the clock moves a frame at a time. */
    private static void play(long seconds) {
        // Runs one idleFor per frame until the requested time is covered. With a hypothetical 10
        // ms frame delay, play(4) makes 400 steps.
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (long t = 0; t < seconds * 1000; t += frame.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(frame);
        }
    }

    @Test
    public void gameActivityShowsSplashThenInitsAndStays() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(id(game, "mk_game_splash_p_1", "drawable"), splashResId(game));
        // The back key is consumed while the splash is showing.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // No priPopupSwitch request is sent before the splash has played.
        assertTrue(server.requests("priPopupSwitch").isEmpty());
        // After 11 seconds of frames the agreement dialog appears and exactly one priPopupSwitch
        // request has been sent, while the game activity keeps running.
        play(11);
        waitUntil("agreement dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, server.requests("priPopupSwitch").size());
        assertFalse(game.isFinishing());
    }

    @Test
    public void defaultLaunchActivityFinishesAfterFadeWithItsBackground() {
        TintedLaunch launch = Robolectric.buildActivity(TintedLaunch.class).setup().get();
        ViewGroup content = launch.findViewById(android.R.id.content);
        // The content view's first child carries the colour returned by getBackgroundColor.
        assertEquals(0xFF102030, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Four seconds is not enough for the splash to end. By eleven seconds in total,
        // onSplashFinish has run exactly once and the activity is finishing.
        play(4);
        assertEquals(0, launch.splashFinished);
        assertFalse(launch.isFinishing());
        play(7);
        assertEquals(1, launch.splashFinished);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void landscapeShowsLandscapeSplash() {
        // The +land qualifier switches the configuration to landscape for the rest of this test,
        // so the _l_ drawable is used instead of the _p_ one.
        RuntimeEnvironment.setQualifiers("+land");
        TintedLaunch launch = Robolectric.buildActivity(TintedLaunch.class).setup().get();
        assertEquals(id(launch, "mk_game_splash_l_1", "drawable"), splashResId(launch));
    }

    @Test
    public void agreementDialogsCallBackOnceBothAreAgreed() throws Exception {
        GameActivity game = gameActivity();
        AtomicInteger agreed = new AtomicInteger();
        // With neither tag stored, two dialogs are shown, user first and policy second. The
        // callback runs only after both are confirmed, and each confirm closes its own dialog.
        PolicyUserAgreementUtil.showPolicyUserAgreement(game, agreed::incrementAndGet);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        assertEquals(2, dialogs.size());
        Dialog user = dialogs.get(0);
        Dialog policy = dialogs.get(1);
        assertEquals("用户协议", text(user, "tip_dialog_title_tv"));
        assertEquals(asset(game, "user.txt"), text(user, "tip_dialog_content_tv"));
        assertEquals("隐私政策", text(policy, "tip_dialog_title_tv"));
        assertEquals(asset(game, "policy.txt"), text(policy, "tip_dialog_content_tv"));

        click(user, "tip_dialog_content_confirm_btn");
        assertEquals(0, agreed.get());
        assertFalse(user.isShowing());
        click(policy, "tip_dialog_content_confirm_btn");
        assertEquals(1, agreed.get());
        assertFalse(policy.isShowing());

        // With both tags stored, the callback runs at once and no new dialog is shown.
        PolicyUserAgreementUtil.showPolicyUserAgreement(game, agreed::incrementAndGet);
        assertEquals(2, agreed.get());
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Clearing only the policy tag re-shows only the policy dialog, and the callback waits for
        // its confirm.
        SharePreferencesUtils.setIsAgreePolicyTag(game, false);
        PolicyUserAgreementUtil.showPolicyUserAgreement(game, agreed::incrementAndGet);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        Dialog policyAgain = ShadowDialog.getLatestDialog();
        assertEquals("隐私政策", text(policyAgain, "tip_dialog_title_tv"));
        assertEquals(2, agreed.get());
        click(policyAgain, "tip_dialog_content_confirm_btn");
        assertEquals(3, agreed.get());
    }

    private static String asset(Activity activity, String name) throws Exception {
        // Trims the text because the dialog texts are compared after trimming too.
        return new String(activity.getAssets().open(name).readAllBytes(), "UTF-8").trim();
    }

    private static String text(Dialog dialog, String tag) {
        return ((TextView) find(dialog, tag)).getText().toString().trim();
    }

    /** Robolectric has no media provider: records inserts, writes the image to a temp file. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Copies each inserted row. The returned uri appends the row count, so the first insert
         * yields the given uri plus "/1".
         */
        final List<ContentValues> rows = new ArrayList<>();
        final File file;

        /**
         * A single temp file backs every openFile call and is deleted when the JVM exits.
         */
        public MediaProvider() throws Exception {
            file = File.createTempFile("media", ".png");
            file.deleteOnExit();
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string is parsed, so a write-mode open fills the same file whose length the
            // test checks.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining operations are stubs: update always reports one row, query and getType
         * return null, and delete reports none.
         */
        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 1; }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    @Test
    public void accountScreenshotIsSavedAsPng() {
        // Registers the provider under the "media" authority that MediaStore uses, so the helper's
        // insert and write reach it.
        MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create("media").get();
        GameActivity game = gameActivity();
        MKUIUtils.getAndSaveCurrentImage(game, "account a1 / pwd p1", "id 7");
        // Saving produces exactly one inserted row with the image/png MIME type and a non-empty
        // file.
        assertEquals(1, media.rows.size());
        assertEquals("image/png", media.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertTrue(media.file.length() > 0);
    }

    @Test
    public void slideAnimationsApplyOnPushAndBack() {
        GameActivity game = gameActivity();
        int rightIn = id(game, "mk_p_slide_right_in", "anim");
        int leftOut = id(game, "mk_p_slide_left_out", "anim");
        int leftIn = id(game, "mk_p_slide_left_in", "anim");
        int rightOut = id(game, "mk_p_slide_right_out", "anim");
        // All four animation resources exist, so the equality checks below cannot pass on two zero
        // ids.
        assertTrue(rightIn != 0 && leftOut != 0 && leftIn != 0 && rightOut != 0);
        // A push uses right-in with left-out; going back reverses this with left-in and right-out.
        MKUIUtils.pushViewAnim(game);
        assertEquals(rightIn, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        assertEquals(leftOut, shadowOf(game).getPendingTransitionExitAnimationResourceId());
        MKUIUtils.backViewAnim(game);
        assertEquals(leftIn, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        assertEquals(rightOut, shadowOf(game).getPendingTransitionExitAnimationResourceId());
    }
}
