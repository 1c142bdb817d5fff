package com.lantario.driverapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.LinkingService;
import stubs.SiteServer;

/**
 * Runs the app under Robolectric against the site replacement and the linking stand-in, started
 * in-process on free ports, with the app's settings pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static {
        // As on a device, Retrofit and OkHttp take the host for Android: Retrofit then answers on
        // the main thread. The JVM lets no -D option set this.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected SiteServer site;
    protected LinkingService linking;
    protected MyApp app;

    @Before
    public void startServers() throws Exception {
        site = new SiteServer(new File("stubs/servers/site-data.json"), 0);
        linking = new LinkingService(site, 0);
        app = MyApp.getInstance();
        app.getPreferences().edit()
                .putString("manager_url", linking.url())
                .putString("plain_http_domain", site.domain())
                .commit();
    }

    @After
    public void stopAll() {
        MyApp.mBus = null;
        app.getJobManager().stop();
        Realm.deleteRealm(new RealmConfiguration.Builder().name("driverapp.realm3").build());
        linking.stop();
        site.stop();
    }

    /** Runs the main looper until the condition holds, for at most 15 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Links the device as LoginActivity does after the linking service's answer. */
    protected void linkSite() {
        app.getPreferences().edit()
                .putString("linked_site_id", site.data.get("site_id").asText())
                .putString("linked_site_domain", site.domain())
                .putString("linked_site_access_code", site.accessCode())
                .commit();
    }

    /** Links the device, loads the drivers from the site and logs the driver in. */
    protected void logIn(int driverId, String token) {
        linkSite();
        app.loadDrivers();
        waitFor(() -> app.mDrivers.size() > 0);
        assertTrue(app.changeDriver(driverId, token));
    }

    /** Downloads the route at the position of the driver's routes list, as the driver does. */
    protected DownloadRouteActivity download(int position) {
        DownloadRouteActivity downloads = start(DownloadRouteActivity.class, null).get();
        RecyclerView list = downloads.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        clickRow(list, position, 0);
        waitFor(downloads::isFinishing);
        return downloads;
    }

    /** Logs Anna in, downloads her route at the position (0: Monday) and opens it from the home screen. */
    protected WaypointActivity openRoute(int position) {
        return openRoute(position, () -> { });
    }

    /** As openRoute(position), with the given change made once the route is downloaded. */
    protected WaypointActivity openRoute(int position, Runnable beforeOpening) {
        return routeScreen(position, beforeOpening).get();
    }

    /** As openRoute, giving the controller of the stop screen. */
    protected ActivityController<WaypointActivity> routeScreen(int position, Runnable beforeOpening) {
        logIn(11, "1111");
        download(position);
        beforeOpening.run();
        MainActivity main = start(MainActivity.class, null).get();
        clickRow(main.findViewById(R.id.recycler_view), 0, R.id.route_clickable_view);
        return start(WaypointActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** Runs the action and gives how the queue ended the first run of a job of the type after it. */
    protected int firstRun(Class<? extends Job> type, Runnable action) {
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        app.getJobManager().addCallback(new JobManagerCallbackAdapter() {
            @Override
            public void onAfterJobRun(Job job, int resultCode) {
                if (type.isInstance(job)) {
                    result.compareAndSet(Integer.MIN_VALUE, resultCode);
                }
            }
        });
        action.run();
        waitFor(() -> result.get() != Integer.MIN_VALUE);
        return result.get();
    }

    /** The summary page of the stop at the index, as the pager shows it. */
    protected static WaypointFragmentSummary page(WaypointActivity stops, int index) {
        for (androidx.fragment.app.Fragment fragment : stops.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WaypointFragmentSummary && ((WaypointFragmentSummary) fragment).mPage == index) {
                return (WaypointFragmentSummary) fragment;
            }
        }
        throw new AssertionError("No page " + index);
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out and gives its row at the position. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a list's row at the position, or the view with the id in it. */
    protected static void clickRow(RecyclerView list, int position, int id) {
        View row = row(list, position);
        click(id == 0 ? row : row.findViewById(id));
    }

    /** The stop screen's options menu, as the action bar shows it. */
    protected static androidx.appcompat.view.menu.MenuBuilder menu(WaypointActivity stops) {
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(stops);
        stops.onCreateOptionsMenu(menu);
        stops.onPrepareOptionsMenu(menu);
        return menu;
    }

    protected static <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }
}
