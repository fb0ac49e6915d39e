// Stand-in for the Kakao SDK (sign-in service, not rebuilt): told when the logout is done.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
