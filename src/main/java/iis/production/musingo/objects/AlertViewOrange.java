package iis.production.musingo.objects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert with a title, a body and a detail line, closed by its OK button.
 */
public class AlertViewOrange extends AlertDialog {

    public AlertViewOrange(String title, String body, String detail, Activity activity) {
        super(activity);
        setTitle(title);
        setMessage(body + "\n" + detail);
        setButton(BUTTON_POSITIVE, "OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }
}
