// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the answer to a sent link message.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
