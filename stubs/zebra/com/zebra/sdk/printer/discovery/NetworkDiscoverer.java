package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for the Zebra Link-OS SDK's network discovery: no network of printers is here, so it
 * reports the printers it is configured with, the comma-separated addresses in the system property
 * zebra.printers (none by default).
 */
public class NetworkDiscoverer {

    public static void findPrinters(DiscoveryHandler handler) throws DiscoveryException {
        if (handler == null) {
            throw new DiscoveryException("No discovery handler");
        }
        for (String address : System.getProperty("zebra.printers", "").split(",")) {
            if (!address.trim().isEmpty()) {
                handler.foundPrinter(new DiscoveredPrinter(address.trim()));
            }
        }
        handler.discoveryFinished();
    }
}
