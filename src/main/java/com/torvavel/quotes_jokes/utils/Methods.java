/*
 * Reports whether the device has an active, connected network, using the ConnectivityManager of
 * the stored context.
 */
package com.torvavel.quotes_jokes.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Methods {

    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null NetworkInfo means no active network at all, as FeedErrorTest simulates, and
        // counts as offline.
        return info != null && info.isConnected();
    }
}
