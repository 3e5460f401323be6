/*
 * Starts the activity of the given class with a plain explicit intent that carries no extras.
 */
package com.smi.commonlib.utils.intent;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {
    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
