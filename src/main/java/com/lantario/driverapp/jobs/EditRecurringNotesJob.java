/*
 * Sends a customer's recurring note to the server, then stores the same text on the customer in
 * Realm and posts a DriverNotesSavedEvent. The note travels inside the job as a
 * SaveOrderNotesRequest, which is Serializable so the persisted job can be stored.
 */
package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.events.DriverNotesSavedEvent;
import com.lantario.driverapp.interfaces.api.SaveOrderNotesRequest;
import com.lantario.driverapp.model.Order;

import io.realm.Realm;

import java.io.IOException;
import java.util.HashMap;

public class EditRecurringNotesJob extends BaseOrderJob {

    public SaveOrderNotesRequest request;

    public EditRecurringNotesJob(int drId, int orderId, SaveOrderNotesRequest request) {
        // The first tag uses a different prefix from the DRID tag that the other order jobs add.
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("RecurringNote-" + drId + "-" + orderId)
                        .addTags("RecuringNoteId" + drId, "ORDER" + orderId)
                        .persist(),
                drId,
                orderId
        );
        this.request = request;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IOException {
        try {
            final Order order = getOrder();
            HashMap<String, Object> params = new HashMap<>();
            // The customer is identified by login here, whereas SaveInternalNoteJob sends the
            // email.
            params.put("customer", order.getCustomer().getLogin());
            params.put("note", request.notes);
            // The response is not checked, so Realm is updated after any HTTP status; only an
            // IOException skips the update and leads to a retry.
            MyApp.getInstance().getApiService().editRecurringNote(params).execute();

            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    order.getCustomer().setRecurring_notes(request.notes);
                }
            });
            MyApp.getBus().post(new DriverNotesSavedEvent(order));
        } finally {
            shutdown();
        }
    }
}
