// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the ways to sign in.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
