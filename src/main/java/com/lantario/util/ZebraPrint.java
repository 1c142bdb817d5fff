package com.lantario.util;

import android.content.Context;
import android.os.Looper;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import timber.log.Timber;

public class ZebraPrint {

    /**
     * Sends a ZPL document to the Bluetooth printer with the given MAC address. Runs on the
     * caller's thread; a print thread's own looper is ended once the document is sent, so the
     * thread can finish.
     */
    public static void printZpl(Context context, String mac, byte[] zpl) {
        Connection connection = new BluetoothConnection(mac);
        try {
            connection.open();
            connection.write(zpl);
        } catch (ConnectionException e) {
            Timber.e(e, "Printing on %s", mac);
        } finally {
            try {
                connection.close();
            } catch (ConnectionException e) {
                Timber.e(e, "Closing %s", mac);
            }
        }
        Looper looper = Looper.myLooper();
        if (looper != null && looper != Looper.getMainLooper()) {
            looper.quit();
        }
    }
}
