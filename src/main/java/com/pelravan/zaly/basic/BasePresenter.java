package com.pelravan.zaly.basic;

/**
 * Holds the attached view; the screen bases attach it on create and detach it on destroy.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
