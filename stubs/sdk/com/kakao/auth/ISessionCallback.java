// Stand-in for the Kakao SDK (sign-in service, not rebuilt): told how opening the session went.
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();
    void onSessionOpenFailed(KakaoException exception);
}
