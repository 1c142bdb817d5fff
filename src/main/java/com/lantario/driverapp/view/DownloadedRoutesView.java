/*
 * Mosby MVP view that receives a clicked DownloadedRoute and, through onDataChange, a new item
 * count.
 */
package com.lantario.driverapp.view;

import com.lantario.driverapp.model.DownloadedRoute;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface DownloadedRoutesView extends MvpView {
    void onRouteClick(DownloadedRoute downloadedRoute);

    void onDataChange(int size);
}
