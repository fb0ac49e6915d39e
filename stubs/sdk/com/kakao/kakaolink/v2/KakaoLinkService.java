// Stand-in for the Kakao SDK (sign-in service, not rebuilt): it sends a link message at once and keeps the last one sent.
package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.callback.ResponseCallback;

public final class KakaoLinkService {

    private static final KakaoLinkService instance = new KakaoLinkService();

    private FeedTemplate lastSent;

    public static KakaoLinkService getInstance() {
        return instance;
    }

    public FeedTemplate getLastSent() {
        return lastSent;
    }

    public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        lastSent = template;
        callback.onSuccess(new KakaoLinkResponse());
    }
}
