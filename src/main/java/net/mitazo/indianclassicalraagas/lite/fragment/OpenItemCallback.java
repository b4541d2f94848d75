/*
 * Opens the clicked item once the interstitial ends, using the view and position held by the
 * listener that showed it.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import common.core.app.utils.InterstitialAdHelper;

class OpenItemCallback implements InterstitialAdHelper.AdCallback {

    final ItemClickListener listener;

    OpenItemCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdFinished() {
        listener.fragment.onItemClick(listener.fragment.pendingView, listener.position);
    }
}
