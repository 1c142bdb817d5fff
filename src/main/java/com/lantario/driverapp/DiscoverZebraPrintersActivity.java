/*
 * Starts a network search for Zebra printers and logs what it finds. onCreate shows the layout
 * with an up arrow, then passes a DiscoveryHandler to NetworkDiscoverer.findPrinters. The handler
 * collects each found printer in its own list. When discovery finishes, it prints every printer
 * and the total count to standard output. Found printers are only printed, not kept once the
 * handler is gone.
 */
package com.lantario.driverapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zebra.sdk.printer.discovery.DiscoveredPrinter;
import com.zebra.sdk.printer.discovery.DiscoveryException;
import com.zebra.sdk.printer.discovery.DiscoveryHandler;
import com.zebra.sdk.printer.discovery.NetworkDiscoverer;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DiscoverZebraPrintersActivity extends AppCompatActivity {

    public SharedPreferences preferences;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply finishes this screen instead of navigating to a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover_zebra);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Timber.d(preferences.getString(getString(R.string.linked_site_domain), ""));

        DiscoveryHandler discoveryHandler = new DiscoveryHandler() {
            // The list belongs to the handler object, so results are gathered for this one
            // discovery run only.
            public List<DiscoveredPrinter> printers = new ArrayList<>();

            public void foundPrinter(final DiscoveredPrinter printer) {
                printers.add(printer);
            }

            // Runs once discovery ends; when nothing was found, the only line printed is
            // "Discovered 0 printers."
            public void discoveryFinished() {
                for (DiscoveredPrinter printer : printers) {
                    System.out.println(printer);
                }
                System.out.println("Discovered " + printers.size() + " printers.");
            }

            public void discoveryError(final String message) {
                System.out.println("An error occurred during discovery : " + message);
            }
        };
        try {
            System.out.println("Starting printer discovery.");
            NetworkDiscoverer.findPrinters(discoveryHandler);
        } catch (DiscoveryException e) {
            e.printStackTrace();
        }
    }
}
