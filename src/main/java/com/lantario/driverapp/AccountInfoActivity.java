/*
 * Shows the linked site domain and unlinks the device from it. onCreate reads the domain from
 * default shared preferences into a text view. The unlink button clears the stored domain, access
 * code and current driver, and empties the listed Realm model tables in one transaction. It then
 * restarts MainActivity on a cleared task.
 */
package com.lantario.driverapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantario.driverapp.model.Customer;
import com.lantario.driverapp.model.Deposit;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.Route;
import com.lantario.driverapp.model.StoreProduct;
import com.lantario.driverapp.model.UserDeposit;

import io.realm.Realm;

import timber.log.Timber;

public class AccountInfoActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public TextView mDomainName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, and the is_tablet boolean resource lets tablets rotate
        // freely.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_account_info);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string is the fallback when no domain was ever stored, so the text view shows
        // blank text instead of failing on null.
        Timber.d(preferences.getString(getString(R.string.linked_site_domain), ""));

        mDomainName = (TextView) findViewById(R.id.account_info_domain);
        mDomainName.setText(preferences.getString(getString(R.string.linked_site_domain), ""));

        findViewById(R.id.unlink_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(getString(R.string.linked_site_domain), "");
                edit.putString(getString(R.string.linked_site_access_code), "");
                edit.putInt(getString(R.string.pref_current_driver), 0);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background; the Realm wipe and restart below do not wait for that write.
                edit.apply();

                Realm realm = Realm.getDefaultInstance();
                // All deletes share one transaction, so the tables are emptied together at commit;
                // close balances the instance opened by getDefaultInstance.
                realm.beginTransaction();
                realm.delete(Customer.class);
                realm.delete(Deposit.class);
                realm.delete(DownloadedRoute.class);
                realm.delete(Order.class);
                realm.delete(OrderProduct.class);
                realm.delete(StoreProduct.class);
                realm.delete(UserDeposit.class);
                realm.delete(DownloadedRoute.class);
                realm.delete(Route.class);
                realm.delete(Driver.class);
                realm.commitTransaction();
                realm.close();

                Intent intent = new Intent(AccountInfoActivity.this, MainActivity.class);
                // CLEAR_TOP with NEW_TASK drops activities above MainActivity, and finish removes
                // this screen, so back navigation cannot return to the unlinked account view.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
