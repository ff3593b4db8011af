/*
 * Static view helpers: a typed findViewById, alpha setting with a held AlphaAnimation fallback
 * before Honeycomb, enabling a view with dimming, and hiding the soft keyboard.
 */
package hit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtil {

    /**
     * Return the view, find by id
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View view, int id) {
        // The cast is unchecked, so a wrong V shows up as a ClassCastException at the caller's
        // assignment; a null view returns null.
        return (view != null) ? (V) view.findViewById(id) : null;
    }

    /**
     * Set the alpha for view
     */
    @SuppressLint("NewApi")
    public static void setAlpha(View view, float percen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // With equal start and end values and fillAfter set, the animation keeps the view at
            // that alpha after it finishes, replacing any animation running on the view.
            AlphaAnimation alphaUp = new AlphaAnimation(percen, percen);
            alphaUp.setFillAfter(true);
            view.startAnimation(alphaUp);
        } else {
            view.setAlpha(percen);
        }
    }

    /**
     * set enable view
     */
    public static void setEnabled(View view, boolean isEnable) {
        view.setEnabled(isEnable);
        // Disabled views are drawn at 25% opacity and enabled ones at full opacity.
        setAlpha(view, isEnable ? 1f : 0.25f);
    }

    public static void hideKeyBoard(Context context, EditText edit) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the EditText's window token to find which window's keyboard to hide; flags 0 means
        // no extra conditions.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    public static void hideKeyBoardWhenStartActivity(Window window) {
        // Keeps the soft keyboard hidden when the window first gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
