/*
 * Uploads one locally added order product and writes the server's item id and price back into
 * Realm. onRun loads the order through BaseOrderJob, finds the product by its local itemid and
 * sends a detached copy. On HTTP 200 it updates the managed object and posts an
 * OrderProductRefreshEvent. Thrown errors fall to the base class's backoff retry.
 */
package com.lantario.driverapp.jobs;

import android.util.Log;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.events.OrderProductRefreshEvent;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.Order;
import com.lantario.driverapp.model.OrderProduct;

import io.realm.Realm;

import java.io.IOException;

import retrofit2.Response;

public class AddOrderProductJob extends BaseOrderJob {

    public int itemId;

    public AddOrderProductJob(int drId, int orderId, int itemId) {
        // The single-instance key has the same form as DeleteOrderProductJob's, so an add and a
        // delete of one item share a key.
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("OrderProduct-" + drId + "-" + orderId + "-" + itemId)
                        .addTags("DRID" + drId, "ORDER" + orderId)
                        .persist(),
                drId,
                orderId
        );
        this.itemId = itemId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IOException {
        final Order order = getOrder();
        final OrderProduct[] product = new OrderProduct[1];
        Realm realm = getRealm();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                product[0] = order.getProducts().where().equalTo("itemid", itemId).findFirst();
            }
        });

        ApiService apiService = MyApp.getInstance().getApiService();
        try {
            // copyFromRealm gives Retrofit an unmanaged object it can serialize, while the managed
            // product[0] is kept for the later write.
            final Response<OrderProduct> resp = apiService.addOrderProduct(order.getOrderId(), realm.copyFromRealm(product[0])).execute();
            // Any status other than 200 leaves Realm untouched and ends the job without a retry.
            if (resp.code() == 200) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        product[0].setRealItemId(resp.body().getItemId());
                        product[0].setPrice(resp.body().getPrice());
                    }
                });
                MyApp.getBus().post(new OrderProductRefreshEvent(order.getOrderId(), product[0].getItemId()));
            }
        } catch (Throwable e) {
            // Errors are logged and rethrown, so the queue retries this job.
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
