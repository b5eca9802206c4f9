/*
 * Item animator for the repository lists that keeps the default add, remove and move animations
 * but turns change animations off.
 */
package com.valralin.sol.ui.main.repository;

import android.support.v7.widget.DefaultItemAnimator;

public class RepositoryRecyclerAnimator extends DefaultItemAnimator {
    public RepositoryRecyclerAnimator() {
        setSupportsChangeAnimations(false);
    }
}
