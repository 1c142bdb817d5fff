/*
 * Exercises the route screens against the test site: downloading a route from
 * DownloadRouteActivity into Realm, recovering from a failed list load, listing and deleting
 * downloaded routes on MainActivity, and opening a route's stops. Each test logs a driver in
 * first. The later tests set up their route through the shared download helper rather than the
 * download screen. Realm is read back after UI actions to check what was stored or removed, and
 * toasts are read through ShadowToast because several outcomes show nothing else.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoutesTest extends AppTestCase {

    /**
     * Returns the default Realm on each call; the tests use it only to query what the screens
     * stored or removed.
     */
    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    @Test
    public void driverDownloadsARouteOnceForItsDate() {
        logIn(11, "1111");
        MainActivity main = start(MainActivity.class, null).get();
        click(main.findViewById(R.id.add_new_route_button));
        // Tapping the add button only records a request to start DownloadRouteActivity for a
        // result, so the test starts that activity itself next.
        assertEquals(DownloadRouteActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        DownloadRouteActivity downloads = start(DownloadRouteActivity.class, null).get();
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        // The route list fills asynchronously, so the test polls until both offered routes are
        // present before clicking the first row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        clickRow(list, 0, 0);
        assertEquals("Downloading Monday North", ShadowToast.getTextOfLatestToast());
        // The download screen finishes once the chosen route is stored; only then is Realm read,
        // expecting route 1 with three orders.
        waitFor(downloads::isFinishing);
        DownloadedRoute route = realm().where(DownloadedRoute.class).findFirst();
        assertEquals(1, route.getRouteId());
        assertEquals(3, route.getOrders().size());

        // A second visit still lists both routes, but picking the same one again must show the
        // already-downloaded message and leave a single DownloadedRoute in Realm, not a duplicate.
        downloads = start(DownloadRouteActivity.class, null).get();
        RecyclerView stored = downloads.findViewById(R.id.recyclerView);
        assertEquals(2, stored.getAdapter().getItemCount());
        clickRow(stored, 0, 0);
        waitFor(downloads::isFinishing);
        assertEquals(app.getString(R.string.route_already_downloaded_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, realm().where(DownloadedRoute.class).findAll().size());
    }

    @Test
    public void failedLoadShowsErrorViewAndTappingItLoadsAgain() {
        logIn(11, "1111");
        // A wrong access code makes the list request fail, which must reveal the error view with
        // its retry text and a top compound drawable (index 1 of left, top, right, bottom).
        app.getPreferences().edit().putString("linked_site_access_code", "WRONG").commit();
        DownloadRouteActivity downloads = start(DownloadRouteActivity.class, null).get();
        TextView error = downloads.findViewById(R.id.errorView);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Error while downloading, click to try again", error.getText().toString());
        assertNotNull(error.getCompoundDrawables()[1]);

        // The real code is restored before tapping the error view, so the retry succeeds, the list
        // fills and the content view is visible again.
        app.getPreferences().edit().putString("linked_site_access_code", site.accessCode()).commit();
        click(error);
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.contentView).getVisibility());
    }

    @Test
    public void mainListsDownloadedRoutesAndDeletesThem() {
        logIn(11, "1111");
        download(0);
        MainActivity main = start(MainActivity.class, null).get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        clickRow(list, 0, R.id.route_clickable_view);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Monday North", ((TextView) row.findViewById(R.id.route_title)).getText().toString());
        // The row counts stops, not orders: the same route was stored with three orders but reads
        // 0 of 2 stops.
        assertEquals("Completed 0 of 2 stops", ((TextView) row.findViewById(R.id.stops_count)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.route_delivery_date)).getText().length() > 0);

        // Deleting removes the row, the DownloadedRoute and every Order in Realm, and the
        // empty-state view becomes visible.
        click(row.findViewById(R.id.delete_route_button));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, realm().where(DownloadedRoute.class).findAll().size());
        assertEquals(0, realm().where(Order.class).findAll().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_routes_view).getVisibility());
    }

    @Test
    public void tappingARouteOpensItsStopsUnlessItHasNone() {
        logIn(11, "1111");
        download(0);
        MainActivity main = start(MainActivity.class, null).get();
        clickRow(main.findViewById(R.id.recycler_view), 0, R.id.route_clickable_view);
        // Opening a route with stops starts WaypointActivity with the route's Realm id, not its
        // routeId, in the "id" extra, and the producer keeps that same managed object as the
        // current route.
        Intent waypoints = shadowOf(main).getNextStartedActivity();
        assertEquals(WaypointActivity.class.getName(), waypoints.getComponent().getClassName());
        DownloadedRoute route = realm().where(DownloadedRoute.class).findFirst();
        assertEquals(route.getId(), waypoints.getIntExtra("id", -1));
        assertSame(route, app.mProducer.mCurrentDownloadedRoute);

        // After switching to driver 12 and downloading route 0 again, tapping the route shows the
        // no-customers toast instead of opening the stops.
        app.changeDriver(12, "2222");
        download(0);
        main = start(MainActivity.class, null).get();
        clickRow(main.findViewById(R.id.recycler_view), 0, R.id.route_clickable_view);
        assertEquals(app.getString(R.string.no_customers_in_downloaded_route), ShadowToast.getTextOfLatestToast());
    }
}
