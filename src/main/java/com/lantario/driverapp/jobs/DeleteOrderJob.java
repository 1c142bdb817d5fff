package com.lantario.driverapp.jobs;

import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.Order;

/**
 * The route and order tags let the job be found by either. Only one delete per order waits at a
 * time.
 */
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
    public void onRun() {
        Order order = getOrder();
        ApiService apiService = MyApp.getInstance().getApiService();
        try {
            // The status code is read but discarded, so any reply ends the job.
            apiService.deleteOrder(order.getOrderId()).execute().code();
        } catch (Throwable e) {
            // Failures are only logged, so the delete is not retried.
            Log.d("NETWORK ERROR", e.toString());
        } finally {
            shutdown();
        }
    }

    @Override
    public void onCancel(int cancelReason, Throwable throwable) {

    }
}
