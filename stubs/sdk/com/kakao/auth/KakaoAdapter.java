// Stand-in for the Kakao SDK (sign-in service, not rebuilt): what the app gives the SDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract ISessionConfig getSessionConfig();
    public abstract IApplicationConfig getApplicationConfig();
}
