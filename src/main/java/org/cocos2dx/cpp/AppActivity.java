/*
 * Connects the cocos2d-x game to rewarded and banner ads, Facebook or Kakao sign-in and sharing,
 * Play in-app billing, and server tasks. The static call* entry points post a message id to the
 * shared handler, and handleMessage runs the matching instance method on the thread that built the
 * handler in onCreate. Ad and billing callbacks leave status codes and reward amounts in static
 * arrays. The call* getters poll those arrays, and each reward is returned once and then reset. A
 * background thread checks connectivity every two seconds, retries ad channels that failed and
 * schedules Tapjoy currency checks. onCreate has to run first, because it creates the handler, the
 * placements and the ad views that every other path uses.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.velbetix.actionquiz.R;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each onCreate stores the latest instance in appActivity, and the static methods and background
 * callbacks work through it. Implementing RewardedVideoAdListener sends AdMob rewarded-video
 * events to the listener methods of this class, which record them in statusOfAdCh and
 * rewardOfAdCh.
 */
public class AppActivity extends Cocos2dxActivity implements RewardedVideoAdListener {

    // Handler message ids
    private final static int CALL_KAKAOLOGIN        = 0;
    private final static int CALL_KAKAOLOGOUT       = 1;
    private final static int CALL_KAKAOLINK         = 2;
    private final static int CALL_KAKAOUNLINK       = 3;
    private final static int CALL_FACEBOOKLOGIN     = 4;
    private final static int CALL_FACEBOOKLOGOUT    = 5;
    private final static int CALL_FACEBOOKLINK      = 6;
    private final static int CALL_SNS_REVIEW        = 7;
    private final static int CALL_SNS_SHARE         = 8;
    private final static int CALL_SNS_RECOMMENDER   = 9;
    private final static int CALL_SHOWAD            = 10;
    private final static int CALL_TAPJOYAD          = 11;
    private final static int CALL_TAPJOYOP          = 12;
    private final static int CALL_LEVELUPAD         = 13;
    /**
     * The four CALL_UPDATE* ids are posted only by the connectivity thread, and only for a channel
     * whose status is -1, so each one retries loading a failed channel.
     */
    private final static int CALL_UPDATEADMOB       = 14;
    private final static int CALL_UPDATETAPJOY      = 15;
    private final static int CALL_UPDATETAPJOYOP    = 16;
    private final static int CALL_UPDATELEVELUP     = 17;
    /**
     * Posted by the connectivity thread while a Tapjoy dismissal is waiting for its currency
     * check, at most twice per dismissal.
     */
    private final static int CALL_CHECKTAPJOYREWARDED = 18;
    private final static int CALL_LOADRANK          = 19;
    private final static int CALL_REQUESTGIFT3000   = 20;
    private final static int CALL_REQUESTGIFT5000   = 21;
    /**
     * Each CALL_INAPP_* id chooses product index 0, 1 or 2 through setProductIdForBuy and then
     * starts buyItem.
     */
    private final static int CALL_INAPP_DIA80       = 22;
    private final static int CALL_INAPP_DIA500      = 23;
    private final static int CALL_INAPP_DIA1000     = 24;
    private final static int CALL_SHOWSTATICBANNERAD= 25;
    private final static int CALL_HIDESTATICBANNERAD= 26;
    private final static int CALL_SHOWRESULTAD      = 27;
    private final static int CALL_SHOWQUITAD        = 28;
    private final static int CALL_HIDEQUITAD        = 29;
    private final static int CALL_HIDEALLAD         = 30;
    // Kakao Login
    public static  String userId;
    /**
     * Together with userId above, these strings hold the profile of the signed-in account:
     * Facebook when the device language is not Korean, Kakao otherwise. An empty userId means
     * nobody is signed in, and loadfacebookinfo, redirectLoginActivity and callUpdateRank test for
     * exactly that.
     */
    public static  String userNick;
    public static  String userThumbnailUrl;
    public static  String userProfileUrl;
    public static  String userEmail;
    /**
     * Set once per onCreate from getDeviceUUID. It is sent with every server task as the key for
     * this device.
     */
    public static  String userDeviceId;
    /**
     * Read from the "key1" query parameter of the launching intent's URI. The Kakao link button
     * fills that same parameter with the sender's Kakao id, and the Login completion compares the
     * value with userId before checking for a recommend reward.
     */
    public static String recommenderId;
    public static UserProfile userProfile;
    /**
     * mRecordTime and mRecordGold are set by callSNSShare just before it posts CALL_SNS_SHARE,
     * because an empty handler message carries no arguments.
     */
    public static int mRecordTime = 0;
    public static int mRecordGold = 0;
    public static int mRecordRank = 0;
    /**
     * Rewritten by the connectivity thread on every poll. The callIsAbleToStart* checks require
     * it, so no ad is reported as ready while the last poll found no network.
     */
    public static boolean networkOn = false;
    /**
     * Holds the diamond reward from a recommend check until callGetRewardRecommend reads it and
     * resets it to 0.
     */
    private static int rewardRecommend = 0;
    /**
     * Becomes 1 when an AdMob rewarded video closes. callAdMobShow and callSetLevelUpGameEnd reset
     * it to 0, so callIsEndedLevelUpAd only reports a close that happened after the latest reset.
     */
    private static int stepLevelUpByAd = 0;
    /**
     * Records which Tapjoy placement was dismissed last: 1 for Diamond, 2 for Diamond OP, 3 for
     * LevelUp, 0 for none. onEarnedCurrency uses it to decide which channel gets the earned
     * amount.
     */
    private static int idTapjoyAdCall = 0;
    /**
     * Status codes per channel, indexed by the AD_* constants: 0 means not yet requested, -1
     * failed, 100 request succeeded, 1 loaded or content ready, 2 left the app, 3 opened, 4
     * started or shown, 9 rewarded, 10 closed or dismissed. Only -1 triggers retries, and only 1
     * counts as ready.
     */
    private static int[] statusOfAdCh = {0, 0, 0, 0};
    /**
     * Reward amounts per channel that the game has not collected yet. A value above 0 is pending,
     * and the collecting getter sets it back to 0.
     */
    private static int[] rewardOfAdCh = {0, 0, 0, 0};
    /**
     * Diamonds from completed purchases, by product index: 0 for dia_80, 1 for dia_500, 2 for
     * dia_1000. onActivityResult sets them and callGetRewardInapp collects them.
     */
    private static int[] rewardOfInapp = {0, 0, 0};
    /**
     * 1 means a Tapjoy placement was dismissed and a currency check is pending. The connectivity
     * thread clears it after two checks, and onEarnedCurrency clears it as soon as currency is
     * credited.
     */
    private static int stepOfTapjoyReward = 0;
    /**
     * Static, so it refers to whichever instance ran onCreate last. Toasts, server tasks and the
     * GlobalApplication lookups all use it.
     */
    private static AppActivity appActivity;

    // AdMob
    private InterstitialAd mInterstitialAd;
    /**
     * Indexes into statusOfAdCh and rewardOfAdCh. Both arrays have exactly four slots, one per
     * constant.
     */
    private static final int AD_ADMOB = 0;
    private static final int AD_TAPJOY = 1;
    private static final int AD_TAPJOYOP = 2;
    private static final int AD_LEVELUP = 3;

    // Ads
    private AdView adStaticView;
    /**
     * Full display width with wrap-content height. The static banner and the quit banner share it,
     * so both span the screen width.
     */
    private static LinearLayout.LayoutParams adParams;
    private AdView adQuitView;
    /**
     * The quit banner is attached to the content view only on the first showQuitAd call. Until
     * then hideQuitAd leaves it alone, and the flag makes sure it is attached at most once per
     * onCreate.
     */
    private static boolean installedQuitAd = false;

    /**
     * Chooses by API level: Display.getSize from Honeycomb (API 11) on, and reflective
     * getWidth/getHeight below that.
     */
    private Point getDisplaySize(final Display display){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return getDisplaySizeGE11(display);
        }else{
            return getDisplaySizeLT11(display);
        }
    }

    private Point getDisplaySizeGE11(final Display display){
        Point size = new Point(0, 0);
        display.getSize(size);
        return size;
    }

    /**
     * Calls Display.getWidth and getHeight through reflection. On failure it returns a point whose
     * coordinates both hold a negative code for the exception caught.
     */
    private Point getDisplaySizeLT11(final Display display){
        try{
            Method mGetWidth  = Display.class.getMethod("getWidth");
            Method mGetHeight = Display.class.getMethod("getHeight");
            return new Point(
                    (Integer) mGetWidth.invoke(display),
                    (Integer) mGetHeight.invoke(display)
            );
        }catch(NoSuchMethodException nsme){
            // These -1 to -4 codes flow into adParams as the width. -1 and -2 equal
            // LayoutParams.MATCH_PARENT and WRAP_CONTENT, so those two failures would still give a
            // usable banner width.
            return new Point(-1, -1);
        }catch(IllegalArgumentException e){
            return new Point(-2, -2);
        }catch(IllegalAccessException e){
            return new Point(-3, -3);
        }catch(InvocationTargetException e){
            return new Point(-4, -4);
        }
    }

    // RewardedVideoAdListener : VideoAd, This Activity for rewarded VideoAd
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A status of -1 makes the connectivity thread post CALL_UPDATEADMOB on each online poll,
        // about every two seconds, until a load succeeds and the status changes.
        statusOfAdCh[AD_ADMOB] = -1;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        statusOfAdCh[AD_ADMOB] = 1;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A rewarded video can be shown only once, so the next one is requested right away.
        // stepLevelUpByAd = 1 tells the game the showing is over. The reward amount arrives
        // separately through onRewarded and may be missing if the viewer closed early.
        statusOfAdCh[AD_ADMOB] = 10;
        loadRewardedVideoAdMob();
        stepLevelUpByAd = 1;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Stores the granted amount. callIsAbleToStartLevelUpGame reports any value above 0, and
        // callSetLevelUpGameEnd clears it. callGetRewardAdMob does not collect this slot.
        statusOfAdCh[AD_ADMOB] = 9;
        rewardOfAdCh[AD_ADMOB] = reward.getAmount();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        statusOfAdCh[AD_ADMOB] = 2;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        statusOfAdCh[AD_ADMOB] = 3;
    }

    @Override
    public void onRewardedVideoStarted() {
        statusOfAdCh[AD_ADMOB] = 4;
    }

    /**
     * Does nothing when no video is loaded, so a request made while loading is dropped rather than
     * queued.
     */
    private void showRewardedVideo(){
        if(mAd.isLoaded()){
            mAd.show();
        }
    }

    /**
     * The isLoaded check keeps repeated retries from requesting a second video while one is
     * already loaded.
     */
    private void loadRewardedVideoAdMob(){
        if(!mAd.isLoaded()){
            mAd.loadAd(getResources().getString(R.string.admob_dia_id), new AdRequest.Builder().build());
        }
    }

    /**
     * This and the two loaders below skip the request until the Tapjoy SDK is connected. The
     * channel's status then stays -1, so the connectivity thread retries on its next poll.
     */
    private void loadRewardedVideoTapjoyAd(){
        if(Tapjoy.isConnected()){
            if(!tjpDia.isContentReady()){
                tjpDia.requestContent();
            }
        }
    }

    private void loadRewardedVideoTapjoyOpAd(){
        if(Tapjoy.isConnected()){
            if(!tjpDiaOp.isContentReady()){
                tjpDiaOp.requestContent();
            }
        }
    }

    private void loadRewardedVideoLevelUpAd(){
        if(Tapjoy.isConnected()){
            if(!tjpLevelup.isContentReady()){
                tjpLevelup.requestContent();
            }
        }
    }

    /**
     * Asks for the currency balance and registers tjEarnedCurrencyListener again. The balance
     * listener ignores its answer, so any credit reaches rewardOfAdCh only through
     * onEarnedCurrency.
     */
    private void checkTapjoyRewarded(){
        if(Tapjoy.isConnected()){
            Tapjoy.getCurrencyBalance(tjGetCurrencyBalanceListener);
            Tapjoy.setEarnedCurrencyListener(tjEarnedCurrencyListener);
        }
    }

    /**
     * Shows content only when it is ready. Otherwise a short toast is shown, and nothing at all
     * happens while the SDK is disconnected. The two methods below follow the same pattern for
     * their placements.
     */
    private void showRewardedTapjoyVideo(){
        if(Tapjoy.isConnected()){
            if(tjpDia.isContentReady()){
                tjpDia.showContent();
            }else{
                Toast.makeText(appActivity, "Tapjoy Ad is NOT ready!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showRewardedTapjoyOp(){
        if(Tapjoy.isConnected()){
            if(tjpDiaOp.isContentReady()){
                tjpDiaOp.showContent();
            }else{
                Toast.makeText(appActivity, "Tapjoy OfferWall is NOT ready!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showRewardedLevelUp(){
        if(Tapjoy.isConnected()){
            if(tjpLevelup.isContentReady()){
                tjpLevelup.showContent();
            }else{
                Toast.makeText(appActivity, "Tapjoy LevelUp is NOT ready!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Tapjoy hears of the start after the base class has started and of the stop before it stops,
     * so its session covers the whole time the activity is visible.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    // The back key is ignored
    @Override
    public void onBackPressed() {
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created inside onCreate, so it is null until the first onCreate completes, and any call*
     * method used before then would throw a NullPointerException.
     */
    public static Handler handler;
    /**
     * Guards the one-time setup block in onCreate: SDK initialization, ad views, the billing
     * binding, the polling thread and the handler.
     */
    private static boolean created = false;
    /**
     * volatile so that the connectivity thread, which checks it on every loop, sees the value
     * onDestroy sets and ends its loop.
     */
    private volatile boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Has to be set before getDeviceUUID runs, because that method builds a Login task around
        // appActivity. Every static method that runs later depends on it too.
        appActivity = this;

        // Both calls come before getDeviceUUID: the profile strings and recommenderId must be
        // filled, because the Login task sends them and its completion compares recommenderId with
        // userId.
        updateKakaoCache();
        getIntentInfoFromKakaoLink();

        // Check App Ver
        new GetAppVersion(this).execute();

        // Besides computing the id, getDeviceUUID starts the Login server task as a side effect.
        userDeviceId = getDeviceUUID(getContext());

        // Everything inside this block runs only while created is false and sets up the shared SDK
        // state: placements, listeners, ad views, the billing binding, the polling thread and the
        // handler.
        if(created == false) {
            Tapjoy.setActivity(this);
            Tapjoy.setGcmSender("YOUR_GCM_SENDER_ID");

            // AdMob
            MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

            // Facebook
            callbackManager = CallbackManager.Factory.create();
            // A successful login does nothing here. The connectivity thread later notices the new
            // token and profile in loadfacebookinfo and registers the user. Cancel and error clear
            // the profile strings, so the game sees no user.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                        }

                        @Override
                        public void onCancel() {
                            clearKakaoCache();
                        }

                        @Override
                        public void onError(FacebookException error) {
                            clearKakaoCache();
                        }
                    });

            // The explicit package makes the bind intent resolve to the Play Store billing
            // service. bindService returns before the connection exists, and mServiceConn later
            // sets mService, which the price thread in initInAppBilling waits for.
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            initInAppBilling();

            // Use an activity context to get the rewarded video instance.
            mAd = MobileAds.getRewardedVideoAdInstance(this);
            mAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAdMob();

            // Interstitial shown by showResultAd. It is loaded once here and then reloaded every
            // time it closes.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_result_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdClosed() {
                    // An interstitial can be shown only once, so a new request is made on close
                    // and showResultAd finds an ad ready next time.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });

            // Add ad banner !!
            adParams = new LinearLayout.LayoutParams(getDisplaySize(getWindowManager().getDefaultDisplay()).x,
                                                     LinearLayout.LayoutParams.WRAP_CONTENT);
            // The smart banner is loaded and added to the content view immediately, so it shows
            // from start-up. Afterwards it is only enabled or disabled and made visible or
            // invisible, never removed.
            adStaticView = new AdView(this);
            adStaticView.setAdSize(AdSize.SMART_BANNER);
            adStaticView.setAdUnitId(getResources().getString(R.string.admob_banner_id));

            AdRequest adRequestStatic = new AdRequest.Builder().build();
            adStaticView.loadAd(adRequestStatic);
            adStaticView.setBackgroundColor(Color.TRANSPARENT);
            adStaticView.setAlpha(1.0f);
            addContentView(adStaticView, adParams);

            // The quit banner is created and starts loading now but stays detached. showQuitAd
            // attaches it on its first call.
            installedQuitAd = false;
            adQuitView = new AdView(this);
            adQuitView.setAdSize(AdSize.LARGE_BANNER);
            adQuitView.setAdUnitId(getResources().getString(R.string.admob_close_id));
            AdRequest adRequestQuit = new AdRequest.Builder().build();
            adQuitView.loadAd(adRequestQuit);
            adQuitView.setBackgroundColor(Color.TRANSPARENT);

            // Add a thread checking internet available
            new Thread(new Runnable() {
                // The loop polls every two seconds. When online it may register a Facebook user,
                // retries each channel with status -1, and handles pending Tapjoy currency checks.
                // When offline it only clears networkOn.
                public void run() {
                    int cnttapjoy = 0;
                    ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Worked timing: after a dismissal sets stepOfTapjoyReward to 1, one tick
                    // sleeps 2 s, posts a check (cnttapjoy becomes 1) and sleeps 2 s more. The
                    // next tick sleeps 2 s and posts again (cnttapjoy becomes 2), which resets
                    // both. That gives two checks about 4 s apart unless onEarnedCurrency clears
                    // the flag sooner.
                    while(!destroyed){
                        try {
                            NetworkInfo ni = conMgr.getActiveNetworkInfo();
                            if ( ni != null && ni.isConnected() ) {
                                loadfacebookinfo();
                                networkOn = true;
                                if(statusOfAdCh[AD_ADMOB] == -1){
                                    handler.sendEmptyMessage(CALL_UPDATEADMOB);
                                }
                                if(statusOfAdCh[AD_TAPJOY] == -1){
                                    handler.sendEmptyMessage(CALL_UPDATETAPJOY);
                                }
                                if(statusOfAdCh[AD_TAPJOYOP] == -1){
                                    handler.sendEmptyMessage(CALL_UPDATETAPJOYOP);
                                }
                                if(statusOfAdCh[AD_LEVELUP] == -1){
                                    handler.sendEmptyMessage(CALL_UPDATELEVELUP);
                                }
                                // Checks only go out when neither Diamond channel has failed; the
                                // LevelUp status is not considered here. In any other case the
                                // counter resets, so the two-check limit starts over later.
                                if(statusOfAdCh[AD_TAPJOY] != -1 && statusOfAdCh[AD_TAPJOYOP] != -1){
                                    if(stepOfTapjoyReward == 1){
                                        Thread.sleep(2000);
                                        handler.sendEmptyMessage(CALL_CHECKTAPJOYREWARDED);
                                        if(++cnttapjoy == 2){
                                            cnttapjoy = 0;
                                            stepOfTapjoyReward = 0;
                                        }
                                    }else{
                                        cnttapjoy = 0;
                                    }
                                }else{
                                    cnttapjoy = 0;
                                }
                            }else{
                                // While offline no retries or currency checks are posted, and the
                                // callIsAbleToStart* checks all return false.
                                networkOn = false;
                            }
                            Thread.sleep(2000);
                        } catch (InterruptedException ex) {
                            Toast.makeText(appActivity, "Exception in InternetChecker Thread : " + ex, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }).start();

            final String tjpDiaName = "Diamond";
            final String tjpDiaOpName = "Diamond OP";
            final String tjpLevelupName = "LevelUp";
            // Each placement listener turns SDK events into status codes for its channel. On
            // dismiss it records which placement was shown, marks a currency check as pending and
            // requests fresh content, since the shown content is used up. The listeners for
            // Diamond OP and LevelUp below differ only in their index and id.
            tjpDia = Tapjoy.getPlacement(tjpDiaName, new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOY] = 100;
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    statusOfAdCh[AD_TAPJOY] = -1;
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOY] = 1;
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOY] = 4;
                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    // 10 is not -1, so dismissal alone starts no retry. Readiness comes back
                    // through onContentReady (status 1) after the new request.
                    statusOfAdCh[AD_TAPJOY] = 10;
                    idTapjoyAdCall = 1;
                    stepOfTapjoyReward = 1;
                    tjPlacement.requestContent();
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                }
            });
            tjpDiaOp = Tapjoy.getPlacement(tjpDiaOpName, new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOYOP] = 100;
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    statusOfAdCh[AD_TAPJOYOP] = -1;
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOYOP] = 1;
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOYOP] = 4;
                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_TAPJOYOP] = 10;
                    idTapjoyAdCall = 2;
                    stepOfTapjoyReward = 1;
                    tjPlacement.requestContent();
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                }
            });
            tjpLevelup = Tapjoy.getPlacement(tjpLevelupName, new TJPlacementListener() {
                @Override
                public void onRequestSuccess(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_LEVELUP] = 100;
                }

                @Override
                public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                    statusOfAdCh[AD_LEVELUP] = -1;
                }

                @Override
                public void onContentReady(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_LEVELUP] = 1;
                }

                @Override
                public void onContentShow(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_LEVELUP] = 4;
                }

                @Override
                public void onContentDismiss(TJPlacement tjPlacement) {
                    statusOfAdCh[AD_LEVELUP] = 10;
                    idTapjoyAdCall = 3;
                    stepOfTapjoyReward = 1;
                    tjPlacement.requestContent();
                }

                @Override
                public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                }

                @Override
                public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                }
            });
            // Both balance callbacks are empty. The balance request only serves as a trigger while
            // onEarnedCurrency does the crediting.
            tjGetCurrencyBalanceListener = new TJGetCurrencyBalanceListener() {
                @Override
                public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                }

                @Override
                public void onGetCurrencyBalanceResponseFailure(String error) {
                }
            };
            // All three placements share this listener. If idTapjoyAdCall is 0, because no
            // dismissal is pending, the amount is dropped. After any call both markers are
            // cleared, which stops further checks from the connectivity thread.
            tjEarnedCurrencyListener = new TJEarnedCurrencyListener() {
                @Override
                public void onEarnedCurrency(String currencyName, int amount) {
                    // Credit the amount to the placement that was shown last
                    switch (idTapjoyAdCall){
                        case 1:
                            rewardOfAdCh[AD_TAPJOY] = amount;
                            break;
                        case 2:
                            rewardOfAdCh[AD_TAPJOYOP] = amount;
                            break;
                        case 3:
                            rewardOfAdCh[AD_LEVELUP] = amount;
                            break;
                        default:
                            break;
                    }
                    idTapjoyAdCall = 0;
                    stepOfTapjoyReward = 0;
                }
            };
            // An empty flag table passes no connect options to Tapjoy.
            final Hashtable connectFlags = new Hashtable();
            // The placements and listeners are created before connect, so onConnectSuccess can use
            // them. If the connection fails, all three statuses stay 0 rather than -1, and the
            // connectivity thread then never retries them.
            Tapjoy.connect(this.getApplicationContext(),
                    getResources().getString(R.string.tapjoy_sdk_key),
                    connectFlags,
                    new TJConnectListener() {
                        @Override
                        public void onConnectSuccess() {
                            // Register for Currency Get Listener
                            Tapjoy.getCurrencyBalance(tjGetCurrencyBalanceListener);
                            Tapjoy.setEarnedCurrencyListener(tjEarnedCurrencyListener);
                            // Call request Content
                            tjpDia.requestContent();
                            tjpDiaOp.requestContent();
                            tjpLevelup.requestContent();
                        }

                        @Override
                        public void onConnectFailure() {
                        }
                    });
            Tapjoy.setDebugEnabled(false);

            // Constructed on the thread running onCreate, the main thread, so a Handler with no
            // arguments binds to its Looper. Every handled message therefore does its UI, dialog
            // and SDK work there, whichever thread posted it.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case CALL_KAKAOLOGIN:
                            // Call KakaoLoginActivity or Show Kakao Link Button
                            redirectLoginActivity();
                            break;
                        case CALL_KAKAOLOGOUT:
                            // Kakao Logout
                            kakaoLogOut();
                            break;
                        case CALL_KAKAOLINK:
                            // Kakao Message
                            kakaoLinkMessage();
                            break;
                        case CALL_KAKAOUNLINK:
                            // Kakao Unlink
                            kakaoUnlink();
                            break;
                        case CALL_FACEBOOKLOGIN:
                            facebookLogin();
                            break;
                        case CALL_FACEBOOKLOGOUT:
                            facebookLogout();
                            break;
                        case CALL_FACEBOOKLINK:
                            facebookLink();
                            break;
                        case CALL_SNS_REVIEW:
                            snsReview();
                            break;
                        case CALL_SNS_SHARE:
                            snsShare(mRecordTime, mRecordGold, mRecordRank);
                            break;
                        case CALL_SNS_RECOMMENDER:
                            snsRecommender();
                            break;
                        case CALL_SHOWAD:
                            showRewardedLevelUp();
                            break;
                        case CALL_TAPJOYAD:
                            showRewardedTapjoyVideo();
                            break;
                        case CALL_TAPJOYOP:
                            showRewardedTapjoyOp();
                            break;
                        case CALL_LEVELUPAD:
                            showRewardedVideo();
                            break;
                        case CALL_UPDATEADMOB:
                            loadRewardedVideoAdMob();
                            break;
                        case CALL_UPDATETAPJOY:
                            loadRewardedVideoTapjoyAd();
                            break;
                        case CALL_UPDATETAPJOYOP:
                            loadRewardedVideoTapjoyOpAd();
                            break;
                        case CALL_UPDATELEVELUP:
                            loadRewardedVideoLevelUpAd();
                            break;
                        case CALL_CHECKTAPJOYREWARDED:
                            checkTapjoyRewarded();
                            break;
                        case CALL_LOADRANK:
                            loadRank();
                            break;
                        case CALL_REQUESTGIFT3000:
                            requestGiftActivity(0);
                            break;
                        case CALL_REQUESTGIFT5000:
                            requestGiftActivity(1);
                            break;
                        // Each purchase case sets the product and a fresh payload first, because
                        // buyItem reads those static fields from its own thread.
                        case CALL_INAPP_DIA80:
                            setProductIdForBuy(0);
                            buyItem();
                            break;
                        case CALL_INAPP_DIA500:
                            setProductIdForBuy(1);
                            buyItem();
                            break;
                        case CALL_INAPP_DIA1000:
                            setProductIdForBuy(2);
                            buyItem();
                            break;
                        case CALL_SHOWSTATICBANNERAD:
                            showStaticBannerAd();
                            break;
                        case CALL_HIDESTATICBANNERAD:
                            hideStaticBannerAd();
                            break;
                        case CALL_SHOWRESULTAD:
                            showResultAd();
                            break;
                        case CALL_SHOWQUITAD:
                            showQuitAd();
                            break;
                        case CALL_HIDEQUITAD:
                            hideQuitAd();
                            break;
                        // Hiding the quit banner also brings the static banner back through
                        // hideQuitAd, so the explicit hide that follows is what leaves both
                        // hidden.
                        case CALL_HIDEALLAD:
                            hideQuitAd();
                            hideStaticBannerAd();
                            break;
                    }
                }
            };
        }
    }

    /* In-App Billing Process */
    public static String strInapp80DiaPrice;
    /**
     * These stay null until the price thread in initInAppBilling parses the SKU details. Each
     * holds the currency code, a space and the formatted price, for example "USD" with "$0.99"
     * giving "USD $0.99".
     */
    public static String strInapp500DiaPrice;
    public static String strInapp1000DiaPrice;
    /**
     * Set when the billing service connects and reset to null when it disconnects. The price
     * thread and buyItem both do nothing while it is null.
     */
    private static IInAppBillingService mService;
    private static Bundle skuDetails;
    private static Bundle querySkus = new Bundle();
    /**
     * Set together by setProductIdForBuy. skuProductId doubles as the request code of the purchase
     * flow, and onActivityResult recognizes purchases by it.
     */
    private static String strSkuProductId = "";
    private static int skuProductId = 0;
    /**
     * A new random UUID for each purchase request, sent to the billing service as the developer
     * payload.
     */
    private static String strDevPayLoad = "";
    /**
     * Static, so the same connection object is used both to bind in onCreate and to unbind in
     * onDestroy.
     */
    private static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    /**
     * Queries prices for the three product ids with billing API version 3. The thread wakes every
     * second until mService is bound, then makes a single query and exits whatever the result. A
     * non-zero RESPONSE_CODE leaves all prices null.
     */
    public void initInAppBilling() {
        ArrayList<String> skuList = new ArrayList<String> ();
        skuList.add("dia_80");
        skuList.add("dia_500");
        skuList.add("dia_1000");
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // Wait for the billing service, then read the product prices once
        new Thread(new Runnable() {
            public void run() {
                // The loop ends only through the return after the first query, so it keeps polling
                // for as long as the service stays unbound.
                while(true){
                    try {
                        Thread.sleep(1000);
                        if(mService != null){
                            try {
                                skuDetails =
                                        mService.getSkuDetails(3,
                                                getPackageName(), "inapp", querySkus);
                                int response = skuDetails.getInt("BILLING_RESPONSE_RESULT_OK");
                            }catch(RemoteException e){
                            }
                            int response = skuDetails.getInt("RESPONSE_CODE");
                            // 0 is the billing service's success code. Only then is DETAILS_LIST
                            // present to be parsed.
                            if (response == 0) {
                                ArrayList<String>  responseList
                                        = skuDetails.getStringArrayList("DETAILS_LIST");
                                // Each entry is a JSON string. An entry with a product id not in
                                // the list is ignored, and an entry with missing fields is skipped
                                // through the JSONException catch.
                                for (int i = 0; i < responseList.size(); ++i) {
                                    try {
                                        JSONObject object = new JSONObject(responseList.get(i));
                                        String sku, price, currency;
                                        currency = object.getString("price_currency_code");
                                        sku = object.getString("productId");
                                        price = object.getString("price");
                                        if(sku.equals("dia_80")){
                                            strInapp80DiaPrice = currency + " " + price;
                                        }else if(sku.equals("dia_500")){
                                            strInapp500DiaPrice = currency + " " + price;
                                        }else if(sku.equals("dia_1000")){
                                            strInapp1000DiaPrice = currency + " " + price;
                                        }
                                    }catch (JSONException e){

                                    }
                                }
                            }
                            return;
                        }
                    }catch(InterruptedException e){
                    }
                }
            }
        }).start();
    }
    /**
     * Worked mapping: 0 gives dia_80 with request code 21001, 1 gives dia_500 with 21002, 2 gives
     * dia_1000 with 21003. The payload is regenerated on every call, even for an unknown index.
     */
    public void setProductIdForBuy(int idx){
        strDevPayLoad = UUID.randomUUID().toString();
        switch (idx){
            case 0:
                strSkuProductId = "dia_80";
                skuProductId = 21001;
                break;
            case 1:
                strSkuProductId = "dia_500";
                skuProductId = 21002;
                break;
            case 2:
                strSkuProductId = "dia_1000";
                skuProductId = 21003;
                break;
            // An unknown index sets skuProductId to 0, and buyItem then does nothing.
            default:
                strSkuProductId = "none";
                skuProductId = 0;
                break;
        }
    }
    /**
     * Makes the binder call away from the main thread. If the response code is 0 it launches the
     * Play purchase flow with skuProductId as the request code, and the outcome comes back in
     * onActivityResult. A non-zero response, a RemoteException or a failed intent send ends
     * quietly with no feedback.
     */
    public void buyItem() {
        new Thread(new Runnable() {
            public void run() {
                if(mService != null && skuProductId != 0) {
                    // calling 'getbuyintent' api
                    Bundle buyIntentBundle = null;
                    try {
                        buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                                strSkuProductId, "inapp", strDevPayLoad);
                        int response = buyIntentBundle.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                            try {
                                startIntentSenderForResult(pendingIntent.getIntentSender(), skuProductId,
                                        new Intent(), 0, 0, 0);
                            } catch (IntentSender.SendIntentException e) {
                            }
                        }
                    } catch (RemoteException e) {
                    }
                }
            }
        }).start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 21001 to 21003 are the ones setProductIdForBuy assigns to purchases. Every
        // other result goes to the base class and the Facebook callback manager, which is how a
        // Facebook login finishes.
        if(requestCode >= 21001 && requestCode <= 21003){
            int response = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String receiveSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Only a RESULT_OK purchase credits diamonds, chosen by the productId inside the
            // purchase JSON. For example, dia_500 puts 500 in slot 1 for callGetRewardInapp. The
            // signature and response code read above are not used.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    if(sku.compareTo("dia_80") == 0){
                        rewardOfInapp[0] = 80;
                    }else if(sku.compareTo("dia_500") == 0){
                        rewardOfInapp[1] = 500;
                    }else if(sku.compareTo("dia_1000") == 0){
                        rewardOfInapp[2] = 1000;
                    }
                }catch (JSONException e) {
                }
            }
        } else {
            // The Facebook SDK needs every non-billing result passed to its callback manager, or
            // its login callbacks never fire.
            super.onActivityResult(requestCode, resultCode, data);
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    /* In-App Billing Process */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting destroyed ends the connectivity loop within one poll. The unbind happens only
        // while a service is connected.
        destroyed = true;
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A link that reached the activity through onNewIntent becomes visible here, because
        // onNewIntent only swaps the stored intent.
        getIntentInfoFromKakaoLink();
        // Gives focus back to the cocos2d-x GL view, which may have lost it to a dialog or banner,
        // so keys and touches reach the game.
        if(getCurrentFocus() != Cocos2dxGLSurfaceView.getInstance()) {
            Cocos2dxGLSurfaceView.getInstance().requestFocus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent, so getIntent in onResume returns the newest launch URI
        // rather than the first.
        setIntent(intent);
    }

    /**
     * Same test as the polling thread: an active network that reports connected. A null active
     * network counts as offline.
     */
    private boolean checkInternetAbable(){
        ConnectivityManager conMgr =(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = conMgr.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Clears the profile strings for both Facebook and Kakao. userDeviceId, recommenderId and
     * userProfile are left unchanged.
     */
    private void clearKakaoCache(){
        userId = "";
        userNick = "";
        userThumbnailUrl = "";
        userProfileUrl = "";
        userEmail = "";
    }

    /**
     * Returns false only when the default locale's language is "ko". This choice decides whether
     * Facebook or Kakao supplies the profile.
     */
    private boolean IsNotKorean(){
        if(Locale.getDefault().getLanguage().compareTo("ko") == 0)
            return false;
        else
            return true;
    }

    /**
     * Facebook path: with both a token and a profile, it builds thumbnail and full picture URLs at
     * the SDK's small and large preset sizes, and leaves the email empty. Kakao path: it loads the
     * cached profile and turns an id of 0 or a null field into an empty string.
     */
    private void updateKakaoCache(){
        if(IsNotKorean()){
            // If either the token or the profile is missing, the strings are cleared, so
            // half-finished Facebook state counts as signed out.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Profile profile = Profile.getCurrentProfile();

            if(accessToken != null && profile != null){
                int iconSize = getResources().getDimensionPixelSize(
                        com.facebook.R.dimen.com_facebook_profilepictureview_preset_size_small);
                Uri uriThumb = profile.getProfilePictureUri(iconSize, iconSize);
                iconSize = getResources().getDimensionPixelSize(
                        com.facebook.R.dimen.com_facebook_profilepictureview_preset_size_large);
                Uri uri = profile.getProfilePictureUri(iconSize, iconSize);
                userId = profile.getId();
                userNick = profile.getName();
                userThumbnailUrl = uriThumb.toString();
                userProfileUrl = uri.toString();
                userEmail = "";
            }else{
                clearKakaoCache();
            }
        }else{
            // The cached Kakao profile is also kept in userProfile, because redirectLoginActivity
            // and kakaoLinkMessage read its raw fields directly.
            userProfile = UserProfile.loadFromCache();
            if (userProfile.getId() == 0) {
                userId = "";
            } else {
                userId = String.valueOf(userProfile.getId());
            }
            if (userProfile.getNickname() == null) {
                userNick = "";
            } else {
                userNick = userProfile.getNickname();
            }
            if (userProfile.getThumbnailImagePath() == null) {
                userThumbnailUrl = "";
            } else {
                userThumbnailUrl = userProfile.getThumbnailImagePath();
            }
            if (userProfile.getProfileImagePath() == null) {
                userProfileUrl = "";
            } else {
                userProfileUrl = userProfile.getProfileImagePath();
            }
            if (userProfile.getProperty("kaccount_email") == null) {
                userEmail = "";
            } else {
                userEmail = userProfile.getProperty("kaccount_email");
            }
        }
    }

    /**
     * Called from the connectivity thread on every online poll, so a Facebook login that finishes
     * in the SDK is picked up within about two seconds.
     */
    public void loadfacebookinfo() {
        if(IsNotKorean()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Profile profile = Profile.getCurrentProfile();
            // Registers only when Facebook is signed in but userId is still empty. The refresh
            // then fills userId, so registration happens once per sign-in rather than on every
            // poll.
            if(accessToken != null && profile != null && userId.compareTo("") == 0){
                updateKakaoCache();
                regUserInfo(userId, userNick, userThumbnailUrl, userProfileUrl, userEmail);
            }
        }
    }

    /**
     * Opens the login flow with the public_profile permission only when both token and profile are
     * null. Otherwise it refreshes the profile strings from the session that already exists.
     */
    public void facebookLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if(accessToken == null && profile == null){
            LoginManager.getInstance().logInWithReadPermissions(appActivity, Arrays.asList("public_profile"));
        }else{
            updateKakaoCache();
        }
    }

    /**
     * Logs out of the SDK and clears the strings right away, so the game sees the sign-out without
     * waiting for a poll.
     */
    public void facebookLogout(){
        LoginManager.getInstance().logOut();
        clearKakaoCache();
    }

    /**
     * A time of 0 selects the plain invitation message in snsShare rather than a game record.
     */
    public void facebookLink(){
        snsShare(0, 0, 0);
    }

    private static CallbackManager callbackManager;
    /**
     * Leaves recommenderId unchanged when the intent has no data URI. A URI without "key1" sets it
     * to null.
     */
    private void getIntentInfoFromKakaoLink(){
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri!=null){
            recommenderId = uri.getQueryParameter("key1");
        }
    }

    /**
     * Refreshes only userProfile. The profile strings change only when updateKakaoCache runs.
     */
    public static void loadKakaoCache(){
        userProfile = UserProfile.loadFromCache();
    }

    /**
     * If a cached Kakao user has both an id and a nickname, registers it with the server using the
     * raw profile fields. Otherwise it opens KakaoLoginActivity and finishes this activity, so the
     * game restarts after login.
     */
    private void redirectLoginActivity() {
        updateKakaoCache();
        if(checkInternetAbable() == true) {
            if (userId.compareTo("") != 0 && userNick.compareTo("") != 0) {
                regUserInfo(String.valueOf(userProfile.getId()),
                        userProfile.getNickname(),
                        userProfile.getThumbnailImagePath(),
                        userProfile.getProfileImagePath(),
                        userProfile.getProperty("kaccount_email"));
            } else {
                // finish ends this activity, and onCreate runs again whenever it is recreated.
                final Intent intent = new Intent(this, KakaoLoginActivity.class);
                startActivity(intent);
                finish();
            }
        }else{
            Toast.makeText(appActivity, R.string.internet_diable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation first. Success and a closed session both reload the profile from the
     * cache, while failure and not-signed-up leave the strings as they were.
     */
    private void kakaoUnlink(){
        final String appendMessage = getString(com.kakao.s2.R.string.com_kakao_confirm_unlink);
        new AlertDialog.Builder(this)
                .setMessage(appendMessage)
                .setPositiveButton(getString(com.kakao.s2.R.string.com_kakao_ok_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserManagement.requestUnlink(new UnLinkResponseCallback() {
                                    @Override
                                    public void onFailure(ErrorResult errorResult) {
                                    }

                                    @Override
                                    public void onSessionClosed(ErrorResult errorResult) {
                                        updateKakaoCache();
                                    }

                                    @Override
                                    public void onNotSignedUp() {
                                    }

                                    @Override
                                    public void onSuccess(Long userId) {
                                        updateKakaoCache();
                                    }
                                });
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(com.kakao.s2.R.string.com_kakao_cancel_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    // Forced Calling for LogOut //////////////////////////////////
    private void kakaoLogOut(){
        // Clears the strings before the request, so the game sees no user at once. The cache is
        // reloaded after the logout completes.
        if(checkInternetAbable() == true) {
            clearKakaoCache();
            UserManagement.requestLogout(new LogoutResponseCallback() {
                @Override
                public void onCompleteLogout() {
                    updateKakaoCache();
                }
            });
        }else{
            Toast.makeText(appActivity, R.string.internet_diable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a Kakao feed template. Its button carries "key1=" plus this user's Kakao id as
     * execution parameters, the same key name getIntentInfoFromKakaoLink reads from a launch URI.
     */
    private void kakaoLinkMessage(){
        if(checkInternetAbable() == true) {
            FeedTemplate params = FeedTemplate
                    .newBuilder(ContentObject.newBuilder("\ubc85\uc2a4\uc758 \uc218\ub9ac\uc218\ub9ac \ub300\ud0d0\ud5d8",
                                    "http://images.example/bucks_for_kakao.png",
                                    LinkObject.newBuilder().setWebUrl("https://play.google.com/store/apps/details?id=com.velbetix.actionquiz")
                                            .setMobileWebUrl("https://play.google.com/store/apps/details?id=com.velbetix.actionquiz").build())
                            .setDescrption("게임도하고 문상도 받고")
                            .build()
                    )
                    .addButton(new ButtonObject("앱 연결하기", LinkObject.newBuilder()
                            .setAndroidExecutionParams("key1=" + userProfile.getId())
                            .setIosExecutionParams("key1=" + userProfile.getId())
                            .build()))
                    .build();

            // Only a successful send calls shareCount, so failed or cancelled sends are not
            // counted.
            KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                }

                @Override
                public void onSuccess(KakaoLinkResponse result) {
                    // The template message was sent
                    shareCount();
                }
            });
        }else{
            Toast.makeText(appActivity, R.string.internet_diable, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadUserGameInfo(){
        if(checkInternetAbable() == true) {
            new LoadUserGameInfo(appActivity).execute("userinfo", userDeviceId);
        }else{
            Toast.makeText(appActivity, R.string.internet_diable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The ranking task is started only when online. Otherwise a toast is shown and the rank data
     * stays as it was.
     */
    private void loadRank(){
        if(checkInternetAbable() == true) {
            new RankList(appActivity).execute("ranklist");
        }else{
            Toast.makeText(appActivity, R.string.internet_diable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The gift kind is stored in GlobalApplication before the gift activity starts, and this
     * activity then finishes: 0 for the 3000 gift, 1 for the 5000 gift.
     */
    private void requestGiftActivity(int kind){
        Intent intent = new Intent(this, RequestGiftActivity.class);
        ((GlobalApplication) this.getApplication()).setGiftType(kind);
        startActivity(intent);
        finish();
    }

    /**
     * Static, so other activities can register a user without a handler. It always sends
     * userDeviceId as the last argument.
     */
    public static void regUserInfo(String kakaoid, String nick, String thumb, String profile, String email){
        new RegUser(appActivity).execute(kakaoid, nick, thumb, profile, email, userDeviceId);
    }

    private void snsReview(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velbetix.actionquiz"));
        startActivity(i);
    }

    /**
     * A time of 0 builds an invitation and counts a share. Any other time builds a game-record
     * message with gold and rank and counts a boast. The subject, text and five app package names
     * all go to Share2Friends.
     */
    private void snsShare(int time, int earngold, int rank){
        String subject = getResources().getString(R.string.sns_share_title);
        String text;
        if(time == 0) {
            shareCount();
            text = "\n" + getResources().getString(R.string.sns_share_msg);
            text += "\n" + "https://play.google.com/store/apps/details?id=com.velbetix.actionquiz";
        }else{
            boastCount();
            String strTime;
            String strGold;
            String strRank;
            text = "\n" + getResources().getString(R.string.sns_share_gamerecord_1);
            text += "\n" + "\n" + "https://play.google.com/store/apps/details?id=com.velbetix.actionquiz";
            text += "\n" + "\n" + getResources().getString(R.string.sns_share_gamerecord_2);
            strTime = String.format(" %d' %02d''", time/3600, time/60%60);
            strGold = String.format(" %d", earngold);
            // A rank of 0, which callUpdateRank also uses before the server answers, shows the
            // out-of-top-20 text instead of a number.
            if(rank == 0){
                strRank = getResources().getString(R.string.sns_share_gamerecord_rank_outof20);
            }else {
                strRank = String.format(" %d", rank);
            }
            text += "\n" + getResources().getString(R.string.sns_share_gamerecord_time) + strTime;
            text += "\n" + getResources().getString(R.string.sns_share_gamerecord_gold) + strGold;
            text += "\n" + getResources().getString(R.string.sns_share_gamerecord_rank) + strRank;
        }
        // The constructor receives the message and the target package names; the object is not
        // kept afterwards.
        Share2Friends share2Friends = new Share2Friends(appActivity, subject, text,
                                                        "com.android.mms",
                                                        "com.kakao.talk",
                                                        "com.kakao.story",
                                                        "com.facebook.katana",
                                                        "com.twitter.android");
    }

    /**
     * Static so that the positive-button listener can read the field inflated for the dialog that
     * is currently open.
     */
    private static EditText etRecommender;
    /**
     * Sends this device's id and the typed recommender name to the server through RegRecommend
     * when the positive button is pressed. Cancel only closes the dialog.
     */
    private void snsRecommender(){
        AlertDialog.Builder adb = new AlertDialog.Builder(this.appActivity);
        adb.setMessage(this.getResources().getString(R.string.sns_share_recommend_dialog_title));

        LayoutInflater inflater = this.appActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_recommender, null);
        etRecommender = (EditText) view.findViewById(R.id.recommender_name);
        adb.setView(view)
                .setPositiveButton("추천", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new RegRecommend(appActivity).execute(userDeviceId, etRecommender.getText().toString());
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Restores both the enabled state and the visibility. INVISIBLE keeps the banner's layout
     * space, so the layout does not shift when it comes back.
     */
    private void showStaticBannerAd(){
        if(adStaticView.isEnabled() == false)
            adStaticView.setEnabled(true);
        if(adStaticView.getVisibility() == AdView.INVISIBLE)
            adStaticView.setVisibility(AdView.VISIBLE);
    }
    private void hideStaticBannerAd(){
        if(adStaticView.isEnabled() == true)
            adStaticView.setEnabled(false);
        if(adStaticView.getVisibility() != AdView.INVISIBLE)
            adStaticView.setVisibility(AdView.INVISIBLE);
    }

    /**
     * Does nothing while no interstitial is loaded, for example right after the previous one
     * closed and its reload is still running.
     */
    public void showResultAd() {
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
    }

    /**
     * The static banner is hidden first, so only one of the two banners is on screen. The first
     * call attaches the quit banner with the shared full-width params, and later calls only
     * re-enable it.
     */
    private void showQuitAd() {
        hideStaticBannerAd();
        if(installedQuitAd == true) {
            if (adQuitView.isEnabled() == false)
                adQuitView.setEnabled(true);
            if (adQuitView.getVisibility() == AdView.INVISIBLE)
                adQuitView.setVisibility(AdView.VISIBLE);
        }else{
            // Set before attaching, so a second call takes the show branch rather than adding the
            // view again.
            installedQuitAd = true;
            addContentView(adQuitView, adParams);
        }
    }
    /**
     * Hiding the quit banner always brings the static banner back, even if the quit banner was
     * never attached.
     */
    private void hideQuitAd() {
        if(installedQuitAd == true) {
            if (adQuitView.isEnabled() == true)
                adQuitView.setEnabled(false);
            if (adQuitView.getVisibility() != AdView.INVISIBLE)
                adQuitView.setVisibility(AdView.INVISIBLE);
        }
        showStaticBannerAd();
    }

    /**
     * shareCount and boastCount send only the device id to their server tasks.
     */
    private void shareCount(){
        new Share(appActivity).execute(userDeviceId);
    }

    private void boastCount(){
        new Boast(appActivity).execute(userDeviceId);
    }

    /**
     * These static entry points all run on the caller's thread but only post a message id. The
     * real work happens later on the handler's thread, and the handler has to exist already.
     */
    public static void callShowStaticBannerAd(){
        AppActivity.handler.sendEmptyMessage(CALL_SHOWSTATICBANNERAD);
    }
    public static void callHideStaticBannerAd(){
        AppActivity.handler.sendEmptyMessage(CALL_HIDESTATICBANNERAD);
    }
    public static void callShowResultAd(){
        AppActivity.handler.sendEmptyMessage(CALL_SHOWRESULTAD);
    }
    public static void callShowQuitAd(){
        AppActivity.handler.sendEmptyMessage(CALL_SHOWQUITAD);
    }
    public static void callHideQuitAd(){
        AppActivity.handler.sendEmptyMessage(CALL_HIDEQUITAD);
    }
    public static void callHideAllAd(){
        AppActivity.handler.sendEmptyMessage(CALL_HIDEALLAD);
    }
    /**
     * The level-up flag is reset before the show request, so callIsEndedLevelUpAd turns true only
     * after this showing closes.
     */
    public static void callAdMobShow(){
        stepLevelUpByAd = 0;
        AppActivity.handler.sendEmptyMessage(CALL_SHOWAD);
    }

    /**
     * All three are assigned in the onCreate setup before Tapjoy.connect. The loaders and show
     * methods read them only after checking that Tapjoy is connected.
     */
    private static TJPlacement tjpDia;
    private static TJPlacement tjpDiaOp;
    private static TJPlacement tjpLevelup;

    private static TJGetCurrencyBalanceListener tjGetCurrencyBalanceListener;
    private static TJEarnedCurrencyListener tjEarnedCurrencyListener;

    private RewardedVideoAd mAd;

    /**
     * The dia_1000 variant is named in the code as dia_1000.
     */
    public static void callInappDia80(){
        AppActivity.handler.sendEmptyMessage(CALL_INAPP_DIA80);
    }
    public static void callInappDia500(){
        AppActivity.handler.sendEmptyMessage(CALL_INAPP_DIA500);
    }
    public static void callInappDia1000(){
        AppActivity.handler.sendEmptyMessage(CALL_INAPP_DIA1000);
    }
    /**
     * These return null until the price thread has parsed the SKU details, and they stay null if
     * the query failed.
     */
    public static String callGetInappDia80Price(){
        return strInapp80DiaPrice;
    }
    public static String callGetInappDia500Price(){
        return strInapp500DiaPrice;
    }
    public static String callGetInappDia1000Price(){
        return strInapp1000DiaPrice;
    }
    /**
     * callTapjoyShow and callTapjoyOpShow post to the handler and show only content that is
     * already ready; otherwise a toast says it is not ready.
     */
    public static void callTapjoyShow(){
        AppActivity.handler.sendEmptyMessage(CALL_TAPJOYAD);
    }
    public static void callTapjoyOpShow(){
        AppActivity.handler.sendEmptyMessage(CALL_TAPJOYOP);
    }
    public static void callLevelUpShow(){
        AppActivity.handler.sendEmptyMessage(CALL_LEVELUPAD);
    }

    /**
     * Each of these four readiness checks needs a channel status of exactly 1 and an online last
     * poll. Later states such as 4 (shown) or 10 (closed) read as not ready until new content
     * loads.
     */
    public static boolean callIsAbleToStartAdMob(){
        return statusOfAdCh[AD_LEVELUP] == 1 && networkOn == true;
    }

    public static boolean callIsAbleToStartTapjoyAd(){
        return statusOfAdCh[AD_TAPJOY] == 1 && networkOn == true;
    }

    public static boolean callIsAbleToStartTapjoyOp() {
        return statusOfAdCh[AD_TAPJOYOP] == 1 && networkOn == true;
    }

    public static boolean callIsAbleToStartLevelUpAd(){
        return statusOfAdCh[AD_ADMOB] == 1 && networkOn == true;
    }

    /**
     * True from the close of an AdMob rewarded video until callAdMobShow or callSetLevelUpGameEnd
     * resets it.
     */
    public static boolean callIsEndedLevelUpAd(){
        return stepLevelUpByAd == 1;
    }

    /**
     * Reads the AdMob reward without clearing it. Only callSetLevelUpGameEnd clears it.
     */
    public static boolean callIsAbleToStartLevelUpGame(){
        return rewardOfAdCh[AD_ADMOB] > 0;
    }

    /**
     * Clears both the AdMob reward and the closed flag, so the next level-up needs another full
     * video.
     */
    public static void callSetLevelUpGameEnd(){
        rewardOfAdCh[AD_ADMOB] = 0;
        stepLevelUpByAd = 0;
    }

    /**
     * Collects only the three Tapjoy channels and resets each positive slot. For example, Diamond
     * 5 and LevelUp 3 return 8, and an immediate second call returns 0. Negative or zero slots are
     * left as they are and are not counted.
     */
    public static int callGetRewardAdMob(){
        int total = 0, val;
        val = rewardOfAdCh[AD_TAPJOY];
        if(val > 0){
            rewardOfAdCh[AD_TAPJOY] = 0;
            total += val;
        }
        val = rewardOfAdCh[AD_TAPJOYOP];
        if(val > 0){
            rewardOfAdCh[AD_TAPJOYOP] = 0;
            total += val;
        }
        val = rewardOfAdCh[AD_LEVELUP];
        if(val > 0){
            rewardOfAdCh[AD_LEVELUP] = 0;
            total += val;
        }
        return total;
    }

    /**
     * A read-and-clear: a reward of 20 is returned once, and later calls return 0 until another
     * recommend check succeeds.
     */
    public static int callGetRewardRecommend(){
        int val = rewardRecommend;
        if(val > 0){
            rewardRecommend = 0;
        }
        return val;
    }

    /**
     * Sums and clears the three purchase slots. After a dia_80 and a dia_1000 purchase it returns
     * 1080 once, then 0.
     */
    public static int callGetRewardInapp(){
        int total = 0, val;
        val = rewardOfInapp[0];
        if(val > 0){
            rewardOfInapp[0] = 0;
            total += val;
        }
        val = rewardOfInapp[1];
        if(val > 0){
            rewardOfInapp[1] = 0;
            total += val;
        }
        val = rewardOfInapp[2];
        if(val > 0){
            rewardOfInapp[2] = 0;
            total += val;
        }
        return total;
    }

    /**
     * Returns an empty string when signed out. Before onCreate has filled the fields, it may
     * return null.
     */
    public static String callKakaoCacheId(){
        return userId;
    }
    public static String callKakaoCacheNick(){
        return userNick;
    }
    /**
     * Goes to redirectLoginActivity, which either registers a cached user or opens the Kakao login
     * screen.
     */
    public static void callKakaoLogin(){
        AppActivity.handler.sendEmptyMessage(CALL_KAKAOLOGIN);
    }
    public static void callKakaoLogout(){
        AppActivity.handler.sendEmptyMessage(CALL_KAKAOLOGOUT);
    }
    public static void callKakaoLink(){
        AppActivity.handler.sendEmptyMessage(CALL_KAKAOLINK);
    }
    public static void callKakaoUnlink(){
        AppActivity.handler.sendEmptyMessage(CALL_KAKAOUNLINK);
    }
    public static void callFacebooklogin(){
        AppActivity.handler.sendEmptyMessage(CALL_FACEBOOKLOGIN);
    }
    public static void callFacebooklogout(){
        AppActivity.handler.sendEmptyMessage(CALL_FACEBOOKLOGOUT);
    }
    public static void callFacebookLink(){
        AppActivity.handler.sendEmptyMessage(CALL_FACEBOOKLINK);
    }
    public static void callSNSReview(){
        AppActivity.handler.sendEmptyMessage(CALL_SNS_REVIEW);
    }
    /**
     * Stages the record in static fields for the handler. The rank comes from mRecordRank, which
     * was last set by callUpdateRank.
     */
    public static void callSNSShare(int time, int gold){
        mRecordTime = time;
        mRecordGold = gold;
        AppActivity.handler.sendEmptyMessage(CALL_SNS_SHARE);
    }
    public static void callSNSRecommender(){
        AppActivity.handler.sendEmptyMessage(CALL_SNS_RECOMMENDER);
    }
    public static void callTryToGetRankList(){
        AppActivity.handler.sendEmptyMessage(CALL_LOADRANK);
    }
    /**
     * The rank getters only read whatever the ranking task last stored in GlobalApplication,
     * indexed by position.
     */
    public static int callGetRankListNum() {
        return ((GlobalApplication) appActivity.getApplication()).getRankNum();
    }
    public static int callRankNo(int no){
        return ((GlobalApplication) appActivity.getApplication()).getRankNo(no);
    }
    public static String callRankNick(int no){
        return ((GlobalApplication) appActivity.getApplication()).getRankName(no);
    }
    public static String callRankKakaoId(int no){
        return ((GlobalApplication) appActivity.getApplication()).getRankKakaoId(no);
    }
    public static int callRankLevel(int no){
        return ((GlobalApplication) appActivity.getApplication()).getRankLevel(no);
    }
    public static int callRankGold(int no){
        return ((GlobalApplication) appActivity.getApplication()).getRankGold(no);
    }
    public static int callRankTime(int no){
        return ((GlobalApplication) appActivity.getApplication()).getRankTime(no);
    }
    /**
     * Resets the gift step kept in GlobalApplication to none.
     */
    public static void callClearGiftStep(){
        ((GlobalApplication) appActivity.getApplication()).setGiftStepNone();
    }
    public static int callGetGiftStep(){
        return ((GlobalApplication) appActivity.getApplication()).getReqGiftStep();
    }
    /**
     * Giftkind 0 marks the 3000 request and opens the gift screen with kind 0. Any other value
     * takes the 5000 path with kind 1.
     */
    public static void callUpdateRequestGift(int giftkind){
        if(giftkind == 0){
            ((GlobalApplication) appActivity.getApplication()).setGift3000StepReq();
            AppActivity.handler.sendEmptyMessage(CALL_REQUESTGIFT3000);
        }else{
            ((GlobalApplication) appActivity.getApplication()).setGift5000StepReq();
            AppActivity.handler.sendEmptyMessage(CALL_REQUESTGIFT5000);
        }
    }
    /**
     * Returns 0 until the rank server task reports back after callUpdateRank.
     */
    public static int callGetRankOfCurGame(){
        return mRecordRank;
    }

    /**
     * Skipped when no user is signed in, which leaves mRecordRank unchanged.
     */
    public static void callUpdateRank(int gold, int time, int level){
        if(userId.compareTo("") != 0) {
            RegRank rr = new RegRank(appActivity);
            // Reset before the request, so callGetRankOfCurGame reads 0 until onCompleted writes
            // the server's rank.
            mRecordRank = 0;
            rr.setOnCompletedTask(new RegRank.onCompletedTask() {
                @Override
                public void onCompleted(int r) {
                    mRecordRank = r;
                }
            });
            rr.execute(userId, String.valueOf(gold), String.valueOf(time), String.valueOf(level));
        }
    }

    /**
     * Sends the profile strings, the device id and all game values as strings in a fixed order,
     * without checking sign-in. An empty userId is sent as it is.
     */
    public static void callUpdateYourGameData(int gold, int dia, int level_of_math, int level_of_iq, int level_of_eng,
                                              int item_gold, int item_trans, int item_speed, int item_life,
                                              int item_gold_delay, int item_trans_delay, int item_speed_delay){
        new UpdateUser(appActivity).execute(userId, userNick, userThumbnailUrl, userProfileUrl, userEmail, userDeviceId,
                                            String.valueOf(gold), String.valueOf(dia),
                                            String.valueOf(level_of_math), String.valueOf(level_of_iq), String.valueOf(level_of_eng),
                                            String.valueOf(item_gold), String.valueOf(item_trans), String.valueOf(item_speed), String.valueOf(item_life),
                                            String.valueOf(item_gold_delay), String.valueOf(item_trans_delay), String.valueOf(item_speed_delay));
    }

    /**
     * Only a positive reward is stored and announced with a toast. Zero or negative results change
     * nothing.
     */
    private static void checkRecommendReward(String id, String nick){
        CheckRecommend cr = new CheckRecommend(appActivity);
        cr.setOnCompletedTask(new CheckRecommend.onCompletedTask() {
            @Override
            public void onCompleted(int reward) {
                if(reward > 0){
                    rewardRecommend = reward;
                    Toast.makeText(appActivity, appActivity.getResources().getString(R.string.sns_share_recommend)
                            + " " + reward
                            + " " + appActivity.getResources().getString(R.string.sns_share_reward_dia), Toast.LENGTH_LONG).show();
                }
            }
        });
        cr.execute(id, nick);
    }

    /**
     * Derives a stable id: the same ANDROID_ID always gives the same name-based (MD5, version 3)
     * UUID. It also starts the Login server task with the current profile and the recommender id.
     */
    public static String getDeviceUUID(final Context context) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UUID uuid;
        try {
            // When ANDROID_ID equals this one literal, the telephony device id is hashed instead.
            // If that is null too, a random UUID is used, and that value differs on every launch.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                uuid = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
            }

            // When the login completes and a recommender id is present that differs from userId,
            // the recommend reward is checked for this user.
            Login ri = new Login(appActivity);
            ri.setOnCompletedTask(new Login.onCompletedTask() {
                @Override
                public void onCompleted(int r) {
                    if(recommenderId != null && recommenderId.compareTo(userId) != 0){
                        checkRecommendReward(userId, null);
                    }
                }
            });
            ri.execute(userId, userNick, userThumbnailUrl, userProfileUrl, userEmail, uuid.toString(), recommenderId);

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // The caller stores this string as userDeviceId. The Login task already received the same
        // value above.
        return uuid.toString();
    }
}
