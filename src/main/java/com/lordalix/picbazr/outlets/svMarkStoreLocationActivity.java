/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.lordalix.picbazr.outlets;

import android.app.Activity;

public class svMarkStoreLocationActivity extends Activity {
}
