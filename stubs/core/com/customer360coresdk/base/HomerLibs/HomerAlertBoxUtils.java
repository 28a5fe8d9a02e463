// Stand-in for the maker's core SDK (com.customer360coresdk), which is not to be had: alert boxes.
package com.customer360coresdk.base.HomerLibs;

import android.app.AlertDialog;
import android.content.Context;

public class HomerAlertBoxUtils {
    public static AlertDialog getAlertDialogBox(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).create();
    }
}
