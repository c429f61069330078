/*
 * Lists a group's notices page by page, with pull-to-refresh and load-more, and lets members with
 * group role 1 or 2 create, edit and delete them. initView builds the adapter and loads page 1.
 * onEvent wires the back and create buttons, the row child clicks, and the refresh layout, which
 * drives pageNum. Tapping a row opens the details page. Edit first fetches the latest copy of the
 * notice before opening the editor, and delete calls the chat business task and then refreshes. An
 * OK result with request code 102 or 107 from a child screen reloads from page 1.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupNoticeAdapter;
import com.obsarex.im.chat.api.GroupNoticeGetInfoApi;
import com.obsarex.im.chat.api.GroupNoticeGetListApi;
import com.obsarex.im.chat.databinding.ActivityGroupNoticeListBinding;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 群公告列表页面
 */
public class GroupNoticeListActivity extends BaseActivity<ActivityGroupNoticeListBinding> {
    public GroupNoticeAdapter noticeAdapter;
    public String chatId;
    public int groupRole;


    /**
     * One-based page index sent to the server. onRefresh resets it to 1, onLoadMore raises it, and
     * a failed load above page 1 lowers it again.
     */
    public int pageNum = 1;
    /**
     * Also used with pageNum to tell whether more pages remain.
     */
    public int pageSize = 12;

    public boolean isRtl;

    /**
     * Plain start with no result, usable from any Context.
     */
    public static void launch(Context context, String chatId,int groupRole) {
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("groupRole",groupRole);
        context.startActivity(intent);
    }

    /**
     * Same extras, but started with request code 107 so the caller can react in onActivityResult.
     */
    public static void launchForResult(Activity activity, String chatId,int groupRole) {
        Intent intent = new Intent(activity, GroupNoticeListActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        activity.startActivityForResult(intent, 107);
    }

    @Override
    public void initView() {
        isRtl = XPopupUtils.isLayoutRtl(this);
        setViewNavigationHeight(mBinding.srlRefresh);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole",0);
        // The right text menu acts as the create button and is shown only for role 1 or 2.
        showRightTv(groupRole == 2 || groupRole == 1);

        if (groupRole == 2 || groupRole == 1) {
            setRightTvTextSize(14);
            setRightTvText(getString(R.string.group_notice_create));
            getRightTvMenu().setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        noticeAdapter = new GroupNoticeAdapter(R.layout.item_group_notice,groupRole, isRtl);
        mBinding.rv.setAdapter(noticeAdapter);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_group_notice_empty, null);
        // The adapter shows this view in place of rows whenever its list is empty, for example
        // when page 1 returns no records.
        noticeAdapter.setEmptyView(emptyView);

        // The first load uses pageNum 1 without playing the refresh animation.
        loadNoticeList();
    }


    @Override
    public void onEvent() {
        click(mIvLeftBack,this::onBackClick);
        // The create click is registered for every role, but the menu is visible only for roles 1
        // and 2.
        click(getRightTvMenu(),this::onCreateClick);
        noticeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter,view,position);
        });



        mBinding.srlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, so its result replaces the whole list.
                pageNum = 1;
                loadNoticeList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A failed request takes the page number back, so the next load-more asks again.
                pageNum++;
                loadNoticeList();
            }
        });

    }


    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        GroupEntity.GroupNoticeDTO groupNotice = noticeAdapter.getItem(position);
        if (groupNotice != null){
            String noticeId = groupNotice.getNoticeId();
            // Tapping the row content opens the details page; the edit and delete icons act on
            // that row's notice from this page.
            if (id == R.id.item_group_notice_content){
                GroupNoticeDetailsActivity.launch(GroupNoticeListActivity.this,chatId,groupRole,noticeId);
            } else if (id == R.id.item_group_notice_edit_iv) {
                editNotice(groupNotice);
            } else if (id == R.id.item_group_notice_delete_iv) {
                deleteNotice(groupNotice.getNoticeId());
            }
        }
    }

    private void onCreateClick(View v) {
        // Empty notice JSON and an empty id are passed to the editor, unlike editNotice, which
        // passes a fetched notice.
        GroupNoticeActivity.start(GroupNoticeListActivity.this,chatId,groupRole,"","");
    }


    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == 102 || requestCode == 107){
                // autoRefresh runs the refresh listener, so the list reloads from page 1.
                mBinding.srlRefresh.autoRefresh();
            }
        }
    }

    public final void editNotice(GroupEntity.GroupNoticeDTO notice) {
        // The editor gets a copy fetched fresh from the server rather than the row's data; a null
        // payload ends silently once the dialog is hidden.
        showLoadingDialog("");
        HttpEngine.request(this, new GroupNoticeGetInfoApi()
                .setUserId(JIMSdk.getInstance().getConfig().getUserId())
                .setChatId(chatId)
                .setNoticeId(notice.getNoticeId()), new SimpleHttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpListener<>()) {
            @Override
            public void onSucceed(@NonNull HttpData<GroupEntity.GroupNoticeDTO> data) {
                hideDialog();
                if (data.getData() == null) {
                    return;
                }
                String noticeJson = GsonUtils.getGson().toJson(data.getData());
                // The id passed on comes from the fetched notice, not from the row.
                GroupNoticeActivity.start(GroupNoticeListActivity.this,chatId,groupRole,noticeJson,data.getData().getNoticeId());
            }

            @Override
            public void onFail(@NonNull Exception error) {
                hideDialog();
                HttpExceptionHandler.handle(error);
            }
        });
    }

    public final void deleteNotice(String noticeId) {
        // An empty id makes the delete do nothing.
        if (!TextUtils.isEmpty(noticeId)) {
            showLoadingDialog("");
            ChatBusinessTaskUtils.getInstance().deleteGroupNotice(chatId,noticeId, new GroupOperateListener() {
                @Override
                public void onSuccess() {
                    hideDialog();
                    ToastUtil.showText(getString(R.string.publish_delete_success));
                    // Posts on the same bus key the details page uses on delete, then reloads from
                    // page 1 so the removed row disappears.
                    LiveDataBus.get().with("updateGroupNotice").setValue(true);
                    mBinding.srlRefresh.autoRefresh();
                }

                @Override
                public void onFail(int code, String msg) {
                    hideDialog();
                    ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, msg));
                }
            });
        }
    }

    public final void loadNoticeList() {
        // No loading dialog here; progress shows only through the refresh layout.
        HttpEngine.request(this, new GroupNoticeGetListApi()
                .setUserId(JIMSdk.getInstance().getConfig().getUserId())
                .setChatId(chatId)
                .setPageNum(pageNum)
                .setPageSize(pageSize), new SimpleHttpCallback<HttpData<GroupNoticeGetListApi.GroupNoticeListResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(@NonNull HttpData<GroupNoticeGetListApi.GroupNoticeListResult> data) {
                // With no data, or on failure, the refresh or load indicator is finished as well.
                if (data.getData() != null) {
                    // Page 1 replaces the adapter's list; later pages are appended.
                    if (pageNum == 1) {
                        noticeAdapter.setList(data.getData().getRecords());
                    }else {
                        noticeAdapter.addData(data.getData().getRecords());
                    }

                    mBinding.srlRefresh.finishRefresh();
                    // 已加载全部数据时不再允许上拉加载
                    if (pageSize * pageNum >= data.getData().getTotal()) {
                        mBinding.srlRefresh.finishLoadMoreWithNoMoreData();
                    } else {
                        mBinding.srlRefresh.finishLoadMore();
                    }
                } else {
                    // With no payload the list keeps its current rows.
                    mBinding.srlRefresh.finishRefresh();
                    mBinding.srlRefresh.finishLoadMore();
                }
            }

            @Override
            public void onFail(@NonNull Exception error) {
                HttpExceptionHandler.handle(error);
                // Page 1 is never lowered, so the index stays at least 1.
                if (pageNum > 1) {
                    pageNum--;
                }
                // Both indicators are finished whichever action started the load, so neither keeps
                // spinning.
                mBinding.srlRefresh.finishRefresh();
                mBinding.srlRefresh.finishLoadMore();
            }
        });
    }

}
