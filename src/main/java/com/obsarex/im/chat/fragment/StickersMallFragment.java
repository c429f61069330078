/*
 * Shows one list of sticker packages fetched from the server. newInstance stores the featured flag
 * in the arguments, onCreateView builds a bare RecyclerView around the fragment's own adapter, and
 * onViewCreated requests the packages for that flag and gives the returned list to the adapter.
 * The adapter starts with an empty list, so the page shows no rows until a request succeeds.
 */
package com.obsarex.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.StickersPackageListApi;
import com.obsarex.im.chat.bean.StickersPackageInfo;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker store: the packages the server lists, all or only the featured ones,
 * each with its icon, name and number of stickers.
 */
public class StickersMallFragment extends Fragment {

    /**
     * There is one adapter per fragment, created with it, so the same adapter is attached again
     * when the view is recreated. getString here is the fragment's own method, so it needs the
     * fragment attached to a context. It only runs while rows are being bound. The icon shows the
     * default placeholder both while loading and on a load error.
     */
    private final BaseQuickAdapter<StickersPackageInfo, BaseViewHolder> adapter =
            new BaseQuickAdapter<StickersPackageInfo, BaseViewHolder>(R.layout.item_stickers_mall, new ArrayList<>()) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, StickersPackageInfo item) {
                    holder.setText(R.id.tv_stickers_name, item.getName());
                    holder.setText(R.id.tv_stickers_count, getString(R.string.chat_stickers_count, item.getStickerCount()));
                    ImageLoader.getInstance().load(item.getIconUrl()).placeholder(R.drawable.placeholder_default)
                            .error(R.drawable.placeholder_default).into(holder.getView(R.id.iv_stickers_icon));
                }
            };

    /**
     * The flag goes into the arguments rather than into a field, so it survives the system
     * recreating the fragment. onViewCreated reads it back under the same "featured" key.
     */
    public static StickersMallFragment newInstance(boolean featured) {
        Bundle args = new Bundle();
        args.putBoolean("featured", featured);
        StickersMallFragment fragment = new StickersMallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code rather than inflated. It is given an id, which a view needs
        // for its state, such as the scroll position, to be saved and restored.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setId(R.id.rv_stickers_mall);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment was created without arguments, so it should be
        // built through newInstance. The request is given the view's lifecycle owner, which
        // matches the view that shows the result.
        StickersPackageListApi api = new StickersPackageListApi().setFeatured(requireArguments().getBoolean("featured"));
        HttpEngine.request(getViewLifecycleOwner(), api,
                new SimpleHttpCallback<HttpData<List<StickersPackageInfo>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<StickersPackageInfo>> data) {
                // setList replaces the whole list with what the server returned. Only success is
                // handled here, so after a failed request the list keeps whatever it showed
                // before.
                adapter.setList(data.getData());
            }
        });
    }
}
