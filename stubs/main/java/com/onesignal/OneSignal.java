// Stand-in for the OneSignal push SDK (not served here): records the settings and does no network work.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        OSInFocusDisplayOption displayOption;
        boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.displayOption = displayOption;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            this.unsubscribeWhenDisabled = unsubscribe;
            return this;
        }

        public void init() {
        }
    }
}
