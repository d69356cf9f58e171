// Stand-in for tappx install tracking, which is not served here: it logs the referrer it is handed.
package com.tappx;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TrackInstall {

    public void onReceive(Context context, Intent intent) {
        Log.i("TrackInstall", "referrer: " + intent.getStringExtra("referrer"));
    }
}
