/*
 * Gives each screen a presenter built from its second type argument and attaches the screen to it
 * during the base onCreate. The screen is listed in ActivityStack from creation until destruction.
 * On destroy, the presenter is detached before the screen leaves the stack. The class also maps
 * the toolbar home button to finish and provides confirm and progress dialogs built on
 * MaterialDialog.
 */
package com.pelravan.zaly.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * MVP 基类: builds the presenter named by the second type argument, attaches this screen to it
 * before the subclass's onCreate body runs, and keeps the screen in ActivityStack while it lives.
 */
public abstract class BaseMvpActivity<V extends BaseView, P extends BasePresenter<V>> extends AppCompatActivity {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at creation, so ActivityStack lookups and top-screen checks see this screen
        // from then on.
        ActivityStack.getInstance().add(this);
        // BaseMvpActivity.class bounds the factory's walk up the class chain; the presenter type
        // comes from the subclass that extends this base with type arguments.
        presenter = PresenterFactory.create(getClass(), BaseMvpActivity.class);
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // The screen leaves the stack only after its presenter has dropped it, so stack lookups
        // still find it up to that point.
        ActivityStack.getInstance().remove(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this screen instead of going to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Lets view code that needs a Context call this on the screen; it returns the activity itself.
     */
    public Context getContext() {
        return this;
    }

    public Activity getActivityContext() {
        return this;
    }

    public void showConfirmDialog(String content, String positive, String negative,
                                  MaterialDialog.SingleButtonCallback callback) {
        // onAny delivers both the positive and the negative press to one callback, which must
        // check the DialogAction passed in.
        new MaterialDialog.Builder(this)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .onAny(callback)
                .show();
    }

    /**
     * An indeterminate progress dialog the caller updates (setContent) and dismisses.
     */
    public MaterialDialog showProgressDialog(String title, String content) {
        // progress(true, 0) makes the bar indeterminate. Because cancelable(false) blocks back
        // presses and outside taps, only the caller's dismiss closes it.
        return new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }
}
