/*
 * Tests the main screen: picking a driver and checking their access token, logging the driver out,
 * the touch request sent on a linked start, the settings menu, the unlinked start, and how the
 * navigation drawer behaves on phone-width and sw600dp layouts. State is read from app (current
 * driver id and logged-in flag) and from the linking fixture's touches list. afterLinking opens
 * MainActivity the way a finished login does, while logIn sets up a driver before the screen
 * starts. The last test runs UIHelper's loading dialog from a worker thread and idles the main
 * looper so that any work it posted runs.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.lantario.util.UIHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestCase {

    /**
     * Links a site first, then starts main with fromLogin set to true, as LoginActivity does after
     * a successful link.
     */
    private MainActivity afterLinking() {
        linkSite();
        return start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("fromLogin", true)).get();
    }

    private static View view(MainActivity main, int id) {
        return main.findViewById(id);
    }

    @Test
    public void driverPicksNameEntersTokenAndLogsOut() {
        MainActivity main = afterLinking();
        RecyclerView drivers = (RecyclerView) view(main, R.id.driver_list);
        // The driver list's adapter is filled asynchronously, so the test waits for both drivers
        // before checking which views are shown.
        waitFor(() -> drivers.getAdapter() != null && drivers.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, view(main, R.id.driver_view).getVisibility());
        assertEquals(View.GONE, view(main, R.id.no_drivers_view).getVisibility());

        // Clicking the first row opens the token dialog for that driver.
        clickRow(drivers, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText token = dialog.findViewById(R.id.input);
        // The wrong token 9999 raises a toast but keeps the dialog open, and no driver is logged
        // in.
        token.setText("9999");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.err_invalid_access_token), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(app.isDriverLoggedIn());

        // Token 1111 is accepted: the dialog closes, driver 11 becomes current, the home view
        // replaces the driver list, and the drawer header shows the driver's name.
        token.setText("1111");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertEquals(11, app.getCurrentDriverId());
        assertEquals(View.VISIBLE, view(main, R.id.home_view).getVisibility());
        assertEquals(View.GONE, view(main, R.id.driver_view).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.no_routes_view).getVisibility());
        View header = main.getNavigationHeader();
        assertEquals("Anna Berg", ((TextView) header.findViewById(R.id.current_driver)).getText().toString());

        // The header's exit button resets the current driver id to 0 and brings the driver list
        // back.
        click(header.findViewById(R.id.btn_driver_exit));
        assertEquals(0, app.getCurrentDriverId());
        assertEquals(View.VISIBLE, view(main, R.id.driver_view).getVisibility());
        assertEquals(View.GONE, view(main, R.id.home_view).getVisibility());
    }

    @Test
    public void linkedStartTouchesAndOffersSettings() {
        MainActivity main = afterLinking();
        // A linked start sends exactly one touch, carrying the access code and the app version
        // string.
        waitFor(() -> linking.touches.size() == 1);
        assertEquals(site.accessCode(), linking.touches.get(0).get("code").asText());
        assertEquals("1.2.11", linking.touches.get(0).get("version").asText());

        // Inflates the options menu into a fresh MenuBuilder so that items can be looked up and
        // selected directly.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlinkedStartShowsSignupFormAndNoMenu() {
        // Without a link, main starts LoginActivity at once, still shows its signup form, offers
        // no settings item and sends no touch.
        MainActivity main = start(MainActivity.class, null).get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, view(main, R.id.main_signup_form).getVisibility());
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_settings));
        assertTrue(linking.touches.isEmpty());

        // The signup form's sign-in button leads back to LoginActivity.
        click(view(main, R.id.signin_button));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneTogglesDrawerFromActionBar() {
        // In the default phone configuration, the drawer is neither locked nor open, home-as-up is
        // enabled, and selecting android.R.id.home is handled.
        logIn(11, "1111");
        MainActivity main = start(MainActivity.class, null).get();
        assertFalse(main.isDrawerLocked);
        assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.START));
        assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletKeepsDrawerOpen() {
        // Under the sw600dp qualifier the drawer is locked open, no toggle is created and the
        // navigation header still exists.
        logIn(11, "1111");
        MainActivity main = start(MainActivity.class, null).get();
        assertTrue(main.isDrawerLocked);
        assertNull(main.mDrawerToggle);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.START));
        assertNotNull(main.getNavigationHeader());
    }

    @Test
    public void loadingDialogShownAndDismissedFromTheBackgroundCloses() throws InterruptedException {
        // join makes sure both calls have been issued before the main looper is idled; idling then
        // runs anything they posted, after which the dialog must not be showing.
        UIHelper ui = new UIHelper(start(MainActivity.class, null).get());
        Thread worker = new Thread(() -> {
            ui.showLoadingDialog("Loading");
            ui.dismissLoadingDialog();
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ui.loadingDialog.isShowing());
    }
}
