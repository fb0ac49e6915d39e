// Stand-in for the Facebook SDK (sign-in service, not rebuilt). Facebook's sign-in screen is not rebuilt:
// logInWithReadPermissions leaves the sign-in pending, and completeLogin plays the user signing in.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private boolean pending = false;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Ignores the CallbackManager, unlike the Facebook SDK, which registers the callback with it
     * so that results arrive through onActivityResult rather than from completeLogin.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        pending = true;
    }

    public void completeLogin(String userId, String name) {
        if (!pending) {
            return;
        }
        pending = false;
        AccessToken accessToken = new AccessToken(userId);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, name));
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
