/*
 * Tests linking the app to a site by its access code, driving the splash and login activities
 * under Robolectric and checking which activity each one starts next. The tests share fixtures
 * from AppTestCase. app gives the preferences, site supplies the valid code, domain and site data,
 * and linking records each link request in links and can be stopped. A successful link is checked
 * through three preference keys and through the installation id sent in the first recorded
 * request. Failures are checked through the error text on the password field's layout. The
 * typeCode and error helpers let one test repeat the type-then-submit steps for each kind of bad
 * code.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LinkingTest extends AppTestCase {

    @Test
    public void applicationStartsAndSplashOpensLoginUntilLinked() {
        // Confirms that the base class's app is the same object as the runtime's application
        // context, so the preference checks read the store the activities use.
        assertSame(app, androidx.test.core.app.ApplicationProvider.getApplicationContext());
        // Nothing is linked yet, so the splash hands off to LoginActivity and finishes itself.
        Activity splash = start(SplashScreenActivity.class, null).get();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A fresh splash is started because the first instance has already finished; once a site
        // is linked, the same route leads to MainActivity instead.
        linkSite();
        splash = start(SplashScreenActivity.class, null).get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts a new LoginActivity on each call, so an error from an earlier attempt cannot carry
     * over, and returns it so its error can be read.
     */
    private LoginActivity typeCode(String code) {
        LoginActivity login = start(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.password)).setText(code);
        click(login.findViewById(R.id.sign_in_button));
        return login;
    }

    /**
     * Returns null while no error is set, which is what the waitFor conditions below poll on.
     */
    private static CharSequence error(Activity login) {
        return ((TextInputLayout) login.findViewById(R.id.password_input_layout)).getError();
    }

    @Test
    public void knownCodeLinksTheSiteAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, null).get();
        ((EditText) login.findViewById(R.id.password)).setText(site.accessCode());
        login.findViewById(R.id.sign_in_button).performClick();
        // Right after submit, the progress view shows and the form hides before the request
        // completes; waitFor then blocks until login finishes.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_progress).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
        waitFor(login::isFinishing);

        // The "" defaults make an unwritten key fail the comparison rather than pass as null.
        assertEquals(site.domain(), app.getPreferences().getString("linked_site_domain", ""));
        assertEquals(site.accessCode(), app.getPreferences().getString("linked_site_access_code", ""));
        assertEquals(site.data.get("site_id").asText(), app.getPreferences().getString("linked_site_id", ""));
        // The first request that the linking fixture received must carry this installation's id as
        // uid.
        assertEquals(com.lantario.util.Installation.id(app), linking.links.get(0).get("uid").asText());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fromLogin", false));
    }

    @Test
    public void shortUnknownAndUnreachableCodesShowTheirErrors() {
        // "abcd" is rejected locally: the error appears at once and links stays empty, so no
        // request was sent.
        LoginActivity login = typeCode("abcd");
        assertEquals(app.getString(R.string.error_invalid_password), error(login).toString());
        assertTrue(linking.links.isEmpty());

        // The server's rejection arrives asynchronously, so the test waits for the error; the form
        // is shown again and no domain is stored.
        LoginActivity unknown = typeCode("WRONG-CODE");
        waitFor(() -> error(unknown) != null);
        assertEquals("Invalid Access Code", error(unknown).toString());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.login_form).getVisibility());
        assertEquals("", app.getPreferences().getString("linked_site_domain", ""));

        // With the linking fixture stopped, even the valid code cannot reach the server, which
        // gives the connection error rather than the invalid-code error.
        linking.stop();
        LoginActivity offline = typeCode(site.accessCode());
        waitFor(() -> error(offline) != null);
        assertEquals("Could not connect to the server", error(offline).toString());
    }

    @Test
    public void scannedCodeLinksAndCancelledScanDoesNothing() {
        LoginActivity login = start(LoginActivity.class, null).get();
        ShadowActivity shadow = shadowOf(login);

        click(login.findViewById(R.id.sign_in_button_barcode));
        // The barcode button must start CaptureActivity for a result rather than as a plain
        // activity.
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A cancelled scan with null data sends no link and leaves login open.
        shadow.receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(linking.links.isEmpty());
        assertFalse(login.isFinishing());

        click(login.findViewById(R.id.sign_in_button_barcode));
        scan = shadow.getNextStartedActivityForResult();
        // An OK result carries the scanned code in the SCAN_RESULT extra and links the site just
        // as a typed code does.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", site.accessCode()));
        waitFor(login::isFinishing);
        assertEquals(site.domain(), app.getPreferences().getString("linked_site_domain", ""));
    }
}
