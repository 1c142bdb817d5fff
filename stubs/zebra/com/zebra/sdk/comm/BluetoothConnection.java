package com.zebra.sdk.comm;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Zebra Link-OS SDK's Bluetooth connection: no printer is here, so what would be
 * sent to the printer at the MAC address is appended to a file instead, the path of the system
 * property zebra.printer.out (target/zebra-printer.out by default), after a line naming the
 * address.
 */
public class BluetoothConnection implements Connection {
    public final String macAddress;
    public FileOutputStream out;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        if (macAddress == null || macAddress.isEmpty()) {
            throw new ConnectionException("No printer address");
        }
        try {
            out = new FileOutputStream(System.getProperty("zebra.printer.out", "target/zebra-printer.out"), true);
            out.write(("# printer " + macAddress + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (out == null) {
            throw new ConnectionException("Connection is not open");
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    @Override
    public void close() throws ConnectionException {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        } finally {
            out = null;
        }
    }
}
