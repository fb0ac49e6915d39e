// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the user's session. Kakao's sign-in screen is not rebuilt:
// setAccount plays the user signing in with an account, and open fails while none is given.
package com.kakao.auth;

import android.app.Activity;

import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public final class Session {

    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private UserProfile account;
    private boolean opened = false;

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void setAccount(UserProfile account) {
        this.account = account;
    }

    public UserProfile getAccount() {
        return account;
    }

    public void addCallback(ISessionCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void open(AuthType authType, Activity activity) {
        opened = account != null;
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
            if (opened) {
                callback.onSessionOpened();
            } else {
                callback.onSessionOpenFailed(new KakaoException("no Kakao account signed in"));
            }
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        opened = false;
    }
}
