package com.zebra.sdk.printer.discovery;

/**
 * Stand-in for the Zebra Link-OS SDK: a printer found, known by its address.
 */
public class DiscoveredPrinter {
    public final String address;

    public DiscoveredPrinter(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return address;
    }
}
