package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for the Zebra Link-OS SDK: discovery could not start.
 */
public class DiscoveryException extends Exception {
    public DiscoveryException(String message) {
        super(message);
    }
}
