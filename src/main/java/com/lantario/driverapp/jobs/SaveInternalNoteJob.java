/*
 * Creates or updates an internal note about the order's customer on the server and may mirror the
 * returned note into Realm. onRun builds a parameter map, leaves out a follow-up date that falls
 * today and a note id of -1, sends it, then posts a DriverNotesSavedEvent. A returned new note due
 * today replaces the customer's last admin note, or is appended when the list is empty.
 */
package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.events.DriverNotesSavedEvent;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.AdminNote;
import com.lantario.driverapp.model.Order;

import io.realm.Realm;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SaveInternalNoteJob extends BaseOrderJob {
    public int driverId;
    public int noteId;
    public String note;
    public String followUpDate;

    /**
     * The constructor takes orderId before drId, the reverse of the superclass and the other jobs.
     */
    public SaveInternalNoteJob(int orderId, int drId, int driverId, int noteId, String note, String followUpDate) {
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("InternalNotes-" + drId + "-" + orderId)
                        .addTags("InternalDRID" + drId, "ORDER" + orderId)
                        .persist(),
                drId,
                orderId
        );
        this.driverId = driverId;
        this.noteId = noteId;
        this.note = note;
        this.followUpDate = followUpDate;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IOException {
        try {
            final Order order = getOrder();
            final List<AdminNote> adminNotes = order.getCustomer().getAdmin_notes();
            ApiService apiService = MyApp.getInstance().getApiService();
            HashMap<String, Object> params = new HashMap<>();
            params.put("customer", order.getCustomer().getEmail());
            params.put("driver_id", driverId);
            params.put("title", "New note from driver");
            params.put("note", note);
            if (!isNoteForToday(followUpDate)) {
                params.put("followup_date", followUpDate);
            }
            // A noteId of -1 marks a new note, so no note_id is sent.
            if (noteId != -1) {
                params.put("note_id", noteId);
            }
            final AdminNote responseAdminNote = apiService.internalNote(params).execute().body();

            // Only a new note whose returned follow-up date is today or missing is written back;
            // edits and notes due later leave Realm as it is.
            if (responseAdminNote != null && noteId == -1 && isNoteForToday(responseAdminNote.getFollowup_date())) {
                getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (adminNotes.size() > 0) {
                            order.getCustomer().getAdmin_notes().set(adminNotes.size() - 1, responseAdminNote);
                        } else {
                            order.getCustomer().getAdmin_notes().add(responseAdminNote);
                        }
                    }
                });
            }
            MyApp.getBus().post(new DriverNotesSavedEvent(order));
        } finally {
            shutdown();
        }
    }

    /**
     * Compares calendar days by formatting both dates as yyyyMMdd in the default time zone, so
     * morning and evening of one day match; the input is parsed by the Date(String) constructor.
     */
    public final boolean isNoteForToday(String nextDate) {
        // A missing date counts as today
        if (nextDate == null) return true;
        Date today = new Date();
        Date reminder = new Date(nextDate);
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        return df.format(today).equals(df.format(reminder));
    }
}
