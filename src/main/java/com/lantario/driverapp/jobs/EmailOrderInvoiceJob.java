package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Params;
import com.lantario.driverapp.MyApp;
import com.lantario.driverapp.interfaces.ApiAck;
import com.lantario.driverapp.model.Order;

import java.io.IOException;

public class EmailOrderInvoiceJob extends BaseOrderJob {
    public EmailOrderInvoiceJob(int drId, int orderId) {
        super(
                new Params(1)
                        .requireNetwork()
                        .singleInstanceBy("EmailInvoice-" + drId + "-" + orderId)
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
            // The ack is unused. HTTP error codes still end the job; only an IOException makes the
            // queue retry it, and the Realm is closed either way.
            ApiAck ack = MyApp.getInstance().getApiService().emailOrderInvoice(order.getOrderId()).execute().body();
        } finally {
            shutdown();
        }
    }
}
