/*
 * Presenter for the home page view with no behaviour beyond what BasePresenter provides.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.HomePageContract;

public class HomePagePresenter extends BasePresenter<HomePageContract.View>
        implements HomePageContract.Presenter {}
