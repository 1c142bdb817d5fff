/*
 * Removes one product line from an order on the server, as a persisted job that waits for network.
 * The order id comes from the Realm order that BaseOrderJob finds, and the item id comes from the
 * job's own field. Realm is closed in finally.
 */
package com.lantario.driverapp.jobs;

import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.Order;

import java.io.IOException;

public class DeleteOrderProductJob extends BaseOrderJob {

    public int itemId;

    public DeleteOrderProductJob(int drId, int orderId, int itemId) {
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("OrderProduct-" + drId + "-" + orderId + "-" + itemId)
                        .addTags("DRID" + drId, "ORDER" + orderId)
                        .persist(),
                drId,
                orderId
        );
        // Kept as a job field so that it is saved with the persisted job and used in the DELETE
        // path.
        this.itemId = itemId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IOException {
        final Order order = getOrder();
        ApiService apiService = MyApp.getInstance().getApiService();
        try {
            apiService.deleteOrderProduct(order.getOrderId(), itemId).execute().code();
        } catch (Throwable e) {
            // Errors are logged and rethrown, so the queue retries the removal.
            Log.d("NETWORK ERROR", e.toString());
            throw e;
        } finally {
            shutdown();
        }
    }

}
