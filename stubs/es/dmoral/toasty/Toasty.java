// Replacement for the Toasty library: a plain Android Toast with the text and duration.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Unlike Toasty, there is no colour or icon, and withIcon is ignored.
 */
public class Toasty {
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
