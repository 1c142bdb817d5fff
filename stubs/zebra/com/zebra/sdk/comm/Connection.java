package com.zebra.sdk.comm;

/**
 * Stand-in for the Zebra Link-OS SDK (a printer is a device): a connection to a printer.
 */
public interface Connection {
    void open() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    void close() throws ConnectionException;
}
