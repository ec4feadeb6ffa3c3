package iis.production.musingo.billing_;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing helper's purchase, read from the store's purchase data JSON.
 */
public class Purchase {

    private final String sku;
    private final String developerPayload;
    private final String signature;

    /**
     * Reads only productId and developerPayload; the real purchase also reads the purchase token.
     */
    public Purchase(String purchaseData, String signature) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        developerPayload = json.optString("developerPayload");
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
