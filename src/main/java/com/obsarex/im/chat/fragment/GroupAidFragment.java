/*
 * Lists records fetched from the server for the user id in the JIMSdk config. newInstance puts
 * type and groupId in the arguments bundle. onCreateView attaches the adapter and its empty
 * layout. onViewCreated then sends a GroupAidListApi request with those arguments and replaces the
 * adapter's items with the returned records.
 */
package com.obsarex.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupAidListApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;

import java.util.List;

/**
 * One page of the group notifications screen: the join requests (type 0) or the notifications
 * (type 1), of one group or of all.
 */
public class GroupAidFragment extends Fragment {

    /**
     * Created with the fragment, not with its view, so the same adapter is handed to each new
     * RecyclerView if the view is recreated.
     */
    private final BaseQuickAdapter<GroupAidListApi.Record, BaseViewHolder> adapter =
            new BaseQuickAdapter<GroupAidListApi.Record, BaseViewHolder>(R.layout.item_group_aid) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, GroupAidListApi.Record record) {
                    // The title is the nickname, a middle dot, then the group name: nickname A in
                    // group G shows "A · G". Because this is string concatenation, a null part
                    // prints as null.
                    holder.setText(R.id.item_aid_title_tv, record.getNickname() + " · " + record.getGroupName())
                            .setText(R.id.item_aid_content_tv, record.getContent());
                }
            };

    public static GroupAidFragment newInstance(int type, String groupId) {
        Bundle args = new Bundle();
        // Stored in arguments rather than fields, so type and groupId survive when the system
        // recreates the fragment.
        args.putInt("type", type);
        args.putString("groupId", groupId);
        GroupAidFragment fragment = new GroupAidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_group_aid, container, false);
        list.setAdapter(adapter);
        // The empty layout shows while the adapter has no items, which is the case until the
        // request below returns records.
        adapter.setEmptyView(R.layout.layout_group_aid_empty);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Tied to the view lifecycle owner, so the request belongs to this view rather than to the
        // fragment. requireArguments throws if the fragment was made without newInstance's bundle.
        HttpEngine.request(getViewLifecycleOwner(), new GroupAidListApi()
                .setUserId(JIMSdk.getInstance().getConfig().getUserId())
                .setGroupId(requireArguments().getString("groupId"))
                .setType(requireArguments().getInt("type")), new SimpleHttpCallback<HttpData<List<GroupAidListApi.Record>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<GroupAidListApi.Record>> data) {
                // setList replaces all items with the returned records, so a repeated request does
                // not add duplicates.
                adapter.setList(data.getData());
            }
        });
    }
}
