/*
 * Pairs an empty Presenter interface with an empty View that only extends BaseView.
 */
package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;

public class DuckAppSettingContract {

    public interface Presenter {

    }

    public interface View extends BaseView {

    }
}
