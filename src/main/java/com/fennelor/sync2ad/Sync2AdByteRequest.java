package com.fennelor.sync2ad;

import android.util.Log;

import com.fennelor.sync2ad.logger.Sync2AdLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Sync2AdByteRequest extends Sync2AdRequest<Object,Object,byte[]> {

    private static String TAG = Sync2AdJsonRequest.class.getName();


    public Sync2AdByteRequest(URL url, Sync2AdRequestResponseListener responseLister) {
        super(url, responseLister);
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all bytes; an empty stream gives
     * an empty array.
     */
    private byte[] readBytes(InputStream inputStream) throws IOException {
        // this dynamically extends to take the bytes you read
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        // this is storage overwritten on each iteration with bytes
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        // we need to know how many bytes were read to write them to the byteBuffer
        int len = 0;
        // read may fill only part of the buffer, so only len bytes are copied on each pass.
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        // and then we can return the byte array.
        byteBuffer.close();
        return byteBuffer.toByteArray();
    }

    @Override
    protected byte[] doInBackground(Object... params) {
        // Stays null on any IOException, and onPostExecute then reports an error to the listener.
        byte[] ret = null;

        URLConnection dataUrlConnection = null;
        try {
            URL url = AdsUtils.getUrlWithRightProtocole(mUrl);
            dataUrlConnection = url.openConnection();
            // Asks caches on the way not to serve a stored copy.
            dataUrlConnection.addRequestProperty("Cache-Control", "no-cache");

            try (InputStream in = new BufferedInputStream(dataUrlConnection.getInputStream())) {
                ret = readBytes(in);
            }
        } catch (IOException e) {
            Sync2AdLogger.INSTANCE.log(Log.ERROR, TAG, e.getMessage());
        }


        return ret;
    }
}
