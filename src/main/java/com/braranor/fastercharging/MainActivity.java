/*
 * A single screen shows the battery level in a circular gauge and lets the user toggle a "Faster
 * Charging" mode with the floating button. A battery receiver registered in onCreate keeps
 * levelBattery and the status label current, and while the mode is on it plays a beep sequence as
 * the level first reaches 100. Enabling asks for confirmation, ends other running processes
 * through ClearRunning and runs a timed progress dialog whose dismissal updates lblStatus.
 * Disabling runs the same dialog without the extra messages. Interstitial ads are requested when a
 * press is refused and after enabling, and the back key opens a rate-or-exit dialog.
 */
package com.braranor.fastercharging;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    FloatingActionButton fab; TextView lblStatus;
    /**
     * Mode flag, set on confirmation and cleared by the next press; the battery receiver reads it
     * to decide whether to beep.
     */
    Boolean isEnable = false;
    /**
     * Used by showProgressBar to build its dialog on this activity.
     */
    final Context context = this;
    ProgressDialog progressBar;
    /**
     * Shared between the worker thread in showProgressBar, which raises it by 20 each second, and
     * the reset to 0 before each start.
     */
    private int progressBarStatus = 0;
    /**
     * Created during construction on the main thread, so runnables posted to it run on the UI
     * thread, where the dialog may be changed.
     */
    private Handler progressBarHandler = new Handler();
    /**
     * Last percentage from the receiver: 0 until the first broadcast, and -1 when an intent lacks
     * a usable level or scale.
     */
    private int levelBattery = 0;
    TextView ChargingState;
    CircleDisplay cd;
    private InterstitialAd interstitial;
    private BroadcastReceiver batteryLevelReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Installs the process-wide default handler for exceptions that no thread catches.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        //admob
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestBanner);
        //process
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plugged state is read fresh from the battery intent at click time, while the
                // level is the receiver's last value.
                if (isDevicePluggedIn(getApplicationContext()).compareToIgnoreCase("yes") == 0) {
                    // A full battery blocks both enabling and disabling; only the ad and the toast
                    // follow.
                    if(levelBattery < 100){
                        // Enabling needs confirmation; disabling takes effect at once.
                        if (!isEnable) {
                            new AlertDialog.Builder(MainActivity.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Confirm")
                                    .setMessage("Do you want to active Faster Charging mode?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            isEnable = true;
                                            fab.setImageResource(R.drawable.btn_stop);
                                            // Processes are ended on the UI thread before the
                                            // progress dialog starts.
                                            ClearRunning();
                                            showProgressBar("Preparing...", "Activating...", true);
                                        }
                                    }).setNegativeButton("No", null).show();
                        } else {
                            isEnable = false;
                            fab.setImageResource(R.drawable.btn_start);
                            // Disabling passes an empty msg2 and false, so the dialog keeps its
                            // first text and no ad follows its dismissal.
                            showProgressBar("Deactivating...", "", false);
                        }
                    }
                    else {
                        showAdmobInterstitial();
                        Toast.makeText(getApplicationContext(), "Fully charged",Toast.LENGTH_SHORT).show();
                    }

                } else{
                    // Refused presses also request an interstitial before the toast.
                    showAdmobInterstitial();
                    Toast.makeText(getApplicationContext(), "Your phone not charging!",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //CircleProgress
        // Find the CircleDisplay (cd) view to work with it in the Code
        cd = findViewById(R.id.circleDisplay);
        // Set the Animation Duration (how long it takes to finish the animation
        cd.setAnimDuration(3000);
        cd.setValueWidthPercent(55f);
        cd.setTextSize(25f);
        cd.setColor(Color.GREEN);
        cd.setDrawText(true);
        cd.setDrawInnerCircle(true);
        cd.setFormatDigits(0);
        cd.setUnit("%");
        cd.setStepSize(0.5f);

        //Status
        ChargingState = findViewById(R.id.lblChargingStatus);
        lblStatus = findViewById(R.id.lblStatus);

        //get battery
        getBatteryPercentage();
    }

    private void getBatteryPercentage() {
        batteryLevelReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // The percentage uses integer division: level 45 of scale 50 gives 4500 / 50 = 90.
                // A missing or zero scale leaves -1, which is still passed to the gauge.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    level = (rawlevel * 100) / scale;
                }
                cd.showValue(level, 100f, true);
                // The first showValue still animates with the 3000 ms set in onCreate; the shorter
                // duration set here applies to the updates after it.
                cd.setAnimDuration(1000);
                // Keeping the previous level lets the beep test fire only on the change into 100,
                // not on every broadcast while the battery stays full.
                int previousLevel = levelBattery;
                levelBattery = level;
                if (isDevicePluggedIn(getApplicationContext()).compareToIgnoreCase("yes") == 0) {
                    if(levelBattery ==100)
                        ChargingState.setText("Battery status: Fully charged");
                    else
                        ChargingState.setText("Battery status: Charging");
                }
                else
                    ChargingState.setText("Battery status: Not charging");
                // Beeps only when the mode is on and the level reaches exactly 100, one beep a second.
                if(level == 100 && previousLevel != 100 && isEnable) {
                    //play sound
                    for(int i=0;i<5;i++) {
                        // Posts five delayed runnables at 1000, 2000, up to 5000 ms after this
                        // broadcast. Each one makes its own MediaPlayer and releases it when its
                        // sound completes, so each player is freed after its single beep.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.beep);
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                mp.start();
                            }
                        }, 1000 * (i + 1));
                    }
                }
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering for this sticky action delivers the current battery state at once, so the
        // gauge fills without waiting for a change; onDestroy unregisters it.
        registerReceiver(batteryLevelReceiver, batteryLevelFilter);
    }

    public static String isDevicePluggedIn(Context context)
    {
        boolean state;
        String pluggedIn="No";
        // With a null receiver, this only fetches the last sticky battery intent, without
        // subscribing.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        // Three conditions count: status charging, plugged by USB, or plugged by AC. Any other
        // plug type counts only if the status reports charging. The result is "Yes" or "No", which
        // callers compare case-insensitively with "yes".
        state = acCharge || isCharging || usbCharge;
        if(state)
            pluggedIn="Yes";
        return pluggedIn;
    }

    /**
     * Maps an index from 1 to 6 to a fixed package name; any other index, including 0 and
     * negatives, gets the default.
     */
    private String getMorePackage(int index){
        String packageMore="com.braranor.phonecleaner";
        if(index==1)
            packageMore="com.braranor.mathgameforkids";
        else if(index==2)
            packageMore="com.braranor.kidscountnumber";
        else if(index==3)
            packageMore="com.braranor.wifipasswordfinderprank";
        else if(index==4)
            packageMore="com.braranor.coloringtriviaforkids";
        else if(index==5)
            packageMore="com.braranor.learntodraw";
        else if(index==6)
            packageMore="com.braranor.kidscountalphabet";
        return packageMore;
    }

    /**
     * msg1 is the starting text. A non-empty msg2 replaces it at 60%, and "Active successful!"
     * replaces it at 100%. enabling chooses the status text set on dismiss and whether an
     * interstitial is requested.
     */
    private void showProgressBar(String msg1, final String msg2,final boolean enabling){
        // Each call replaces the field with a new dialog, so onDestroy only reaches the latest
        // one.
        progressBar = new ProgressDialog(this.context);
        // Cancelable: a back press dismisses early and runs the dismiss listener at once, while
        // the worker keeps counting and later dismisses the already-closed dialog.
        progressBar.setCancelable(true);
        progressBar.setMessage(msg1);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
        progressBarStatus=0;
        new Thread(new Runnable() {
            public void run() {
                // Steps run 20, 40, 60, 80, 100, with one second before each update is posted, so
                // the bar fills in about five seconds.
                while (progressBarStatus < 100) {
                    progressBarStatus+=20;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Copied into a final local so each posted update shows its own step even
                    // though the shared counter moves on.
                    final int progress = progressBarStatus;
                    progressBarHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            // msg2 is "" when deactivating, which keeps msg1 shown throughout;
                            // only a non-empty msg2 leads to the messages at 60 and 100.
                            if(progress ==60 && !msg2.equals("")) {
                                progressBar.setMessage(msg2);
                            }
                            if(progress ==100 && !msg2.equals(""))
                                progressBar.setMessage("Active successful!");
                        }
                    });
                }
                // This is true whenever the loop has ended; it holds the finished bar for two more
                // seconds before closing it, about seven seconds after the start.
                if (progressBarStatus >= 100 ) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBar.dismiss();
                }
            }
        }).start();
        // Runs on every dismissal, whether it comes from the worker or a back press, unless
        // onDestroy has removed the listener first.
        progressBar.setOnDismissListener(new DialogInterface.OnDismissListener() {//show when hide
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only enabling requests an interstitial.
                if(enabling) {
                    showAdmobInterstitial();
                    lblStatus.setText("Faster Charging mode was enabled. \nClick Stop to disable!");
                }
                else
                    lblStatus.setText("Faster charging mode was disabled. \nClick Start to enable it!");
            }
        });
    }

    private void ClearRunning(){//kill apps
        // Walks the running-process list and calls killProcess on each pid whose name differs from
        // ConfigAds.packageName, so this app's own process is skipped.
        ActivityManager manager = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (int i = 0; i < processes.size(); i++) {
            if(!processes.get(i).processName.equals(ConfigAds.packageName))
                android.os.Process.killProcess(processes.get(i).pid);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in getBatteryPercentage.
        unregisterReceiver(batteryLevelReceiver);
        // The worker's delayed dismiss would otherwise reach this window after it is gone.
        if (progressBar != null) {
            // The listener is cleared first so that dismissing here does not set the label or
            // request an ad.
            progressBar.setOnDismissListener(null);
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    /*
    * Admob interstitial
    * */
    private void showAdmobInterstitial() {
        //alert admob
        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(MainActivity.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(ConfigAds.admobInterstitial);
        // Build the ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Set Ad Listener to use the callbacks below
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows as soon as loading completes, so the ad can appear some time after the
                // click or dismissal that requested it.
                displayInterstitial();
                super.onAdLoaded();
            }
        });
    }

    public void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the activity stays open unless Exit is chosen.
        alertWhenExit().show();
    }

    /*
    * Alert thong bao khi người dung click exit
    * */
    private AlertDialog alertWhenExit(){
        // The themed wrapper gives the dialog the app's AppTheme style.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
        builder.setIcon(R.drawable.icinfo);
        builder.setTitle("Rate this app!");
        builder.setMessage("Please give us your feedback!\n");

        builder.setPositiveButton("Feedback", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ConfigAds.packageName));
                startActivity(intent);
            }
        });
        builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish leads on to onDestroy, which unregisters the receiver and closes any open
                // progress dialog.
                finish();
            }
        });
        return builder.create();
    }

}
