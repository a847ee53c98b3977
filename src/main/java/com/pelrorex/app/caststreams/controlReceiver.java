/*
 * Handles two broadcast actions: PLAYPAUSE calls HomeActivity.playPause and RELOAD calls
 * HomeActivity.reload, each followed by a short toast. Any other action is ignored.
 */
package com.pelrorex.app.caststreams;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class controlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(action.equals("com.pelrorex.app.caststreams.PLAYPAUSE")){
            HomeActivity.playPause();
            Toast.makeText(context, "Play/Pause", Toast.LENGTH_SHORT).show();
        }else if(action.equals("com.pelrorex.app.caststreams.RELOAD")){
            HomeActivity.reload();
            Toast.makeText(context, "Reload", Toast.LENGTH_SHORT).show();
        }
    }
}
