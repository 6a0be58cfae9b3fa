/*
 * Listener that stores the token, app version, Android label and user id fixed at construction as
 * the last values sent, so the stored values are exactly the ones syncTokenOnStart compared.
 */
package app.push;

import android.content.SharedPreferences;

public final class TokenPrefsSaver extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final String $androidVersion;
    public final String $appVersion;
    public final String $token;
    public final String $userId;
    public final SharedPreferences $prefs;

    public TokenPrefsSaver(SharedPreferences sharedPreferences, String str, String str2, String str3, String str4) {
        super(0);
        this.$prefs = sharedPreferences;
        this.$token = str;
        this.$appVersion = str2;
        this.$androidVersion = str3;
        this.$userId = str4;
    }

    // Remembers the values that were last sent to the server
    @Override
    public final Object invoke() {
        SharedPreferences sharedPreferences = this.$prefs;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("last_sent_token", this.$token);
        edit.putString("last_sent_app_version", this.$appVersion);
        edit.putString("last_sent_android_version", this.$androidVersion);
        // A null user id removes the key; syncTokenOnStart then reads null and compares it as "".
        edit.putString("last_sent_user_id", this.$userId);
        edit.apply();
        return kotlin.Unit.INSTANCE;
    }
}
