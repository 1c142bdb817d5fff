/*
 * Dialog for editing the driver notes kept on the customer of one stop. Only a waypoint index is
 * passed in; the route comes from CurrentDownloadedRouteEvent on the app bus, and getOrder picks
 * the visible order at that index from it. The route must therefore be delivered by the time
 * onCreateView reads the notes, which happens right after registering on the bus. Saving writes
 * the text in a Realm transaction, queues SaveOrderNotesJob, posts WaypointUpdatedEvent and
 * DriverNotesSavedEvent, and closes the dialog.
 */
package com.lantario.driverapp;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.events.DriverNotesSavedEvent;
import com.lantario.driverapp.events.WaypointUpdatedEvent;
import com.lantario.driverapp.jobs.SaveOrderNotesJob;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.utils.ViewHelper;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

public class WaypointOrderNotesFragment extends AppCompatDialogFragment {
    /**
     * Set by ButterKnife in onCreateView and set back to null by the binding's unbind.
     */
    @BindView(R.id.order_notes)
    public EditText mOrderNotes;

    /**
     * Set only by the bus handler below; getOrder reads it on every call.
     */
    public DownloadedRoute mRoute;
    public int mWaypointIndex;
    public Realm mRealm;

    public ServerClient api;

    /**
     * The index is kept in the arguments so it survives re-creation; onCreate reads it back.
     */
    public static WaypointOrderNotesFragment newInstance(int waypointIndex) {
        final WaypointOrderNotesFragment waypointFragment = new WaypointOrderNotesFragment();
        final Bundle args = new Bundle();
        args.putInt("waypoint_index", waypointIndex);
        waypointFragment.setArguments(args);

        return waypointFragment;
    }

    public WaypointOrderNotesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWaypointIndex = getArguments().getInt("waypoint_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().setTitle(R.string.driver_notes);
        View v = inflater.inflate(R.layout.fragment_waypoint_order_notes, container, false);
        // Opened here and closed in onDetach; saveNotes writes through it.
        mRealm = Realm.getDefaultInstance();
        ButterKnife.bind(this, v);
        MyApp.getBus().register(this);

        api = new ServerClient();

        // Prefills the field with the customer's current notes, which needs the route already set.
        mOrderNotes.setText(getOrder().getCustomer().getDriverNotes());

        mOrderNotes.requestFocus();
        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open with focus on the notes field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        mOrderNotes.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Only the DONE action saves; returning true then marks the event
                        // consumed.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            saveNotes();
                            handled = true;
                        }
                        return handled;
                    }
                });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyApp.getBus().unregister(this);
        mRealm.close();
    }

    @Subscribe
    public void getCurrentDownloadedRoute(CurrentDownloadedRouteEvent event) {
        // Replaces the route on every event, whatever its id.
        mRoute = event.getRoute();
    }

    private Order getOrder() {
        return mRoute.getVisibleOrders().get(mWaypointIndex);
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel() {
        hideKeyboard();
        dismiss();
    }

    @OnClick(R.id.button_save_notes)
    public void saveNotes() {
        final Order order = getOrder();

        try {

            final String notesText = mOrderNotes.getText().toString();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    order.getCustomer().setDriverNotes(notesText);
                }
            });

            MyApp.getInstance().getJobManager().addJobInBackground(new SaveOrderNotesJob(mRoute.getId(), order.getOrderId()));
            MyApp.getBus().post(new WaypointUpdatedEvent(order));
            Toast.makeText(getContext(), R.string.txt_cash_saved, Toast.LENGTH_SHORT).show();
            hideKeyboard();
            getDialog().dismiss();
            // Posted after dismissal, so listeners learn of the save once the dialog is closing.
            MyApp.getBus().post(new DriverNotesSavedEvent(order));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the notes field's window to close the keyboard.
     */
    private void hideKeyboard() {
        ViewHelper.hideKeyboardFrom(getContext(), this.mOrderNotes);
    }

}
