/*
 * Sends each full Loggly batch over HTTP by subscribing to MessageLimitReachedEvent on the default
 * EventBus and turning each event into one bulk POST. startService must be called before batches
 * are delivered, and stopService ends delivery; events posted while unregistered are not received.
 */
package com.fennelor.sync2ad.logger.loggly.service;

import com.fennelor.sync2ad.logger.loggly.event.MessageLimitReachedEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogglyServiceClient {

    private static final String TOKEN = "YOUR_LOGGLY_TOKEN";

    private LogglyService service;


    public LogglyServiceClient(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://logs-01.loggly.com/")
                .build();
        this.service = retrofit.create(LogglyService.class);
    }

    public void startService() {
        // Calling this twice without stopService makes EventBus throw, since a subscriber may be
        // registered only once.
        EventBus.getDefault().register(this);
    }

    public void stopService() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * Under EventBus's default thread mode this runs on the posting thread, which is whichever
     * thread called Loggly.log.
     */
    @Subscribe
    public void onLimitLogsReached(MessageLimitReachedEvent msg) {
        // The batch goes as text/plain and the tags fill the path; enqueue runs the request on
        // OkHttp's threads, so the posting thread is not blocked by the network.
        Call<Void> req = service.sendLogs(RequestBody.create(MediaType.parse("text/plain"), msg.getLogs()), TOKEN, msg.getTags());
        req.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });
    }

}
