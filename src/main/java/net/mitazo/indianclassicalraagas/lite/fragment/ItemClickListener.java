/*
 * Handles a click on a list row: unless the adapter refuses it, the first click locks further
 * clicks, remembers the row view and opens the item, either after an interstitial or at once. It
 * writes the fragment's clickLocked, pendingView and awaitingResult fields, which onResume and
 * applyFilter read when they unlock clicks.
 */
package net.mitazo.indianclassicalraagas.lite.fragment;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final BaseListFragment.UndoAdapter adapter;
    final BaseListFragment.ItemViewHolder holder;
    final BaseListFragment fragment;
    final int position;

    ItemClickListener(BaseListFragment fragment, BaseListFragment.UndoAdapter adapter, BaseListFragment.ItemViewHolder holder, int position) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.canDismiss(holder))
            return;
        if (!fragment.clickLocked) {
            fragment.clickLocked = true;
            fragment.pendingView = holder.itemView;
            if (fragment.shouldShowAd()) {
                fragment.awaitingResult = true;
                fragment.interstitialAd.showAd(
                        new OpenItemCallback(this),
                        true
                );
            } else
                fragment.onItemClick(fragment.pendingView, position);
        }
    }
}
