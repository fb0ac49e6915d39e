// Stand-in for the Kakao SDK (sign-in service, not rebuilt): the user's profile, cached in the app's preferences.
package com.kakao.usermgmt.response.model;

import android.content.SharedPreferences;

import com.kakao.auth.KakaoSDK;

/**
 * Caches a profile under fixed keys in preferences reached through KakaoSDK's adapter, so init
 * must run first; an empty cache loads id 0 with null fields, and getProperty knows only the email
 * key.
 */
public class UserProfile {

    private static final String EMAIL_PROPERTY = "kaccount_email";

    private final long id;
    private final String nickname;
    private final String thumbnailImagePath;
    private final String profileImagePath;
    private final String email;

    public UserProfile(long id, String nickname, String thumbnailImagePath, String profileImagePath, String email) {
        this.id = id;
        this.nickname = nickname;
        this.thumbnailImagePath = thumbnailImagePath;
        this.profileImagePath = profileImagePath;
        this.email = email;
    }

    private static SharedPreferences cache() {
        return KakaoSDK.getAdapter().getApplicationConfig().getApplicationContext()
                .getSharedPreferences("com.kakao.usermgmt.cache", 0);
    }

    public static UserProfile loadFromCache() {
        SharedPreferences cache = cache();
        return new UserProfile(cache.getLong("id", 0), cache.getString("nickname", null),
                cache.getString("thumbnail", null), cache.getString("profile", null),
                cache.getString(EMAIL_PROPERTY, null));
    }

    public static void clearCache() {
        cache().edit().clear().apply();
    }

    public void saveUserToCache() {
        cache().edit().putLong("id", id).putString("nickname", nickname)
                .putString("thumbnail", thumbnailImagePath).putString("profile", profileImagePath)
                .putString(EMAIL_PROPERTY, email).apply();
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public String getProperty(String key) {
        return EMAIL_PROPERTY.equals(key) ? email : null;
    }
}
