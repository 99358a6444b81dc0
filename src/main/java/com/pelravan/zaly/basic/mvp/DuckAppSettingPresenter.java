package com.pelravan.zaly.basic.mvp;

import com.pelravan.zaly.basic.BasePresenter;
import com.pelravan.zaly.basic.mvp.contract.DuckAppSettingContract;

/**
 * Adds nothing of its own: the settings screen reads and writes MMKV itself.
 */
public class DuckAppSettingPresenter extends BasePresenter<DuckAppSettingContract.View>
        implements DuckAppSettingContract.Presenter {

}
