/*
 * Robolectric tests that drive AppActivity through its static call entry points in the default
 * locale, where sign-in and the user cache come from Facebook. Each test starts the activity with
 * h.start, which returns only after the login post has reached the game server. The test then
 * triggers a job and runs the main looper with idle, or polls with waitFor. It checks the forms
 * the server received, the intents started, and the dialogs, toasts and static fields. Because
 * AppActivity keeps its state in static fields, results depend on Harness.before draining rewards
 * and level-up flags between tests.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.Harness.idle;
import static org.cocos2dx.cpp.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.kakao.usermgmt.response.model.UserProfile;
import com.tapjoy.Tapjoy;

import com.velbetix.actionquiz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// The jobs in a locale other than Korean, where the user signs in with Facebook
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Both the update dialog and the review job must open exactly this store page.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.velbetix.actionquiz";

    @Rule
    public final Harness h = new Harness();

    @Test
    public void startMakesTheDeviceIdLogsInAndWatchesTheNetwork() {
        // networkOn is cleared first, so the wait below proves that the network watcher set it
        // again.
        AppActivity.networkOn = false;
        AppActivity activity = h.start(Uri.parse("kakaoyournativeappkey://kakaolink?key1=777"));

        // The device id is the name-based UUID of the ANDROID_ID bytes that Harness installs, so
        // it is the same on every run.
        String deviceId = UUID.nameUUIDFromBytes(Harness.ANDROID_ID.getBytes(StandardCharsets.UTF_8)).toString();
        assertEquals(deviceId, AppActivity.userDeviceId);
        Map<String, String> login = h.server.received("login.php").get(0);
        assertEquals(deviceId, login.get("deviceid"));
        // key1 from the launch link's query is what the login sends as the recommender.
        assertEquals("777", login.get("recommenderid"));
        assertEquals("241", login.get("buildcode"));
        waitFor(() -> AppActivity.networkOn);
        assertTrue(Tapjoy.isConnected());

        // the network watcher ends with its activity
        long watchers = watchers();
        // A second activity adds exactly one watcher thread, and destroying it brings the count
        // back down.
        ActivityController<AppActivity> again = Robolectric.buildActivity(AppActivity.class).setup();
        waitFor(() -> watchers() == watchers + 1);
        again.pause().stop().destroy();
        waitFor(() -> watchers() == watchers);

        // the login tells its caller whether the server took it
        int[] results = { -1, -1 };
        Login accepted = new Login(activity);
        accepted.setOnCompletedTask(r -> results[0] = r);
        // Only the sixth argument, the device id, is filled in.
        accepted.execute(null, null, null, null, null, deviceId, null);
        waitFor(() -> results[0] != -1);
        // With the server stopped, the second login cannot connect; its callback gets 0, against 1
        // for the accepted login.
        h.server.stop();
        Login unreachable = new Login(activity);
        unreachable.setOnCompletedTask(r -> results[1] = r);
        unreachable.execute(null, null, null, null, null, deviceId, null);
        waitFor(() -> results[1] != -1);
        assertEquals(1, results[0]);
        assertEquals(0, results[1]);
    }

    // the threads that run AppActivity's network watcher
    private static long watchers() {
        // Counts threads whose stack has a run frame in any inner class of AppActivity, for
        // example a class named AppActivity$1.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().startsWith(AppActivity.class.getName() + "$") && frame.getMethodName().equals("run"))).count();
    }

    @Test
    public void anOlderInstalledVersionIsOfferedTheStorePage() {
        // The server now reports 1.1.0. compareVersion must find this newer than the installed
        // versionName, or no dialog appears and the wait fails.
        h.server.setLatestVersion("1.1.0");
        AppActivity activity = h.start(null);

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void facebookSignInRegistersTheUserAndLogoutClearsIt() {
        h.start(null);
        // The Facebook login that callFacebooklogin began is completed here as user fb42 named
        // Alice.
        AppActivity.callFacebooklogin();
        idle();
        LoginManager.getInstance().completeLogin("fb42", "Alice");

        waitFor(() -> !h.server.received("reguser.php").isEmpty());
        // The Facebook id goes into the kakaoid field, and the Kakao cache getters return it
        // outside Korea too.
        assertEquals("fb42", h.server.received("reguser.php").get(0).get("kakaoid"));
        assertEquals("fb42", AppActivity.callKakaoCacheId());
        assertEquals("Alice", AppActivity.callKakaoCacheNick());

        AppActivity.callFacebooklogout();
        idle();
        assertEquals("", AppActivity.callKakaoCacheId());
        assertEquals("", AppActivity.callKakaoCacheNick());
    }

    @Test
    public void outsideKoreaTheUserCacheComesFromFacebookNotKakao() {
        // Both a cached Kakao profile and a completed Facebook login exist before start, so the
        // assertions show which one this locale picks.
        new UserProfile(1234L, "철수", null, null, null).saveUserToCache();
        LoginManager.getInstance().logInWithReadPermissions(null, null);
        LoginManager.getInstance().completeLogin("fb42", "Alice");
        h.start(null);

        assertEquals("fb42", AppActivity.callKakaoCacheId());
        assertTrue(AppActivity.userThumbnailUrl.contains("fb42"));
    }

    @Test
    public void shareTheAppAndAGameRecord() {
        // With KakaoTalk installed, Share2Friends pins the shared text to it, so the chooser's
        // EXTRA_INTENT carries that package.
        PackageInfo kakaoTalk = new PackageInfo();
        kakaoTalk.packageName = "com.kakao.talk";
        shadowOf(h.app.getPackageManager()).installPackage(kakaoTalk);
        AppActivity activity = h.start(null);

        AppActivity.callFacebookLink();
        idle();
        Intent offered = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.kakao.talk", offered.getPackage());
        assertTrue(offered.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
        waitFor(() -> h.server.received("share.php").size() == 1);

        AppActivity.mRecordRank = 0;   // the last game was out of the top 20
        // A time of 3725 is shown as 1' 02'', 1500 as the gold, and rank 0 as outside the top 20.
        AppActivity.callSNSShare(3725, 1500);
        idle();
        String record = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(record.contains("시간 : 1' 02''"));
        assertTrue(record.contains("골드 : 1500"));
        assertTrue(record.contains("순위 : 20위 밖"));
        waitFor(() -> h.server.received("boast.php").size() == 1);
        // The boast is counted with the same device id that the login used.
        assertEquals(AppActivity.userDeviceId, h.server.received("boast.php").get(0).get("deviceid"));
    }

    @Test
    public void reviewOpensTheStorePage() {
        AppActivity activity = h.start(null);
        AppActivity.callSNSReview();
        idle();
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(STORE_PAGE, review.getDataString());
    }

    @Test
    public void namingARecommenderSucceedsOnceAndFailsForAnUnknownName() {
        AppActivity activity = h.start(null);
        registerUser(activity, "55", "Bob");

        // The answers expect, in order: failure for an unknown name, success for Bob, and an
        // already-recommended message for Bob again. So the server accepts only the first
        // recommendation.
        String[] answers = { "Nobody", "Bob", "Bob" };
        String[] toasts = { "추천인 등록에 실패했습니다.", "정상적으로 추천인 등록을 하셨습니다.", "예전에 추천하신 적이 있습니다." };
        for (int i = 0; i < answers.length; i++) {
            // The count is taken each round, so the wait needs a new post rather than one from an
            // earlier round.
            int posted = h.server.received("regrecommend.php").size();
            AppActivity.callSNSRecommender();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.recommender_name)).setText(answers[i]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> h.server.received("regrecommend.php").size() > posted);
            // toast is copied into a local variable because the lambda cannot capture toasts[i]
            // while i changes.
            String toast = toasts[i];
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void rankListFillsTheRanksAndGivesNothingPastThem() {
        AppActivity activity = h.start(null);
        registerUser(activity, "55", "Bob");
        registerUser(activity, "66", "Eve");
        // Eve's record beats Bob's on gold, time and level, and she is expected at rank 1 even
        // though Bob registered first.
        new RegRank(activity).execute("55", "300", "90", "2");
        new RegRank(activity).execute("66", "700", "120", "4");
        waitFor(() -> h.server.received("regrank.php").size() == 2);

        AppActivity.callTryToGetRankList();
        waitFor(() -> AppActivity.callGetRankListNum() == 2);
        assertEquals(1, AppActivity.callRankNo(0));
        assertEquals("Eve", AppActivity.callRankNick(0));
        assertEquals("66", AppActivity.callRankKakaoId(0));
        assertEquals(700, AppActivity.callRankGold(0));
        assertEquals(120, AppActivity.callRankTime(0));
        assertEquals(4, AppActivity.callRankLevel(0));
        assertEquals("Bob", AppActivity.callRankNick(1));
        // Index 2 is past the two ranks: the number getters read 0 and the string getters read
        // null, and none of them throws.
        assertEquals(0, AppActivity.callRankNo(2));
        assertNull(AppActivity.callRankNick(2));
        assertNull(AppActivity.callRankKakaoId(2));
        assertEquals(0, AppActivity.callRankGold(2) + AppActivity.callRankTime(2) + AppActivity.callRankLevel(2));
    }

    @Test
    public void aPaidDiamondPurchaseIsRewardedOnce() throws Exception {
        AppActivity activity = h.start(null);
        // Store prices load in the background, so the test waits for one price to be known before
        // reading all three.
        waitFor(() -> AppActivity.callGetInappDia1000Price() != null);
        assertEquals("KRW 1,100", AppActivity.callGetInappDia80Price());
        assertEquals("KRW 5,500", AppActivity.callGetInappDia500Price());
        assertEquals("KRW 9,900", AppActivity.callGetInappDia1000Price());

        h.store.setPaid(true);
        // The 500-diamond purchase must start with request code 21002. The reward is handed out
        // once, so reading it again gives 0.
        assertEquals(500, buy(activity, AppActivity::callInappDia500, 21002));
        assertEquals(0, AppActivity.callGetRewardInapp());
    }

    @Test
    public void anUnpaidPurchaseAddsNothing() throws Exception {
        AppActivity activity = h.start(null);
        waitFor(() -> AppActivity.callGetInappDia80Price() != null);
        // Without setPaid, the finished purchase adds 0 diamonds.
        assertEquals(0, buy(activity, AppActivity::callInappDia80, 21001));
    }

    @Test
    public void admobRewardedVideoLevelsUp() {
        // The rewarded video for this unit id grants 1 when it is shown.
        RewardedVideoAd.setReward("YOUR_ADMOB_DIA_UNIT_ID", 1);
        h.start(null);
        waitFor(AppActivity::callIsAbleToStartLevelUpAd);

        AppActivity.callLevelUpShow();
        idle();
        // After the ad, both level-up flags are set and another ad is ready. callSetLevelUpGameEnd
        // then clears both flags.
        assertTrue(AppActivity.callIsEndedLevelUpAd());
        assertTrue(AppActivity.callIsAbleToStartLevelUpGame());
        assertTrue(AppActivity.callIsAbleToStartLevelUpAd());
        AppActivity.callSetLevelUpGameEnd();
        assertFalse(AppActivity.callIsEndedLevelUpAd());
        assertFalse(AppActivity.callIsAbleToStartLevelUpGame());
    }

    @Test
    public void tapjoyPlacementsPayTheirCurrencyOnce() {
        Tapjoy.setPlacementReward("Diamond", 3);
        Tapjoy.setPlacementReward("Diamond OP", 7);
        Tapjoy.setPlacementReward("LevelUp", 2);
        h.start(null);
        waitFor(() -> AppActivity.callIsAbleToStartTapjoyAd() && AppActivity.callIsAbleToStartTapjoyOp()
                && AppActivity.callIsAbleToStartAdMob());

        // Each show is paired by position with the reward it should pay: 3 for the Diamond
        // placement, 7 for Diamond OP, and 2 for LevelUp through callAdMobShow.
        Runnable[] shows = { AppActivity::callTapjoyShow, AppActivity::callTapjoyOpShow, AppActivity::callAdMobShow };
        int[] rewards = { 3, 7, 2 };
        for (int i = 0; i < shows.length; i++) {
            shows[i].run();
            int[] paid = { 0 };
            // The reward is saved into paid[0] inside the wait, because the getter clears it; the
            // next read must then give 0.
            waitFor(() -> (paid[0] = AppActivity.callGetRewardAdMob()) > 0);
            assertEquals(rewards[i], paid[0]);
            assertEquals(0, AppActivity.callGetRewardAdMob());
        }
    }

    @Test
    public void bannerResultAndQuitAdsShowAndHide() {
        AppActivity activity = h.start(null);
        ViewGroup content = activity.findViewById(android.R.id.content);

        AppActivity.callShowQuitAd();
        idle();
        List<View> ads = new ArrayList<>();
        // Ad views are collected from the content view's children in order. The first is taken as
        // the banner and the second as the quit ad.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView) {
                ads.add(content.getChildAt(i));
            }
        }
        View banner = ads.get(0), quit = ads.get(1);
        // Showing the quit ad hides the banner, and hiding the quit ad shows the banner again.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, quit.getVisibility());

        AppActivity.callHideQuitAd();
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, quit.getVisibility());

        AppActivity.callHideStaticBannerAd();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        AppActivity.callShowStaticBannerAd();
        AppActivity.callShowQuitAd();
        // The three calls run in order at the next idle, and the final hide-all leaves both ads
        // hidden.
        AppActivity.callHideAllAd();
        idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(View.INVISIBLE, quit.getVisibility());

        int shown = InterstitialAd.getShownCount();
        AppActivity.callShowResultAd();
        idle();
        // The result ad counts as exactly one more interstitial shown.
        assertEquals(shown + 1, InterstitialAd.getShownCount());
    }

    @Test
    public void aGiftRequestWithoutSignInNameOrPhoneNamesEachMissingField() {
        AppActivity activity = h.start(null);
        AppActivity.callUpdateRequestGift(1);
        idle();
        RequestGiftActivity gift = Harness.follow(activity, RequestGiftActivity.class);

        // With no sign-in, no name and no phone, the dialog names all three missing fields and
        // nothing is posted.
        gift.findViewById(R.id.buttonRequest).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("카카오 로그인, 이름, 전화번호 입력 후 신청바랍니다.", shadowOf(dialog).getMessage());
        assertTrue(h.server.received("requestgift.php").isEmpty());
    }

    @Test
    public void savingGameDataWithoutSignInAsksToLogIn() {
        h.start(null);
        AppActivity.callUpdateYourGameData(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        // With no signed-in user, the save ends in this toast.
        waitFor(() -> "first of all, you need to log in".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void registerUser(AppActivity activity, String kakaoid, String nick) {
        int registered = h.server.received("reguser.php").size();
        // Each user gets its own device id built from its Kakao id, so users registered here do
        // not reuse the test's own device.
        new RegUser(activity).execute(kakaoid, nick, "", "", "", "another-device-" + kakaoid);
        waitFor(() -> h.server.received("reguser.php").size() > registered);
    }

    /**
     * Starts a purchase, waits for the activity's intent-sender request, checks its request code,
     * lets the billing store finish it with that code, and returns the reward the activity then
     * hands out.
     */
    private int buy(AppActivity activity, Runnable call, int requestCode) throws Exception {
        call.run();
        waitFor(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(requestCode, request.requestCode);
        h.store.finishPurchase(activity, request.requestCode);
        return AppActivity.callGetRewardInapp();
    }
}
