/*
 * Binds the custom user-profile contract to BasePresenter without adding any behaviour of its own.
 */
package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckUserProfileCustomContract;

public class DuckUserProfileCustomPresenter extends BasePresenter<DuckUserProfileCustomContract.View>
        implements DuckUserProfileCustomContract.Presenter {

}
