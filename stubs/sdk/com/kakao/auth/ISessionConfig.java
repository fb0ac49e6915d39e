// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the session's settings.
package com.kakao.auth;

public interface ISessionConfig {
    AuthType[] getAuthTypes();
    boolean isUsingWebviewTimer();
    boolean isSecureMode();
    ApprovalType getApprovalType();
    boolean isSaveFormData();
}
