/*
 * Tests the order actions in the waypoint screen's menu: completing, signing before completion,
 * automatic and manual SMS, cancelling, e-mailing the invoice, and printing it through a WebView
 * or a Zebra printer. Each test opens route 0 through openRoute, which returns a WaypointActivity
 * whose pager holds one page per stop, and triggers actions through the select helper. Results are
 * checked on the local Order and on the site fixture: site.orders holds each order's JSON, and
 * site.outbox holds the messages sent. Preferences are committed before openRoute, so they are
 * already in place when the screen opens.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;

import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.model.Order;
import com.lantario.util.Print;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class OrderActionsTest extends AppTestCase {

    /**
     * Looks up the item in the menu built by menu(stops) and returns whether onOptionsItemSelected
     * handled it.
     */
    private static boolean select(WaypointActivity stops, int action) {
        return stops.onOptionsItemSelected(menu(stops).findItem(action));
    }

    /**
     * Reads the site's own "completed" flag for the order; uploads happen asynchronously, so
     * callers poll this through waitFor.
     */
    private boolean completedOnSite(Order order) {
        return site.orders.get(order.getOrderId()).get("completed").asBoolean();
    }

    @Test
    public void completingMovesToTheNextStopAndClosesAfterTheLast() {
        WaypointActivity stops = openRoute(0);
        Order first = stops.getCurrentOrder();
        // Completion marks the local order done at once and shows a toast, after which the pager
        // moves on to stop 1.
        assertTrue(select(stops, R.id.action_complete));
        assertTrue(first.isCompleted());
        assertEquals(app.getString(R.string.order_completed), ShadowToast.getTextOfLatestToast());
        waitFor(() -> stops.getCurrentStop() == 1);
        waitFor(() -> completedOnSite(first));
        // With default settings, completing sends no SMS or e-mail.
        assertTrue(site.outbox.isEmpty());
        // Back on the completed stop, the complete icon carries a green MULTIPLY color filter.
        stops.mPager.setCurrentItem(0);
        waitFor(() -> stops.getCurrentStop() == 0);
        assertEquals(new PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY), menu(stops).findItem(R.id.action_complete).getIcon().getColorFilter());

        stops.mPager.setCurrentItem(1);
        waitFor(() -> stops.getCurrentStop() == 1);
        Order last = stops.getCurrentOrder();
        // Completing the second stop, which is the last one in this route, finishes the activity
        // instead of advancing.
        select(stops, R.id.action_complete);
        assertTrue(stops.isFinishing());
        waitFor(() -> completedOnSite(last));
    }

    @Test
    public void requiredSignatureComesFirstThenTheInvoicePrints() {
        // With both flags set, completion waits for a signature and then prints the invoice.
        app.getPreferences().edit().putBoolean("require_sign_after_completion", true).putBoolean("print_invoice_after_sig", true).commit();
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        select(stops, R.id.action_complete);
        // The order stays incomplete until the signature is saved; the fragment tagged "signature"
        // is added asynchronously.
        assertFalse(order.isCompleted());
        waitFor(() -> stops.getSupportFragmentManager().findFragmentByTag("signature") != null);
        WaypointSignatureFragment signing = (WaypointSignatureFragment) stops.getSupportFragmentManager().findFragmentByTag("signature");
        // mCompletingOrder is set because this signing is part of completing the order.
        assertTrue(signing.mCompletingOrder);
        click(signing.getView().findViewById(R.id.button_save_signature));
        assertTrue(order.isCompleted());
        // Saving the signature completes the order, and the overlay dialog then shows while the
        // invoice prints.
        assertTrue(stops.mOverlayDialog.isShowing());
        waitFor(() -> completedOnSite(order));
    }

    @Test
    public void automaticSmsGoesWithCompletionAndHidesTheSmsAction() {
        // The setup passed to openRoute turns on send_sms_automatically for the first stored
        // driver, inside a Realm transaction.
        WaypointActivity stops = openRoute(0, () -> Realm.getDefaultInstance().executeTransaction(
                r -> r.where(Driver.class).findFirst().getSettings().send_sms_automatically = true));
        // With automatic SMS on, the manual SMS action is hidden.
        assertFalse(menu(stops).findItem(R.id.action_sms).isVisible());
        Order first = stops.getCurrentOrder();
        select(stops, R.id.action_complete);
        // Completion sends one SMS to the first customer's number; the completed order records
        // smsSent, while the stop shown next still has none.
        waitFor(() -> site.outbox.size() == 1);
        assertTrue(site.outbox.get(0).startsWith("SMS to 555-0201"));
        waitFor(() -> first.getSmsSent() != null);
        assertNull(stops.getCurrentOrder().getSmsSent());
    }

    @Test
    public void cancellingRemovesTheProductsUnlessModificationIsPrevented() {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        // Cancelling asks for confirmation. The positive button removes every product, which sets
        // the header total to "0" and shows the empty state, and the site's product array is
        // cleared too.
        select(stops, R.id.action_cancel);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, order.getProductsCount());
        assertEquals("0", text(stops.mNavigationView.getHeaderView(0), R.id.total_text));
        assertEquals(View.VISIBLE, page(stops, 0).mView.findViewById(R.id.empty_state_view).getVisibility());
        waitFor(() -> site.orders.get(order.getOrderId()).get("products").size() == 0);

        // Once modification is prevented, the cancel item is disabled.
        app.getPreferences().edit().putBoolean("prevent_order_modification", true).commit();
        assertFalse(menu(stops).findItem(R.id.action_cancel).isEnabled());
    }

    @Test
    public void smsIsSentOnlyToCustomersWhoTakeIt() {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        // The SMS is sent asynchronously; smsSent is set, a toast confirms it, and exactly one
        // message reaches the outbox.
        select(stops, R.id.action_sms);
        waitFor(() -> order.getSmsSent() != null);
        assertEquals(app.getString(R.string.txt_sms_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, site.outbox.size());

        // The customer at the second stop does not take SMS, so the not-sent toast appears and
        // smsSent stays null.
        stops.mPager.setCurrentItem(1);
        waitFor(() -> stops.getCurrentStop() == 1);
        select(stops, R.id.action_sms);
        waitFor(() -> app.getString(R.string.txt_sms_not_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stops.getCurrentOrder().getSmsSent());
    }

    @Test
    public void invoiceIsEmailed() {
        WaypointActivity stops = openRoute(0);
        select(stops, R.id.action_email_invoice);
        // The toast appears at once, while the e-mail itself reaches the outbox asynchronously,
        // addressed to the customer and naming the current order.
        assertEquals(app.getString(R.string.invoice_sent_text), ShadowToast.getTextOfLatestToast());
        waitFor(() -> site.outbox.size() == 1);
        assertTrue(site.outbox.get(0).startsWith("E-mail to grace@example.com: invoice for order " + stops.getCurrentOrder().getOrderId()));
    }

    @Test
    public void invoicePrintsThroughTheWebViewOrTheZebraPrinter() throws Exception {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        // The invoice URL is built from the site domain and the order id.
        String url = "http://" + site.domain() + "/api/order/" + order.getOrderId() + "/invoice";
        select(stops, R.id.action_print_invoice);
        // With the Zebra printer off, printing shows the overlay dialog.
        assertTrue(stops.mOverlayDialog.isShowing());
        // A separate Print instance runs the WebView path directly, so that its mWebView and
        // mPrintJobs can be inspected.
        Print print = new Print();
        print.doWebViewPrint(stops, url, "invoice");
        ShadowWebView web = shadowOf(print.mWebView);
        assertEquals(url, web.getLastLoadedUrl());
        // The page load must send the access code in the X-ACCESS-CODE header.
        assertEquals(site.accessCode(), web.getLastAdditionalHttpHeaders().get("X-ACCESS-CODE"));
        // Calling onPageFinished by hand ends the load; it must dismiss the overlay and create
        // exactly one print job.
        web.getWebViewClient().onPageFinished(print.mWebView, url);
        assertFalse(stops.mOverlayDialog.isShowing());
        assertEquals(1, print.mPrintJobs.size());

        // The zebra.printer.out property points printer output at a temporary file, and the Zebra
        // preferences switch invoice printing to that printer's MAC address.
        File printer = File.createTempFile("zebra", ".zpl");
        System.setProperty("zebra.printer.out", printer.getPath());
        app.getPreferences().edit().putBoolean("zebra_printer", true).putString("zebra_printer_mac", "AC:3F:A4:00:11:22").commit();
        select(stops, R.id.action_print_invoice);
        // Zebra printing first asks for permissions. A denied answer with request code 1001 comes
        // first; then the permissions are granted and reported with an all-zero array, and 0 is
        // PERMISSION_GRANTED.
        String[] asked = shadowOf(stops).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        stops.onRequestPermissionsResult(1001, asked, denied);
        shadowOf(app).grantPermissions(asked);
        stops.onRequestPermissionsResult(1001, asked, new int[asked.length]);
        // Waits until the output contains ^XZ, the ZPL end-of-format command.
        waitFor(() -> printer.length() > 0 && readable(printer).contains("^XZ"));
        // The pause and looper idle give any second print a chance to appear, so the single "#
        // printer" header check shows that the denied request printed nothing and that nothing
        // printed twice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        String zpl = readable(printer);
        assertTrue(zpl.startsWith("# printer AC:3F:A4:00:11:22"));
        assertTrue(zpl.contains("Invoice for order " + order.getOrderId()));
        assertEquals(zpl.indexOf("# printer"), zpl.lastIndexOf("# printer"));
        // Cleared so that later tests do not write printer output to this file.
        System.clearProperty("zebra.printer.out");

        // With every order set inactive, printing finds no order and shows the no_order_found
        // toast instead.
        Realm.getDefaultInstance().executeTransaction(r -> {
            for (Order each : r.where(Order.class).findAll()) {
                each.setActive(false);
            }
        });
        select(stops, R.id.action_print_invoice);
        assertEquals(app.getString(R.string.no_order_found), ShadowToast.getTextOfLatestToast());
        assertNotNull(print);
    }

    /**
     * Decodes with the platform default charset and rethrows IOException unchecked, so the method
     * can be called inside waitFor lambdas.
     */
    private static String readable(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
