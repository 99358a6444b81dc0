/*
 * Fills DuckApplyFriendActivity's six view fields from its root view and clears them again on
 * unbind. No click listeners are set here, so the only state held is the activity reference.
 */
package com.pelravan.zaly.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelravan.zaly.R;

public class DuckApplyFriendActivity_ViewBinding implements Unbinder {
    private DuckApplyFriendActivity target;

    @UiThread
    public DuckApplyFriendActivity_ViewBinding(DuckApplyFriendActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent from the layout or the view has another type,
        // so a layout change that drops one of these views fails at bind time, not at first use.
        target.tvDuckToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_duck_toolbar_title, "field 'tvDuckToolbarTitle'", TextView.class);
        target.rlDuckToolbarContent = Utils.findRequiredViewAsType(source, R.id.rl_duck_toolbar_content, "field 'rlDuckToolbarContent'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.duckIvNewFriendApplyAvatar = Utils.findRequiredViewAsType(source, R.id.iv_new_friend_apply_avatar, "field 'duckIvNewFriendApplyAvatar'", ImageView.class);
        target.duckTvNewFriendApplyName = Utils.findRequiredViewAsType(source, R.id.tv_new_friend_apply_name, "field 'duckTvNewFriendApplyName'", TextView.class);
        target.duckEtNewFriendApplyReason = Utils.findRequiredViewAsType(source, R.id.duck_et_new_friend_apply_reason, "field 'duckEtNewFriendApplyReason'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DuckApplyFriendActivity target = this.target;
        // target is nulled before the fields, so calling unbind again throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from referencing the views once they are unbound.
        target.tvDuckToolbarTitle = null;
        target.rlDuckToolbarContent = null;
        target.toolbar = null;
        target.duckIvNewFriendApplyAvatar = null;
        target.duckTvNewFriendApplyName = null;
        target.duckEtNewFriendApplyReason = null;
    }
}
