package com.pelravan.zaly.basic.mvp.contract;

import com.pelravan.zaly.basic.BaseView;

/**
 * Empty contract: the home page's web work goes through DuckWebJSBridge, not the presenter.
 */
public class HomePageContract {

    public interface Presenter {

    }

    public interface View extends BaseView {

    }
}
