/*
 * Uploads an order's stored signature bytes to the server as a persisted background job that runs
 * only with network. The constructor sets the queue options, onRun fetches the order, posts the
 * signature and turns an error status into an IOException, and shouldReRunOnThrowable spaces each
 * retry further apart.
 */
package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiAck;
import com.lantario.driverapp.interfaces.ApiService;
import com.lantario.driverapp.model.Order;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class SaveSignatureJob extends BaseOrderJob {


    /**
     * At most one pending signature job per driver and order, and the tags let the queue find or
     * cancel jobs by either one.
     */
    public SaveSignatureJob(int drId, int orderId) {
        super(new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("Signature-" + drId + "-" + orderId)
                        .addTags("DRID"+drId, "ORDER" + orderId)
                        .persist(),
                drId, orderId);
    }



    @Override
    public void onRun() throws IOException {
        try {
            Order order = getOrder();
            ApiService apiService = MyApp.getInstance().getApiService();

            // The signature goes out as raw bytes with a generic binary media type.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"),
                    order.getSignature());

            Response<ApiAck> response = apiService.saveOrderSignature(order.getOrderId(), fileBody).execute();
            // An error status fails the run as well, so the upload is retried.
            if (!response.isSuccessful()) {
                throw new IOException("Signature upload answered " + response.code());
            }
            ApiAck result = response.body();
        } finally {
            // Runs whether the upload succeeds or throws.
            shutdown();
        }
    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // The delay doubles from 1000 ms with each run, giving 1000, 2000 and then 4000 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    @Override
    public void onAdded() {

    }
}
