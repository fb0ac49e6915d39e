// Stand-in for the Play Store's billing service on the device (billing service, not rebuilt): it prices the
// app's products from its own catalogue and hands out buy intents. Its purchase screen answers unpaid;
// only a test's own call to setPaid makes the user pay.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class StoreBillingService extends IInAppBillingService.Stub {

    private static final Map<String, String> PRICES = Map.of("dia_80", "1,100", "dia_500", "5,500", "dia_1000", "9,900");

    private final Application application;
    private boolean paid = false;
    private String lastSku;
    private String lastPayload;

    // Binds this service for the store's billing intent, as the device's store would.
    public StoreBillingService(Application application) {
        this.application = application;
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), this);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (PRICES.containsKey(sku)) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", PRICES.get(sku)).put("price_currency_code", "KRW").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        if (!PRICES.containsKey(sku)) {
            answer.putInt("RESPONSE_CODE", 4);
            return answer;
        }
        lastSku = sku;
        lastPayload = developerPayload;
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    // The store's purchase screen closes and hands its result back to the activity that opened it.
    public void finishPurchase(Activity activity, int requestCode) throws JSONException {
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", paid ? 0 : 1);
        if (paid) {
            data.putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("productId", lastSku)
                    .put("developerPayload", lastPayload).toString());
        }
        shadowOf(activity).callOnActivityResult(requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }
}
