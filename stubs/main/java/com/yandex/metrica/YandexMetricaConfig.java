// Stand-in for the AppMetrica analytics SDK (not served here): holds the API key.
package com.yandex.metrica;

public class YandexMetricaConfig {
    final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
