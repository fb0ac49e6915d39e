// Stand-in for the Kakao SDK (sign-in service, not rebuilt): whose approval a sign-in needs.
package com.kakao.auth;

public enum ApprovalType {
    INDIVIDUAL
}
