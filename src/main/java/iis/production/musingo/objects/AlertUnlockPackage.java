/*
 * Shows a dialog that offers to unlock a package either with the player's earned stars or by
 * spending tokens. Each button click first moves the pressed button to the bottom of its parent.
 * After 100 ms the shared mShadow runnable moves it back and acts on the clicked view's tag. A
 * "star" click compares the cost with the star total from PlaySongsTable. A "token" click compares
 * the cost with the "tokens" balance in the "settings" preferences and deducts the cost on
 * success. Success calls activity.unlockPackage(null), failure shows a follow-up alert, and the
 * dialog then dismisses itself.
 */
package iis.production.musingo.objects;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import iis.production.musingo.R;
import iis.production.musingo.db.PlaySongsTable;
import iis.production.musingo.main.LevelSelectionActivity;

public class AlertUnlockPackage extends AlertDialog {

    /**
     * Holds the most recently clicked button, passing it from the click handlers to mShadow; it
     * stays null until the first click.
     */
    View tokenStarBtn;
    LevelSelectionActivity activity;
    /**
     * Star cost to compare against the player's summed stars; it is also substituted into the lock
     * message.
     */
    int star;
    int token;
    SharedPreferences mSettings;
    public static final String APP_PREFERENCES = "settings";

    public AlertUnlockPackage(LevelSelectionActivity activity, int star, int token) {
        super(activity);
        this.activity = activity;
        this.star = star;
        this.token = token;
        // Mode 0 is MODE_PRIVATE; the same "settings" file holds the "tokens" balance read and
        // written in mShadow.
        mSettings = activity.getSharedPreferences(APP_PREFERENCES,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_unlock_alert);

        TextViewArchitects starsNumbers = findViewById(R.id.starNumber);
        starsNumbers.setText(star + " STARS ");

        TextViewArchitects tokenNumbers = findViewById(R.id.tokenNumber);
        tokenNumbers.setText(token + " TOKENS ");

        RelativeLayout starButton = findViewById(R.id.starButton);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenStarBtn = v;
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                // An anchor of 0 removes the ALIGN_PARENT_TOP rule and a nonzero one sets
                // ALIGN_PARENT_BOTTOM, so the button shifts down as a pressed look.
                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
                v.setLayoutParams(lParams);
                // The 100 ms delay lets the shifted position render before mShadow restores it and
                // acts on the choice.
                mHandler.postDelayed(mShadow, 100);
            }
        });


        RelativeLayout tokenButton = findViewById(R.id.tokenButton);
        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tokenStarBtn = v;
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
                lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
                v.setLayoutParams(lParams);
                mHandler.postDelayed(mShadow, 100);
            }
        });
    }

    private Handler mHandler = new Handler();

    private Runnable mShadow = new Runnable() {
        @Override
        public void run() {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) tokenStarBtn.getLayoutParams();

            // Reverses the click handler's rules, so the button returns to the top of its parent
            // before any result is shown.
            lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
            lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
            tokenStarBtn.setLayoutParams(lParams);

            // The tags come from the layout; a view tagged neither "star" nor "token" is restored
            // but leaves the dialog open.
            if(tokenStarBtn.getTag().equals("star")){
                PlaySongsTable playSongsTable = new PlaySongsTable(activity);
                int stars = playSongsTable.getSumStars();

                // The package unlocks once the summed stars reach the cost; for example, a cost of
                // 30 with 30 earned stars passes.
                if(star<=stars){
                    activity.unlockPackage(null);
                }else{
                    String title = activity.getString(R.string.lock_package_title);
                    String body = activity.getString(R.string.lock_package_body);
                    String detail = activity.getString(R.string.lock_package_detail);
                    // Replaces every "#" in the detail text with the star cost, so a cost of 30
                    // shows as "30".
                    detail = detail.replace("#",String.valueOf(star));
                    AlertViewOrange alertViewOrange = new AlertViewOrange(title, body,detail, activity);
                    alertViewOrange.show();
                }
                dismiss();
            }else if(tokenStarBtn.getTag().equals("token")){
                int tokens = mSettings.getInt("tokens", 0);

                if(tokens>=token){
                    // Deducts the cost before unlocking; for example, a balance of 50 and a cost
                    // of 20 stores 30. commit writes synchronously.
                    mSettings.edit().putInt("tokens", tokens - token).commit();
                    activity.unlockPackage(null);
                }else{
                    AlertViewCoins alertViewCoins = new AlertViewCoins("Oops!","Not enought tokens.","If you want to unlock this package you have to purchase tokens.", activity);
                    // The coins alert cannot be dismissed with the back button.
                    alertViewCoins.setCancelable(false);
                    alertViewCoins.show();

                }
                dismiss();
            }
        }
    };
}
