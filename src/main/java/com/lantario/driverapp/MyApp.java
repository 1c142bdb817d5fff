/*
 * Sets up process-wide services when the app starts: the default Realm configuration with its
 * migration, a shared event bus with a Producer registered on it, and a job queue. `getInstance`
 * gives static access to these from anywhere. The current driver is stored as an id in default
 * SharedPreferences and looked up in Realm. Driver-specific flags come either from that driver's
 * Settings row or from plain preferences. `loadDrivers` returns cached Realm results and refreshes
 * them from the server when they are empty or stale.
 */
package com.lantario.driverapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDexApplication;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.log.CustomLogger;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.Driver;
import com.lantario.driverapp.producers.Producer;
import com.lantario.driverapp.utils.AndroidBus;
import com.lantario.util.NetworkAdapter;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class MyApp extends MultiDexApplication {

    /**
     * Set in the constructor rather than in onCreate, so `getInstance` works as soon as the system
     * creates the application object, before onCreate runs.
     */
    public static MyApp mInstance;
    public Context mAppContext;
    public static AndroidBus mBus;
    public JobManager mJobManager;
    public NetworkAdapter mNetworkAdapter;
    public Producer mProducer;
    /**
     * Cached driver query shared by every `loadDrivers` caller; it is filled on the first call and
     * never replaced afterwards.
     */
    public RealmResults mDrivers;

    public MyApp() {
        mInstance = this;
    }

    public void onCreate() {
        super.onCreate();

        mAppContext = getApplicationContext();
        mNetworkAdapter = new NetworkAdapter(this);
        // `Realm.init` must run before the configuration is built and made the default, because
        // every later `Realm.getDefaultInstance` call in the app depends on it.
        Realm.init(getApplicationContext());

        // Schema version 21 is the target that MyDbMigration upgrades older files toward, so
        // raising it needs a matching step there.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("driverapp.realm3")
                .migration(new MyDbMigration())
                .schemaVersion(21)
                .allowWritesOnUiThread(true)
                .build();

        Realm.setDefaultConfiguration(config);

        mProducer = new Producer();
        getBus().register(mProducer);

        configureJobManager();
    }

    /**
     * Builds the one job queue the app uses. Queue messages are forwarded to Timber under the JOBS
     * tag, and because isDebugEnabled returns true, debug messages are always passed on.
     */
    public final void configureJobManager() {

        Configuration.Builder builder = new Configuration.Builder(this)
                .customLogger(new CustomLogger() {
                    @Override
                    public void d(String s, Object... objects) {
                        Timber.tag("JOBS").d(s, objects);
                    }

                    @Override
                    public void e(Throwable throwable, String s, Object... objects) {
                        Timber.tag("JOBS").e(throwable, s, objects);
                    }

                    @Override
                    public void e(String s, Object... objects) {
                        Timber.tag("JOBS").e(s, objects);
                    }

                    @Override
                    public void v(String s, Object... objects) {
                        Timber.tag("JOBS").v(s, objects);
                    }

                    @Override
                    public boolean isDebugEnabled() {
                        return true;
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(3)//up to 3 consumers at a time
                .loadFactor(3)//3 jobs per consumer
                .consumerKeepAlive(120);//wait 2 minute

        mJobManager = new JobManager(builder.build());
    }

    /**
     * Creates the static bus lazily on first use. The register call in onCreate guarantees it
     * exists once startup has finished.
     */
    public static AndroidBus getBus() {
        if (mBus == null) {
            mBus = new AndroidBus();
        }

        return mBus;
    }

    public JobManager getJobManager() {
        return mJobManager;
    }

    public static MyApp getInstance() {
        return mInstance;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /**
     * A new ServerClient is built on every call, so the base URL reflects the linked domain stored
     * at that moment.
     */
    public ApiService getApiService() {
        return new ServerClient().getService();
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(mAppContext);
    }

    /**
     * Reads the flag from the current driver's Settings row and returns false when the driver has
     * no settings. A current driver must exist, because the result of `getCurrentDriver` is
     * dereferenced directly.
     */
    public static boolean configShowAllCustomers() {
        return getInstance().getCurrentDriver().getSettings() != null && getInstance().getCurrentDriver().getSettings().isShow_all_customers_mobile();
    }

    public static boolean shouldSendSmsWhenCompletingOrder() {
        return getInstance().getCurrentDriver().getSettings() != null && getInstance().getCurrentDriver().getSettings().isSend_sms_automatically();
    }

    public static boolean shouldHideZeroAmountSubproducts() {
        return getInstance().getPreferences().getBoolean("hide_zero_amount_subproducts", false);
    }

    public static boolean shouldShowPayment () {
        return getInstance().getPreferences().getBoolean("show_payment", true);
    }

    public static boolean shouldShowSignature () {
        return getInstance().getPreferences().getBoolean("show_signature", true);
    }

    public static void setShowPayment (boolean boolValue) {
        MyApp.getInstance().getPreferences().edit().putBoolean("show_payment", boolValue).apply();
    }

    public static void setShowSignature (boolean boolValue) {
        MyApp.getInstance().getPreferences().edit().putBoolean("show_signature", boolValue).apply();
    }

    /**
     * Reads the same default preferences that `getPreferences` returns, through the application
     * context.
     */
    public static boolean isOrderEditingDisabled() {
        return PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().getAppContext()).getBoolean("prevent_order_modification", false);
    }

    public static String configGetZebraMac() {
        return getInstance().getPreferences().getString("zebra_printer_mac", "");
    }

    public static boolean configUseZebraPrinter() {
        return getInstance().getPreferences().getBoolean("zebra_printer", false);
    }

    /**
     * 0 means no driver is selected. `changeDriver` is what writes this key.
     */
    public int getCurrentDriverId() {
        return getPreferences().getInt("current_driver", 0);
    }

    /**
     * Finds the driver whose customer_id equals the stored id, and returns null when none matches,
     * for example for id 0.
     */
    public Driver getCurrentDriver() {
        return Realm.getDefaultInstance().where(Driver.class).equalTo("customer_id", getCurrentDriverId()).findFirst();
    }

    /**
     * A positive id is accepted only if that driver is stored locally and its token equals the
     * given one. A zero or negative id skips the check and is stored as is. commit writes to disk
     * before returning, unlike the apply calls used elsewhere.
     */
    public boolean changeDriver(int id, String token) {

        if (id > 0) {
            Driver driver = Realm.getDefaultInstance().where(Driver.class).equalTo("customer_id", id).findFirst();

            if (driver != null) {
                if (!driver.getToken().equals(token)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("current_driver", id);
        editor.commit();

        return true;
    }

    /**
     * With no current driver, `"".split(",")` yields a one-element array holding an empty string,
     * which `appendDriverConditions` then turns into the id -1.
     */
    public String[] getCurrentDriverRouteIds() {

        Driver driver = this.getCurrentDriver();

        if (driver == null) {
            return "".split(",");
        }

        return driver.getRouteIds();
    }

    /**
     * Adds one equalTo per route id, joined by or(): ids {"3","7"} give column == 3 OR column ==
     * 7, and the empty-id case gives column == -1. Each id must parse as an int, otherwise
     * NumberFormatException is thrown.
     */
    public RealmQuery appendDriverConditions(RealmQuery realmQuery, String column) {

        String routeIds[] = this.getCurrentDriverRouteIds();
        boolean firstCondition = true;

        for (String routeId : routeIds) {

            // or() is placed only between conditions, never before the first one.
            if (!firstCondition) {
                realmQuery.or();
            }

            firstCondition = false;

            if (routeId.equals("")) {
                routeId = "-1";
            }

            realmQuery.equalTo(column, Integer.parseInt(routeId));
        }

        return realmQuery;
    }

    public boolean driversListNeedsInvalidation() {

        // A stored 0 means the list has never been loaded.
        long lastLoadedTimestampMs = getPreferences().getLong("pref_drivers_loaded_ts", 0);

        if (lastLoadedTimestampMs == 0) {
            return true;
        }

        // Integer division truncates to whole minutes, so 30 min 59 s gives 30 and the list is
        // still fresh, while 31 min gives 31 and triggers a reload.
        long differenceMinutes = (System.currentTimeMillis() - lastLoadedTimestampMs) / 60000;

        if (differenceMinutes > 30) {
            return true;
        }

        return false;
    }

    public boolean isLinked() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (preferences.getString(getString(R.string.linked_site_domain), "").isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isDriverLoggedIn() {

        // Both checks are needed, because a stored id may point to a driver row that is no longer
        // in Realm.
        if (getCurrentDriverId() > 0 && getCurrentDriver() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the cached results immediately. If they are empty or older than 30 minutes, it also
     * starts a background fetch of the driver list.
     */
    public RealmResults loadDrivers() {

        Realm realm = Realm.getDefaultInstance();

        if (mDrivers == null) {
            mDrivers = realm.where(Driver.class).findAll();
        }

        if (mDrivers.size() == 0 || this.driversListNeedsInvalidation()) {

            Call<List<Driver>> call = this.getApiService().getDrivers();

            call.enqueue(new Callback<List<Driver>>() {
                @Override
                public void onResponse(Call<List<Driver>> call, Response<List<Driver>> response) {

                    // Only 200 responses are saved, and copyToRealmOrUpdate upserts the rows by
                    // primary key. The timestamp is written only after that write, so a failed or
                    // non-200 response leaves the list stale and the next call retries.
                    if (response.code() == 200) {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(response.body());
                        realm.commitTransaction();

                        SharedPreferences.Editor editor = MyApp.getInstance().getPreferences().edit();
                        editor.putLong("pref_drivers_loaded_ts", System.currentTimeMillis());
                        editor.apply();
                    }
                }

                @Override
                public void onFailure(Call<List<Driver>> call, Throwable t) {

                    // Failures are only logged; the cached results are left unchanged.
                    Timber.e(t, "Drivers list");
                }
            });
        }

        return mDrivers;
    }
}
