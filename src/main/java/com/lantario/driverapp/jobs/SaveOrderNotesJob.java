/*
 * Uploads the customer's driver notes for an order, reading them from Realm when the job runs.
 * Unlike most jobs here, it throws on a non-success HTTP status, so the base class's backoff
 * retries it. The Realm is closed in finally.
 */
package com.lantario.driverapp.jobs;

import androidx.annotation.Keep;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiAck;
import com.lantario.driverapp.interfaces.api.SaveOrderNotesRequest;
import com.lantario.driverapp.model.Order;

import java.io.IOException;

import retrofit2.Response;

/**
 * Keep stops code shrinking from removing or renaming the class, which a persisted job needs in
 * order to be restored.
 */
@Keep
public class SaveOrderNotesJob extends BaseOrderJob {
    /**
     * Priority passed to Params; the other jobs pass the same value 1 inline.
     */
    public static final int PRIORITY = 1;

    public SaveOrderNotesJob(int drId, int orderId) {
        super(
                new Params(PRIORITY)
                        .requireNetwork()
                        .singleInstanceBy("Notes-" + drId + "-" + orderId)
                        .addTags("DRID" + drId, "ORDER" + orderId)
                        .persist(),
                drId,
                orderId
        );
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        try {
            Order order = getOrder();
            Response<ApiAck> response = MyApp.getInstance().getApiService()
                    .saveOrderNotes(
                            order.getOrderId(),
                            new SaveOrderNotesRequest(order.getCustomer().getDriverNotes())
                    ).execute();
            // An error status fails the run as well, so the save is retried.
            if (!response.isSuccessful()) {
                throw new IOException("Notes save answered " + response.code());
            }
            ApiAck ack = response.body();
        } finally {
            shutdown();
        }
    }


}
