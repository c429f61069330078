/*
 * View binding for the base chat screen. inflate builds the activity_base_chat layout, bind looks
 * up each child view by id once, and the private constructor keeps them in final fields. The
 * screen then reaches every view without further lookups. Call inflate, or call bind alone on a
 * view tree already built from that layout.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.view.ChatBottomBar;
import com.obsarex.im.chat.view.ChatCallPanelView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityBaseChatBinding implements ViewBinding {

    /**
     * This is private and reached only through getRoot, unlike the child views, which are public
     * fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SmartRefreshLayout srlMsg;

    /**
     * This is typed as the app's own ChatBottomBar, so the view under chat_bottom_bar must be that
     * class or bind fails with a ClassCastException.
     */
    @NonNull
    public final ChatBottomBar chatBottomBar;

    @NonNull
    public final RecyclerView rvMsgData;

    @NonNull
    public final RelativeLayout rlChatContentListRoot;

    @NonNull
    public final ImageView scrollBottomIv;

    @NonNull
    public final ImageView ivChatSchedule;

    @NonNull
    public final ImageView ivChatSetting;

    @NonNull
    public final ImageView headerLeftBackIv;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvIp;

    @NonNull
    public final ImageView ivOnline;

    @NonNull
    public final TextView tvTips;

    /**
     * This is a ProgressBar, the only view of that type here.
     */
    @NonNull
    public final ProgressBar loadingView;

    @NonNull
    public final ImageView btLinkAdd;

    @NonNull
    public final ImageView btLinkSetting;

    /**
     * This is a TextView, unlike the ImageView buttons beside it.
     */
    @NonNull
    public final TextView btNetworkDetection;

    @NonNull
    public final LinearLayout areaLink;

    @NonNull
    public final RecyclerView rvLink;

    /**
     * It is held as a plain View, so only View methods such as setVisibility apply without a cast.
     */
    @NonNull
    public final View viewLinkHolder;

    @NonNull
    public final TextView mergeForwardTv;

    @NonNull
    public final TextView singleForwardTv;

    @NonNull
    public final TextView deleteTv;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvMultiple;

    @NonNull
    public final FrameLayout flMultiple;

    @NonNull
    public final LinearLayout bottomMultiLl;

    /**
     * This is also a plain View, with the same limit as viewLinkHolder.
     */
    @NonNull
    public final View vLine2;

    @NonNull
    public final LinearLayout llChatMsgTop;

    @NonNull
    public final RecyclerView rvChatMsgTop;

    @NonNull
    public final RecyclerView rvChatMsgTopIndicator;

    /**
     * This is an ImageView despite its prefix, so TextView calls do not apply to it.
     */
    @NonNull
    public final ImageView tvChatMsgTopUp;

    @NonNull
    public final ImageView ivBaseChatMsgTop;

    @NonNull
    public final LinearLayout areaGroupNotice;

    @NonNull
    public final TextView tvGroupNotice;

    @NonNull
    public final ImageView btGroupNoticeClose;

    /**
     * It is typed as ChatCallPanelView, and the same type rule as chatBottomBar applies.
     */
    @NonNull
    public final ChatCallPanelView areaCallPanel;

    /**
     * Arguments are positional and must follow the order bind passes them. Swapping two of the
     * same type still compiles but binds the wrong views.
     */
    private ActivityBaseChatBinding(@NonNull LinearLayout rootView, @NonNull SmartRefreshLayout srlMsg, @NonNull ChatBottomBar chatBottomBar, @NonNull RecyclerView rvMsgData, @NonNull RelativeLayout rlChatContentListRoot, @NonNull ImageView scrollBottomIv, @NonNull ImageView ivChatSchedule, @NonNull ImageView ivChatSetting, @NonNull ImageView headerLeftBackIv, @NonNull TextView tvNickname, @NonNull TextView tvIp, @NonNull ImageView ivOnline, @NonNull TextView tvTips, @NonNull ProgressBar loadingView, @NonNull ImageView btLinkAdd, @NonNull ImageView btLinkSetting, @NonNull TextView btNetworkDetection, @NonNull LinearLayout areaLink, @NonNull RecyclerView rvLink, @NonNull View viewLinkHolder, @NonNull TextView mergeForwardTv, @NonNull TextView singleForwardTv, @NonNull TextView deleteTv, @NonNull TextView tvCancel, @NonNull TextView tvMultiple, @NonNull FrameLayout flMultiple, @NonNull LinearLayout bottomMultiLl, @NonNull View vLine2, @NonNull LinearLayout llChatMsgTop, @NonNull RecyclerView rvChatMsgTop, @NonNull RecyclerView rvChatMsgTopIndicator, @NonNull ImageView tvChatMsgTopUp, @NonNull ImageView ivBaseChatMsgTop, @NonNull LinearLayout areaGroupNotice, @NonNull TextView tvGroupNotice, @NonNull ImageView btGroupNoticeClose, @NonNull ChatCallPanelView areaCallPanel) {
        this.rootView = rootView;
        this.srlMsg = srlMsg;
        this.chatBottomBar = chatBottomBar;
        this.rvMsgData = rvMsgData;
        this.rlChatContentListRoot = rlChatContentListRoot;
        this.scrollBottomIv = scrollBottomIv;
        this.ivChatSchedule = ivChatSchedule;
        this.ivChatSetting = ivChatSetting;
        this.headerLeftBackIv = headerLeftBackIv;
        this.tvNickname = tvNickname;
        this.tvIp = tvIp;
        this.ivOnline = ivOnline;
        this.tvTips = tvTips;
        this.loadingView = loadingView;
        this.btLinkAdd = btLinkAdd;
        this.btLinkSetting = btLinkSetting;
        this.btNetworkDetection = btNetworkDetection;
        this.areaLink = areaLink;
        this.rvLink = rvLink;
        this.viewLinkHolder = viewLinkHolder;
        this.mergeForwardTv = mergeForwardTv;
        this.singleForwardTv = singleForwardTv;
        this.deleteTv = deleteTv;
        this.tvCancel = tvCancel;
        this.tvMultiple = tvMultiple;
        this.flMultiple = flMultiple;
        this.bottomMultiLl = bottomMultiLl;
        this.vLine2 = vLine2;
        this.llChatMsgTop = llChatMsgTop;
        this.rvChatMsgTop = rvChatMsgTop;
        this.rvChatMsgTopIndicator = rvChatMsgTopIndicator;
        this.tvChatMsgTopUp = tvChatMsgTopUp;
        this.ivBaseChatMsgTop = ivBaseChatMsgTop;
        this.areaGroupNotice = areaGroupNotice;
        this.tvGroupNotice = tvGroupNotice;
        this.btGroupNoticeClose = btGroupNoticeClose;
        this.areaCallPanel = areaCallPanel;
    }

    /**
     * Returns the LinearLayout that bind received, the top of the tree to attach to the screen.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and the root's layout_ attributes from the
     * layout file are dropped, since no container builds layout parameters for it.
     */
    @NonNull
    public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout parameters for the root
        // from that parent without attaching it. With true it would return the parent instead of
        // the layout root, and bind would then cast the wrong view.
        View root = inflater.inflate(R.layout.activity_base_chat, parent, false);
        // Attaching is done here instead, which needs a non-null parent. attachToParent true with
        // a null parent throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the layout root in both branches, whether or not it was attached.
        return bind(root);
    }

    /**
     * Each lookup starts from rootView. A view whose type differs from its field fails here with a
     * ClassCastException, because findViewById's result is cast to the parameter type.
     */
    @NonNull
    public static ActivityBaseChatBinding bind(@NonNull View rootView) {
        // rootView itself must be a LinearLayout, or this first cast throws before any child is
        // looked up.
        return new ActivityBaseChatBinding((LinearLayout) rootView
                , rootView.findViewById(R.id.srl_msg)
                , rootView.findViewById(R.id.chat_bottom_bar)
                , rootView.findViewById(R.id.rv_msg_data)
                , rootView.findViewById(R.id.rl_chat_content_list_root)
                , rootView.findViewById(R.id.scroll_bottom_iv)
                , rootView.findViewById(R.id.iv_chat_schedule)
                , rootView.findViewById(R.id.iv_chat_setting)
                , rootView.findViewById(R.id.header_left_back_iv)
                , rootView.findViewById(R.id.tv_nickname)
                , rootView.findViewById(R.id.tv_ip)
                , rootView.findViewById(R.id.iv_online)
                , rootView.findViewById(R.id.tv_tips)
                , rootView.findViewById(R.id.loading_view)
                , rootView.findViewById(R.id.bt_link_add)
                , rootView.findViewById(R.id.bt_link_setting)
                , rootView.findViewById(R.id.bt_network_detection)
                , rootView.findViewById(R.id.area_link)
                , rootView.findViewById(R.id.rv_link)
                , rootView.findViewById(R.id.view_link_holder)
                , rootView.findViewById(R.id.merge_forward_tv)
                , rootView.findViewById(R.id.single_forward_tv)
                , rootView.findViewById(R.id.delete_tv)
                , rootView.findViewById(R.id.tv_cancel)
                , rootView.findViewById(R.id.tv_multiple)
                , rootView.findViewById(R.id.fl_multiple)
                , rootView.findViewById(R.id.bottom_multi_ll)
                , rootView.findViewById(R.id.v_line2)
                , rootView.findViewById(R.id.ll_chat_msg_top)
                , rootView.findViewById(R.id.rv_chat_msg_top)
                , rootView.findViewById(R.id.rv_chat_msg_top_indicator)
                , rootView.findViewById(R.id.tv_chat_msg_top_up)
                , rootView.findViewById(R.id.iv_base_chat_msg_top)
                , rootView.findViewById(R.id.area_group_notice)
                , rootView.findViewById(R.id.tv_group_notice)
                , rootView.findViewById(R.id.bt_group_notice_close)
                , rootView.findViewById(R.id.area_call_panel));
    }
}
