/*
 * Base for the order upload jobs. It stores the route and order ids, opens a Realm lazily and
 * finds the order inside its DownloadedRoute. Subclasses call getOrder() in onRun and must call
 * shutdown() in a finally block to close the Realm they opened.
 */
package com.lantario.driverapp.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.lantario.driverapp.model.DownloadedRoute;
import com.lantario.driverapp.model.Order;

import io.realm.Realm;

public abstract class BaseOrderJob extends Job {

    protected int drId;
    protected int orderId;

    /**
     * Transient so the persisted job does not serialize the Realm; getRealm opens a fresh one on
     * the thread that runs the job.
     */
    protected transient Realm realm = null;

    public BaseOrderJob(Params params, final int drId, final int orderId) {
        super(params);
        this.drId = drId;
        this.orderId = orderId;
    }

    public Order getOrder() {
        Realm realm = getRealm();
        final Order[] order = new Order[1];
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DownloadedRoute r = realm.where(DownloadedRoute.class).equalTo("id", drId).findFirst();
                order[0] = r.getOrders().where().equalTo("orderid", orderId).findFirst();
            }
        });
        return order[0];
    }

    public Realm getRealm() {
        if (realm == null)
            realm = Realm.getDefaultInstance();
        return realm;
    }

    @Override
    public void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    public RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Every thrown error gets an exponential backoff delay computed from the run count and a
        // base of 1000 ms.
        return RetryConstraint.createExponentialBackoff(runCount, 1000);
    }

    public void shutdown() {
        if (realm != null) {
            realm.close();
            realm = null;
        }
    }
}
