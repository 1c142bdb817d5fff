package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for the Zebra Link-OS SDK: told of each printer found, then of the end or a failure.
 */
public interface DiscoveryHandler {
    void foundPrinter(DiscoveredPrinter printer);

    void discoveryFinished();

    void discoveryError(String message);
}
