/*
 * An example run, not a check: a small activity starts Sync2Ad and shows the campaigns it has
 * ready. ExampleActivity starts the SDK in onCreate and prints every SDK log line to standard
 * output. It refreshes a TextView with the ready campaigns each second by reposting itself, and
 * stops the SDK in onDestroy. run advances the main looper in 100 ms steps until the text shows a
 * campaign line, prints the text and then tears the activity down.
 */
package com.fennelor.sync2ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fennelor.sync2ad.Sync2Ad;
import com.fennelor.sync2ad.Sync2AdCampaignReady;
import com.fennelor.sync2ad.Sync2AdListenerHelper;
import com.obmetra.magicmaman.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;

/**
 * Not a test: an example of the Sync2Ad SDK (README, "Run the Sync2Ad example"). ExampleActivity
 * starts the SDK against the stand-in ad server and lists the campaigns it has ready; the run
 * prints that list and the SDK's log lines.
 */
@RunWith(RobolectricTestRunner.class)
public class RunSync2Ad {

    public static class ExampleActivity extends Activity {
        private TextView mText;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mText = new TextView(this);
            setContentView(mText);

            // The listener is set before start, so the log lines of start itself are printed.
            Sync2Ad sync2Ad = Sync2Ad.getInstance();
            sync2Ad.updateActivity(this);
            sync2Ad.setListener(new Sync2AdListenerHelper() {
                @Override
                public void onLog(String log) {
                    System.out.println(log);
                }
            });
            try {
                sync2Ad.start(this, new URL("http://ads.adserver.example/"), "magicmaman");
            } catch (MalformedURLException e) {
                // onCreate cannot declare MalformedURLException, so it is rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
            showReadyCampaigns();
        }

        /**
         * Lists the ready campaigns again every second.
         */
        private void showReadyCampaigns() {
            StringBuilder text = new StringBuilder("Ready campaigns:");
            for (Sync2AdCampaignReady campaign : Sync2Ad.getInstance().getReadyCampaigns().values()) {
                text.append("\n").append(campaign.id).append(": ").append(campaign.name);
            }
            mText.setText(text);
            // Reposting on the view gives the refresh every second. The refresh runs on the main
            // looper, which run advances by hand.
            mText.postDelayed(this::showReadyCampaigns, 1000);
        }

        @Override
        protected void onDestroy() {
            Sync2Ad.getInstance().stop();
            super.onDestroy();
        }
    }

    @Test
    public void run() {
        ActivityController<ExampleActivity> example = Robolectric.buildActivity(ExampleActivity.class).setup();
        Waits.until("the ready campaigns", () -> {
            // On Robolectric's main looper, delayed posts run only when the clock is advanced.
            // Each check moves it 100 ms, so the refresh fires on every tenth check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A newline appears only once at least one campaign line follows the heading.
            return example.get().mText.getText().toString().contains("\n");
        });
        System.out.println(example.get().mText.getText());
        // destroy calls onDestroy, which stops the SDK.
        example.pause().stop().destroy();
    }
}
