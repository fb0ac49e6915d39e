// Stand-in for the Kakao SDK (sign-in service, not rebuilt): it keeps the app's adapter.
package com.kakao.auth;

public final class KakaoSDK {

    private static KakaoAdapter adapter;

    public static void init(KakaoAdapter kakaoAdapter) {
        adapter = kakaoAdapter;
    }

    public static KakaoAdapter getAdapter() {
        if (adapter == null) {
            throw new IllegalStateException("KakaoSDK is not initialized");
        }
        return adapter;
    }
}
