// Stand-in for the Android design library's TextInputLayout (not served by Maven Central):
// a plain vertical LinearLayout that holds the views added to it (its EditText and the like).
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Unlike the design library's layout, this shows no floating hint or error text.
 */
public class TextInputLayout extends LinearLayout {

    public TextInputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
