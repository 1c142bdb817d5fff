/*
 * Verifies how WaypointActivity presents a downloaded route: which stop it opens on and how the
 * driver moves between stops. It also covers what the summary page and drawer header show per
 * customer and what the drawer and options menu actions start. A tablet test checks the payment
 * and signature toggles. Routes come from the shared openRoute helper, optionally with a Realm
 * change applied before the screen opens. Results are read from views, Realm, the site's outbox
 * and Robolectric shadows.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Driver;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class StopScreenTest extends AppTestCase {

    @Test
    public void opensAtLastStopAndMovesBySwipeOrChooser() {
        Realm realm = Realm.getDefaultInstance();
        // Setting lastStop to 1 before opening makes the pager start on the second stop; later
        // moves write the new index back to the same Realm route.
        WaypointActivity stops = openRoute(0, () -> realm.executeTransaction(r -> r.where(DownloadedRoute.class).findFirst().setLastStop(1)));
        DownloadedRoute route = realm.where(DownloadedRoute.class).findFirst();

        // The route has two stops; the second, Alan Turing, shows stop 2 of 2 with two products
        // and a total of 2.5.
        assertEquals(2, stops.mPager.getAdapter().getCount());
        assertEquals(1, stops.mPager.getCurrentItem());
        assertEquals("Alan Turing", stops.getSupportActionBar().getTitle().toString());
        View page = page(stops, 1).mView;
        assertEquals("Monday North", text(page, R.id.order_summary_header));
        assertEquals("2", text(page, R.id.current_stop_number));
        assertEquals("2", text(page, R.id.total_stops_number));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.products_list)).getAdapter().getItemCount());
        assertEquals("2.5", text(page, R.id.total_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.payments_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.signature_layout).getVisibility());

        stops.mPager.setCurrentItem(0);
        waitFor(() -> stops.getCurrentStop() == 0);
        assertEquals(0, route.getLastStop());
        assertEquals("Grace Hopper", stops.getSupportActionBar().getTitle().toString());

        click(stops.mNavigationView.getHeaderView(0).findViewById(R.id.button_choose_waypoint));
        ChooseWaypointFragment chooser = (ChooseWaypointFragment) stops.getSupportFragmentManager().findFragmentByTag("choose_waypoint");
        RecyclerView list = chooser.mRecyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Right after choosing row 1, row 0, the stop still current, has the stroke-colored
        // background and no completed mark; the switch to stop 1 is then awaited.
        clickRow(list, 1, 0);
        View current = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(app.getColor(R.color.colorStroke), ((android.graphics.drawable.ColorDrawable) current.getBackground()).getColor());
        assertEquals(View.GONE, current.findViewById(R.id.order_is_completed).getVisibility());
        waitFor(() -> stops.getCurrentStop() == 1);
        assertEquals(1, route.getLastStop());
        assertEquals(1, stops.mPager.getCurrentItem());
    }

    @Test
    public void suspendedCustomerShowsOnlyTheNotice() {
        // The first stop of this route belongs to a suspended customer, so only the notice shows
        // and the content is gone.
        WaypointActivity stops = openRoute(1);
        View page = page(stops, 0).mView;
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_suspended).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void drawerHeaderShowsTheCustomer() {
        WaypointActivity stops = openRoute(0);
        View header = stops.mNavigationView.getHeaderView(0);
        assertEquals("Grace Hopper", text(header, R.id.customer_name));
        assertEquals("12 Pine Street", text(header, R.id.customer_address));
        assertEquals("Springfield, IL 62701", text(header, R.id.customer_address2));
        assertEquals("555-0201", text(header, R.id.nav_drawer_phone));
        // The balance uses the default locale's currency format, so the expected text is built the
        // same way rather than hard-coded.
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(42.5), text(header, R.id.nav_drawer_balance));
        assertEquals(View.VISIBLE, header.findViewById(R.id.nav_layout_balance).getVisibility());
        assertEquals("Leave at the back door", text(header, R.id.fld_notes));
        // The first customer has a cooler location and no pickup location; the second stop
        // reverses that, as checked after paging.
        assertEquals(View.GONE, header.findViewById(R.id.pickup_location_name).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.layout_cooler_location).getVisibility());
        assertEquals("Garage", text(header, R.id.fld_cooler_location));
        assertEquals(2, ((RecyclerView) header.findViewById(R.id.deposits_list)).getAdapter().getItemCount());
        assertEquals("5", text(header, R.id.total_text));
        assertEquals(View.VISIBLE, header.findViewById(R.id.btn_edit_notes).getVisibility());

        stops.mPager.setCurrentItem(1);
        waitFor(() -> stops.getCurrentStop() == 1);
        assertEquals("Front desk", text(header, R.id.pickup_location_name));
        assertEquals(View.VISIBLE, header.findViewById(R.id.pickup_location_name).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.layout_cooler_location).getVisibility());
    }

    @Test
    public void noteEditingFollowsTheDriversSettings() {
        WaypointActivity stops = openRoute(0, () -> Realm.getDefaultInstance().executeTransaction(
                r -> r.where(Driver.class).findFirst().getSettings().driver_edit_customer_driver_note = false));
        assertEquals(View.INVISIBLE, stops.mNavigationView.getHeaderView(0).findViewById(R.id.btn_edit_notes).getVisibility());
    }

    @Test
    public void drawerMenuOpensEachAction() {
        WaypointActivity stops = openRoute(0);
        // Each pair maps a menu id to its index in tags; each dialog is dismissed and the main
        // looper idled so the next action starts with no dialog showing.
        int[][] actions = {{R.id.action_cash, 0}, {R.id.action_return_deposits, 1}, {R.id.action_signature, 2}, {R.id.action_order_notes, 3}};
        String[] tags = {"cash", "return_deposits", "signature", "order_notes"};
        for (int[] action : actions) {
            assertTrue(stops.mNavigationView.getMenu().performIdentifierAction(action[0], 0));
            waitFor(() -> stops.getSupportFragmentManager().findFragmentByTag(tags[action[1]]) != null);
            ((DialogFragment) stops.getSupportFragmentManager().findFragmentByTag(tags[action[1]])).dismiss();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Summary and SMS open no dialog; the SMS action is confirmed by exactly one message
        // reaching the site's outbox.
        assertTrue(stops.mNavigationView.getMenu().performIdentifierAction(R.id.action_summary, 0));
        assertTrue(stops.mNavigationView.getMenu().performIdentifierAction(R.id.action_sms, 0));
        waitFor(() -> site.outbox.size() == 1);
    }

    @Test
    public void optionsMenuReflectsTheStopAndOpensItsActions() {
        WaypointActivity stops = openRoute(0);
        MenuBuilder menu = menu(stops);
        MenuItem complete = menu.findItem(R.id.action_complete);
        // An incomplete stop shows the complete icon with a black multiply filter and unchecked.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY), complete.getIcon().getColorFilter());
        assertFalse(complete.isChecked());
        assertTrue(menu.findItem(R.id.action_likes).isEnabled());
        assertTrue(menu.findItem(R.id.action_sms).isVisible());

        assertTrue(stops.onOptionsItemSelected(menu.findItem(R.id.action_likes)));
        AlertDialog likes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Early deliveries", ((TextView) likes.findViewById(R.id.likes)).getText().toString());
        assertEquals("Ringing the bell", ((TextView) likes.findViewById(R.id.dislikes)).getText().toString());

        // The navigation intent names the maps package; while nothing resolves it no activity
        // starts, and once a matching ResolveInfo is registered the started intent carries the
        // same URI.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=39.7817,-89.6501")).setPackage("com.google.android.apps.maps");
        stops.onOptionsItemSelected(menu.findItem(R.id.action_navigate));
        assertNull(shadowOf(stops).getNextStartedActivity());
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Navigation";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(navigation, maps);
        stops.onOptionsItemSelected(menu.findItem(R.id.action_navigate));
        assertEquals(navigation.getData(), shadowOf(stops).getNextStartedActivity().getData());

        stops.mPager.setCurrentItem(1);
        waitFor(() -> stops.getCurrentStop() == 1);
        // On the second stop the likes action is disabled; menu(stops) is rebuilt to read the
        // refreshed state.
        assertFalse(menu(stops).findItem(R.id.action_likes).isEnabled());
    }

    /**
     * The sw600dp-land qualifier selects the tablet configuration, where the options menu has
     * checkable payment and signature toggles.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletTogglesPaymentAndSignatureSections() {
        WaypointActivity stops = openRoute(0);
        MenuBuilder menu = menu(stops);
        assertTrue(menu.findItem(R.id.action_show_payment).isChecked());
        WaypointFragmentSummary page = page(stops, 0);
        // Each toggle flips the setting MyApp reports and hides the matching section on the open
        // summary page at once.
        assertTrue(stops.onOptionsItemSelected(menu.findItem(R.id.action_show_payment)));
        assertFalse(MyApp.shouldShowPayment());
        assertEquals(View.GONE, page.paymentsLayout.getVisibility());
        assertTrue(stops.onOptionsItemSelected(menu(stops).findItem(R.id.action_show_signature)));
        assertFalse(MyApp.shouldShowSignature());
        assertEquals(View.GONE, page.signatureLayout.getVisibility());
    }
}
