package com.valralin.sol.ui.base.about;

import com.valralin.sol_core.core.BaseView;

/**
 * <p/>
 * 프라이버시 인터페이스 뷰.
 */
public interface AboutDialogView extends BaseView {

}
