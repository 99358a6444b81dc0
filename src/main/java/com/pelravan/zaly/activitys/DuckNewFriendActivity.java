/*
 * Lists the friend requests received on one site and lets the user accept or refuse each. onCreate
 * reads the site, sets up the toolbar and a RecyclerView over the applies list, clears the site's
 * request badge, then fetches the requests through ApiTaskRunner. Each row's buttons call
 * acceptFriend, which sends the answer and, on a non-null response, removes that entry and redraws
 * the list. Both network tasks ignore failures, so the list just stays as it was.
 */
package com.pelravan.zaly.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelravan.zaly.DuckChatApp;
import com.pelravan.zaly.R;
import com.pelravan.zaly.db.model.Site;
import com.pelravan.zaly.image.ImageLoader;
import com.pelravan.zaly.network.api.SiteApiClient;
import com.pelravan.zaly.network.exceptions.TaskException;
import com.pelravan.zaly.util.ApiTaskRunner;
import com.bralavex.proto.core.User;
import com.bralavex.proto.site.ApiFriendAccept;
import com.bralavex.proto.site.ApiFriendApplyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：站点上收到的好友申请，逐条接受或拒绝；打开即清除好友申请角标。
 */
public class DuckNewFriendActivity extends AppCompatActivity {
    /**
     * From the key_site extra; used for the API client, avatar loading and badge clearing, and
     * read via getRowId in onCreate, so it must be present.
     */
    private Site site;
    /**
     * Shared by the adapter and both success callbacks; rows are drawn straight from it.
     */
    private final List<User.ApplyUserProfile> applies = new ArrayList<>();
    private ApplyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duck_activity_new_friend);
        site = getIntent().getParcelableExtra("key_site");
        ((TextView) findViewById(R.id.tv_duck_toolbar_title)).setText(R.string.duck_label_new_friend);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = findViewById(R.id.duck_rv_new_friend);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApplyAdapter();
        recyclerView.setAdapter(adapter);

        // The badge is cleared as soon as the screen opens, before the list loads and whether or
        // not loading succeeds.
        DuckChatApp.getInstance().clearFriendApplyCount(site.getRowId());
        loadApplyList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadApplyList() {
        ApiTaskRunner.execute("api.friend.applyList",
                new ApiTaskRunner.ApiTask<Void, Void, ApiFriendApplyList.ApiFriendApplyListResponse>() {
                    @Override
                    protected ApiFriendApplyList.ApiFriendApplyListResponse executeTask(Void... voids) {
                        // One call with the fixed arguments 0 and 200; the screen shows whatever
                        // this single response holds.
                        return SiteApiClient.create(site).getFriendApi().getApplyList(0, 200);
                    }

                    @Override
                    protected void onSuccess(ApiFriendApplyList.ApiFriendApplyListResponse response) {
                        // A null response keeps the current list untouched.
                        if (response != null) {
                            // Replaces rather than appends, so a second load cannot duplicate
                            // rows.
                            applies.clear();
                            applies.addAll(response.getListList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailure(TaskException e) {
                    }
                });
    }

    /**
     * 接受或拒绝一条申请，成功后从列表移除
     */
    private void acceptFriend(final User.ApplyUserProfile apply, final boolean isAgree) {
        ApiTaskRunner.execute("api.friend.accept",
                new ApiTaskRunner.ApiTask<Void, Void, ApiFriendAccept.ApiFriendAcceptResponse>() {
                    @Override
                    protected ApiFriendAccept.ApiFriendAcceptResponse executeTask(Void... voids) {
                        // The applicant is identified by the user id in its public profile;
                        // isAgree true accepts, false refuses.
                        return SiteApiClient.create(site).getFriendApi()
                                .acceptFriend(apply.getPublic().getUserId(), isAgree);
                    }

                    @Override
                    protected void onSuccess(ApiFriendAccept.ApiFriendAcceptResponse response) {
                        // remove matches by equals and returns false when the entry is already
                        // gone, so if the same row is answered twice only the first success
                        // redraws. The whole list is redrawn rather than one item.
                        if (response != null && applies.remove(apply)) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailure(TaskException e) {
                    }
                });
    }

    class ApplyAdapter extends RecyclerView.Adapter<ApplyHolder> {
        @NonNull
        @Override
        public ApplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ApplyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.duck_recycle_item_new_friend, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ApplyHolder holder, int position) {
            // The entry is captured here, not the position, so the buttons act on this applicant
            // even after earlier rows are removed and positions shift.
            final User.ApplyUserProfile apply = applies.get(position);
            holder.name.setText(apply.getPublic().getNickname());
            ImageLoader.loadAvatar(DuckNewFriendActivity.this, holder.avatar, apply.getPublic().getAvatar(), site);
            holder.greetings.setText(apply.getGreetings());
            // Listeners are set again on every bind because holders are recycled between rows.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptFriend(apply, true);
                }
            });
            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    acceptFriend(apply, false);
                }
            });
        }

        @Override
        public int getItemCount() {
            return applies.size();
        }
    }

    /**
     * Static, so a holder keeps only its row views and no reference to the activity.
     */
    static class ApplyHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView greetings;
        final View accept;
        final View refuse;

        ApplyHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.duck_item_new_friend_avatar);
            name = itemView.findViewById(R.id.duck_item_new_friend_name);
            greetings = itemView.findViewById(R.id.duck_item_new_friend_greetings);
            accept = itemView.findViewById(R.id.duck_item_new_friend_accept);
            refuse = itemView.findViewById(R.id.duck_item_new_friend_refuse);
        }
    }
}
