/*
 * Application class that wires up app-wide services: its constructor builds the Billing object
 * with a public-key callback, and onCreate starts AppMetrica and OneSignal, registers a Play Store
 * listener on that Billing, then opens the shared "WallApp" preferences. Activities reach the
 * billing object through get(activity).getBilling(). The static preferences and prefEditor fields
 * stay null until onCreate runs, so putPurchaseDate and getPurchaseDate work only after it.
 */
package com.prisanex.hdbakground.cartoon.comica;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.onesignal.OneSignal;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import javax.annotation.Nonnull;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.PlayStoreListener;

public class WallpApp extends MultiDexApplication {
    private String key = "YOUR_APPMETRICA_API_KEY";
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor prefEditor;
    @Nonnull
    private final Billing mBilling;
    /**
     * Casts the activity's application, so it throws ClassCastException unless this class is the
     * one the app runs under.
     */
    public static WallpApp get(Activity activity) {
        return (WallpApp) activity.getApplication();
    }
    public WallpApp() {
        // Built in the constructor rather than onCreate, so the final field is set before onCreate
        // or any activity asks for it.
        mBilling = new Billing(this, new Billing.DefaultConfiguration() {
            @Nonnull
            @Override
            public String getPublicKey() {

                // The library calls this when it needs the key; the stored literal is
                // Base64-decoded and XORed with keyPart2 through Encryption.decrypt, so the two
                // literals must change together.
                final String encodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuLycwlnOEacMWsyx6JORwE1WZdFGi2izwLcNla6xmSH2/xeHRcQY7H2exI+NK1osaHDPBdxB5wvK8ebtGGlJI1oCfNSCAnq7mXZhg6l8ha8SZHf3Ryk61d8bBMOaWYxED2ter6shvR0IwMZIRsbWxf7c4gdttzysoREeRu7xFOh7tr/WPaFP2btELX+QAX213F9yhmTMt/1SHjY0o5aJ/kIhP7BCXjeg0ZYqcOvXXNogYem2wWo7WZvZWiuL6DRj0VeSgKTY6Rkhh6f1+1TK1UQvGLIxyLw+yCffqWZQNMDn8XKgcKi1TFSjtqDzHov83b9gR99PTwv4peUaJq2RBwIDAQAB";
                final String keyPart2 = "developer@mail.example";
                return Encryption.decrypt(encodedPublicKey, keyPart2);
            }
        });
    }
    public static void putPurchaseDate(String date) {
        prefEditor.putString("p_date", date);
        prefEditor.commit();
    }

    public static String getPurchaseDate() {
        // Returns an empty string when no date has been stored.
        return preferences.getString("p_date", "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        YandexMetricaConfig config =
                YandexMetricaConfig.newConfigBuilder(key).build();

        // Initialize AppMetrica SDK.
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        //one signal
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // Runs when the billing library reports that Play Store purchases changed, and only shows
        // a long toast.
        mBilling.addPlayStoreListener(new PlayStoreListener() {
            @Override
            public void onPurchasesChanged() {
                Toast.makeText(WallpApp.this, "Changed", Toast.LENGTH_LONG).show();
            }
        });
        preferences = getSharedPreferences("WallApp", Context.MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();
    }

    @Nonnull
    public Billing getBilling() {
        return mBilling;
    }
}
