/*
 * Shows one stop of a downloaded route: the order's product list and total, the cash taken and the
 * customer's signature, and lets the driver edit the payment, the signature and the products.
 * onCreate loads the route by id from Realm and picks the order at the page index among its
 * visible orders. onCreateView then builds every view around that order, so the order must be
 * loaded before any view code runs. Each edit is written to the order in a Realm transaction,
 * queued as a background upload job and announced with WaypointUpdatedEvent on the app bus. Bus
 * events carrying this order's id update the empty state, the total or single rows, and
 * swipe-to-refresh refetches the order from the API into Realm.
 */
package com.lantario.driverapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lantario.driverapp.adapter.OrderProductsListAdapter;
import com.lantario.driverapp.components.FlexViewPager;
import com.lantario.driverapp.decoration.DividerItemDecoration;
import com.lantario.driverapp.events.CashSavedEvent;
import com.lantario.driverapp.events.OrderNeedRefreshEvent;
import com.lantario.driverapp.events.OrderProductRefreshEvent;
import com.lantario.driverapp.events.OrderProductsCountChangedEvent;
import com.lantario.driverapp.events.PaymentViewEvent;
import com.lantario.driverapp.events.SignatureViewEvent;
import com.lantario.driverapp.events.WaypointUpdatedEvent;
import com.lantario.driverapp.jobs.SaveCashJob;
import com.lantario.driverapp.jobs.SaveSignatureJob;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.utils.Numbers;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import se.warting.signatureview.views.SignaturePad;

public class WaypointFragmentSummary extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Zero-based index into the route's visible orders; it is shown to the driver as mPage + 1, so
     * page 0 reads as stop 1.
     */
    public int mPage;
    /**
     * Id of the DownloadedRoute that onCreate looks up in Realm.
     */
    public int mDrId;

    public DownloadedRoute mRoute;
    /**
     * Managed Realm object read through the realm field, so it can't be read after onDestroy
     * closes that Realm.
     */
    public Order mOrder;
    public View mView;
    public RecyclerView mRecyclerView;

    public RecyclerView.LayoutManager mLayoutManager;
    public OrderProductsListAdapter mAdapter;

    public Realm realm;
    public SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Holds the dialog from the latest tap on the add button; each tap replaces it with a new
     * instance.
     */
    public AddProductFragment mAddProductDialog;

    /**
     * llContent and tvSuspended are always shown as opposites: a suspended customer hides the
     * content and shows the notice.
     */
    public View llContent, tvSuspended;
    public View paymentsLayout, signatureLayout;
    public LinearLayout tvPaymentContainer;

    /**
     * Stores the route id and page index in the arguments, where they survive re-creation and are
     * read back in onCreate; newInstance(12, 0) shows the first visible order of route 12.
     */
    public static WaypointFragmentSummary newInstance(int drId, int page) {
        WaypointFragmentSummary fragment = new WaypointFragmentSummary();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("drid", drId);
        fragment.setArguments(args);
        return fragment;
    }

    public WaypointFragmentSummary() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPage = getArguments().getInt("page");
            mDrId = getArguments().getInt("drid");
        }
        // Keeps this instance across configuration changes, so the Realm and adapter below are
        // built once while onCreateView runs again for each new view.
        this.setRetainInstance(true);
        this.realm = Realm.getDefaultInstance();
        // first() throws when no route has this id, so the id must already be stored in Realm.
        this.mRoute = realm.where(DownloadedRoute.class).equalTo("id", mDrId).findAll().first();
        // mPage must be within the visible orders list, or get throws.
        this.mOrder = mRoute.getVisibleOrders().get(mPage);
        // The adapter gets the order's editable products, with the app's zero-amount-subproduct
        // setting passed to getEditProducts.
        this.mAdapter = new OrderProductsListAdapter(getActivity(), mRoute, mOrder, mOrder.getEditProducts(MyApp.shouldHideZeroAmountSubproducts()));
    }

    /**
     * Parses the edit field, stores the value as the order's cash, queues SaveCashJob with the
     * route and order ids, then posts WaypointUpdatedEvent. Empty or non-numeric text such as
     * "12,50" throws in parseDouble and skips all three steps; "12.5" stores 12.5.
     */
    public final void savePayment() {
        try {
            final double cashAmount = Double.parseDouble(((EditText) mView.findViewById(R.id.fld_payment_edit)).getText().toString());
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mOrder.setCash(cashAmount);
                }
            });
            MyApp.getInstance().getJobManager().addJobInBackground(new SaveCashJob(mRoute.getId(), mOrder.getOrderId()));
            MyApp.getBus().post(new WaypointUpdatedEvent(mOrder));
        } catch (Exception e) {
        }
    }

    /**
     * Reads the value back from the order, so the preview shows what Realm holds rather than the
     * typed text.
     */
    @Subscribe
    public void onCashSaved(CashSavedEvent event) {
        ((TextView) mView.findViewById(R.id.txt_payment_preview)).setText(Numbers.formatCurrency(mOrder.getCash()));
    }

    @Subscribe
    public void onSignatureViewEvent(SignatureViewEvent event) {
        // Recreating the activity rebuilds this view, and onCreateView reads the signature setting
        // again.
        requireActivity().recreate();
        if (MyApp.shouldShowSignature()) {
            signatureLayout.setVisibility(View.VISIBLE);
        } else {
            signatureLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onPaymentViewEvent(PaymentViewEvent event) {
        requireActivity().recreate();
        if (MyApp.shouldShowPayment()) {
            paymentsLayout.setVisibility(View.VISIBLE);
        } else {
            paymentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Steps run in order: find views, set visibility from settings, attach listeners, fill texts,
     * then attach the adapter and register on the bus last, so no event reaches the handlers
     * before mView and the adapter are in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_waypoint_summary, container, false);
        mRecyclerView = mView.findViewById(R.id.products_list);
        this.paymentsLayout = mView.findViewById(R.id.payments_layout);
        this.signatureLayout = mView.findViewById(R.id.signature_layout);

        this.tvPaymentContainer = mView.findViewById(R.id.tv_payments_signature_container);

        llContent = mView.findViewById(R.id.ll_content);
        tvSuspended = mView.findViewById(R.id.tv_suspended);

        // A null customer counts as not suspended, so the content stays visible.
        if(mOrder.getCustomer() != null && mOrder.getCustomer().isSuspended()){
            llContent.setVisibility(View.GONE);
            tvSuspended.setVisibility(View.VISIBLE);
        } else{
            llContent.setVisibility(View.VISIBLE);
            tvSuspended.setVisibility(View.GONE);
        }

        if (MyApp.shouldShowSignature() == false) {
            signatureLayout.setVisibility(View.GONE);
        }

        if (MyApp.shouldShowPayment() == false) {
            paymentsLayout.setVisibility(View.GONE);
        }

        // The shared container hides only when both payment and signature are turned off; with one
        // on, only the other's layout is hidden above.
        if (MyApp.shouldShowPayment() == false && MyApp.shouldShowSignature() == false) {
            tvPaymentContainer.setVisibility(View.GONE);
        }

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mView.getContext(), LinearLayoutManager.VERTICAL));
        mSwipeRefreshLayout = mView.findViewById(R.id.refresh_products);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        final FloatingActionButton addProductButton = mView.findViewById(R.id.btn_add_order_product);
        addProductButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SHOWING", "ADD PRODUCT DIALOG");
                mAddProductDialog = new AddProductFragment();
                mAddProductDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                mAddProductDialog.show(getParentFragmentManager(), "add_product");
            }
        });

        // With order editing disabled the driver can't open the add-product dialog from this
        // screen.
        if (MyApp.isOrderEditingDisabled()) {
            addProductButton.setVisibility(View.GONE);
        } else {
            addProductButton.setVisibility(View.VISIBLE);
        }

        ((TextView) mView.findViewById(R.id.order_summary_header)).setText(mRoute.getRouteName());
        ((TextView) mView.findViewById(R.id.current_stop_number)).setText(String.valueOf(mPage + 1));
        ((TextView) mView.findViewById(R.id.total_stops_number)).setText(String.valueOf(mRoute.getStopsCount()));


        ((TextView) mView.findViewById(R.id.txt_payment_preview)).setText(Numbers.formatCurrency(this.mOrder.getCash()));

        // Both read mView, so they must run after inflation.
        updateTotal();
        showSignaturePreview();

        mView.findViewById(R.id.btn_edit_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment entry is handed to the host, which is cast to WaypointActivity; a
                // detached fragment ignores the tap.
                if (getActivity() != null)
                    ((WaypointActivity) getActivity()).acceptCash();
            }
        });
        ((EditText) mView.findViewById(R.id.fld_payment_edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking with IME_MASK_ACTION compares only the action bits to DONE. Returning
                // false lets the default editor handling go on.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    savePayment();
                    ((TextView) mView.findViewById(R.id.txt_payment_preview)).setText(Numbers.formatCurrency(mOrder.getCash()));
                    mView.findViewById(R.id.txt_payment_preview).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.fld_payment_edit).setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });


        mView.findViewById(R.id.btn_signature_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paging stays off until the save button turns it back on; only the save handler
                // re-enables it.
                FlexViewPager mPager = getActivity().findViewById(R.id.pager);
                mPager.setPagingEnabled(false); // prevent view from scrolling
                mView.findViewById(R.id.signature_edit).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.signature_preview).setVisibility(View.GONE);
                mView.findViewById(R.id.btn_signature_edit).setVisibility(View.GONE);
                mView.findViewById(R.id.btn_signature_save).setVisibility(View.VISIBLE);
            }
        });

        mView.findViewById(R.id.btn_signature_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlexViewPager mPager = getActivity().findViewById(R.id.pager);
                mPager.setPagingEnabled(true); // allow the view to scroll again
                SignaturePad mSignaturePad = (SignaturePad) mView.findViewById(R.id.signature_edit);

                // Quality 75 has no effect because PNG is lossless.
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                signatureBitmap.compress(Bitmap.CompressFormat.PNG, 75, bos);

                // The bytes are stored before showSignaturePreview so it decodes the new
                // signature, and before the job so the upload finds it in Realm.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mOrder.setSignature(bos.toByteArray());
                    }
                });

                showSignaturePreview();
                MyApp.getInstance().getJobManager().addJobInBackground(new SaveSignatureJob(mRoute.getId(), mOrder.getOrderId()));
                MyApp.getBus().post(new WaypointUpdatedEvent(mOrder));

                // Clears the pad so the next edit starts blank, then switches back to preview mode
                // with the edit button showing.
                mSignaturePad.clearView();
                mView.findViewById(R.id.signature_edit).setVisibility(View.GONE);
                mView.findViewById(R.id.signature_preview).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.btn_signature_edit).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.btn_signature_save).setVisibility(View.GONE);
            }
        });

        mLayoutManager = new LinearLayoutManager(mView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The empty state shows when the adapter starts with no products.
        showEmptyState(mAdapter.getItemCount() < 1);
        // Paired with unregister in onDetach.
        MyApp.getBus().register(this);
        return mView;
    }

    /**
     * Does nothing when no signature is stored. Otherwise it decodes the stored bytes and sets the
     * preview's minimum size to the full display size in pixels; it needs an attached context and
     * an inflated mView.
     */
    public final void showSignaturePreview() {
        byte[] signature = mOrder.getSignature();
        if (signature == null)
            return;

        Bitmap bm = BitmapFactory.decodeByteArray(signature, 0, signature.length);

        // Get the current window manager
        WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Create and populate a DisplayMetrics object
        DisplayMetrics metrics = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);


        ImageView view = mView.findViewById(R.id.signature_preview);
        view.setMinimumHeight(metrics.heightPixels);
        view.setMinimumWidth(metrics.widthPixels);
        view.setImageBitmap(bm);
    }


    /**
     * Closes the Realms opened in onCreate. Objects loaded from them can't be read after this.
     */
    @Override
    public void onDestroy() {
        // Both Realms are closed here: this fragment's and the adapter's.
        super.onDestroy();
        this.realm.close();
        this.mAdapter.realm.close();
    }


    @Override
    public void onDetach() {
        // Undoes the bus registration made at the end of onCreateView.
        super.onDetach();

        MyApp.getBus().unregister(this);
    }

    /**
     * The empty view and the totals row always have opposite visibility.
     */
    public void showEmptyState(boolean isEmpty) {
        mView.findViewById(R.id.empty_state_view).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.totalLayout).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    public final void updateTotal() {
        TextView totalText = mView.findViewById(R.id.total_text);
        // The total text comes formatted from the order.
        totalText.setText(mOrder.getTotalAsString());
    }

    @Subscribe
    public void onOrderProductsCountChanged(OrderProductsCountChangedEvent e) {
        // Events for other orders are ignored; a count of 0 shows the empty state, and the total
        // is redrawn either way.
        if (mOrder.getOrderId() == e.getOrderId()) {
            showEmptyState(0 == e.getCount());

            updateTotal();
        }
    }

    @Subscribe
    public void onOrderRefresh(OrderNeedRefreshEvent e) {
        if (mOrder.getOrderId() == e.getOrderId()) {

            // Reloads the adapter's rows only for this order's id.
            mAdapter.refresh();

        }
    }

    @Subscribe
    public void onOrderProductRefresh(OrderProductRefreshEvent e) {
        if (mOrder.getOrderId() == e.getOrderId()) {
            // look up the item's current position by its id, since items may have shifted in the list
            mAdapter.notifyItemChanged(mAdapter.getPosByItemId(e.getItemId()));
        }
    }

    @Override
    public void onRefresh() {
        // The layout request is posted so it runs after the current message, before or alongside
        // the network call below.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.requestLayout();
            }
        });
        refreshOrder();
    }

    /**
     * Shows the spinner and fetches the order. Only HTTP 200 writes the body into Realm, replacing
     * the stored order with the same primary key. Any other status shows an error toast. The
     * spinner is stopped on success, on error status and on network failure. An answer that comes
     * after the fragment has gone is dropped.
     */
    public void refreshOrder() {
        mSwipeRefreshLayout.setRefreshing(true);
        MyApp.getInstance().getApiService().getOrder(mOrder.getOrderId()).enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, final Response<Order> response) {
                // A stop left meanwhile has closed its Realm and has no context for the toast.
                if (!isAdded()) return;
                if (response.code() == 200) {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(response.body());
                        }
                    });
                    Toast.makeText(MyApp.getInstance().getAppContext(), R.string.refresh_successful_text, Toast.LENGTH_SHORT).show();
                    mAdapter.refresh();
                    MyApp.getBus().post(new WaypointUpdatedEvent(mOrder));
                    // Posting the new product count also reaches this fragment's own
                    // onOrderProductsCountChanged, which updates the empty state and total.
                    MyApp.getBus().post(new OrderProductsCountChangedEvent(mOrder.getOrderId(), mOrder.getProductsCount()));
                } else {
                    Toast.makeText(getContext(), R.string.error_during_order_reload_text, Toast.LENGTH_SHORT).show();
                }
                // Reached for both the 200 and the error branch, so the spinner stops either way.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                if (!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(), R.string.network_error_text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
