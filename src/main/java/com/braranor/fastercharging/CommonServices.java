/*
 * Static helpers: a case-insensitive match against two network permission labels, and a formatter
 * that turns a byte count into text with two decimals and a unit suffix.
 */
package com.braranor.fastercharging;

import java.text.DecimalFormat;

public class CommonServices {
    static final String[] list = {"full network access", "view network connections"};

    static final Boolean CheckPermission(String permit){
        Boolean status =false;
        if(permit.equalsIgnoreCase("full network access") || permit.equalsIgnoreCase("view network connections"))
            status=true;
        return status;
    }

    static final String GetSizeFile(double downloadedBytes){
        String strFileSize="0 K";
        DecimalFormat twoDecimals = new DecimalFormat("0.00");
        // Thresholds are inclusive: 512 bytes gives "512.00 K", 1024 gives "1024.00 K", and 2048
        // gives "2.00 KB".
        if(downloadedBytes/1024 <= 1){
            strFileSize=  twoDecimals.format(downloadedBytes) + " K";
        }
        else if(downloadedBytes/1024/1024<=1){
            strFileSize = twoDecimals.format(downloadedBytes/1024) + " KB";
        }
        else{
            // Whole megabytes plus whole leftover kilobytes. For example, 3670016 bytes gives 3
            // and 512, then 3 + 0.5, formatted as "3.50 MB". Fractions of a kilobyte are dropped
            // before formatting.
            int megabytes=(int)(downloadedBytes/1024/1024);
            long kilobytes = (long)(downloadedBytes/1024 -megabytes*1024);
            strFileSize = twoDecimals.format(megabytes + kilobytes/1024.0)+ " MB";
        }
        return  strFileSize;
    }
}
