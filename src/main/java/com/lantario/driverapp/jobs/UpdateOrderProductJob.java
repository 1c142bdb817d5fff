/*
 * Sends one edited product line of an order to the server as a persisted job that waits for
 * network. onRun finds the product in the order's product list by item id and posts it wrapped in
 * a request object. Any failure is logged and rethrown so the queue retries, and shutdown is
 * called on every path.
 */
package com.lantario.driverapp.jobs;

import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.interfaces.api.SaveOrderProductRequest;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;

import io.realm.Realm;

import java.io.IOException;

public class UpdateOrderProductJob extends BaseOrderJob {

    /**
     * Kept as a field so a persisted job still knows which product line to send after it is
     * restored.
     */
    public int itemId;

    public UpdateOrderProductJob(int drId, int orderId, int itemId) {
        // The key includes the item id, so edits to different products of one order can be queued
        // side by side.
        super(new Params(1)
                .requireNetwork()
                .singleInstanceBy("UpdateOrderProduct-" + drId + "-" + orderId + "-" +  itemId)
                .addTags("DRID"+drId, "ORDER" + orderId)
                .persist(), drId, orderId);
        this.itemId = itemId;
    }

    @Override
    public void onRun() throws IOException {
        final Order order = getOrder();
        Realm realm = getRealm();
        // The one-slot array lets the anonymous transaction hand its result back out.
        final OrderProduct orderProduct[] = new OrderProduct[1];


        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                orderProduct[0] = order.getProducts().where().equalTo("itemid", itemId).findFirst();
            }
        });



        ApiService apiService = MyApp.getInstance().getApiService();
        try {
            apiService.saveOrderProduct(order.getOrderId(),
                    orderProduct[0].getItemId(),
                    new SaveOrderProductRequest(orderProduct[0])).execute().code();
        }catch (Throwable ex) {

            Log.d("UPDATEORDERPRODUCT", ex.toString());
            // Rethrown, so the queue retries the update.
            throw ex;
        } finally {
            shutdown();
        }



    }

    /**
     * Nothing happens when the job is queued, and all work is in onRun.
     */
    @Override
    public void onAdded() {

    }


}
