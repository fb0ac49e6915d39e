// Stand-in for the Kakao SDK (sign-in service, not rebuilt): an error of the SDK.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
