/*
 * Tests the product lines on a stop's summary page (WaypointFragmentSummary): how they are
 * displayed, edits to amount and option, deleting lines along with their subproducts, adding a
 * product by search, swipe refresh, retries while the site is offline, and the modification lock.
 * Each change is checked on the local Order and on the matching JSON line in site.orders through
 * siteLine, since uploads run as background jobs. The offline test uses firstRun to capture the
 * result of a job class's first run, as triggered by the given UI action. The last test checks
 * ProductOption price mods and OrderProduct option selection directly on hand-built objects,
 * without the UI.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lantario.driverapp.components.ProductAmount;
import com.lantario.driverapp.events.OrderProductAddedEvent;
import com.lantario.driverapp.jobs.AddOrderProductJob;
import com.lantario.driverapp.jobs.DeleteOrderJob;
import com.lantario.driverapp.jobs.DeleteOrderProductJob;
import com.lantario.driverapp.jobs.UpdateOrderProductJob;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;
import com.lantario.driverapp.model.ProductOption;
import com.lantario.driverapp.model.StoreProduct;

import io.realm.RealmList;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends AppTestCase {

    /**
     * Returns the view at position in the page's products_list RecyclerView.
     */
    private static View row(WaypointFragmentSummary page, int position) {
        return row((RecyclerView) page.mView.findViewById(R.id.products_list), position);
    }

    /**
     * Returns the index-th line of the site's products array for the order; in these tests its
     * indexes line up with the local product list.
     */
    private JsonNode siteLine(Order order, int index) {
        return site.orders.get(order.getOrderId()).get("products").get(index);
    }

    @Test
    public void linesShowProductsAndSaveAmountAndOptionChanges() {
        // With show_product_sku on, the product name is followed by its SKU in parentheses.
        app.getPreferences().edit().putBoolean("show_product_sku", true).commit();
        WaypointActivity stops = openRoute(0);
        WaypointFragmentSummary page = page(stops, 0);
        Order order = page.mOrder;
        View water = row(page, 0);
        assertEquals("Spring Water 5 gal (W5G)", text(water, R.id.product_name));
        // The water line is shown in #1565C0 and has its option spinner visible at position 1; its
        // price of 8.8 is formatted in the default locale's currency.
        assertEquals(Color.parseColor("#1565C0"), ((TextView) water.findViewById(R.id.product_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, water.findViewById(R.id.option_name).getVisibility());
        assertEquals(1, ((Spinner) water.findViewById(R.id.option_name)).getSelectedItemPosition());
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(8.8), text(water, R.id.product_price));
        assertEquals(View.GONE, water.findViewById(R.id.subproduct_arrow).getVisibility());
        // The second row is a subproduct: it shows the arrow, and its amount cannot be edited.
        View deposit = row(page, 1);
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.subproduct_arrow).getVisibility());
        assertFalse(deposit.findViewById(R.id.amount).isEnabled());
        RecyclerView list = page.mView.findViewById(R.id.products_list);
        // Binding the water holder at position 1 must give it the subproduct's color, so the color
        // depends on the bound line rather than on the view; binding it again at 0 restores the
        // row.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(water), 1);
        assertEquals(((TextView) deposit.findViewById(R.id.product_name)).getCurrentTextColor(), ((TextView) water.findViewById(R.id.product_name)).getCurrentTextColor());
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(water), 0);

        ProductAmount cups = row(page, 2).findViewById(R.id.amount);
        cups.setText("3");
        // IME_ACTION_DONE commits 3 cups: the local amount changes at once, the total becomes "7",
        // and the site catches up asynchronously.
        cups.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(3.0, order.getProducts().get(2).getAmount(), 0);
        assertEquals("7", text(page.mView, R.id.total_text));
        waitFor(() -> siteLine(order, 2).get("amount").asDouble() == 3.0);

        Spinner options = water.findViewById(R.id.option_name);
        // Spinner selection callbacks are posted, so the looper is idled before checking. Choosing
        // position 0 selects option 71 and reprices the line to 8.0.
        options.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(71, order.getProducts().get(0).getOptionId());
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(8.0), text(water, R.id.product_price));
        waitFor(() -> siteLine(order, 0).get("advanced_option_id").asInt() == 71);
    }

    @Test
    public void zeroAmountSubproductsHideWhenSet() {
        // With hide_zero_amount_subproducts on, the second stop's list shows a single row.
        app.getPreferences().edit().putBoolean("hide_zero_amount_subproducts", true).commit();
        WaypointActivity stops = openRoute(0);
        assertEquals(1, ((RecyclerView) page(stops, 1).mView.findViewById(R.id.products_list)).getAdapter().getItemCount());
    }

    @Test
    public void deletingALineRemovesItsSubproductsHereAndOnTheSite() {
        WaypointActivity stops = openRoute(0);
        stops.mPager.setCurrentItem(1);
        waitFor(() -> stops.getCurrentStop() == 1);
        WaypointFragmentSummary page = page(stops, 1);
        // Deleting the second stop's first line also removes its subproducts, which leaves the
        // order empty both here and on the site.
        click(row(page, 0).findViewById(R.id.delete_product_button));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, page.mOrder.getProductsCount());
        assertEquals(View.VISIBLE, page.mView.findViewById(R.id.empty_state_view).getVisibility());
        waitFor(() -> site.orders.get(page.mOrder.getOrderId()).get("products").size() == 0);
    }

    @Test
    public void productIsAddedBySearch() {
        WaypointActivity stops = openRoute(0);
        WaypointFragmentSummary page = page(stops, 0);
        click(page.mView.findViewById(R.id.btn_add_order_product));
        AddProductFragment add = page.mAddProductDialog;
        View dialog = add.getView();
        // Confirming before a product is chosen only shows the must_choose_product toast.
        click(dialog.findViewById(R.id.btn_yes));
        assertEquals(app.getString(R.string.must_choose_product), ShadowToast.getTextOfLatestToast());

        // Typing "ic" starts a search with the progress bar shown; idling 800 ms of looper time
        // lets any delayed search start, and the test then waits for two results.
        add.productTitle.setText("ic");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> add.productTitle.getAdapter().getCount() == 2);
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar).getVisibility());
        // A throwaway ListView holding the same adapter lets the item click listener pick the
        // first result, just as a tap would.
        ListView results = new ListView(stops);
        results.setAdapter(add.productTitle.getAdapter());
        add.productTitle.getOnItemClickListener().onItemClick(results, null, 0, 0);
        assertEquals("Ice Bag (kg) (ICE)", add.productTitle.getText().toString());
        assertEquals(View.VISIBLE, add.productOptionSelector.getVisibility());

        // An amount of 0 is rejected with a toast; then 1.5 with the "Crushed" option is accepted,
        // which appends a fourth line with option 73.
        add.mAmount.setText("0");
        click(dialog.findViewById(R.id.btn_yes));
        assertEquals(app.getString(R.string.enter_correct_product_amount), ShadowToast.getTextOfLatestToast());
        add.mAmount.setText("1.5");
        add.productOptionSelector.setText("Crushed", false);
        click(dialog.findViewById(R.id.btn_yes));
        OrderProduct added = page.mOrder.getProducts().get(3);
        assertEquals(1.5, added.getAmount(), 0);
        assertEquals(73, added.getOptionId());
        // The line's item id becomes positive once the site has assigned one, and it must match
        // the site's itemid.
        waitFor(() -> added.getItemId() > 0);
        JsonNode line = siteLine(page.mOrder, 3);
        assertEquals(line.get("itemid").asInt(), added.getItemId());
        assertEquals(1.5, added.getPrice(), 0);
        assertEquals(73, line.get("advanced_option_id").asInt());

        // Cancelling a second add dialog removes its fragment.
        click(page.mView.findViewById(R.id.btn_add_order_product));
        AddProductFragment second = page.mAddProductDialog;
        click(second.getView().findViewById(R.id.btn_cancel));
        assertFalse(second.isAdded());
    }

    @Test
    public void swipeRefreshReloadsTheOrderAndReportsFailures() throws InterruptedException {
        // routeScreen keeps the controller so that the screen can be torn down at the end of the
        // test.
        ActivityController<WaypointActivity> screen = routeScreen(0, () -> { });
        WaypointActivity stops = screen.get();
        WaypointFragmentSummary page = page(stops, 0);
        ((ObjectNode) siteLine(page.mOrder, 2)).put("amount", 6.0);
        page.onRefresh();
        waitFor(() -> app.getString(R.string.refresh_successful_text).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6.0, page.mOrder.getProducts().get(2).getAmount(), 0);
        assertEquals("10", text(page.mView, R.id.total_text));

        // A wrong stored access code gives the reload error toast; a stopped site gives the
        // network error toast, and the refresh indicator is cleared afterwards.
        app.getPreferences().edit().putString("linked_site_access_code", "WRONG").commit();
        page.onRefresh();
        waitFor(() -> app.getString(R.string.error_during_order_reload_text).equals(ShadowToast.getTextOfLatestToast()));
        site.stop();
        page.onRefresh();
        waitFor(() -> app.getString(R.string.network_error_text).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) page.mView.findViewById(R.id.refresh_products)).isRefreshing());

        // A refresh is left in flight while the screen is destroyed; the sleep and looper idle let
        // its late result arrive after the destroy.
        page.onRefresh();
        screen.pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesMadeOfflineAreRetriedAndNewLinesGetTheirOwnIds() {
        WaypointActivity stops = openRoute(0);
        WaypointFragmentSummary page = page(stops, 0);
        Order order = page.mOrder;
        // With the site stopped, the first run of each change's job must end in
        // RESULT_FAIL_WILL_RETRY, so the job is kept for a later retry.
        site.stop();
        ProductAmount cups = row(page, 2).findViewById(R.id.amount);
        assertEquals(JobManagerCallback.RESULT_FAIL_WILL_RETRY, firstRun(UpdateOrderProductJob.class, () -> {
            cups.setText("3");
            cups.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }));
        // Lines added offline get temporary negative item ids, -1 and then -2, so they stay
        // distinct until the site assigns real ones.
        for (int added = 1; added <= 2; added++) {
            OrderProduct line = new OrderProduct();
            line.setAmount(1);
            line.setProductById(order.getProducts().get(2).getProduct().getProductId());
            assertEquals(JobManagerCallback.RESULT_FAIL_WILL_RETRY, firstRun(AddOrderProductJob.class, () -> MyApp.getBus().post(new OrderProductAddedEvent(line))));
            assertEquals(-added, order.getProducts().get(order.getProductsCount() - 1).getItemId());
        }
        // Deleting a line and cancelling the order both go through the same retry path while
        // offline.
        assertEquals(JobManagerCallback.RESULT_FAIL_WILL_RETRY, firstRun(DeleteOrderProductJob.class, () -> {
            click(row(page, 0).findViewById(R.id.delete_product_button));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }));
        assertEquals(JobManagerCallback.RESULT_FAIL_WILL_RETRY, firstRun(DeleteOrderJob.class, () -> {
            stops.onOptionsItemSelected(menu(stops).findItem(R.id.action_cancel));
            click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        }));
    }

    @Test
    public void preventedModificationHidesAddAndDeleteAndLocksAmounts() {
        // With modification prevented, the add and delete buttons are hidden and amounts cannot be
        // edited.
        app.getPreferences().edit().putBoolean("prevent_order_modification", true).commit();
        WaypointActivity stops = openRoute(0);
        WaypointFragmentSummary page = page(stops, 0);
        assertEquals(View.GONE, page.mView.findViewById(R.id.btn_add_order_product).getVisibility());
        View cups = row(page, 2);
        assertEquals(View.GONE, cups.findViewById(R.id.delete_product_button).getVisibility());
        assertFalse(cups.findViewById(R.id.amount).isEnabled());
    }

    @Test
    public void priceModsAndOptionPositions() {
        // With a base price of 20: mod "A" gives the option's own price of 1.5, mod "P" adds 10
        // percent to give 22, and any other mod throws with the message checked below.
        ProductOption added = option(1, "A", 1.5);
        ProductOption percent = option(2, "P", 10);
        assertEquals(1.5, added.applyPriceMod(20), 0);
        assertEquals(22, percent.applyPriceMod(20), 1e-9);
        try {
            option(3, "X", 1).applyPriceMod(20);
            throw new AssertionError("an unknown price mod must throw");
        } catch (RuntimeException expected) {
            assertEquals("Invalid price mod for a product", expected.getMessage());
        }

        // A hand-built line with two options and a base price of 20 keeps its base price until an
        // option is chosen.
        OrderProduct line = new OrderProduct();
        line.product = new StoreProduct();
        line.product.options = new RealmList<>();
        line.product.options.add(added);
        line.product.options.add(percent);
        line.price = 20;
        assertEquals(20, line.getPrice(), 0);
        // Position 1 selects the second option: id 2, index 1 and a price of 22.
        line.setOptionByPos(1);
        assertEquals(2, line.getOptionId());
        assertEquals(1, line.getSelectedOptionIndex());
        assertEquals(22, line.getPrice(), 1e-9);
        // Position 5 is out of range and leaves option 2 in place.
        line.setOptionByPos(5);
        assertEquals(2, line.getOptionId());
        // An option id that matches no option falls back to index 0, so the first option's "A" mod
        // gives a price of 1.5.
        line.advanced_option_id = 99;
        assertEquals(0, line.getSelectedOptionIndex());
        assertEquals(1.5, line.getPrice(), 0);
    }

    /**
     * Builds an unmanaged ProductOption by setting its fields directly.
     */
    private static ProductOption option(int id, String mod, double price) {
        ProductOption option = new ProductOption();
        option.option_id = id;
        option.price_mod = mod;
        option.option_price = price;
        return option;
    }
}
