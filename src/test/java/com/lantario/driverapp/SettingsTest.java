/*
 * Checks the settings screen, account unlinking and printer discovery. The first test drives the
 * preference fragment directly, confirming that checkbox changes are what MyApp's static getters
 * report and that the account and printer entries start their activities. The unlinking test
 * downloads a route first so there are records to erase, then checks preferences, the current
 * driver, each listed Realm model and the redirect to login. Printer discovery is observed by
 * capturing System.out while the activity starts, with printer names supplied through a system
 * property.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.StoreProduct;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTestCase {

    @Test
    public void settingsKeepTheAppsKeysAndOpenAccountAndPrinters() {
        SettingsActivity settings = start(SettingsActivity.class, null).get();
        // The screen hosts a framework PreferenceFragment in android.R.id.content, so it is found
        // through getFragmentManager, not a support manager.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference payment = (CheckBoxPreference) fragment.findPreference("show_payment");
        assertTrue(payment.isChecked());
        payment.setChecked(false);
        // setChecked persists the value at once, so MyApp reads the new setting while the screen
        // is still open.
        assertFalse(MyApp.shouldShowPayment());
        CheckBoxPreference zebra = (CheckBoxPreference) fragment.findPreference("zebra_printer");
        assertFalse(zebra.isChecked());
        zebra.setChecked(true);
        assertTrue(MyApp.configUseZebraPrinter());
        // A missing key would make findPreference return null and fail this loop with a
        // NullPointerException.
        for (String key : new String[]{"show_product_sku", "hide_zero_amount_subproducts", "prevent_order_modification",
                "require_sign_after_completion", "print_invoice_after_sig", "show_signature", "zebra_printer_mac"}) {
            assertEquals(key, fragment.findPreference(key).getKey());
        }

        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (String[] entry : new String[][]{{"account", AccountInfoActivity.class.getName()}, {"discover_printers", DiscoverZebraPrintersActivity.class.getName()}}) {
            Preference preference = fragment.findPreference(entry[0]);
            // performClick is invoked through ReflectionHelpers as a tap on the row would be, so
            // the activity it starts can be read from the shadow.
            ReflectionHelpers.callInstanceMethod(preference, "performClick", ReflectionHelpers.ClassParameter.from(PreferenceScreen.class, screen));
            assertEquals(entry[1], shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void unlinkingForgetsTheSiteAndEveryRecord() {
        logIn(11, "1111");
        download(0);
        AccountInfoActivity account = start(AccountInfoActivity.class, null).get();
        assertEquals(site.domain(), ((TextView) account.findViewById(R.id.account_info_domain)).getText().toString());
        click(account.findViewById(R.id.unlink_button));
        assertFalse(app.isLinked());
        // With "x" as the default, this only passes if the key is still present and empty, not
        // removed.
        assertEquals("", app.getPreferences().getString("linked_site_access_code", "x"));
        assertEquals(0, app.getCurrentDriverId());
        Realm realm = Realm.getDefaultInstance();
        // Each of the four model classes is queried through a raw Class, and every one must be
        // empty after unlinking.
        for (Class type : new Class[]{Driver.class, DownloadedRoute.class, Order.class, StoreProduct.class}) {
            assertEquals(0, realm.where(type).findAll().size());
        }
        Intent main = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(account.isFinishing());
        // Starting MainActivity with the intent it was sent must redirect straight to
        // LoginActivity now that the site is unlinked.
        MainActivity again = start(MainActivity.class, main).get();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerDiscoveryPrintsEachPrinterAndTheCount() {
        // The test expects the printer names in this property to be printed, so it is set before
        // starting and cleared in finally so later tests do not see it.
        System.setProperty("zebra.printers", "ZD420-Warehouse,ZQ520-Van");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each printed line into the buffer; finally restores System.out even if
        // starting the activity throws.
        System.setOut(new PrintStream(printed, true));
        try {
            start(DiscoverZebraPrintersActivity.class, null);
        } finally {
            System.setOut(out);
            System.clearProperty("zebra.printers");
        }
        // Discovery output is complete once start returns: the names in property order, then the
        // count of 2.
        assertTrue(printed.toString().contains("Starting printer discovery.\nZD420-Warehouse\nZQ520-Van\nDiscovered 2 printers.\n"));
    }
}
