// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the signed-in user's requests.
package com.kakao.usermgmt;

import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

/**
 * Calls back at once: requestMe needs an opened Session; logout and unlink clear the profile cache
 * and close the session, and unlink reads the cached id first.
 */
public final class UserManagement {

    public static void requestMe(MeResponseCallback callback) {
        Session session = Session.getCurrentSession();
        if (session.isOpened()) {
            callback.onSuccess(session.getAccount());
        } else {
            callback.onSessionClosed(new ErrorResult("the session is closed"));
        }
    }

    public static void requestLogout(LogoutResponseCallback callback) {
        UserProfile.clearCache();
        Session.getCurrentSession().close();
        callback.onCompleteLogout();
    }

    public static void requestUnlink(UnLinkResponseCallback callback) {
        long userId = UserProfile.loadFromCache().getId();
        UserProfile.clearCache();
        Session.getCurrentSession().close();
        callback.onSuccess(userId);
    }
}
