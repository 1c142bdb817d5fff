/*
 * Sends the returned-item count and charge flag of one deposit on an order. When the job runs it
 * reads the UserDeposit from the Realm order by depositId, wraps it in a ReturnOrderDepositRequest
 * and executes the PUT. The Realm is closed in finally.
 */
package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.api.ReturnOrderDepositRequest;
import com.lantario.driverapp.model.UserDeposit;

import java.io.IOException;

public class SaveOrderDepositJob extends BaseOrderJob {
    public int depositId;

    public SaveOrderDepositJob(int drId, int orderId, int depositId) {
        // The key includes depositId, so each deposit on an order can have its own queued job; the
        // first tag groups all deposit jobs of that order.
        super(
            new Params(1)
                    .requireNetwork()
                    .singleInstanceBy("OrderDeposit-" + drId + "-" + orderId + "-" + depositId)
                    .addTags("OrderDeposit-" + drId + "-" + orderId, "DRID" + drId, "ORDER" + orderId, "DEPOSIT" + depositId)
                    .persist(),
            drId,
            orderId
        );
        this.depositId = depositId;
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws IOException {
        try {
            UserDeposit userDeposit = getOrder().getUserDeposit(depositId);

            MyApp.getInstance().getApiService()
                    .returnOrderDeposit(getOrder().getOrderId(), new ReturnOrderDepositRequest(userDeposit))
                    .execute();
        } finally {
            shutdown();
        }
    }

    @Override
    public void onCancel(int cancelReason, Throwable throwable) {

    }
}
