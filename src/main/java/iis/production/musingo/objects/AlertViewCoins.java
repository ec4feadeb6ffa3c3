/*
 * Alert dialog whose message puts body and detail on separate lines. Its one positive button
 * starts TokenShopActivity from the given activity and then dismisses the dialog.
 */
package iis.production.musingo.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import iis.production.musingo.main.more.TokenShopActivity;

/**
 * Alert shown when tokens run short. Its button opens the token shop.
 */
public class AlertViewCoins extends AlertDialog {

    public AlertViewCoins(String title, String body, String detail, final Activity activity) {
        super(activity);
        setTitle(title);
        // A null body or detail shows as the text "null", because of Java string concatenation.
        setMessage(body + "\n" + detail);
        setButton(BUTTON_POSITIVE, "PURCHASE TOKENS", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(activity, TokenShopActivity.class));
                dismiss();
            }
        });
    }
}
