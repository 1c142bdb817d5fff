/*
 * Queues a persisted, network-bound request that deletes one order on the server. onRun resolves
 * the order from Realm through BaseOrderJob, sends the DELETE synchronously and closes the Realm
 * in finally.
 */
package com.lantario.driverapp.jobs;

import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.Order;

import java.io.IOException;

public class DeleteOrderJob extends BaseOrderJob {
    public DeleteOrderJob(int drId, int orderId) {
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("DeleteOrder-" + drId + "-" + orderId)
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
        Order order = getOrder();
        ApiService apiService = MyApp.getInstance().getApiService();
        try {
            // The status code is read but ignored. An HTTP error does not throw, so it ends the
            // job as done, and only an exception reaches the retry.
            apiService.deleteOrder(order.getOrderId()).execute().code();
        } catch (Throwable e) {
            // Failures are logged and rethrown, so the queue retries the delete.
            Log.d("NETWORK ERROR", e.toString());
            throw e;
        } finally {
            shutdown();
        }
    }

    @Override
    public void onCancel(int cancelReason, Throwable throwable) {

    }
}
