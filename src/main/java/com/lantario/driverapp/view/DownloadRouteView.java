/*
 * Mosby loading/content/error view whose content model is Void, so it reports only state.
 */
package com.lantario.driverapp.view;

import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

public interface DownloadRouteView extends MvpLceView<Void> {
}
