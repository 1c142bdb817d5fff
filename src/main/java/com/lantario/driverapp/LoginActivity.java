/*
 * Links the device to a site using an access code that is either typed into the password field or
 * read from a QR code. Both paths end in runLoginTask, which sends the code and the installation
 * id as JSON through NetworkAdapter. On success it stores the site id, domain and code in the
 * default shared preferences, opens MainActivity with the fromLogin extra and finishes.
 * showProgress swaps the form for a progress view while a request is in flight, and both the
 * success and error callbacks swap them back.
 */
package com.lantario.driverapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.lantario.util.Installation;
import com.lantario.util.NetworkAdapter;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LoginActivity extends AppCompatActivity {
	public static final String TAG = "LoginActivity";
	private TextInputLayout      mPasswordInputLayout;
	private EditText             mPasswordView;
	private View                 mProgressView;
	private View                 mLoginFormView;
	SharedPreferences            preferences;
	/**
	 * Registered in onCreate because AndroidX requires result launchers to be registered before
	 * the activity reaches STARTED; launching it later from runBarcodeScan is fine.
	 */
	private ActivityResultLauncher<ScanOptions> scannerLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only non-tablet layouts are locked to portrait; tablets keep free rotation.
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_login);
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordInputLayout = (TextInputLayout) findViewById(R.id.password_input_layout);
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				mPasswordInputLayout.setError(null);
				// IME_NULL is the action id reported for the hardware Enter key, so pressing Enter
				// submits; other editor actions return false and fall through to default handling.
				if (id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});
		mPasswordView.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				// Clears any earlier error as soon as the user starts editing, so a stale message
				// does not sit over new input.
				mPasswordInputLayout.setError(null);
			}
			@Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}
			@Override public void afterTextChanged(Editable editable) {}
		});
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		scannerLauncher = registerForActivityResult(new ScanContract(), result -> {
			// A cancelled scan has no contents
			if (result != null && result.getContents() != null) {
				String contents = result.getContents();
				Timber.d(contents);
				mPasswordView.setText(contents);
				// A scanned code goes straight to the server and skips the length check in
				// attemptLogin.
				runLoginTask(contents);
			}
		});
		Button mSignInButton = (Button) findViewById(R.id.sign_in_button);
		mSignInButton.setOnClickListener(view -> attemptLogin());
		Button mScanBarcodeButton = findViewById(R.id.sign_in_button_barcode);
		mScanBarcodeButton.setOnClickListener(view -> {
			Timber.d("Running barcode scan");
			runBarcodeScan();
		});
		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);
		String versionText = String.format("Delivery Biz PRO %s.%d", "1.2.11", 90);
		((TextView) findViewById(R.id.textVersion)).setText(versionText);
	}

	private void runBarcodeScan() {
		ScanOptions options = new ScanOptions();
		options.setPrompt("Scan Barcode To Login");
		// Restricting the scanner to QR codes keeps other barcode types from being read as access
		// codes.
		options.setDesiredBarcodeFormats("QR_CODE");
		scannerLauncher.launch(options);
	}

	/**
	 * Handles scan results that arrive through the activity-result path, parsed by
	 * IntentIntegrator; a null result or null contents (cancelled scan) leaves the form unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		IntentResult result =
				IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (result != null && result.getContents() != null) {
			String accessToken = result.getContents();
			mPasswordView.setText(accessToken);
			runLoginTask(accessToken);
		}
	}

	private void attemptLogin() {
		mPasswordInputLayout.setError(null);
		String password = mPasswordView.getText().toString();
		boolean cancel = false;
		View focusView = null;
		// Only a non-empty code of 4 or fewer characters is rejected; an empty field is not
		// rejected here and is sent to the server as an empty code.
		cancel = ! TextUtils.isEmpty(password) &&  ! isPasswordValid(password);
		if (cancel) {
			mPasswordInputLayout.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
		}
		if (cancel) {
			focusView.requestFocus();
		} else {
			runLoginTask(password);
		}
	}

	private void runLoginTask(final String password) {
		showProgress(true);
		// Get the our ID to send to the server
		String DeviceID = Installation.id(MyApp.getInstance().getApplicationContext());
		// Build the JSON data to be sent to the server
		JSONObject value = new JSONObject();
		try {
			value.put("code", password);
			value.put("uid", DeviceID);
		} catch (JSONException ex) {
			// If building the payload fails, an empty JSON object is sent instead of aborting the
			// request.
			value = new JSONObject();
		}
		NetworkAdapter.getInstance().sendJson(3, "link", value, response -> {
			try {
				mPasswordInputLayout.setError(null);
				SharedPreferences.Editor editor = preferences.edit();
				// getString throws JSONException when "_id" or "domain" is missing, and because
				// that happens before apply(), nothing is saved and the catch shows "Invalid
				// Access Code".
				editor.putString(getString(R.string.linked_site_id), response.getString("_id"));
				editor.putString(getString(R.string.linked_site_domain), response.getString("domain"));
				// The raw access code is stored as well, next to the site id and domain.
				editor.putString(getString(R.string.linked_site_access_code), password);
				editor.apply();
				Intent mainActivityIntent = new Intent(getBaseContext(), MainActivity.class);
				mainActivityIntent.putExtra("fromLogin", true);
				startActivity(mainActivityIntent);
				// finish() removes the login screen from the back stack so Back from MainActivity
				// does not return here.
				finish();
			} catch (JSONException e) {
				mPasswordInputLayout.setError("Invalid Access Code");
			} finally {
				// Runs on both success and parse failure, so the form always comes back after a
				// response.
				showProgress(false);
			}
		}, error -> {
			mPasswordInputLayout.setError("Could not connect to the server");
			Timber.e("Error: %s", error.getMessage());
			showProgress(false);
		});
	}

	private boolean isPasswordValid(String password) {
		// Needs at least 5 characters: "abcd" (4) fails, "abcde" (5) passes.
		return password.length() > 4;
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	private void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// Visibility is set right away and again in onAnimationEnd, so the final state holds once
		// the alpha fade completes.
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(
				new AnimatorListenerAdapter() {
					@Override public void onAnimationEnd(Animator animation) {
						mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
					}
				});
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(
				new AnimatorListenerAdapter() {
					@Override public void onAnimationEnd(Animator animation) {
						mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
					}
				});
	}
}
