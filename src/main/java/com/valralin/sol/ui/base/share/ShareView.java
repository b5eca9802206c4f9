package com.valralin.sol.ui.base.share;

import com.valralin.sol.service.share.ShareType;
import com.valralin.sol_core.core.BaseView;
import com.valralin.sol_core.view.recyclerview.BaseRecyclerListener;

import java.util.List;

/**
 * Screen calls from the presenter: show the subject and targets, and start a chosen share. Row
 * taps arrive through BaseRecyclerListener.
 */
public interface ShareView extends BaseView, BaseRecyclerListener<ShareType> {
    void bindShareList(String subject, List<ShareType> shareItems);
    void startShare(ShareType shareType);
}
