/*
 * Shows one stored route as a swipeable pager of its visible orders, plus a navigation drawer
 * whose header describes the current stop's customer, deposits and internal notes. The pager
 * position reaches mPage only through a WaypointSelectedEvent posted on the Otto bus, and nearly
 * every action reads the current order from mPage. Most changes are made locally inside a Realm
 * transaction first and then sent on by a queued background job or a Retrofit call. Bus handlers
 * are live only between onStart and onStop, and onStart needs the route that onCreate loaded. On
 * landscape tablets the drawer is locked (no swipe, transparent scrim, no toggle); otherwise an
 * ActionBarDrawerToggle drives it.
 */
package com.lantario.driverapp;

import android.Manifest.permission;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantario.AdminPopUpNote;
import com.lantario.driverapp.adapter.InternalNotesPagerAdapter;
import com.lantario.driverapp.adapter.ReturnDepositListAdapter;
import com.lantario.driverapp.adapter.WaypointPagerAdapter;
import com.lantario.driverapp.components.FlexViewPager;
import com.lantario.driverapp.decoration.DividerItemDecoration;
import com.lantario.driverapp.events.DepositEvent;
import com.lantario.driverapp.events.DriverNotesSavedEvent;
import com.lantario.driverapp.events.LoadingFinishedEvent;
import com.lantario.driverapp.events.OrderNeedRefreshEvent;
import com.lantario.driverapp.events.OrderProductAddedEvent;
import com.lantario.driverapp.events.OrderProductDeletedEvent;
import com.lantario.driverapp.events.OrderProductsCountChangedEvent;
import com.lantario.driverapp.events.PaymentViewEvent;
import com.lantario.driverapp.events.SignatureSavedEvent;
import com.lantario.driverapp.events.SignatureViewEvent;
import com.lantario.driverapp.events.WaypointSelectedDialogEvent;
import com.lantario.driverapp.events.WaypointSelectedEvent;
import com.lantario.driverapp.events.WaypointUpdatedEvent;
import com.lantario.driverapp.interfaces.ApiAck;
import com.lantario.driverapp.jobs.AddOrderProductJob;
import com.lantario.driverapp.jobs.DeleteOrderJob;
import com.lantario.driverapp.jobs.DeleteOrderProductJob;
import com.lantario.driverapp.jobs.EmailOrderInvoiceJob;
import com.lantario.driverapp.jobs.OrderCompletedJob;
import com.lantario.driverapp.jobs.SaveOrderDepositJob;
import com.lantario.driverapp.model.AdminNote;
import com.lantario.driverapp.model.Customer;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.UserDeposit;
import com.lantario.driverapp.view.CustomDrawer;
import com.lantario.driverapp.view.FocusHelper;
import com.lantario.util.Print;
import com.lantario.util.ZebraPrint;
import com.google.android.material.navigation.NavigationView;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Activity displaying a list of Route Waypoints with details, tasks for a given route
 */
public class WaypointActivity extends AppCompatActivity {

    /**
     * One page per visible order of mRoute. Its current item and mPage are kept in step only
     * through WaypointSelectedEvent, so code that moves it should expect that event to follow.
     */
    @BindView(R.id.pager)
    FlexViewPager mPager;

    /**
     * The same nav_view that onCreate also looks up into mDrawerList. Its header view at index 0
     * holds every customer field that updateDrawerHeader fills.
     */
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;

    /**
     * Its swipe is switched off whenever the drawer starts out locked in onCreate.
     */
    public CustomDrawer mDrawerLayout;
    /**
     * Created only by setupDrawer when the drawer is not locked, and null otherwise, so each use
     * of it is guarded by isDrawerLocked or a null check.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    public NavigationView mDrawerList;

    // UI elements
    public Realm mRealm;
    /**
     * Built once in onCreate from mRoute.
     */
    public WaypointPagerAdapter mPagerAdapter;
    /**
     * Blocking spinner shared by sendSms and printInvoiceDefaultPrinter; each of them replaces it.
     * It is closed by the sendSms callbacks or by a LoadingFinishedEvent, and stays null until one
     * of those methods has run.
     */
    public ProgressDialog mOverlayDialog;

    // Flags
    public boolean isDrawerLocked = false;

    // State
    public DownloadedRoute mRoute;
    /**
     * A new client is made on every onStart, so sendSms and printInvoice need onStart to have run
     * first.
     */
    public ServerClient api;
    public Activity activity;
    /**
     * Index into mRoute.getVisibleOrders() of the stop on screen. Only onWaypointSelected writes
     * it and it starts at 0; every getCurrent* helper and dialog launcher reads it.
     */
    public int mPage;
    /**
     * Default shared preferences, read for the signature-on-completion and print-after-signature
     * switches.
     */
    public SharedPreferences mPreferences;
    @BindView(R.id.progress_overlay)
    View mProgressOverlay;
    /**
     * Header pager with one page per AdminNote built in updateInternalNotesForCustomer; it is
     * looked up once in setupDrawer.
     */
    public ViewPager internalNotesPager;
    /**
     * Page of the note on screen in the notes pager, read when tvEdit is clicked. It goes back to
     * 0 every time the header is rebuilt, matching the new adapter's first page.
     */
    public int visibleInternalNotePosition = 0;
    public TextView tvEdit;
    public TextView tvPage;
    public ImageButton ibAddNote;

    // sets nav drawer values
    public void updateDrawerHeader(Order order) {

        // Refills the whole drawer header from the given order and its customer. The order must
        // not be null, since its customer is read at once. It runs on waypoint selection, after
        // driver notes are saved and on WaypointUpdatedEvent.
        Customer customer = order.getCustomer();
        // The notes pager gets a fresh adapter below and starts on page 0, so the edit target is
        // reset to match.
        visibleInternalNotePosition = 0;

        // update action bar title
        String customerName = customer.getFullName();
        getSupportActionBar().setTitle(customerName);

        // update nav drawer header
        View header = getNavigationHeader();

        ((TextView) header.findViewById(R.id.customer_name)).setText(customer.getFullName());
        ((TextView) header.findViewById(R.id.customer_address))
                .setText(customer.getAddressLine1());

        // Looked up now but filled last, after the balance row's visibility has been decided.
        TextView tvOrderBalanceTotal = header.findViewById(R.id.total_text);

        ((TextView) header.findViewById(R.id.customer_address2))
                .setText(customer.getAddressLine2());

        ((TextView) header.findViewById(R.id.nav_drawer_phone))
                .setText(customer.getPhone());
        ((TextView) header.findViewById(R.id.nav_drawer_balance))
                .setText(customer.getBalanceAsText());
        ((TextView) header.findViewById(R.id.fld_notes))
                .setText(customer.getDriverNotes());
        // These three header views are fetched again on every rebuild; setAddNoteClickListener
        // below dereferences ibAddNote, so this assignment must come first.
        ibAddNote = header.findViewById(R.id.btn_add_internal_note);
        tvPage = header.findViewById(R.id.tv_page);
        tvEdit = header.findViewById(R.id.tv_edit);

        // isEmpty is called on the result directly, so getPickupLocationName must return a
        // non-null string; an empty name hides the row.
        String normalizedPickupLocation = customer.getPickupLocationName();
        if (normalizedPickupLocation.isEmpty()) {
            ((TextView) header.findViewById(R.id.pickup_location_name)).setVisibility(View.GONE);
        } else {
            ((TextView) header.findViewById(R.id.pickup_location_name)).setVisibility(View.VISIBLE);
            ((TextView) header.findViewById(R.id.pickup_location_name)).setText(normalizedPickupLocation);
        }

        // TextUtils.isEmpty treats null and "" alike, so either hides the whole cooler row rather
        // than showing an empty field.
        if (TextUtils.isEmpty(customer.getCoolerLocation())) {
            header.findViewById(R.id.layout_cooler_location).setVisibility(View.GONE);
        } else {
            header.findViewById(R.id.layout_cooler_location).setVisibility(View.VISIBLE);
            ((TextView) header.findViewById(R.id.fld_cooler_location))
                    .setText(customer.getCoolerLocation());
        }

        // A new adapter is made each time so the list shows this order's deposits; the layout
        // manager and divider were set once in setupDrawer.
        ReturnDepositListAdapter adapter = new ReturnDepositListAdapter(order.getDeposits());
        RecyclerView list = (RecyclerView) header.findViewById(R.id.deposits_list);
        list.setAdapter(adapter);

        // Rebuilds the notes pager, and can also pop up unread admin notes and mark them read in
        // Realm.
        updateInternalNotesForCustomer(customer);
        setAddNoteClickListener();
        // Makes onPrepareOptionsMenu run again so the completed, likes, signature and cash items
        // match the new order.
        invalidateOptionsMenu();

        // This only ever switches the balance row on; nothing in this class hides it again.
        if (Constants.INSTANCE.getShowBalance()) {
            header.findViewById(R.id.nav_layout_balance).setVisibility(View.VISIBLE);
        }

        tvOrderBalanceTotal.setText(order.getTotalAsString());
    }

    @Subscribe
    public void onCurrentWaypointUpdated(WaypointUpdatedEvent event) {
        // Uses the order carried by the event rather than looking it up again through mPage.
        updateDrawerHeader(event.getOrder());
    }

    @Subscribe
    public void onOrderProductDeleted(OrderProductDeletedEvent event) {
        // The order comes from mPage, so the deletion applies to the stop on screen and not to any
        // order id the event may carry.
        final Order order = getCurrentOrder();
        final OrderProduct product = event.getProduct();
        // The id is read before the transaction so the queued job gets it whatever deleteProduct
        // does to the product object.
        final int itemId = product.getItemId();

        // delete locally
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The local removal comes first so the screen changes at once; the server deletion
                // runs later as a queued DeleteOrderProductJob.
                order.deleteProduct(product);
            }
        });

        // send async job
        MyApp.getInstance().getJobManager()
                .addJobInBackground(new DeleteOrderProductJob(mRoute.getId(), order.getOrderId(), itemId));

        // update actionbar
        MyApp.getBus().post(new OrderProductsCountChangedEvent(order.getOrderId(), order.getProductsCount()));
    }

    @Subscribe
    public void onOrderProductAdded(OrderProductAddedEvent event) {
        final Order order = getCurrentOrder();
        final OrderProduct product = event.getProduct();

        // add locally
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The temporary item id is made from the order inside the same transaction, before
                // the product is added, and AddOrderProductJob later receives that id.
                product.generateTempItemId(order);
                order.addProduct(product);
            }
        });

        // update actionbar
        MyApp.getBus().post(new OrderProductsCountChangedEvent(order.getOrderId(), order.getProductsCount()));

        // send async job
        MyApp.getInstance().getJobManager()
                .addJobInBackground(new AddOrderProductJob(mRoute.getId(), order.getOrderId(), product.getItemId()));
    }

    @Subscribe
    public void onOrderProductsCountChangedEvent(OrderProductsCountChangedEvent event) {
        // The event's order id and count are not used; the total is recomputed from the order on
        // screen, and nothing happens when the route has no visible orders.
        Order order = getCurrentOrder();
        if (order != null) {
            View navigationHeader = getNavigationHeader();
            TextView tvOrderBalanceTotal = navigationHeader.findViewById(R.id.total_text);
            tvOrderBalanceTotal.setText(order.getTotalAsString());
        }
    }

    @Subscribe
    public void onWaypointSelected(final WaypointSelectedEvent event) {
        // The only place mPage is written. Pager swipes, the start-up post in onStart and
        // goNextWaypoint all end up here.
        mPage = event.getWaypointIndex();

        // keep track of latest waypoint we went to before closing the app
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Saved in Realm so onStart can reopen the route at this stop.
                mRoute.setLastStop(event.getWaypointIndex());
            }
        });

        // Must follow the mPage update, because getCurrentOrder reads mPage.
        updateDrawerHeader(getCurrentOrder());
    }

    @Subscribe
    public void onNotesEntered(DriverNotesSavedEvent event) {
        updateDrawerHeader(getCurrentOrder());
    }

    @Subscribe
    public void onWaypointDialogSelected(WaypointSelectedDialogEvent event) {
        // Moving the pager to a different page fires onPageSelected, which posts
        // WaypointSelectedEvent, so mPage and the header follow without further calls.
        mPager.setCurrentItem(event.getPosition());
    }

    private void closeDrawer() {
        // A locked drawer is left as it is.
        if (!isDrawerLocked) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The toggle exists only if the drawer was not locked when setupDrawer ran.
        if (mDrawerToggle != null) {
            mDrawerLayout.removeDrawerListener(mDrawerToggle);
        }

        // Closes the Realm opened in onCreate; mRoute and the other managed objects read through
        // it cannot be used afterwards.
        mRealm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the post below so this activity receives its own
        // WaypointSelectedEvent.
        MyApp.getBus().register(this);
        api = new ServerClient();

        // restore last page
        mPager.setCurrentItem(mRoute.getLastStop());
        // Posted by hand because setCurrentItem fires no page change when the pager is already on
        // that page, for example a last stop of 0 on a fresh pager. This way mPage and the header
        // are set on every start.
        MyApp.getBus().post(new WaypointSelectedEvent(mRoute.getLastStop()));
    }

    @Override
    public void onStop() {
        super.onStop();

        // While stopped, bus events such as LoadingFinishedEvent or SignatureSavedEvent are not
        // delivered here.
        MyApp.getBus().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resource flag that selects the tablet behaviour used here and in onPrepareOptionsMenu.
        boolean tabletLayout = getResources().getBoolean(R.bool.is_tablet);

        if (!tabletLayout) {
            // Phones are held in portrait; tablets may rotate.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_waypoint);

        // Binds mPager, mNavigationView and mProgressOverlay, which are used from here on.
        ButterKnife.bind(this);

        activity = this;
        mDrawerLayout = (CustomDrawer) findViewById(R.id.drawer);
        mDrawerList = (NavigationView) findViewById(R.id.nav_view);
        FrameLayout mContentFrame = (FrameLayout) findViewById(R.id.content_frame);

        // disable nav drawer swipe on tablets and set its initial state
        if (tabletLayout && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A locked drawer cannot be swiped and gets no dimming scrim behind it.
            isDrawerLocked = true;
            mDrawerLayout.disableSwipe();
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        } else {
            isDrawerLocked = false;
            // Swiping is turned back on in every other case, including a tablet in portrait.
            mDrawerLayout.enableSwipe();
        }

        // read app settings
        mPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // load current route
        int routeId = getIntent().getExtras().getInt("id");
        // This Realm instance belongs to the activity and is closed in onDestroy.
        mRealm = Realm.getDefaultInstance();
        // The route with the intent's "id" extra must already be stored, because first() on an
        // empty result throws.
        mRoute = mRealm
                .where(DownloadedRoute.class)
                .equalTo("id", routeId)
                .findAll()
                .first();

        // init page flipping
        mPagerAdapter = new WaypointPagerAdapter(getSupportFragmentManager(), mRoute);
        // Keeps one stop on each side of the current page alive.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The only link from a swipe to mPage; the handler for this event updates the
                // state and the header.
                MyApp.getBus().post(new WaypointSelectedEvent(position));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // enable arrow back on actionbar
        if (!isDrawerLocked) {
            // The home button shows only when the drawer can be opened and closed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Needs isDrawerLocked decided above and the navigation view already bound.
        setupDrawer();
    }

    // google maps navigation
    public void navigate() {
        // Reads the pager's own position rather than mPage, which normally holds the same value.
        int currentWaypoint = mPager.getCurrentItem();
        Order order = mRoute.getVisibleOrders().get(currentWaypoint);
        Customer customer = order.getCustomer();

        // Builds a navigation URI from the customer's coordinates; latitude 52.5 and longitude
        // 13.4 give "google.navigation:q=52.5,13.4".
        String uri = "google.navigation:q=" + Double.toString(customer.getLatitude()) + "," + Double.toString(customer.getLongitude());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Limits the intent to the Google Maps package so no app chooser appears.
        intent.setPackage("com.google.android.apps.maps");

        // If no installed activity can handle the intent, the action does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    public final int getCurrentStop() {
        return mPage;
    }

    public final Order getCurrentOrder() {
        // Returns null only when there are no visible orders; otherwise mPage is taken to be a
        // valid index.
        int waypointIndex = getCurrentStop();
        RealmResults<Order> orders = mRoute.getVisibleOrders();

        if (orders == null || orders.size() == 0) {
            return null;
        }

        return orders.get(waypointIndex);
    }

    public final Customer getCurrentCustomer() {
        int waypointIndex = getCurrentStop();
        // Unlike getCurrentOrder, this does not check for an empty list and needs a visible order
        // at mPage.
        RealmResults<Order> orders = mRoute.getVisibleOrders();
        Order order = orders.get(waypointIndex);
        Customer customer = order.getCustomer();

        return customer;
    }

    private View getNavigationHeader() {
        // The header is the first and only header view inflated into the navigation view.
        return mNavigationView.getHeaderView(0);
    }

    public final void showSignatureDialog(boolean completingOrder) {
        // An older "signature" fragment is removed in the same transaction so only one dialog
        // shows; the back stack entry lets Back close it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("signature");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        // completingOrder travels with the dialog so the later SignatureSavedEvent can say whether
        // to finish the order.
        DialogFragment newFragment = WaypointSignatureFragment.newInstance(getCurrentOrder(), mPage, completingOrder);
        newFragment.show(transaction, "signature");
    }

    public final void showChooseWaypointDialog() {
        // Same single-copy pattern as the signature dialog, under the tag "choose_waypoint".
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("choose_waypoint");
        if (prev != null) {
            transaction.remove(prev);
        }
        transaction.addToBackStack(null);
        // mPage is passed in, likely so the dialog can mark the current stop; a pick comes back as
        // WaypointSelectedDialogEvent.
        DialogFragment newFragment = ChooseWaypointFragment.newInstance(mPage);
        newFragment.show(transaction, "choose_waypoint");
    }

    public void updateOrderCompletedMenuIcon(MenuItem item, boolean completed) {
        // MULTIPLY tints the icon green when completed and black otherwise; the checked state
        // follows the same flag.
        if (completed) {
            item.getIcon().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        } else {
            item.getIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }
        item.setChecked(completed);
    }

    public void toggleMenuIcon(MenuItem item, boolean enabled) {
        if (enabled) {
            // White marks an enabled item and black a disabled one; the enabled state is set to
            // match.
            item.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            item.getIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }
        item.setEnabled(enabled);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // order is null when the route has no visible orders, and every flag below then falls back
        // to false.
        super.onPrepareOptionsMenu(menu);

        Order order = getCurrentOrder();
        Date smsSent = order != null ? order.getSmsSent() : null;
        boolean orderCompleted = order != null ? order.isCompleted() : false;

        // customer likes
        boolean customerHasLikes = order != null && order.getCustomer() != null ? order.getCustomer().hasLikesDislikes() : false;

        // has signature
        boolean hasSignature = order != null ? order.hasSignature() : false;

        // has cash
        boolean hasCash = order != null ? order.hasCash() : false;

        // update "mark as completed" icon state
        MenuItem item = menu.findItem(R.id.action_complete);
        // action_complete and action_likes are used without null checks, so waypoint_menu has to
        // contain both.
        updateOrderCompletedMenuIcon(item, orderCompleted);

        // update likes enabled state
        toggleMenuIcon(menu.findItem(R.id.action_likes), customerHasLikes);

        // update sms send time
        if (smsSent != null) {
            DateUtils.getRelativeTimeSpanString(TimeUnit.MILLISECONDS.toMillis(smsSent.getTime()), TimeUnit.MILLISECONDS.toMillis((new Date()).getTime()), DateUtils.MINUTE_IN_MILLIS);
        }

        // signature
        MenuItem signatureItem = menu.findItem(R.id.action_signature);
        // The signature and payment items are checked for null because some menu layouts may not
        // contain them.
        if (signatureItem != null) {
            signatureItem.setChecked(hasSignature);
        }

        // cash
        MenuItem paymentItem = menu.findItem(R.id.action_payment);
        if (paymentItem != null) {
            paymentItem.setChecked(hasCash);
        }

        // tablet view toggles
        if (getResources().getBoolean(R.bool.is_tablet)) {
            // On tablets these two checkboxes show the global payment and signature view switches.
            MenuItem action_show_payment = menu.findItem(R.id.action_show_payment);
            action_show_payment.setChecked(MyApp.shouldShowPayment());
            MenuItem action_show_signature = menu.findItem(R.id.action_show_signature);
            action_show_signature.setChecked(MyApp.shouldShowSignature());
        }

        // on phones in landscape, show the payment and signature actions and hide the view toggles
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !getResources().getBoolean(R.bool.is_tablet)) {
            // Direct payment and signature actions replace the tablet view switches on a phone in
            // landscape.
            MenuItem action_show_payment = menu.findItem(R.id.action_show_payment);
            MenuItem action_show_signature = menu.findItem(R.id.action_show_signature);

            if (paymentItem != null) {
                paymentItem.setVisible(true);
            }
            if (signatureItem != null) {
                signatureItem.setVisible(true);
            }
            if (action_show_payment != null) {
                action_show_payment.setVisible(false);
            }
            if (action_show_signature != null) {
                action_show_signature.setVisible(false);
            }
        }

        // sms option, only shown when the preference is set to send sms manually
        MenuItem smsItem = menu.findItem(R.id.action_sms);
        // Manual SMS is offered only when SMS is not already sent on completion.
        smsItem.setVisible(!MyApp.shouldSendSmsWhenCompletingOrder());

        // The cancel item is disabled while the prevent_order_modification preference is on.
        menu.findItem(R.id.action_cancel).setEnabled(!isOrderEditingDisabled());

        // Returning true keeps the menu displayed.
        return true;
    }

    public final void setupDrawer() {

        // drawer
        if (!isDrawerLocked) {
            // ActionBarDrawerToggle manages the "hamburger sandwich"
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
                // Both overrides only call through to the toggle's own handling.
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };
            // The toggle is added as a listener so its icon follows drawer slides; onDestroy
            // removes it again.
            mDrawerLayout.addDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        }

        // Opens the stop picker, whose choice comes back as WaypointSelectedDialogEvent.
        getNavigationHeader().findViewById(R.id.button_choose_waypoint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseWaypointDialog();
            }
        });

        // Opens the order notes dialog, which leads to DriverNotesSavedEvent and a header refresh.
        getNavigationHeader().findViewById(R.id.btn_edit_notes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterOrderNotes();
            }
        });

        // Both views must be found before the three setters below, which dereference them.
        internalNotesPager = getNavigationHeader().findViewById(R.id.notes_pager);
        tvEdit = getNavigationHeader().findViewById(R.id.tv_edit);

        setViewPagerInterceptor();
        setViewPagerChangeListener();
        setNoteEditClickListener();

        // hide/disable edit button if the setting isn't set
        if (!MyApp.getInstance().getCurrentDriver().getSettings().isDriver_edit_customer_driver_note()) {
            // INVISIBLE hides the button but keeps its space in the header, unlike GONE.
            getNavigationHeader().findViewById(R.id.btn_edit_notes).setVisibility(View.INVISIBLE);
        }

        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Routes drawer menu taps to the same handler used for each item id.
                        return selectDrawerItem(menuItem);
                    }
                });

        // setup deposits list
        RecyclerView recyclerView = (RecyclerView) getNavigationHeader()
                .findViewById(R.id.deposits_list);
        // Set up once; updateDrawerHeader only swaps the adapter for each order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.addItemDecoration(new DividerItemDecoration(getBaseContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    public void acceptCash() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Same single-copy pattern as the other dialogs, under the tag "cash"; the cash dialog
        // gets the stop index, not the order.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("cash");
        if (prev != null) {
            transaction.remove(prev);
        }

        transaction.addToBackStack(null);
        DialogFragment newFragment = WaypointCashFragment.newInstance(mPage);
        newFragment.show(transaction, "cash");
    }

    public final void returnDeposits() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unlike cash and signature, no earlier copy is removed and no back stack entry is added.
        DialogFragment newFragment = WaypointReturnDepositsFragment.newInstance(mPage);
        newFragment.show(transaction, "return_deposits");
    }

    public final void enterOrderNotes() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Shares the tag "order_notes" with both internal notes dialogs below.
        DialogFragment newFragment = WaypointOrderNotesFragment.newInstance(mPage);
        newFragment.show(transaction, "order_notes");
    }

    public final void enterInternalNotes() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The no-argument form passes an empty note, no follow-up date and id -1; the
        // three-argument form below passes an existing note's values from the edit button.
        DialogFragment newFragment = InternalNotesFragment.newInstance(mPage, "", null, -1);
        newFragment.show(transaction, "order_notes");
    }

    public final void enterInternalNotes(String note, String followUpDate, int noteId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        DialogFragment newFragment = InternalNotesFragment.newInstance(mPage, note, followUpDate, noteId);
        newFragment.show(transaction, "order_notes");
    }

    public final boolean selectDrawerItem(MenuItem menuItem) {
        // Each handled item opens its dialog or action and then closes the drawer, which does
        // nothing when locked; action_summary only closes it. Unknown ids return false so the menu
        // leaves them alone.
        switch (menuItem.getItemId()) {
            case R.id.action_cash:
                acceptCash();
                closeDrawer();
                return true;
            case R.id.action_return_deposits:
                returnDeposits();
                closeDrawer();
                return true;
            case R.id.action_sms:
                sendSms();
                closeDrawer();
                return true;
            case R.id.action_signature:
                showSignatureDialog(false);
                closeDrawer();
                return true;
            case R.id.action_order_notes:
                enterOrderNotes();
                closeDrawer();
                return true;
            case R.id.action_summary:
                closeDrawer();
                return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflated before the super call so the superclass sees the full menu.
        inflater.inflate(R.menu.waypoint_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onSignatureSaved(SignatureSavedEvent event) {
        // Only a signature taken while completing finishes the order; calling
        // completeOrderOnServer directly skips the signature check in completeOrder.
        if (event.isCompletingOrder()) {
            completeOrderOnServer(true);

            // Printing after the signature is an opt-in preference that defaults to off.
            if (mPreferences.getBoolean("print_invoice_after_sig", false)) {
                printInvoice();
            }
        }
    }

    @Subscribe
    public void onDepositApplied(DepositEvent event) {
        // The deposit object comes from the event and is changed in place within the transaction.
        final UserDeposit deposit = event.getDeposit();

        // save locally
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The new return count and charge flag are both saved in the same transaction,
                // before the job is queued.
                deposit.setReturnItemsCount(event.getNewAmount());
                deposit.setIsCharge(event.isCharge());
            }
        });

        // schedule job
        MyApp.getInstance().getJobManager()
                .addJobInBackground(new SaveOrderDepositJob(mRoute.getId(), getCurrentOrder().getOrderId(), deposit.getDeposit().getDepositId()));

        // update nav drawer
        invalidateOptionsMenu();
    }

    // dismisses the overlay once page loading has finished
    @Subscribe
    public void onPageFinished(LoadingFinishedEvent event) {
        // Closes whichever overlay was last stored in mOverlayDialog when loading reports
        // finished.
        mOverlayDialog.dismiss();
    }

    public void sendSms() {
        // A non-cancelable spinner blocks the screen until the callback below closes it.
        mOverlayDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait), true);
        mOverlayDialog.setCancelable(false);

        // The order is taken now, as completing it moves the pager on before the answer comes.
        final Order order = getCurrentOrder();

        // send API request to server
        api.getService().sendOrderSms(order.getOrderId()).enqueue(new Callback<ApiAck>() {
            @Override
            public void onResponse(Call<ApiAck> call, Response<ApiAck> response) {
                // Dismissal is skipped when the activity is finishing or the dialog is already
                // gone.
                if (!isFinishing() && mOverlayDialog != null && mOverlayDialog.isShowing()) {
                    mOverlayDialog.dismiss();
                }
                // Only HTTP 200 counts as sent; any other code, such as 204 or 500, shows the
                // failure toast.
                if (response.code() == 200) {

                    // remember when the sms was sent
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // The time is stored on the order captured before the call, not on
                            // whatever stop is current when the answer arrives.
                            order.setSmsSent(new Date());
                        }
                    });

                    // Refreshes the menu, which reads smsSent again.
                    invalidateOptionsMenu();
                    // The toast uses the application context, so it does not depend on this
                    // activity still being shown.
                    Toast.makeText(MyApp.getInstance().getAppContext(), R.string.txt_sms_sent, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApp.getInstance().getAppContext(), R.string.txt_sms_not_sent, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiAck> call, Throwable t) {
                // A network failure closes the spinner and shows the same failure toast as a
                // non-200 reply.
                if (mOverlayDialog != null && mOverlayDialog.isShowing()) {
                    mOverlayDialog.dismiss();
                }
                Toast.makeText(MyApp.getInstance().getAppContext(), R.string.txt_sms_not_sent, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void completeOrder(boolean completed) {
        // on complete, check if signature is required and schedule signature dialog instead of firing the async job
        boolean requireSignatureOnComplete = mPreferences.getBoolean("require_sign_after_completion", false);
        // With require_sign_after_completion on and no signature yet, completion waits for the
        // signature dialog and ends in onSignatureSaved; unmarking an order never asks for a
        // signature.
        if (completed && requireSignatureOnComplete && !getCurrentOrder().hasSignature()) {
            showSignatureDialog(true);
        } else {
            completeOrderOnServer(completed);
        }
    }

    public void completeOrderOnServer(final boolean completed) {

        // complete locally and schedule a job if order completed
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The order is looked up through mPage inside the transaction.
                Order order = getCurrentOrder();
                order.setCompleted(completed);
            }
        });

        // Only completion queues a server job; unmarking changes the local flag alone.
        if (completed) {
            MyApp.getInstance().getJobManager()
                    .addJobInBackground(new OrderCompletedJob(mRoute.getId(), getCurrentOrder().getOrderId()));

            // Shown when the job is queued, before the server has answered.
            Toast.makeText(MyApp.getInstance().getAppContext(), R.string.order_completed, Toast.LENGTH_SHORT).show();

            // go to the next waypoint
            goNextWaypoint();
        }
    }

    public void goNextWaypoint() {
        // For example, with 5 stops and mPage 3, 5 > 4 moves on to stop 4; at mPage 4, 5 > 5 is
        // false and the activity finishes after the last stop.
        if (mPager.getAdapter().getCount() > mPage + 1) {
            // Goes through the bus so the pager moves and WaypointSelectedEvent follows.
            MyApp.getBus().post(new WaypointSelectedDialogEvent(mPage + 1));
        } else {
            finish();
        }
    }

    public void emailInvoice() {

        // schedule a job
        MyApp.getInstance().getJobManager()
                .addJobInBackground(new EmailOrderInvoiceJob(mRoute.getId(), getCurrentOrder().getOrderId()));

        // Confirms the job was queued, not that the email was delivered.
        Toast.makeText(MyApp.getInstance().getAppContext(), R.string.invoice_sent_text, Toast.LENGTH_SHORT).show();
    }

    public void cancelOrder() {

        // update current order
        final Order order = getCurrentOrder();

        // The order is captured before the dialog so a confirmation still applies to the stop that
        // was on screen when it opened.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.txt_cancel_order);
        alert.setMessage(R.string.txt_proceed_cancel_order);
        alert.setIcon(android.R.drawable.ic_dialog_alert);

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // remove locally
                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Locally only the products are removed and the order itself stays;
                        // DeleteOrderJob handles the server side.
                        order.removeProducts();
                    }
                });

                // send async job
                MyApp.getInstance().getJobManager()
                        .addJobInBackground(new DeleteOrderJob(mRoute.getId(), order.getOrderId()));

                // update page
                MyApp.getBus().post(new OrderNeedRefreshEvent(order.getOrderId()));
                // Refreshes the drawer total for the now empty order.
                MyApp.getBus().post(new OrderProductsCountChangedEvent(order.getOrderId(), order.getProductsCount()));

                Toast.makeText(MyApp.getInstance().getAppContext(), "Deleted", Toast.LENGTH_SHORT).show();
            }
        });

        // "No" only closes the dialog.
        alert.setNegativeButton(android.R.string.no, null);

        alert.show();
    }

    public void printInvoice() {
        Order order = getCurrentOrder();

        if (order != null) {
            // The server base URL followed by order/<id>/invoice, so order 42 gives a path ending
            // in order/42/invoice; only the default printer path uses it.
            String url = api.getServerBaseUrl() + "order/" + Integer.toString(order.getOrderId()) + "/invoice";

            // Zebra printing needs Bluetooth permissions; when any are missing they are requested
            // and the print is retried in onRequestPermissionsResult.
            if (MyApp.configUseZebraPrinter()) {
                // Permissions for Bluetooth
                String[] required_permissions = handleBluetoothPermission();
                if (required_permissions.length > 0) {
                    // Request code 1001 ties this request to the check in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, required_permissions, 1001);
                } else {
                    printInvoiceZebraPrinter(order.getOrderId());
                }
            } else {
                // Without a Zebra printer the HTML invoice is printed from the URL.
                printInvoiceDefaultPrinter(url);
            }
        } else {
            // Reached only when the route has no visible orders.
            Toast.makeText(MyApp.getInstance().getAppContext(), R.string.no_order_found, Toast.LENGTH_SHORT).show();
        }
    }

    public void printInvoiceZebraPrinter(int orderId) {
        // The printer MAC is read once, before the request is sent.
        String mac = MyApp.configGetZebraMac();

        // Held in a local so the lambda inside the anonymous callback can pass the activity, since
        // this there would mean the callback.
        WaypointActivity waypointActivity = this;

        // Fetches the invoice as ZPL through the application's API service rather than through
        // api.
        MyApp.getInstance().getApiService().getOrderInvoiceZpl(orderId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any other reply code is dropped without a message.
                if (response.code() == 200) {
                    // Printing runs on its own thread, which gets a Looper so Looper.loop below
                    // can run its message queue until something calls quit.
                    new Thread(() -> {
                        Looper.prepare(); // Call looper.prepare()
                        try {
                            // The response body is read here, off the main thread.
                            ZebraPrint.printZpl(waypointActivity, mac, response.body().bytes());
                        } catch (IOException e) {
                            // printZpl ends the looper; without it, the loop below would never end.
                            Looper.myLooper().quit();
                        }
                        // Blocks this thread until its Looper is quit.
                        Looper.loop();
                        Looper.myLooper().quit();
                    }).start();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The tag applies to the next log call only.
                Timber.tag("Drivers list");
                Timber.d("ERROR %s", t.getMessage());
            }
        });
    }

    public void printInvoiceDefaultPrinter(String url) {
        // This overlay stays until a LoadingFinishedEvent reaches onPageFinished.
        mOverlayDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait), true);
        mOverlayDialog.setCancelable(false);

        // print the html invoice through a web view
        Print print = new Print();
        // Printing is handed to Print with the base context, the invoice URL and a job name.
        print.doWebViewPrint(getBaseContext(), url, "invoice");
    }

    public void showLikes() {
        LayoutInflater inflater = (LayoutInflater) getBaseContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog takes the view.
        View v = inflater.inflate(R.layout.dlg_likes_dislikes, null);

        TextView likes = (TextView) v.findViewById(R.id.likes);
        // Both fields come from the current customer, which requires a visible order at mPage.
        likes.setText(getCurrentCustomer().getLikes());

        TextView dislikes = (TextView) v.findViewById(R.id.dislikes);
        dislikes.setText(getCurrentCustomer().getDislikes());

        // The dialog has no buttons; Back or a tap outside closes it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.likes_and_dislikes));
        dialog.setView(v);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets first look at the home button only when it exists, which isDrawerLocked
        // stands for here.
        if (!isDrawerLocked && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Each handled item returns true; anything else goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_cancel:
                cancelOrder();
                return true;
            case R.id.action_complete:

                // release focus
                View v = findViewById(R.id.pager);
                // Focus is taken off the pager before the order's state changes.
                FocusHelper.releaseFocus(v);

                // update menu
                boolean newState = !getCurrentOrder().isCompleted();    // update menu icon
                updateOrderCompletedMenuIcon(item, newState);

                // send sms on completion
                if (!getCurrentOrder().isCompleted() && MyApp.shouldSendSmsWhenCompletingOrder()) {
                    sendSms();
                }

                // May open the signature dialog instead of completing at once.
                completeOrder(newState);
                return true;
            case R.id.action_email_invoice:
                emailInvoice();
                return true;
            case R.id.action_navigate:
                navigate();
                return true;
            case R.id.action_signature:
                showSignatureDialog(false);
                return true;
            case R.id.action_payment:
                acceptCash();
                return true;
            case R.id.action_sms:
                sendSms();
                return true;
            case R.id.action_show_payment:
                // Flips the global switch, tells listeners through the bus, and refreshes the menu
                // checkmarks.
                MyApp.setShowPayment(!MyApp.shouldShowPayment());
                MyApp.getBus().post(new PaymentViewEvent());
                invalidateOptionsMenu();
                return true;
            case R.id.action_show_signature:
                // Same pattern as the payment view switch.
                MyApp.setShowSignature(!MyApp.shouldShowSignature());
                MyApp.getBus().post(new SignatureViewEvent());
                invalidateOptionsMenu();
                return true;
            case R.id.action_likes:
                showLikes();
                return true;
            case R.id.action_print_invoice:
                printInvoice();
                return true;
        }

        // Unhandled items, including home when the drawer is locked, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Unlike onCreate, the lock here depends on orientation alone, so a phone in landscape
        // also counts as locked.
        super.onPostCreate(savedInstanceState);

        // lock the drawer in landscape orientation
        isDrawerLocked =
                (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE);

        // only sync the drawer state if drawer is not locked
        if (!isDrawerLocked) {
            // Brings the toggle's indicator in line with the drawer state restored after creation.
            mDrawerToggle.syncState();
            // close as we want it closed
            closeDrawer();
            // sync again (weird, I know)
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The lock is worked out again from the current orientation, with the same rule as
        // onPostCreate.
        super.onConfigurationChanged(newConfig);

        isDrawerLocked =
                (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE);

        if (!isDrawerLocked) {
            // The toggle is told about the change only while the drawer is unlocked.
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public final void setAddNoteClickListener() {
        // Runs on every header rebuild, after updateDrawerHeader has fetched ibAddNote again.
        ibAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterInternalNotes();
            }
        });
    }

    public final void updateInternalNotesForCustomer(Customer customer) {

        // Pages in order: the recurring note if there is one, then the customer's admin notes. A
        // recurring note plus 2 admin notes gives 3 pages and "1/3".
        List<AdminNote> notes = new ArrayList<>();

        // A null or empty recurring note adds no page.
        boolean isAdminNotePresent = customer.getRecurring_notes() != null && !customer.getRecurring_notes().isEmpty();

        // the recurring note goes first, so admin note indexes are shifted by one
        if (isAdminNotePresent) {
            AdminNote adminNote = new AdminNote();
            adminNote.setNote(customer.getRecurring_notes());
            // Marking the recurring note as follow-up keeps it out of the pop-up loop below, which
            // also keeps its shifted index `i - 1` from ever being -1.
            adminNote.setFollow_up(true);
            // note_by -1 is what setNoteEditClickListener checks to open the recurring note editor
            // instead of the internal notes dialog.
            adminNote.setNote_by(-1);
            notes.add(adminNote);
        }

        if (customer.hasNotes()) {
            // Only added when hasNotes is true.
            notes.addAll(customer.getAdmin_notes());
        }

        InternalNotesPagerAdapter internalNotesPagerAdapter = new InternalNotesPagerAdapter(this, notes);
        // A new adapter puts the pager back on page 0, matching the reset of
        // visibleInternalNotePosition.
        internalNotesPager.setAdapter(internalNotesPagerAdapter);

        if (notes.isEmpty()) {
            // With no notes, editing is greyed out and the counter shows "0/0".
            disableInternalNoteEdit();
            tvPage.setText("0/0");
        } else {
            tvPage.setText("1" + "/" + notes.size());
            // The edit button follows the first page.
            toggleEditButton(0);

            if (notes.size() > 0) {
                int i = 0;
                // Each note not yet marked follow-up is popped up once and then marked in Realm,
                // so rebuilding the header does not show it again.
                for (AdminNote note : notes) {
                    if (!note.isFollow_up()) {
                        showPopUpNote(note.getNote());
                        if (isAdminNotePresent) {
                            // With a recurring note at list index 0, list index i is admin note i
                            // - 1; for example, list index 2 is admin note 1.
                            markFollowUpNoteAsRead(customer, i - 1);
                        } else {
                            markFollowUpNoteAsRead(customer, i);
                        }
                    }
                    i++;
                }
            }
        }
    }

    public final void showPopUpNote(String note) {

        // Each pop-up is shown under the same tag, so several unread notes show as several
        // dialogs.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        DialogFragment popUpNoteDialog = AdminPopUpNote.newInstance(note);
        popUpNoteDialog.show(transaction, "pop_up_notes");
    }

    public final void markFollowUpNoteAsRead(Customer customer, int i) {
        // Explicit begin and commit; index i counts into the customer's admin notes, not the
        // combined page list.
        mRealm.beginTransaction();
        customer.getAdmin_notes().get(i).setFollow_up(true);
        mRealm.commitTransaction();
    }

    // keep the parent drawer from stealing horizontal swipes on the notes pager
    public final void setViewPagerInterceptor() {
        // On touch down the parent stops intercepting, so the drawer does not take horizontal
        // swipes; on touch up interception is allowed again.
        internalNotesPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The event is handed to the pager itself and marked as consumed.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    public final void setViewPagerChangeListener() {
        internalNotesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Remembers the page for the edit click and updates the edit button for it.
                visibleInternalNotePosition = i;
                toggleEditButton(i);
                // Shows a 1-based counter; page index 2 of 4 shows "3/4".
                tvPage.setText(i + 1 + "/" + internalNotesPager.getAdapter().getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public final void enableInternalNoteEdit() {
        // Clickable and white means the note on screen can be edited.
        tvEdit.setClickable(true);
        tvEdit.setTextColor(getResources().getColor(R.color.white));
    }

    public final void disableInternalNoteEdit() {
        // When not clickable the click listener never fires; grey shows that.
        tvEdit.setClickable(false);
        tvEdit.setTextColor(getResources().getColor(R.color.gray));
    }

    public final void setNoteEditClickListener() {
        // Starts again at the first page whenever the listener is installed.
        visibleInternalNotePosition = 0;
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the note on the visible page, looked up by the position kept by the page
                // listener.
                AdminNote note = ((InternalNotesPagerAdapter) internalNotesPager.getAdapter()).getItem(visibleInternalNotePosition);
                // The recurring note added in updateInternalNotesForCustomer carries note_by -1
                // and goes to its own editor.
                if (note.getNote_by() == -1) {
                    editRecurringNote(note.getNote());
                } else {
                    enterInternalNotes(note.getNote(), note.getFollowup_date(), note.getNote_id());
                }
            }
        });
    }

    public final void toggleEditButton(int position) {
        // Editing is allowed for the driver's own notes and for the recurring note; other admin
        // notes stay read-only.
        if (((InternalNotesPagerAdapter) internalNotesPager.getAdapter()).isCurrentNoteCreatedByUser(position) || ((InternalNotesPagerAdapter) internalNotesPager.getAdapter()).isRecurringNote(position)) {
            enableInternalNoteEdit();
        } else {
            disableInternalNoteEdit();
        }
    }

    public final void editRecurringNote(String note) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The editor gets the current order and route ids along with the text.
        DialogFragment newFragment = EditRecurringNoteFragment.newInstance(note, getCurrentOrder().getOrderId(), mRoute.getId());
        newFragment.show(transaction, "recurring_notes");
    }

    public final boolean isOrderEditingDisabled() {

        // Reads the default preferences through the application context on each call, the same
        // file mPreferences uses.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().getAppContext());
        return mPrefs.getBoolean("prevent_order_modification", false);
    }

    public final String[] handleBluetoothPermission() {
        // Check Bluetooth permissions
        boolean hasScanPermission = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || checkPermissionGranted(this, permission.BLUETOOTH_SCAN);
        boolean hasConnectPermission = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S || checkPermissionGranted(this, permission.BLUETOOTH_CONNECT);
        boolean hasBluetoothPermission = checkPermissionGranted(this, permission.BLUETOOTH);
        boolean hasBluetoothAdminPermission = checkPermissionGranted(this, permission.BLUETOOTH_ADMIN);

        //Build string array of the required permissions
        List<String> permissionsBuilder = new ArrayList<>();

        // On API 31 or higher with nothing granted, the list becomes BLUETOOTH_SCAN,
        // BLUETOOTH_CONNECT, BLUETOOTH and BLUETOOTH_ADMIN, four entries.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (!hasScanPermission) permissionsBuilder.add(permission.BLUETOOTH_SCAN);
            if (!hasConnectPermission) permissionsBuilder.add(permission.BLUETOOTH_CONNECT);
        }
        if (!hasBluetoothPermission) permissionsBuilder.add(permission.BLUETOOTH);
        if (!hasBluetoothAdminPermission) permissionsBuilder.add(permission.BLUETOOTH_ADMIN);

        // Converts building string list to array for return
        String[] permissions = permissionsBuilder.toArray(new String[0]);

        // Writes each missing permission to standard output.
        for (int i = 0; i < permissionsBuilder.size(); i++) {
            System.out.println(permissions[i]);
        }

        // An empty array means nothing is missing, and callers go on to print.
        return permissions;
    }

    public static boolean checkPermissionGranted(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Printing is retried for this request code once every Bluetooth permission is granted.
        if (requestCode == 1001 && handleBluetoothPermission().length == 0) {
            // Checks the permissions again instead of reading grantResults, and prints for
            // whichever order mPage points to when the answer arrives.
            printInvoiceZebraPrinter(getCurrentOrder().getOrderId());
        }
    }
}
