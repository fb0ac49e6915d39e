/*
 * Keeps process-wide game state in static fields: the player's currency, levels, item counts and
 * delays, a parallel set of rank lists, ad-channel flags and a gift request step. Background tasks
 * fill these through the setters and add methods, and other code reads them back through the
 * getters. onCreate publishes the instance, resets the rank lists and ad arrays and starts the
 * Kakao SDK.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;

import java.util.ArrayList;
import java.util.Arrays;

public class GlobalApplication extends Application
{
    @SuppressLint("StaticFieldLeak")
    private static ArrayList<Integer> rank_no = new ArrayList<Integer>();
    private static ArrayList<String> rank_name = new ArrayList<String>();
    private static ArrayList<String> rank_kakaoid = new ArrayList<String>();
    private static ArrayList<Integer> rank_gold = new ArrayList<Integer>();
    private static ArrayList<Integer> rank_time = new ArrayList<Integer>();
    private static ArrayList<Integer> rank_level = new ArrayList<Integer>();

    private static int gold = 0;
    private static int dia = 0;
    private static int level_of_math = 0;
    private static int level_of_iq = 0;
    private static int level_of_eng = 0;
    private static int item_gold = 0;
    private static int item_trans = 0;
    private static int item_speed = 0;
    private static int item_life = 0;
    private static int item_gold_delay = 0;
    private static int item_trans_delay = 0;
    private static int item_speed_delay = 0;

    /**
     * Row count exposed by getRankNum; it stays 0 after clearRankInfo until completeRank copies
     * rank_no's size into it.
     */
    private static int loadedRankNum = 0;

    private static int giftType = 0;
    /**
     * Gift request state: 0 none, 1 and 2 for the 3000 request and its success, 3 and 4 for the
     * 5000 request and its success, -1 for a failure of either.
     */
    private static int reqGiftStep = 0;
    /**
     * Four slots per array, so valid channel numbers are 0 to 3; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] statusOfAdCh = { 0, 0, 0, 0 };
    private static int[] rewardOfAdCh = { 0, 0, 0, 0 };

    private static volatile GlobalApplication instance = null;

    public static GlobalApplication getGlobalApplicationContext()
    {
        // Null before onCreate or after onTerminate, so callers in that window get an
        // IllegalStateException rather than a null context.
        if (instance == null)
        {
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        }

        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        instance = this;

        clearRankInfo();

        Arrays.fill(statusOfAdCh, 0);
        Arrays.fill(rewardOfAdCh, 0);

        // Runs after instance is set because the adapter's getApplicationContext reads instance
        // and would throw if it were still null.
        KakaoSDK.init(new KakaoSDKAdapter());
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();

        instance = null;
    }

    public void setGold(int val){ gold = val; }
    public void setDia(int val) { dia = val; }
    public void setLevelOfMath(int val) { level_of_math = val; }
    public void setLevelOfIq(int val) { level_of_iq = val; }
    public void setLevelOfEng(int val) { level_of_eng = val; }
    public void setItemGold(int val) { item_gold = val; }
    public void setItemTrans(int val) { item_trans = val; }
    public void setItemSpeed(int val) { item_speed = val; }
    public void setItemLife(int val) { item_life = val; }
    public void setItemGoldDelay(int val) { item_gold_delay = val; }
    public void setItemTransDelay(int val) { item_trans_delay = val; }
    public void setItemSpeedDelay(int val) { item_speed_delay = val; }

    public int getGold() { return gold; }
    public int getDia() { return dia; }
    public int getLevelOfMath() { return level_of_math; }
    public int getLevelOfIq() { return level_of_iq; }
    public int getLevelOfEng() { return level_of_eng; }
    public int getItemGold() { return item_gold; }
    public int getItemTrans() { return item_trans; }
    public int getItemSpeed() { return item_speed; }
    public int getItemLife() { return item_life; }
    public int getItemGoldDelay() { return item_gold_delay; }
    public int getItemTransDelay() { return item_trans_delay; }
    public int getItemSpeedDelay() { return item_speed_delay; }

    public int getStatusOfAdCh(int no) { return statusOfAdCh[no]; }
    public void setStatusOfAdCh(int no, int val) { statusOfAdCh[no] = val; }
    public int getRewardOfAdCh(int no) { return rewardOfAdCh[no]; }
    public void setRewardOfAdCh(int no, int val) { rewardOfAdCh[no] = val; }

    public void clearRankInfo()
    {
        rank_no.clear();
        rank_gold.clear();
        rank_level.clear();
        rank_name.clear();
        rank_kakaoid.clear();
        rank_time.clear();
        loadedRankNum = 0;
    }

    public void completeRank()
    {
        // Publishes the row count from rank_no alone; if another list got fewer entries, its
        // getter returns null or 0 for the missing rows.
        loadedRankNum = rank_no.size();
    }

    /**
     * Each add inserts at index no and shifts later entries, so no must lie between 0 and the
     * list's current size or IndexOutOfBoundsException is thrown; adding rows 0, 1, 2 in turn
     * after a clear simply appends.
     */
    public void addRankNo(int no, int val) { rank_no.add(no, val); }
    public void addRankName(int no, String val) { rank_name.add(no, val); }
    public void addRankKakaoId(int no, String val) { rank_kakaoid.add(no, val); }
    public void addRankGold(int no, int val) { rank_gold.add(no, val); }
    public void addRankTime(int no, int val) { rank_time.add(no, val); }
    public void addRankLevel(int no, int val) { rank_level.add(no, val); }

    public int getRankNum() { return loadedRankNum; }

    /**
     * These getters return null or 0 for an index at or past the list's end, but a negative index
     * still throws.
     */
    public String getRankName(int no) { return no < rank_name.size() ? rank_name.get(no) : null; }
    public String getRankKakaoId(int no) { return no < rank_kakaoid.size() ? rank_kakaoid.get(no) : null; }
    public int getRankLevel(int no) { return no < rank_level.size() ? rank_level.get(no) : 0; }
    public int getRankNo(int no) { return no < rank_no.size() ? rank_no.get(no) : 0; }
    public int getRankGold(int no) { return no < rank_gold.size() ? rank_gold.get(no) : 0; }
    public int getRankTime(int no) { return no < rank_time.size() ? rank_time.get(no) : 0; }

    public void setGiftType(int type) { giftType = type; }
    public int getGiftType() { return giftType; }
    public int getReqGiftStep() { return reqGiftStep; }

    public void setGiftStepNone() { reqGiftStep = 0; }

    public void setGift3000StepReq() { reqGiftStep = 1; }
    public void setGift3000StepSuccess() { reqGiftStep = 2; }
    /**
     * Both gift failures store -1, so after a failure getReqGiftStep no longer tells which gift
     * was requested.
     */
    public void setGift3000StepFail() { reqGiftStep = -1; }

    public void setGift5000StepReq(){ reqGiftStep = 3; }
    public void setGift5000StepSuccess() { reqGiftStep = 4; }
    public void setGift5000StepFail() { reqGiftStep = -1; }

    /**
     * Supplies the Kakao SDK with its session and application config: login with every auth type,
     * no webview timer, secure mode off, individual approval and saved form data.
     */
    private static class KakaoSDKAdapter extends KakaoAdapter
    {
        @Override
        public ISessionConfig getSessionConfig()
        {
            return new ISessionConfig()
            {
                @Override
                public AuthType[] getAuthTypes()
                {
                    return new AuthType[]{ AuthType.KAKAO_LOGIN_ALL };
                }

                @Override
                public boolean isUsingWebviewTimer()
                {
                    return false;
                }

                @Override
                public boolean isSecureMode()
                {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType()
                {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData()
                {
                    return true;
                }
            };
        }

        @Override
        public IApplicationConfig getApplicationConfig()
        {
            return new IApplicationConfig()
            {
                @Override
                public Context getApplicationContext()
                {
                    // Resolves through the static instance, so this throws if the SDK asks for a
                    // context before onCreate has set it.
                    return GlobalApplication.getGlobalApplicationContext();
                }
            };
        }
    }
}
