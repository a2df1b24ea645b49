/*
 * Shows a rate prompt at most until the user answers it. Each call to app_launched counts one
 * launch in the "apprater" preferences and records the time of the first launch. Once the count
 * reaches LAUNCHES_UNTIL_PROMPT and DAYS_UNTIL_PROMPT days have passed since that time, it shows a
 * dialog. Its Rate and No, thanks buttons set dontshowagain, which makes every later call return
 * at once. Remind me later stores nothing, so the prompt shows again on the next launch.
 */
package com.bravera.warisshahkalam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The rate prompt: counts launches and, once enough launches and days have passed since the first
 * one, asks the user to rate the app.
 */
public class AppRater {
    static final int LAUNCHES_UNTIL_PROMPT = 5;
    static final int DAYS_UNTIL_PROMPT = 3;

    public static void app_launched(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) return;

        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no launch has been recorded yet, so this launch becomes the first one,
        // and the time kept afterwards is never changed.
        if (firstLaunch == 0) firstLaunch = System.currentTimeMillis();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply();

        // The wait is 3*24*60*60 = 259200 seconds, and multiplying by 1000L gives 259200000 ms as
        // a long. Both conditions must hold, so the fifth launch on day two still returns early.
        if (launchCount < LAUNCHES_UNTIL_PROMPT || System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) return;

        new AlertDialog.Builder(context)
                .setTitle("Rate " + Constant.application_name)
                .setMessage("If you enjoy " + Constant.application_name + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Constant.package_name)));
                        editor.putBoolean("dontshowagain", true).apply();
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets the same flag as rating, so the launch count keeps
                        // growing but no prompt ever shows again.
                        editor.putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
