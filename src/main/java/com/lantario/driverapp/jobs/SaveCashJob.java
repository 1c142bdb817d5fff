/*
 * Uploads the cash amount and check number stored on the order in Realm. The values are read when
 * the job runs, not when it is queued, so edits made in between are sent. The Realm is closed in
 * finally.
 */
package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiAck;
import com.lantario.driverapp.interfaces.api.SaveCashRequest;
import com.lantario.driverapp.model.Order;

import java.io.IOException;

public class SaveCashJob extends BaseOrderJob {
    public SaveCashJob(int drId, int orderId) {
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("Cash-" + drId + "-" + orderId)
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
    public void onRun() throws IOException {
        try {
            Order order = getOrder();
            // The body is thrown away; an HTTP error status completes the job without a retry.
            final ApiAck ack = MyApp.getInstance().getApiService()
                    .saveCash(order.getOrderId(), new SaveCashRequest(order.getCash(), order.getCashCheckNumber()))
                    .execute()
                    .body();
        } finally {
            shutdown();
        }
    }
}
