/*
 * Handles the started broadcast that carries the sender's app id. If the ads manager already has a
 * different non-null app id, it stops keeping the audio resource and stops ad detection so that
 * detection restarts on resume.
 */
package com.fennelor.sync2ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

public class Sync2AdBroadcastReceiver  extends BroadcastReceiver {
    private static final String TAG = Sync2AdBroadcastReceiver.class.getName();


    public static final String  S2A_STARTED_REC = "com.fennelor.sync2ad.S2A_STARTED_REC";
    public static final String S2A_STARTED_REC_EXTRA_APPID = "appId";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(S2A_STARTED_REC)) {

            String appid = intent.getExtras().getString(S2A_STARTED_REC_EXTRA_APPID);

            Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, ctx.getPackageName() + " S2A_STARTED_REC received from appid = " +  appid);
            if (appid != null) {
                String currAppId = AdsManager.getInstance().getAppId();
                // A null current id means there is nothing to stop. A matching id leaves detection
                // running, so only a different sender interrupts it.
                if (currAppId != null && !currAppId.equals(appid)) {
                    Sync2AdLogger.INSTANCE.log(Log.DEBUG, TAG, "S2A_STARTED_REC received => destroy detection for appId " + currAppId);
                    AdsManager.getInstance().keepResourceAudio(false);
                    AdsManager.getInstance().stopAdsDetectionToRestartOnResume();
                }
            }
        }
    }
}
