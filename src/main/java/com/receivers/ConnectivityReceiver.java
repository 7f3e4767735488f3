package com.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.app.util.NetworkUtils;
import com.elviren.tv.R;

/**
 * Receives network connectivity changes and tells the user when the connection is lost.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            Toast.makeText(context, R.string.connection_error, Toast.LENGTH_LONG).show();
        }
    }
}
