// Stand-in for the Play Store's in-app billing service, which cannot be had here. It answers as a
// store with billing supported, the SKU details of stubs/server/data/play_billing.json, and no
// purchases: unpaid. getBuyIntent answers that the purchase did not go through, or
// ITEM_ALREADY_OWNED for a SKU that a test itself marked as owned. It makes no key and signs
// nothing. bind() registers it with Robolectric, so the app's next bind to the store reaches it.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;

/**
 * Answers the app's billing calls in process, in place of the store's bound service, using the
 * store's own response codes. The only state is the owned set. markOwned fills it for one
 * instance, so a test must mark SKUs on the instance that bind returned. Only getBuyIntent reads
 * the set, and the other buy methods reach it through delegation.
 */
public class PlayBillingService extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private final Set<String> owned = new HashSet<>();

    public static PlayBillingService bind() {
        PlayBillingService service = new PlayBillingService();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), service);
        return service;
    }

    /** For a test's own call only: the store then answers that this SKU is already owned. */
    public void markOwned(String sku) {
        owned.add(sku);
    }

    private static boolean known(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return known(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try (Reader data = new InputStreamReader(PlayBillingService.class.getResourceAsStream("/stubs/play_billing.json"),
                StandardCharsets.UTF_8)) {
            for (JsonElement sku : JsonParser.parseReader(data).getAsJsonArray()) {
                if (asked.contains(sku.getAsJsonObject().get("productId").getAsString())
                        && type.equals(sku.getAsJsonObject().get("type").getAsString())) {
                    details.add(sku.toString());
                }
            }
        } catch (java.io.IOException e) {
            return response(ERROR);
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(known(type) ? OK : BILLING_UNAVAILABLE);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // The store's normal answer is code 0 with a BUY_INTENT pending intent. This stub never
        // puts BUY_INTENT, so no purchase screen can start.
        return response(owned.contains(sku) ? ITEM_ALREADY_OWNED : ERROR);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // A store consumes an owned purchase and answers 0. Here every token answers
        // ITEM_NOT_OWNED, even for a SKU passed to markOwned.
        return ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return OK;
    }
}
