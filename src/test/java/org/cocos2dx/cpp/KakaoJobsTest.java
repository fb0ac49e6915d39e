/*
 * Robolectric tests run with the ko qualifier, where AppActivity's jobs go through Kakao: sign-in,
 * logout, unlink, invite links, recommender rewards, ranks, game data and gift requests. Most
 * tests start signed in by caching USER before h.start. They then call AppActivity's static entry
 * points. Each started activity is created in turn with Harness.follow, and the tests check the
 * server's received forms, toasts, dialogs and the GlobalApplication fields.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.Harness.idle;
import static org.cocos2dx.cpp.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.kakao.auth.Session;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.usermgmt.response.model.UserProfile;

import com.velbetix.actionquiz.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

// The jobs in the Korean locale, where the user signs in with Kakao
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class KakaoJobsTest {

    private static final UserProfile USER = new UserProfile(1234L, "철수", "thumb.png", "profile.png", "cs@example.com");

    @Rule
    public final Harness h = new Harness();

    /**
     * Caching the profile before start makes the activity start already signed in.
     */
    private AppActivity startSignedIn(Uri link) {
        USER.saveUserToCache();
        return h.start(link);
    }

    @Test
    public void kakaoLoginSignsInCachesAndThenRegistersTheUser() {
        // With a session account set, KakaoLoginActivity's session opens and the profile request
        // succeeds for USER.
        Session.getCurrentSession().setAccount(USER);
        AppActivity activity = h.start(null);
        AppActivity.callKakaoLogin();
        idle();
        // With no cached user, the call hands off to KakaoLoginActivity and finishes the game
        // activity.
        assertTrue(activity.isFinishing());

        KakaoLoginActivity login = Harness.follow(activity, KakaoLoginActivity.class);
        // The login activity finishes during setup, having cached USER and started a new
        // AppActivity.
        assertTrue(login.isFinishing());
        Harness.follow(login, AppActivity.class);
        assertEquals("1234", AppActivity.callKakaoCacheId());
        assertEquals("철수", AppActivity.callKakaoCacheNick());

        // The second call, with the profile now cached, signs in and posts reguser with the id,
        // email and device id.
        AppActivity.callKakaoLogin();
        waitFor(() -> "로그인 성공".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> reguser = h.server.received("reguser.php").get(0);
        assertEquals("1234", reguser.get("kakaoid"));
        assertEquals("cs@example.com", reguser.get("email"));
        assertEquals(AppActivity.userDeviceId, reguser.get("deviceid"));
    }

    @Test
    public void aFailedKakaoSignInReturnsToTheGameSignedOut() {
        AppActivity activity = h.start(null);
        AppActivity.callKakaoLogin();
        idle();
        KakaoLoginActivity login = Harness.follow(activity, KakaoLoginActivity.class);
        // No account is set, so the session open fails. The login activity returns to the game,
        // and the cache stays empty.
        Harness.follow(login, AppActivity.class);
        assertEquals("", AppActivity.callKakaoCacheId());
    }

    @Test
    public void inKoreaTheUserCacheComesFromKakaoNotFacebook() {
        // This is the reverse of the default-locale test: a finished Facebook login is ignored
        // here, and the Kakao profile's URL is used.
        LoginManager.getInstance().logInWithReadPermissions(null, null);
        LoginManager.getInstance().completeLogin("fb42", "Alice");
        startSignedIn(null);
        assertEquals("1234", AppActivity.callKakaoCacheId());
        assertEquals("profile.png", AppActivity.userProfileUrl);
    }

    @Test
    public void kakaoLogoutClearsTheCache() {
        startSignedIn(null);
        AppActivity.callKakaoLogout();
        idle();
        assertEquals("", AppActivity.callKakaoCacheId());
    }

    @Test
    public void kakaoUnlinkAsksAndOnlyOkClearsTheCache() {
        startSignedIn(null);
        AppActivity.callKakaoUnlink();
        idle();
        // The negative button leaves the cache untouched; only the positive button clears it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1234", AppActivity.callKakaoCacheId());

        AppActivity.callKakaoUnlink();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("앱과의 연결을 끊으시겠습니까?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", AppActivity.callKakaoCacheId());
    }

    @Test
    public void kakaoInviteLinkCarriesTheUserIdAndIsCounted() {
        startSignedIn(null);
        AppActivity.callKakaoLink();
        idle();
        // The invite button carries key1 set to the user's Kakao id, the same key a launch link
        // uses to send the recommender id.
        assertEquals("key1=1234", KakaoLinkService.getInstance().getLastSent().getButtons().get(0).getLink()
                .getAndroidExecutionParams());
        waitFor(() -> h.server.received("share.php").size() == 1);
    }

    @Test
    public void withoutNetworkTheKakaoCallsSayTheInternetIsOff() {
        startSignedIn(null);
        ConnectivityManager connectivity = (ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Removing the active network makes each Kakao call stop at a toast. The cache is left as
        // it was, and finally restores the network for later tests.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            for (Runnable call : new Runnable[] { AppActivity::callKakaoLogin, AppActivity::callKakaoLogout, AppActivity::callKakaoLink }) {
                // The toasts are reset for each call, so an earlier toast cannot satisfy the next
                // assertion.
                ShadowToast.reset();
                call.run();
                idle();
                assertEquals("인터넷에 연결되어 있지 않습니다.", ShadowToast.getTextOfLatestToast());
            }
            assertEquals("1234", AppActivity.callKakaoCacheId());
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void aRecommendedNewcomerIsRewardedOnce() {
        // Starting once as 777 registers that user. Starting again as USER from a link naming 777
        // makes USER a newcomer recommended by 777.
        new UserProfile(777L, "영희", null, null, null).saveUserToCache();
        h.start(null);
        USER.saveUserToCache();
        Uri link = Uri.parse("kakaoyournativeappkey://kakaolink?key1=777");
        h.start(link);
        waitFor(() -> "추천 보상으로 10 다이아를 받았습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The recommend reward is handed out once: 10, then 0.
        assertEquals(10, AppActivity.callGetRewardRecommend());
        assertEquals(0, AppActivity.callGetRewardRecommend());

        // the server answers 0 to the next check: the login after it finds nothing paid
        h.start(link);
        // Two checks have reached the server, one for each start from the link.
        waitFor(() -> h.server.received("checkrecommend.php").size() == 2);
        AppActivity.callKakaoLogin();
        waitFor(() -> "로그인 성공".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppActivity.callGetRewardRecommend());
    }

    @Test
    public void registeringAGameGivesItsRank() {
        startSignedIn(null);
        int[] ranks = new int[2];
        AppActivity.callUpdateRank(500, 60, 3);
        // Each wait saves the rank as it polls, since it reads 0 until the answer arrives. The
        // 500-gold game is ranked 1 and the weaker game after it is ranked 2.
        waitFor(() -> (ranks[0] = AppActivity.callGetRankOfCurGame()) != 0);
        AppActivity.callUpdateRank(100, 90, 1);
        waitFor(() -> (ranks[1] = AppActivity.callGetRankOfCurGame()) != 0);
        assertEquals(1, ranks[0]);
        assertEquals(2, ranks[1]);
        assertEquals("500", h.server.received("regrank.php").get(0).get("gold"));
    }

    @Test
    public void savingGameDataPostsEveryValue() {
        startSignedIn(null);
        // The twelve values go out in order: the first as gold, the second as dia, and the last as
        // item_speed_delay.
        AppActivity.callUpdateYourGameData(1000, 20, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> saved = h.server.received("updateuser.php").get(0);
        assertEquals("1234", saved.get("kakaoid"));
        assertEquals("1000", saved.get("gold"));
        assertEquals("12", saved.get("item_speed_delay"));
    }

    @Test
    public void loadingGameDataGivesWhatWasSaved() {
        AppActivity activity = startSignedIn(null);
        AppActivity.callUpdateYourGameData(1000, 20, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        waitFor(() -> !h.server.received("updateuser.php").isEmpty());

        // Loading by device id fills GlobalApplication. The test waits on item_speed_delay, the
        // last saved value, and shows that the third argument is the math level, the fifth the
        // English level and the ninth item life.
        new LoadUserGameInfo(activity).execute("userinfo", AppActivity.userDeviceId);
        GlobalApplication app = (GlobalApplication) h.app;
        waitFor(() -> app.getItemSpeedDelay() == 12);
        assertEquals(1000, app.getGold());
        assertEquals(20, app.getDia());
        assertEquals(3, app.getLevelOfMath());
        assertEquals(5, app.getLevelOfEng());
        assertEquals(9, app.getItemLife());
    }

    @Test
    public void aGiftRequestIsAcceptedAndBackClearsTheStep() {
        AppActivity activity = startSignedIn(null);
        AppActivity.callUpdateRequestGift(0);
        // The gift step is already 1 before idle starts RequestGiftActivity. Kind 0 shows 3,000
        // won in exchange for 3,000,000 gold.
        assertEquals(1, AppActivity.callGetGiftStep());
        idle();
        RequestGiftActivity gift = Harness.follow(activity, RequestGiftActivity.class);
        assertEquals("3,000 원", ((TextView) gift.findViewById(R.id.textInfo2)).getText().toString());
        assertEquals("[3,000,000 Gold]", ((TextView) gift.findViewById(R.id.textInfo3)).getText().toString());

        ((EditText) gift.findViewById(R.id.editName)).setText("김철수");
        ((EditText) gift.findViewById(R.id.editPhone)).setText("010-1234-5678");
        gift.findViewById(R.id.buttonRequest).performClick();
        // An accepted request moves the step to 2 and posts kind 0; pressing back then resets the
        // step to 0.
        waitFor(() -> AppActivity.callGetGiftStep() == 2);
        assertEquals("성공", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("0", h.server.received("requestgift.php").get(0).get("kind"));

        gift.onBackPressed();
        assertEquals(0, AppActivity.callGetGiftStep());
    }

    @Test
    public void aGiftRequestTheServerCannotTakeFails() {
        AppActivity activity = startSignedIn(null);
        AppActivity.callUpdateRequestGift(1);
        idle();
        RequestGiftActivity gift = Harness.follow(activity, RequestGiftActivity.class);
        ((EditText) gift.findViewById(R.id.editName)).setText("김철수");
        ((EditText) gift.findViewById(R.id.editPhone)).setText("010-1234-5678");
        // Stopping the server before the click makes the post fail, which sets the step to -1 and
        // a failure dialog title.
        h.server.stop();
        gift.findViewById(R.id.buttonRequest).performClick();
        waitFor(() -> AppActivity.callGetGiftStep() == -1);
        assertEquals("실패", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
