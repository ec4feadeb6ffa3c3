/*
 * Sells token packs through in-app billing and credits each bought pack to a token balance kept in
 * private shared preferences. onCreate starts the billing helper asynchronously; once setup
 * succeeds it queries the inventory, and an owned pack found there is consumed. Tapping a pack
 * image records its SKU in tokenClick and launches the purchase flow; the purchase listener
 * consumes the bought item, and the consume listener adds the pack size to the stored "tokens"
 * count and logs analytics. onActivityResult lets the helper handle the billing result first, then
 * reports a purchase action whose revenue comes from tokenClick. The single helper in mHelper is
 * shared by every callback and disposed in onDestroy.
 */
package iis.production.musingo.main.more;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mobileapptracker.MATEventItem;

import iis.production.musingo.MusingoApp;
import iis.production.musingo.R;
import iis.production.musingo.billing_.IabHelper;
import iis.production.musingo.billing_.IabResult;
import iis.production.musingo.billing_.Inventory;
import iis.production.musingo.billing_.Purchase;
import iis.production.musingo.main.FirstActivity;
import iis.production.musingo.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenShopActivity extends Activity {

    /**
     * Name of the preferences file whose "tokens" int is the balance that the consume listener
     * increases.
     */
    public static final String APP_PREFERENCES = "settings";
    SharedPreferences mSettings;
    ImageView lastClickedImage;
    boolean removeFocus;

    // SKU for our product, the 50 Music for Good tokens package
    String TOKEN50 = "id_token_50";
    /**
     * Each SKU maps to a pack size in the consume listener and to a revenue figure in
     * onActivityResult, so adding a pack means updating both chains as well as toTokenBuy.
     */
    String TOKEN125 = "id_token_125";
    String TOKEN500 = "id_token_500";
    String TOKEN1200 = "id_token_1200";
    String TOKEN5000 = "id_token_5000";
    /**
     * SKU of the most recently launched purchase; stays empty until a pack is tapped, and while
     * empty onActivityResult reports an empty SKU with revenue 0.
     */
    String tokenClick = "";
    // The helper object
    IabHelper mHelper = null;
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    // Debug tag, for logging
    String TAG = "Musingo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_shop);

        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);

        // Starts as a placeholder tagged "0" so lastClickedImage is non-null before the first tap.
        lastClickedImage = new ImageView(getApplicationContext());
        lastClickedImage.setTag("0");
        removeFocus = false;



        // Each call pairs a view id with its selected and normal drawables.
        Utility.addSelections(this, R.id.backButton, R.drawable.selected_back, R.drawable.back_button);
        Utility.addSelections(this, R.id.image50, R.drawable.selected_token_pink, R.drawable.token_pink);
        Utility.addSelections(this, R.id.image125, R.drawable.selected_token_blue, R.drawable.token_blue);
        Utility.addSelections(this, R.id.image500, R.drawable.selected_token_blue, R.drawable.token_blue);
        Utility.addSelections(this, R.id.image1200, R.drawable.selected_token_pink, R.drawable.token_pink);
        Utility.addSelections(this, R.id.image5000, R.drawable.selected_token_green, R.drawable.token_green);

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.enableDebugLogging(true);
        // Setup is asynchronous; on failure the listener returns without querying the inventory,
        // so no owned packs are consumed on this launch.
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                               return;
                                           }

                                           // IAB is fully set up. Now, let's get an inventory of stuff we own.
                                           mHelper.queryInventoryAsync(mGotInventoryListener);
                                       }
                                   });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // The null check covers a helper never created; clearing the field afterwards drops the
        // reference to the disposed helper.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Returns RESULT_OK to the caller with an int "token" extra of 100 before closing.
     */
    public void goBackButton(View view) {
        MusingoApp.soundButton();
        Intent i = new Intent();
        i.putExtra("token",100);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * The view tag holds the pack size as text, e.g. tag "125" parses to 125 and launches
     * TOKEN125; a tag matching no case does nothing, and a non-numeric tag throws
     * NumberFormatException.
     */
    public void toTokenBuy(View view) {
        String payload = "";
        // The static busy flag makes a tap ignored while another billing operation runs, though
        // lastClickedImage is still updated below.
        if(!IabHelper.mAsyncInProgress) {
            switch (Integer.parseInt(view.getTag().toString())) {
                case 50: {
                    //Do 50 token purchase
                    MusingoApp.soundButton();
                    // Recorded before launching so onActivityResult can later tell which pack was
                    // bought.
                    tokenClick = TOKEN50;
                    mHelper.launchPurchaseFlow(this, TOKEN50, RC_REQUEST, mPurchaseFinishedListener, payload);
                    break;
                }
                case 125: {
                    //Do 125 token purchase
                    MusingoApp.soundButton();
                    tokenClick = TOKEN125;
                    mHelper.launchPurchaseFlow(this, TOKEN125, RC_REQUEST, mPurchaseFinishedListener, payload);
                    break;
                }
                case 500: {
                    //Do 500 token purchase
                    MusingoApp.soundButton();
                    tokenClick = TOKEN500;
                    mHelper.launchPurchaseFlow(this, TOKEN500, RC_REQUEST, mPurchaseFinishedListener,payload);
                    break;
                }
                case 1200: {
                    //Do 1200 token purchase
                    MusingoApp.soundButton();
                    tokenClick = TOKEN1200;
                    mHelper.launchPurchaseFlow(this, TOKEN1200, RC_REQUEST,
                            mPurchaseFinishedListener, payload);
                    break;
                }
                case 5000: {
                    //Do 5000 token purchase
                    MusingoApp.soundButton();
                    tokenClick = TOKEN5000;
                    mHelper.launchPurchaseFlow(this, TOKEN5000, RC_REQUEST,
                            mPurchaseFinishedListener, payload);
                    break;
                }
            }
        }
        lastClickedImage = (ImageView) view;

    }

    /**
     * Called from the purchase listener on failure with an empty argument, so the property value
     * then reads " true".
     */
    public void mixTokenTapped(String purchase) {
        JSONObject props = new JSONObject();
        try{
            props.put("Token Package Tapped", purchase + " true");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MusingoApp application = (MusingoApp) getApplication();
        application.getMixpanelobj().track("Purchase Token Pack(s)", props);
    }

    /**
     * Same event name as mixTokenTapped but under a "Purchase Complete" property; called only
     * after a successful consume.
     */
    public void mixTokenShop(String purchase) {
        JSONObject props = new JSONObject();
        try{
            props.put("Purchase Complete", purchase + " true");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        MusingoApp application = (MusingoApp) getApplication();
        application.getMixpanelobj().track("Purchase Token Pack(s)", props);
    }

    /**
     * Failed results and rejected payloads log a tapped event and stop; any known SKU is consumed,
     * while a SKU matching none of the five is left unconsumed and credits nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                mixTokenTapped("");
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                mixTokenTapped("");
                return;
            }

            if(purchase.getSku().equals(TOKEN50)){
                //add 50 tokens
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);

            }
            else if(purchase.getSku().equals(TOKEN125)){
                //add 125 tokens
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else if(purchase.getSku().equals(TOKEN500)){
                //add 500 tokens
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else if(purchase.getSku().equals(TOKEN1200)){
                //add 1200 tokens
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
            else if(purchase.getSku().equals(TOKEN5000)){
                //add 5000 tokens
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }

        }
    };
    /**
     * Crediting happens only here, after the store confirms consumption, so a failed consume
     * leaves the balance unchanged; each branch logs the pack, records its price as a charge and
     * adds the pack size.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {


                    // The SKU of the consumed purchase, not tokenClick, decides the pack, so items
                    // consumed from the inventory query are credited correctly too.
                    String token = purchase.getSku();

                    if (result.isSuccess()) {
                        MusingoApp application = (MusingoApp) getApplication();
                        int tokenChange = 0;
                        // Balance defaults to 0 when never stored; e.g. a balance of 30 plus a
                        // TOKEN125 consume stores 155.
                        int currentToken = mSettings.getInt("tokens", 0);
                        if(token.equals(TOKEN50))
                        {
                            mixTokenShop("50 Music for Good Tokens");
                            application.getMixpanelobj().getPeople().trackCharge(0.99, null);
                            tokenChange = 50;
                            // commit writes synchronously, so the new balance is persisted before
                            // the callback returns.
                            mSettings.edit().putInt("tokens", currentToken+tokenChange).commit();
                        }
                        else if(token.equals(TOKEN125))
                        {
                            mixTokenShop("125 Music for Good Tokens");
                            application.getMixpanelobj().getPeople().trackCharge(1.99, null);
                            tokenChange = 125;
                            mSettings.edit().putInt("tokens", currentToken+tokenChange).commit();
                        }
                        else if(token.equals(TOKEN500))
                        {
                            mixTokenShop("500 Music for Good Tokens");
                            application.getMixpanelobj().getPeople().trackCharge(4.99, null);
                            tokenChange = 500;
                            mSettings.edit().putInt("tokens", currentToken+tokenChange).commit();
                        }
                        else if(token.equals(TOKEN1200))
                        {
                            mixTokenShop("1200 Music for Good Tokens");
                            application.getMixpanelobj().getPeople().trackCharge(9.99, null);
                            tokenChange = 1200;
                            mSettings.edit().putInt("tokens", currentToken+tokenChange).commit();
                        }
                        else if(token.equals(TOKEN5000))
                        {
                            mixTokenShop("5000 Music for Good Tokens");
                            application.getMixpanelobj().getPeople().trackCharge(24.99, null);
                            tokenChange = 5000;
                            mSettings.edit().putInt("tokens", currentToken+tokenChange).commit();
                        }
                    }

                }
            };

    /**
     * Checked by both the purchase and inventory listeners before any consume; its result gates
     * whether a purchase is consumed and credited.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Checks packs in the fixed order 50, 125, 500, 1200, 5000 and consumes only the first owned
     * one per query; e.g. owning both TOKEN125 and TOKEN500 consumes just TOKEN125 this time.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            // A failed query consumes nothing, leaving owned packs for a later launch.
            if (result.isFailure()) {
                return;
            }
            Purchase gasPurchase;
            gasPurchase = inventory.getPurchase(TOKEN50);

            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                // Goes through the same consume listener as a fresh purchase, so an owned pack
                // found at startup is credited the same way.
                mHelper.consumeAsync(inventory.getPurchase(TOKEN50), mConsumeFinishedListener
                );
            }
            else {
                gasPurchase = inventory.getPurchase(TOKEN125);
                if(gasPurchase != null && verifyDeveloperPayload(gasPurchase)){
                    mHelper.consumeAsync(inventory.getPurchase(TOKEN125), mConsumeFinishedListener
                    );
                }
                else{
                    gasPurchase = inventory.getPurchase(TOKEN500);
                    if(gasPurchase != null && verifyDeveloperPayload(gasPurchase)){
                        mHelper.consumeAsync(inventory.getPurchase(TOKEN500), mConsumeFinishedListener
                        );
                    }
                    else{
                        gasPurchase = inventory.getPurchase(TOKEN1200);
                        if(gasPurchase != null && verifyDeveloperPayload(gasPurchase)){
                            mHelper.consumeAsync(inventory.getPurchase(TOKEN1200), mConsumeFinishedListener
                            );
                        }
                        else {
                            gasPurchase = inventory.getPurchase(TOKEN5000);
                            if(gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                                mHelper.consumeAsync(inventory.getPurchase(TOKEN5000), mConsumeFinishedListener
                                );
                            }
                        }
                    }
                }
            }

        }
    };

    /**
     * The helper must see the result first because it completes the purchase flow and calls
     * mPurchaseFinishedListener; results it does not handle go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try{
        if (!mHelper.handleActivityResult(requestCode, resultCode, intent)) {

            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            // Only the purchase request code is reported, and only after the helper has handled
            // it.
            if (requestCode == RC_REQUEST) {
                // Defaults to 0 when the extra is absent; read here but not used further below.
                int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

                // Reporting depends on resultCode alone, so it runs even if the purchase listener
                // later sees a failure.
                if (resultCode == RESULT_OK) {
                    double revenue = 0;
                    String sku = "";
                    // Revenue is chosen from tokenClick rather than the returned purchase data,
                    // e.g. after tapping TOKEN500 the action reports 4.99.
                    if(tokenClick.equals(TOKEN50)){
                        revenue = 0.99;
                        sku = TOKEN50;
                    }
                    else if(tokenClick.equals(TOKEN125)) {
                        revenue = 1.99;
                        sku = TOKEN125;
                    }
                    else if(tokenClick.equals(TOKEN500)) {
                        revenue = 4.99;
                        sku = TOKEN500;
                    }
                    else if(tokenClick.equals(TOKEN1200)) {
                        revenue = 9.99;
                        sku = TOKEN1200;
                    }
                    else if(tokenClick.equals(TOKEN5000)) {
                        revenue = 24.99;
                        sku = TOKEN5000;
                    }
                    // One item with quantity 1, where unit price and revenue are both the pack
                    // price.
                    MATEventItem eventItem = new MATEventItem(sku,1,revenue,revenue);
                    List<MATEventItem> matEventItemList = new ArrayList<MATEventItem>();
                    matEventItemList.add(eventItem);
                    // Reports a "purchase" action in USD with the SKU plus the raw purchase data
                    // and signature taken from the result intent.
                    FirstActivity.mobileAppTracker.measureAction("purchase", matEventItemList, revenue, "USD", sku, purchaseData, dataSignature);
                }
            }
        }}
        catch(NullPointerException e)
        {

        }
    }
}
