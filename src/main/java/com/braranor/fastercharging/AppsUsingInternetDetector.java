/*
 * Reports whether the device is on Wi-Fi or mobile data by asking the system ConnectivityManager,
 * reached through the Context given to the constructor, for the NetworkInfo of each type. The two
 * per-type checks look the service up again on every call and keep no state besides the context,
 * so each answer reflects the moment of the call. The combined checks build on them: one gives a
 * yes/no, the other a fixed label that favours Wi-Fi.
 */
package com.braranor.fastercharging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppsUsingInternetDetector
{
    /**
     * Used only for service lookups, so each check method needs it non-null.
     */
    private Context _context;
    public AppsUsingInternetDetector(Context context){
        this._context = context;
    }
    /*
    * Check connect to WIFI or Mobile
    * */
    public boolean checkConnect(){
        return checkMobileInternetConn() || checkWIFIInternetConn();
    }
    public String checkConnectType(){
        String result = "";
        // Wi-Fi is tested before mobile, so a device connected on both gets the Wi-Fi label, and
        // neither connected gives the third fixed string.
        if(checkWIFIInternetConn())
            result = "2131165254(WIFI)";
        else if(checkMobileInternetConn())
            result = "2131165254(Mobile)";
        else
            result = "2131165263";
        return result;
    }
    /*
   * Check connect to WiFi
   * */
    public boolean checkWIFIInternetConn() {
        ConnectivityManager connectivity;
        connectivity = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, or no info for the network type, ends in false rather than an error.
        if (connectivity != null)
        {
            // get network info for WIFI
            NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            //check for WIFI
            if (wifiNetwork != null && wifiNetwork.isConnected())
            {
                return true;
            }
        }
        return false;
    }

    /*
    * Check moblie connect
    * */
    public boolean checkMobileInternetConn() {
        ConnectivityManager connectivity;
        connectivity = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Same steps as the Wi-Fi check, but for the mobile network type.
        if (connectivity != null)
        {
            // get network info for Mobile
            NetworkInfo mNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            //check for Mobile connect
            if (mNetwork != null && mNetwork.isConnected())
            {
                return true;
            }
        }
        return false;
    }
}
