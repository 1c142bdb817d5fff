/*
 * Exercises the per-stop actions of WaypointActivity: cash, signature, driver notes, internal and
 * recurring notes, and returned deposits. Each test opens a downloaded route and reaches a dialog
 * fragment through the drawer menu, a header button or a summary page, then edits it. It then
 * checks the managed Order in Realm, the visible text and the site's copy of the order, the last
 * polled because uploads run as background jobs. The shown helper waits for a fragment by tag, and
 * siteOrder finds the site's JSON for an order by its order id.
 */
package com.lantario.driverapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.birbit.android.jobqueue.callback.JobManagerCallback;
import com.fasterxml.jackson.databind.JsonNode;
import com.lantario.AdminPopUpNote;
import com.lantario.driverapp.adapter.ReturnDepositListAdapter;
import com.lantario.driverapp.jobs.SaveOrderNotesJob;
import com.lantario.driverapp.jobs.SaveSignatureJob;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.UserDeposit;
import com.lantario.driverapp.utils.Numbers;

import io.realm.Realm;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StopActionsTest extends AppTestCase {

    /**
     * Fires the drawer menu action unless action is 0, then waits for the fragment with that tag;
     * 0 is used when the dialog was opened another way, such as a header button or a manual show.
     * The cast is unchecked, so a wrong type only fails where the caller assigns it.
     */
    private static <T extends Fragment> T shown(WaypointActivity stops, int action, String tag) {
        if (action != 0) {
            assertTrue(stops.mNavigationView.getMenu().performIdentifierAction(action, 0));
        }
        waitFor(() -> stops.getSupportFragmentManager().findFragmentByTag(tag) != null);
        @SuppressWarnings("unchecked")
        T fragment = (T) stops.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    /**
     * Looks up the site's JSON copy of this order by the order's server-side order id.
     */
    private JsonNode siteOrder(Order order) {
        return site.orders.get(order.getOrderId());
    }

    @Test
    public void cashIsSavedFromTheDialogAndTheInlineField() {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        WaypointCashFragment cash = shown(stops, R.id.action_cash, "cash");
        assertEquals("0.0", cash.mCashAmount.getText().toString());
        // A comma decimal is rejected: cash stays 0.0 and the dialog stays added instead of
        // closing.
        cash.mCashAmount.setText("12,50");
        click(cash.getView().findViewById(R.id.button_save_cash));
        assertEquals(0.0, order.getCash(), 0);
        assertTrue(cash.isAdded());

        // With a dot decimal the save succeeds: Realm is updated at once, and the site copy later,
        // which is why it is polled.
        cash.mCashAmount.setText("12.5");
        cash.mCashCheckNumber.setText("CHK-7");
        click(cash.getView().findViewById(R.id.button_save_cash));
        assertEquals(app.getString(R.string.txt_cash_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(12.5, order.getCash(), 0);
        assertEquals("CHK-7", order.getCashCheckNumber());
        waitFor(() -> siteOrder(order).get("cash").asDouble() == 12.5);
        assertEquals("CHK-7", siteOrder(order).get("cash_check_number").asText());

        // The summary page's inline field saves on the IME done action with no button, and the
        // preview shows the amount via Numbers.formatCurrency.
        View page = page(stops, 0).mView;
        EditText inline = page.findViewById(R.id.fld_payment_edit);
        inline.setText("20");
        inline.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(20, order.getCash(), 0);
        assertEquals(Numbers.formatCurrency(20), text(page, R.id.txt_payment_preview));
        waitFor(() -> siteOrder(order).get("cash").asDouble() == 20);
    }

    @Test
    public void signatureIsDrawnSavedAndCleared() {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        WaypointSignatureFragment signing = shown(stops, R.id.action_signature, "signature");
        // An unsigned order opens the dialog in drawing mode with the preview hidden.
        assertEquals(View.VISIBLE, signing.mSignatureView.getVisibility());
        assertEquals(View.GONE, signing.mSignaturePreview.getVisibility());
        // Saving even an untouched pad stores non-empty image bytes and marks the order signed.
        click(signing.getView().findViewById(R.id.button_save_signature));
        assertEquals(app.getString(R.string.txt_signature_saved), ShadowToast.getTextOfLatestToast());
        byte[] stored = order.getSignature();
        assertTrue(stored.length > 0);
        assertTrue(order.hasSignature());
        waitFor(() -> siteOrder(order).get("has_signature").asBoolean());
        // The site must receive standard Base64 of exactly the bytes stored in Realm.
        assertEquals(java.util.Base64.getEncoder().encodeToString(stored), siteOrder(order).get("signature").asText());

        // A second instance shown by hand for the now-signed order opens in preview mode; clearing
        // switches it back to drawing and resets orderHasSignature.
        WaypointSignatureFragment again = WaypointSignatureFragment.newInstance(order, 0, false);
        again.show(stops.getSupportFragmentManager(), "again");
        shown(stops, 0, "again");
        assertEquals(View.VISIBLE, again.mSignaturePreview.getVisibility());
        assertEquals(View.GONE, again.mSignatureView.getVisibility());
        click(again.getView().findViewById(R.id.button_clear_signature));
        assertEquals(View.VISIBLE, again.mSignatureView.getVisibility());
        assertEquals(View.GONE, again.mSignaturePreview.getVisibility());
        assertFalse(again.orderHasSignature);
    }

    @Test
    public void signatureDialogComesBackWhenRecreatedAndDrawsWhatItCannotShow() {
        // Keeping the ActivityController allows the activity to be recreated later; the empty
        // lambda adds no extra setup.
        ActivityController<WaypointActivity> screen = routeScreen(0, () -> { });
        Order order = screen.get().getCurrentOrder();
        // The flag is set true inside a transaction while no signature bytes exist, so after
        // recreation the restored dialog must show the drawing pad rather than a preview it has
        // nothing to draw from.
        Realm.getDefaultInstance().executeTransaction(r -> order.has_signature = true);
        shown(screen.get(), R.id.action_signature, "signature");
        // recreate destroys and rebuilds the activity; the fragment manager must restore the
        // dialog under the same tag.
        screen.recreate();
        WaypointSignatureFragment signing = shown(screen.get(), 0, "signature");
        assertEquals(View.VISIBLE, signing.mSignatureView.getVisibility());
        click(signing.getView().findViewById(R.id.button_save_signature));
        assertNotNull(order.getSignature());
        waitFor(() -> siteOrder(order).get("has_signature").asBoolean());
    }

    @Test
    public void signatureAndNotesRefusedByTheSiteAreRetried() {
        WaypointActivity stops = openRoute(0);
        // A wrong access code makes the site refuse uploads; firstRun reports each job's first-run
        // result, which must be a failure scheduled for retry rather than a dropped job.
        app.getPreferences().edit().putString("linked_site_access_code", "WRONG").commit();
        WaypointSignatureFragment signing = shown(stops, R.id.action_signature, "signature");
        assertEquals(JobManagerCallback.RESULT_FAIL_WILL_RETRY, firstRun(SaveSignatureJob.class, () -> click(signing.getView().findViewById(R.id.button_save_signature))));
        click(stops.mNavigationView.getHeaderView(0).findViewById(R.id.btn_edit_notes));
        WaypointOrderNotesFragment notes = shown(stops, 0, "order_notes");
        assertEquals(JobManagerCallback.RESULT_FAIL_WILL_RETRY, firstRun(SaveOrderNotesJob.class, () -> click(notes.getView().findViewById(R.id.button_save_notes))));
    }

    @Test
    public void inlineSignatureStopsPagingWhileOpen() {
        WaypointActivity stops = openRoute(0);
        WaypointFragmentSummary summary = page(stops, 0);
        View page = summary.mView;
        // While the inline pad is open, pager swiping is off so strokes are not taken as page
        // swipes; saving turns paging back on and shows the preview.
        click(page.findViewById(R.id.btn_signature_edit));
        assertFalse(stops.mPager.pagingEnabled);
        assertEquals(View.VISIBLE, page.findViewById(R.id.signature_edit).getVisibility());
        click(page.findViewById(R.id.btn_signature_save));
        assertTrue(stops.mPager.pagingEnabled);
        assertEquals(View.VISIBLE, page.findViewById(R.id.signature_preview).getVisibility());
        assertNotNull(summary.mOrder.getSignature());
        waitFor(() -> siteOrder(summary.mOrder).get("has_signature").asBoolean());
    }

    @Test
    public void driverNotesAreEditedAndShownInTheDrawer() {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        click(stops.mNavigationView.getHeaderView(0).findViewById(R.id.btn_edit_notes));
        WaypointOrderNotesFragment notes = shown(stops, 0, "order_notes");
        // The dialog starts from the customer's current driver notes; saving updates the Realm
        // customer, the drawer header and then the site.
        assertEquals("Leave at the back door", notes.mOrderNotes.getText().toString());
        notes.mOrderNotes.setText("Ring twice");
        click(notes.getView().findViewById(R.id.button_save_notes));
        assertEquals("Ring twice", order.getCustomer().getDriverNotes());
        assertEquals("Ring twice", text(stops.mNavigationView.getHeaderView(0), R.id.fld_notes));
        waitFor(() -> siteOrder(order).get("customer").get("driver_notes").asText().equals("Ring twice"));
    }

    @Test
    public void internalAndRecurringNotesArePagedPoppedUpAndEdited() {
        WaypointActivity stops = openRoute(0);
        Order order = stops.getCurrentOrder();
        View header = stops.mNavigationView.getHeaderView(0);
        ViewPager notesPager = header.findViewById(R.id.notes_pager);
        // The notes pager has three pages shown as "1/3": the first edits the recurring note, the
        // second cannot be edited, and the third opens an internal note.
        assertEquals(3, notesPager.getAdapter().getCount());
        assertEquals("1/3", text(header, R.id.tv_page));
        // A follow-up admin note pops up by itself when the route opens, with no action needed.
        AdminPopUpNote popUp = shown(stops, 0, "pop_up_notes");
        assertEquals("Gate code changed to 4321", popUp.note);
        assertTrue(order.getCustomer().getAdmin_notes().get(0).isFollow_up());

        click(header.findViewById(R.id.tv_edit));
        EditRecurringNoteFragment recurring = shown(stops, 0, "recurring_notes");
        assertEquals("Bottles go in the blue crate", recurring.etOrderNotes.getText().toString());
        recurring.etOrderNotes.setText("Crates by the door");
        click(recurring.btnSaveNotes);
        // The recurring note reaches Realm asynchronously, so the customer is polled before the
        // site's first customer is checked.
        waitFor(() -> "Crates by the door".equals(order.getCustomer().getRecurring_notes()));
        assertEquals("Crates by the door", site.data.get("customers").get(0).get("recurring_notes").asText());

        notesPager.setCurrentItem(1);
        assertEquals("2/3", text(header, R.id.tv_page));
        assertFalse(header.findViewById(R.id.tv_edit).isClickable());
        notesPager.setCurrentItem(2);
        assertTrue(header.findViewById(R.id.tv_edit).isClickable());
        click(header.findViewById(R.id.tv_edit));
        InternalNotesFragment own = shown(stops, 0, "order_notes");
        assertEquals("Check the cooler seal", own.mOrderNotes.getText().toString());
        // onDateSet takes a zero-based month, so (2031, 2, 4) shows as 2031/3/4, with no zero
        // padding.
        click(own.tvFollowUpDate);
        own.onDateSet(null, 2031, 2, 4);
        assertEquals("2031/3/4", own.tvFollowUpDate.getText().toString());
        own.mOrderNotes.setText("Seal replaced");
        click(own.getView().findViewById(R.id.button_save_notes));
        waitFor(() -> site.data.get("customers").get(0).get("admin_notes").get(1).get("followup_date").asText().equals("2031/3/4"));
        assertEquals("Seal replaced", site.data.get("customers").get(0).get("admin_notes").get(1).get("note").asText());
        // Editing updates the site's note at index 1 in place rather than adding one, and the
        // local customer still holds a single admin note.
        assertEquals(1, order.getCustomer().getAdmin_notes().size());

        click(header.findViewById(R.id.btn_add_internal_note));
        InternalNotesFragment added = shown(stops, 0, "order_notes");
        // A new note defaults its follow-up date to today as yyyy/MM/dd, zero padded, unlike the
        // picked date above.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), added.tvFollowUpDate.getText().toString());
        added.mOrderNotes.setText("Dog in the yard");
        click(added.getView().findViewById(R.id.button_save_notes));
        waitFor(() -> site.data.get("customers").get(0).get("admin_notes").size() == 3);
        JsonNode note = site.data.get("customers").get(0).get("admin_notes").get(2);
        assertEquals("Dog in the yard", note.get("note").asText());
        // The site attributes the new note to 11 and assigns a note_id, which is then copied back
        // to the second local admin note.
        assertEquals(11, note.get("note_by").asInt());
        waitFor(() -> order.getCustomer().getAdmin_notes().get(1).getNote_id() == note.get("note_id").asInt());
    }

    @Test
    public void returnedDepositsAreSavedByCountAndSwitch() {
        // Route 2's second order is inactive, so stop 2 shows its third order.
        WaypointActivity stops = openRoute(1);
        stops.mPager.setCurrentItem(1);
        waitFor(() -> stops.getCurrentStop() == 1);
        Order order = stops.getCurrentOrder();
        WaypointReturnDepositsFragment deposits = shown(stops, R.id.action_return_deposits, "return_deposits");
        RecyclerView list = deposits.mRecyclerView;
        // This order has one deposit, a 5 gal bottle with 1 outstanding, shown in red.
        assertEquals(1, list.getAdapter().getItemCount());
        View bottle = row(list, 0);
        assertEquals("5 gal bottle", text(bottle, R.id.deposit_name));
        assertEquals("1", text(bottle, R.id.outstanding_count));
        assertEquals(Color.RED, ((TextView) bottle.findViewById(R.id.outstanding_count)).getCurrentTextColor());

        EditText count = bottle.findViewById(R.id.return_items_count);
        count.setText("1");
        // Entering 1 and pressing done records one return, so outstanding drops to 0 and turns
        // gray.
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, order.getDeposits().get(0).getReturnItemsCount());
        assertEquals("0", text(bottle, R.id.outstanding_count));
        assertEquals(Color.GRAY, ((TextView) bottle.findViewById(R.id.outstanding_count)).getCurrentTextColor());
        waitFor(() -> siteOrder(order).get("deposits").get(0).get("return_items_count").asInt() == 1);

        // Tapping the value opens an AlertDialog whose view is an EditText; confirming 3 updates
        // the inline count, Realm and the site.
        click(bottle.findViewById(R.id.return_items_value));
        AlertDialog setCount = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(setCount).getView()).setText("3");
        click(setCount.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("3", count.getText().toString());
        assertEquals(3, order.getDeposits().get(0).getReturnItemsCount());
        waitFor(() -> siteOrder(order).get("deposits").get(0).get("return_items_count").asInt() == 3);

        ((SwitchCompat) bottle.findViewById(R.id.deposit_charge_return)).setChecked(true);
        // With charging switched on, outstanding reads 4, which equals the original 1 plus the 3
        // returned, and the off label appears.
        assertTrue(order.getDeposits().get(0).isCharge());
        assertEquals("4", text(bottle, R.id.outstanding_count));
        assertEquals(View.VISIBLE, bottle.findViewById(R.id.deposit_text_off).getVisibility());
        waitFor(() -> siteOrder(order).get("deposits").get(0).get("is_charge").asBoolean());

        RealmList<UserDeposit> crate = stops.mRoute.getOrders().get(1).getDeposits();
        // Rebinding the same view holder with an adapter over the second order's deposits must
        // overwrite the bottle's values, showing Crate with its own zero count.
        new ReturnDepositListAdapter(crate).onBindViewHolder((ReturnDepositListAdapter.ViewHolder) list.getChildViewHolder(bottle), 0);
        assertEquals("Crate", text(bottle, R.id.deposit_name));
        assertEquals(0, crate.get(0).getReturnItemsCount());
    }
}
