// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the app the SDK serves.
package com.kakao.auth;

import android.content.Context;

public interface IApplicationConfig {
    Context getApplicationContext();
}
