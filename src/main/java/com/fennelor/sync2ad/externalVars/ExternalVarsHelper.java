/*
 * Writes externalvars.js into a package folder, as a script line that assigns a JSON object to
 * Sync2AdPackage.externalVars. The work runs on the subscribing thread each time the returned
 * Observable is subscribed. The Observable never emits items and ends with either onCompleted or
 * onError.
 */
package com.fennelor.sync2ad.externalVars;

import android.util.Log;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ExternalVarsHelper {

    private static final String SYNC2AD_VARIABLE = "Sync2AdPackage.externalVars";
    private static final String EXTERNAL_VARS_FILE = "externalvars.js";
    private static final String TAG = ExternalVarsHelper.class.getName();

    public static Observable<Void> writeExternalVarsJsFile(final File packageFolder, final String ev) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                // A missing folder or a null ev gives an error without touching the disk.
                if (packageFolder.exists() && ev != null) {
                    File file = new File(packageFolder, EXTERNAL_VARS_FILE);
                    // Written beside the file, then renamed over it, so that a failed write
                    // leaves the existing file whole.
                    File tempFile = new File(packageFolder, EXTERNAL_VARS_FILE + ".tmp");
                    try {
                        // ev must parse as a JSON object. For example, {"a": 1} becomes
                        // Sync2AdPackage.externalVars={"a":1}; nothing is written when it does not.
                        String content = SYNC2AD_VARIABLE + "=" + new JSONObject(ev).toString() + ";";
                        // A JSON parse error is thrown before this point, so in that case no
                        // temporary file exists yet.
                        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                        try {
                            // getBytes uses the platform default charset.
                            outputStream.write(content.getBytes());
                        } finally {
                            // Closed in a finally block, so a failed write still releases the
                            // stream before the catch deletes the temporary file.
                            outputStream.close();
                        }
                        // Any existing file is replaced.
                        if (!tempFile.renameTo(file)) {
                            throw new IOException("Could not replace " + file);
                        }
                        subscriber.onCompleted();
                    } catch (IOException | JSONException exception) {
                        // Removes a partly written or unrenamed temporary file. When none was
                        // created, delete just returns false.
                        tempFile.delete();
                        Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, exception.getMessage());
                        // Only the message is passed on, inside a plain Throwable, so subscribers
                        // cannot tell an IOException from a JSONException.
                        subscriber.onError(new Throwable(exception.getMessage()));
                    }
                } else {
                    subscriber.onError(new Throwable(
                            "An error occured when writting externalvars !!! folder not exist or externalvars is null !!!"
                    ));
                }
            }
        });
    }

}
