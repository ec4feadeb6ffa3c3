package iis.production.musingo.utility;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;

/**
 * Helpers shared by the game's screens.
 */
public class Utility {

    /**
     * Gives the view a background that shows the selected drawable while pressed and the normal
     * one otherwise. Clicks still reach the view's own onClick.
     */
    public static void addSelections(Activity activity, int viewId, int selectedDrawable, int normalDrawable) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                activity.getResources().getDrawable(selectedDrawable, activity.getTheme()));
        states.addState(new int[]{}, activity.getResources().getDrawable(normalDrawable, activity.getTheme()));
        activity.findViewById(viewId).setBackground(states);
    }
}
