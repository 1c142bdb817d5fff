/*
 * Shows a dialog that captures or confirms the signature for one order. If the order already holds
 * signature bytes, they are shown as an image; otherwise a drawing pad is shown. Saving writes the
 * chosen bytes to the order at mWaypointIndex of the current route in a Realm transaction, queues
 * a SaveSignatureJob, dismisses the dialog and posts WaypointUpdatedEvent and SignatureSavedEvent.
 * The route comes from a CurrentDownloadedRouteEvent received after onCreateView registers on the
 * bus, so saving needs that event to have arrived. The Realm opened in onCreate is closed, and the
 * bus unregistered, in onDetach.
 */
package com.lantario.driverapp;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantario.driverapp.events.CurrentDownloadedRouteEvent;
import com.lantario.driverapp.events.SignatureSavedEvent;
import com.lantario.driverapp.events.WaypointUpdatedEvent;
import com.lantario.driverapp.jobs.SaveSignatureJob;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;

import se.warting.signatureview.views.SignaturePad;

public class WaypointSignatureFragment extends AppCompatDialogFragment {

    @BindView(R.id.signature_view)
    public SignaturePad mSignatureView;
    @BindView(R.id.progress_overlay)
    public View mProgressOverlay;
    @BindView(R.id.iv_signature)
    public ImageView mSignaturePreview;
    public Realm mRealm;
    public DownloadedRoute mRoute;
    /**
     * Not used for the flow here; it is only passed on in SignatureSavedEvent.
     */
    public boolean mCompletingOrder;
    /**
     * Index into mRoute.getVisibleOrders(); it chooses the order that the save writes to.
     */
    public int mWaypointIndex;
    public Order order;
    /**
     * True while the stored signature is shown as a preview. Save then reuses the stored bytes
     * instead of the pad drawing.
     */
    public boolean orderHasSignature;

    /**
     * Used when the system recreates the fragment; order is then null and is loaded by id in
     * onCreate.
     */
    public WaypointSignatureFragment(){}

    /**
     * Use newInstance. The order is kept in this field, and its id in the arguments, so that
     * onCreate finds it again when the system recreates the fragment with the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public WaypointSignatureFragment(Order order){
        this.order = order;
    }

    public static WaypointSignatureFragment newInstance(Order order, int waypointIndex, boolean completingOrder) {
        WaypointSignatureFragment fragment = new WaypointSignatureFragment(order);
        Bundle args = new Bundle();
        args.putInt("waypoint_index", waypointIndex);
        args.putBoolean("completing_order", completingOrder);
        args.putInt("order_id", order.getOrderId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
        if (getArguments() != null) {
            mWaypointIndex = getArguments().getInt("waypoint_index");
            mCompletingOrder = getArguments().getBoolean("completing_order");
        }
        // The fragment opens its own Realm instance and keeps it until onDetach closes it.
        mRealm = Realm.getDefaultInstance();
        if (order == null) {
            order = mRealm.where(Order.class).equalTo("orderid", getArguments().getInt("order_id")).findFirst();
        }
        // && binds tighter than ||, so this is true when hasSignature() is true, or when the bytes
        // are non-null and non-empty; for example, false with an empty array.
        orderHasSignature = order.hasSignature() || order.getSignature() != null && order.getSignature().length > 0;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        getDialog().setTitle(R.string.signature);

        View view = inflater.inflate(R.layout.fragment_waypoint_signature, container, false);
        ButterKnife.bind(this, view);
        // The matching unregister is in onDetach, not in onDestroyView.
        MyApp.getBus().register(this);

        if(orderHasSignature){
            byte[] bArray = order.getSignature();
            // decodeByteArray returns null for bytes it cannot decode, and missing bytes give no
            // bitmap either. In that case the drawing pad is shown instead of the preview, and the
            // flag is dropped so that save takes the drawing.
            Bitmap bitmap = bArray == null ? null : BitmapFactory.decodeByteArray(bArray, 0, bArray.length);
            if (bitmap != null) {
                mSignaturePreview.setVisibility(View.VISIBLE);
                mSignaturePreview.setImageBitmap(bitmap);
                mSignatureView.setVisibility(View.GONE);
            } else {
                orderHasSignature = false;
                mSignaturePreview.setVisibility(View.GONE);
                mSignatureView.setVisibility(View.VISIBLE);
            }
        }else{
            mSignaturePreview.setVisibility(View.GONE);
            mSignatureView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @OnClick(R.id.button_clear_signature)
    public void onClearSignature() {
        // The first press on a shown preview only swaps it for the pad and leaves the stored bytes
        // untouched; later presses wipe the drawing.
        if(orderHasSignature){
            mSignatureView.setVisibility(View.VISIBLE);
            mSignaturePreview.setVisibility(View.GONE);
            orderHasSignature = false;
        }else{
            mSignatureView.clearView();
        }
    }

    @OnClick(R.id.button_save_signature)
    public void onSaveSignature() {

        byte[] bitmapData = null;
        if(orderHasSignature){
            bitmapData = order.getSignature();
        }else {
            Bitmap signatureBitmap = mSignatureView.getSignatureBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 75 for this format.
            signatureBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
            bitmapData = stream.toByteArray();
        }

        // The bytes come from the order field, but they are written to the order found through
        // mRoute. mRoute is null if no route event has arrived yet.
        final Order order = getOrder();
        // bitmapData is reassigned above, so a final copy is needed for the anonymous Transaction
        // to capture it.
        final byte[] finalBitmapData = bitmapData;

        // executeTransaction runs the body synchronously on this thread and commits it, or cancels
        // it if the body throws.
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                order.setSignature(finalBitmapData);
            }
        });
        // The job receives only the route id and order id, not the bytes, and it is queued after
        // the commit above.
        MyApp.getInstance().getJobManager().addJobInBackground(new SaveSignatureJob(mRoute.getId(), order.getOrderId()));

        //Close the dialog
        this.getDialog().dismiss();

        Toast.makeText(getContext(), R.string.txt_signature_saved, Toast.LENGTH_SHORT).show();

        MyApp.getBus().post(new WaypointUpdatedEvent(order));
        MyApp.getBus().post(new SignatureSavedEvent(order, mCompletingOrder));
    }

    @Subscribe
    public void getCurrentDownloadedRoute(CurrentDownloadedRouteEvent event) {
        mRoute = event.getRoute();
    }

    @Override
    public void onDetach(){
        super.onDetach();

        MyApp.getBus().unregister(this);
        // Closing this Realm invalidates any managed Order that was loaded through it in onCreate.
        mRealm.close();
    }

    private Order getOrder() {
        // Fails if mRoute is still null or if the index is past the end of the visible orders.
        return mRoute.getVisibleOrders().get(mWaypointIndex);
    }

}
