/*
 * Opens the shared Kakao session when the activity is created. When the session opens, it requests
 * the user's profile and saves it to the SDK cache. Every outcome, success or any failure, ends
 * the same way: start AppActivity, then finish this activity. The session callback is added in
 * onCreate and removed in onDestroy, so the process-wide current session stops calling into an
 * activity that has been destroyed.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

// Signs the user in to Kakao, caches the profile, and goes back to the game
public class KakaoLoginActivity extends Activity
{
    private ISessionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Only an opened session leads on to the profile request. A failed open goes straight back
        // to the game with nothing cached.
        callback = new ISessionCallback()
        {
            @Override
            public void onSessionOpened()
            {
                requestMe();
            }

            @Override
            public void onSessionOpenFailed(KakaoException exception)
            {
                redirectAppActivity();
            }
        };
        // The callback is added before open so it is already in place for whatever open reports.
        Session.getCurrentSession().addCallback(callback);
        Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Session.getCurrentSession().removeCallback(callback);
    }

    private void requestMe()
    {
        UserManagement.requestMe(new MeResponseCallback()
        {
            @Override
            public void onSuccess(UserProfile userProfile)
            {
                // This cached profile is what the game reads afterwards as the signed-in user's id
                // and nickname.
                userProfile.saveUserToCache();
                redirectAppActivity();
            }

            @Override
            public void onFailure(ErrorResult errorResult)
            {
                redirectAppActivity();
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult)
            {
                redirectAppActivity();
            }

            @Override
            public void onNotSignedUp()
            {
                redirectAppActivity();
            }
        });
    }

    private void redirectAppActivity()
    {
        // A new AppActivity is started because the game activity finishes itself when it hands off
        // to this login.
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }
}
