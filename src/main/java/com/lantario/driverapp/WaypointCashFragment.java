/*
 * Dialog that lets the driver edit the cash amount and check number of one order on the current
 * route. The route arrives through a bus event, and the order is picked from the route's visible
 * orders by the index given to newInstance. Saving writes both values to Realm, queues a
 * SaveCashJob and posts events so other screens can refresh. The Realm instance and bus
 * registration opened in onCreateView are released in onDetach.
 */
package com.lantario.driverapp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.events.CashSavedEvent;
import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.events.WaypointUpdatedEvent;
import com.lantario.driverapp.jobs.SaveCashJob;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.utils.ViewHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

public class WaypointCashFragment extends AppCompatDialogFragment {

    public int mWaypointIndex;
    public DownloadedRoute mRoute;
    public Realm mRealm;

    public ServerClient api;

    @BindView(R.id.cash_amount)
    public EditText mCashAmount;

    @BindView(R.id.cash_check_number)
    public EditText mCashCheckNumber;

    /**
     * The index is passed in the arguments bundle so it survives the system recreating the
     * fragment.
     */
    public static WaypointCashFragment newInstance(int waypointIndex) {

        WaypointCashFragment fragment = new WaypointCashFragment();

        Bundle args = new Bundle();
        args.putInt("waypoint_index", waypointIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mWaypointIndex = getArguments().getInt("waypoint_index");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.txt_cash);

        View mView = inflater.inflate(R.layout.fragment_waypoint_cash, container, false);

        mRealm = Realm.getDefaultInstance();

        ButterKnife.bind(this, mView);

        // Must come before getOrder below, because mRoute is set only by
        // getCurrentDownloadedRoute. The first use of the order relies on a route event being
        // delivered during register.
        MyApp.getBus().register(this);

        api = new ServerClient();

        // A zero amount is shown as "0.0" by `Double.toString`.
        mCashAmount.setText(Double.toString(getOrder().getCash()));
        mCashCheckNumber.setText(getOrder().getCashCheckNumber());

        // Focuses the amount field, and the next statement forces the soft keyboard open so the
        // driver can type straight away.
        mCashAmount.requestFocus();

        ((InputMethodManager)getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        return mView;
    }

    public void onDetach() {
        super.onDetach();

        MyApp.getBus().unregister(this);
        // Closes the Realm opened in onCreateView; the unregister above pairs with the register
        // there.
        mRealm.close();
    }

    @Subscribe
    public void getCurrentDownloadedRoute(CurrentDownloadedRouteEvent event) {
        this.mRoute = event.getRoute();
    }

    // Get the latest copy of the order
    private Order getOrder() {
        // Re-reads the order from the route on each call. mWaypointIndex must be within the bounds
        // of the visible orders list.
        return this.mRoute.getVisibleOrders().get(this.mWaypointIndex);
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        this.hideKeyboard();
        this.dismiss();
    }

    @OnClick(R.id.button_save_cash)
    public void saveCash() {

        final Order order = getOrder();

        try {

            // Parsing happens before the transaction. Bad input such as an empty field or "12,5"
            // throws NumberFormatException, is caught below, and leaves both Realm and the dialog
            // unchanged.
            final double cashAmount = Double.parseDouble(mCashAmount.getText().toString());
            final String cashCheckNumber = mCashCheckNumber.getText().toString();

            // Both values are written in one transaction, so either both are saved or neither is.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    order.setCash(cashAmount);
                    order.setCashCheckNumber(cashCheckNumber);
                }
            });

            // Queued only after the transaction has committed. The cash event carries the new
            // amount, for example 12.5 after entering "12.5".
            MyApp.getInstance().getJobManager().addJobInBackground(new SaveCashJob(mRoute.getId(), order.getOrderId()));
            MyApp.getBus().post(new CashSavedEvent(order.getCash()));
            MyApp.getBus().post(new WaypointUpdatedEvent(order));

            Toast.makeText(getContext(), R.string.txt_cash_saved, Toast.LENGTH_SHORT).show();

            // Hides the keyboard before dismissing, so it is not left open over the screen
            // beneath.
            this.hideKeyboard();
            this.getDialog().dismiss();

        } catch (Exception e) {
            // Any failure, including a parse error, is only printed. No message is shown and the
            // dialog stays open.
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        ViewHelper.hideKeyboardFrom(getContext(), mCashAmount);
    }
}
