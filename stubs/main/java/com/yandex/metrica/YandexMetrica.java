// Stand-in for the AppMetrica analytics SDK (not served here): activation only, no network work.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    static YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
