package com.obsarex.im.chat.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.EmojiFragmentAdapter;
import com.obsarex.im.chat.adapter.EmojiPackageAdapter;
import com.obsarex.im.chat.adapter.QuickEmojiAdapter;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiBean;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.utils.KeyBoardUtils;
import com.obsarex.im.chat.view.audio.AudioRecorderButton;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;
import com.obsarex.im.chat.view.emoji.EmojiLargeInputFilter;
import com.obsarex.im.chat.view.listener.KeyboardChangeListener;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChatBottomBar extends LinearLayout {

    public View rootView;//外层布局View
    public LinearLayout quoteLayout;
    public TextView quoteNameTv, quoteContentTv; //用户名 引用
    public TextView privateChatTv; //私聊
    public RecyclerView quickEmojiRv; //快捷表情

    public ImageView quoteDeleteIv;//关闭引用
    public ChatInputEditText inputEdt;//输入框
    public ImageView emojiIv, sendIv, leftMenuIv, sendAudioIv, emojiSearchIv;/*表情 发送 左侧菜单 语音输入 emoji搜索*/
    public View popAnchorView;//anchor
    public View chatArea;//输入区域
    public View contentView; //消息内容布局
    public AppCompatActivity activity; //activity上下文
    public LinearLayout chatLayout;//内容布局
    public LinearLayout emojiPanel; //emoji布局 使用viewStub
    public ConstraintLayout audioPanel; //语音输入布局
    public AudioRecorderButton recordButton;//语音录制按钮
    public TextView voiceLengthTv, tipsTv; //语音信息
    public ImageView cancelIv;//取消录音
    public ImageView imageMenuIv, fileMenuIv, videoMenuIv, voiceMenuIv, collectMenuIv, geoMenuIv, translateMenuIv;/*图片 文件 视频 语音 收藏 地理 翻译*/
    public OnChatBottomMenuClickListener menuClickListener;
    public RecyclerView emojiNavRv; //表情下方导航欄
    public ViewPager2 emojiViewPager;
    public RecyclerView messageRecyclerView;

    public List<Integer> emojiResIds; //emoji资源id
    public SharedPreferences preferences;
    public InputMethodManager inputMethodManager;
    public String softInputPrefsName = "softInputHeight";
    public boolean isQuoting = false; //引用
    public EmojiPackageAdapter emojiPackageAdapter; //表情包适配器
    public String mentionText; //确定@用户
    public List<EmojiPackage> emojiPackages; //表情包列表
    public EmojiFragmentAdapter emojiFragmentAdapter; //表情界面fragment 适配器
    public int maxLength; //输入框最大文本数目限制
    public int softInputHeight; //软键盘高度
    public boolean useBuiltInEmoji = true; //true 内置emoji, false gif表情包
    public EmojiFragmentAdapter.EmojiFragmentAdapterListener emojiListener = new EmojiFragmentAdapter.EmojiFragmentAdapterListener() {
        @Override
        public void onStickerClick(StickersBean stickersBean) {
            if (callback != null) {
                callback.onSendSticker(stickersBean);
            }
        }

        @Override
        public void onDeleteClick() {
            inputEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }

        @Override
        public void onEmojiClick(View view, EmojiBean emoji) {
            if (emoji.itemType == 2) {
                return;
            }
            String key = EmojiInputFilter.emojiTexts[emoji.index];
            if (inputEdt.getText().length() + key.length() > 512) {
                return;
            }
            int cursorPos = Selection.getSelectionEnd(getInput().getText());
            if (inputEdt.getText() == null) {
                inputEdt.append(key);
            } else if (cursorPos == -1) {
                inputEdt.append(key);
            } else {
                inputEdt.getText().insert(cursorPos, key);
            }
        }
    };
    public KeyboardChangeListener keyboardChangeListener;
    public ChatBottomBarCallback callback;
    public boolean enableKeyboardChange = true; //是否使用键盘高度变化监听
    public EmojiManage.OnEmojiModifyListener emojiModifyListener = new EmojiManage.OnEmojiModifyListener() {
        @Override
        public void onEmojiChanged() {
            refreshCurrentEmojiPage();
        }

        @Override
        public void onPackageChanged() {
            reloadEmojiPackages();
        }
    };
    public boolean enabledRecyclerViewTouch = true;


    public final void init(Context context, AttributeSet attrs) {
        initActivity((AppCompatActivity) context);

        softInputHeight = preferences.getInt("soft_input_height", 0);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_chat_layout, this, true);
        chatLayout = rootView.findViewById(R.id.chat_layout);
        quoteLayout = rootView.findViewById(R.id.bottom_quote_layout);
        quoteNameTv = rootView.findViewById(R.id.bottom_quote_name_tv);
        quoteContentTv = rootView.findViewById(R.id.bottom_quote_content_tv);
        quoteDeleteIv = rootView.findViewById(R.id.bottom_quote_delete_iv);
        privateChatTv = rootView.findViewById(R.id.tv_private_chat); //私聊
        inputEdt = rootView.findViewById(R.id.bottom_input_edt);
        leftMenuIv = rootView.findViewById(R.id.bottom_left_menu_iv);
        popAnchorView = rootView.findViewById(R.id.bottom_chat_pop_anchor_view);
        chatArea = rootView.findViewById(R.id.area_chat);
        emojiIv = rootView.findViewById(R.id.bottom_emoji_iv); //emoji表情
        sendIv = rootView.findViewById(R.id.bottom_send_iv);//发送
        sendAudioIv = rootView.findViewById(R.id.bottom_send_audio);
        imageMenuIv = rootView.findViewById(R.id.bottom_menu_image_iv);
        fileMenuIv = rootView.findViewById(R.id.bottom_menu_file_iv);
        videoMenuIv = rootView.findViewById(R.id.bottom_menu_video_iv);
        voiceMenuIv = rootView.findViewById(R.id.bottom_menu_voice_iv);
        collectMenuIv = rootView.findViewById(R.id.bottom_menu_collect_iv);//收藏
        geoMenuIv = rootView.findViewById(R.id.bottom_menu_geo_iv);
        translateMenuIv = rootView.findViewById(R.id.bottom_menu_translate_iv);//翻译
        quoteContentTv.setFilters(new InputFilter[]{new EmojiInputFilter(getContext(), 18.0F)});
        setMaxLength(512);
        emojiResIds = new ArrayList<>();
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            emojiResIds.add(EmojiInputFilter.emojiResIds[i]);
        }
        initClickListeners();
        initInputListeners();

        quickEmojiRv = rootView.findViewById(R.id.chat_quick_emoji_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 7);
        quickEmojiRv.setLayoutManager(gridLayoutManager);
        List<EmojiBean> emojiList = new ArrayList<>();
        emojiList.add(new EmojiBean(R.drawable.e_02_joy, 1, emojiResIds.indexOf(R.drawable.e_02_joy)));
        emojiList.add(new EmojiBean(R.drawable.e_04_sweat_smile, 1, emojiResIds.indexOf(R.drawable.e_04_sweat_smile)));
        emojiList.add(new EmojiBean(R.drawable.e_23_sob, 1, emojiResIds.indexOf(R.drawable.e_23_sob)));
        emojiList.add(new EmojiBean(R.drawable.e_03_heart_eyes, 1, emojiResIds.indexOf(R.drawable.e_03_heart_eyes)));
        emojiList.add(new EmojiBean(R.drawable.e_07_yum, 1, emojiResIds.indexOf(R.drawable.e_07_yum)));
        emojiList.add(new EmojiBean(R.drawable.e_12_scream, 1, emojiResIds.indexOf(R.drawable.e_12_scream)));
        emojiList.add(new EmojiBean(R.drawable.e_14_smirk, 1, emojiResIds.indexOf(R.drawable.e_14_smirk)));
        BaseQuickAdapter quickAdapter = new QuickEmojiAdapter(emojiList);
        quickEmojiRv.setAdapter(quickAdapter);
        quickAdapter.setOnItemClickListener(((adapter, view, position) -> {
            EmojiBean emojiBean = emojiList.get(position);
            if (emojiBean.getItemType() == 2) {
                return;
            }
            showSendButton(true);
            if (emojiListener != null) {
                emojiListener.onEmojiClick(view, emojiBean);
            }
        }));

        EmojiManage.getInstance().addOnEmojiModifyListener(emojiModifyListener);
        updateMenuVisibility();
    }

    public void updateMenuVisibility() {
        if (SpManager.getInstance().isFileEnabled()) {
            fileMenuIv.setVisibility(VISIBLE);
        } else {
            fileMenuIv.setVisibility(GONE);
        }
        if (SpManager.getInstance().isImageEnabled()) {
            imageMenuIv.setVisibility(VISIBLE);
        } else {
            imageMenuIv.setVisibility(GONE);
        }
    }


    public void setContentView(View contentView) {
        this.contentView = contentView;
        keyboardChangeListener = new KeyboardChangeListener(activity, contentView);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public int getExtraHeight() {
                return 0;
            }

            @Override
            public void onKeyboardChanged(boolean isShow, int height) {
                if (!enableKeyboardChange) {
                    return;
                }

                if (isShow) {
                    Objects.requireNonNull(getRecyclerView().getLayoutManager()).scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
                }
                int softHeight = preferences.getInt("soft_input_height", 0);
                if (softHeight <= 0) {
                    preferences.edit().putInt("soft_input_height", height).apply();
                    softInputHeight = height;
                }

            }
        });
        getRecyclerView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!enabledRecyclerViewTouch) {
                    return false;
                }
                hideEmojiLayout(false);
                hideSoftInput();
                hideAudioLayout();
                if (getInput() != null) {
                    if (!(getInput().getText().length() != 0 || isQuoting)) {
                        showSendButton(false);
                    } else {
                        showSendButton(true);
                    }
                }
                return false;
            }
        });
    }

    /*
     *恢复输入区域 隐藏私聊提示
     */
    public void showChatArea() {
        updatePrivateChatTips("");
        privateChatTv.setVisibility(GONE); //私聊
        chatArea.setVisibility(VISIBLE); //输入区域
    }

    /*
     * 添加@用户
     */
    public void addMention(String userId, String username) {
        if (chatArea.getVisibility() == GONE) {
            return;
        }
        if (inputEdt == null) {
            return;
        }
        appendMention(userId, username, true);

    }

    /*
    更新私聊提示
     */
    public void updatePrivateChatTips(String tips) {
        if (privateChatTv.getVisibility() == VISIBLE) { //私聊
            privateChatTv.setText(tips);
        }
    }

    public void showPrivateChatTips(String tips) {
        chatArea.setVisibility(View.GONE);
        privateChatTv.setVisibility(View.VISIBLE);
        quickEmojiRv.setVisibility(View.GONE);

        hideQuote(); //隐藏引用
        clearInput(); //清空输入框
        updatePrivateChatTips(tips);
    }

    /** The mute tips in place of the input area, with the emoji and voice panels closed. */
    public void showForbidTips(String tips) {
        hideEmojiLayout(false);
        hideAudioLayout();
        showPrivateChatTips(tips);
    }

    public void clearInput() {
        inputEdt.setText("");
    }

    /*
     *改变quote content
     */

    public void showQuote(String userName, String quoteContent) {
        if (chatArea.getVisibility() == View.GONE) {
            hideQuote();
            return;
        }
        isQuoting = true;
        quoteLayout.setVisibility(View.VISIBLE);
        quoteNameTv.setText(userName);
        quoteContentTv.setText(":" + quoteContent);
        if (emojiPanel != null && emojiPanel.isShown()) {
            lockContentHeight();
            hideEmojiLayout(true);
            unlockContentHeightDelayed();
        } else {
            showSoftInput();
        }
    }


    /*
     *隐藏quote布局
     */
    public void hideQuote() {
        quoteLayout.setVisibility(View.GONE);
        quoteNameTv.setText("");
        quoteContentTv.setText("");
        if (callback != null) {
            callback.onQuoteClosed();
        }
        isQuoting = false;
    }

    public final int dp2px(int dpValue) {
        return (int) (dpValue * getResources().getDisplayMetrics().density + 0.5F);
    }

    public void initActivity(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
        this.inputMethodManager = (InputMethodManager) appCompatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.preferences = appCompatActivity.getSharedPreferences(softInputPrefsName, Context.MODE_PRIVATE);
    }

    public final void initInputListeners() {
        inputEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                if (emojiPanel != null && emojiPanel.isShown()) {
                    lockContentHeight();
                    hideEmojiLayout(true);
                    hideAudioLayout();
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        inputEdt.setOnEditorActionListener((v, actionId, event) -> {
            return false;
        });
        inputEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideAudioLayout();
                    showSendButton(true);
                }
            }
        });
        inputEdt.setOnMentionInputListener(new ChatInputEditText.OnMentionInputListener() {
            @Override
            public void onTextInput(String text) {
                if (text.equals("@") || text.equals("＠")) {
                    if (callback != null) {
                        callback.onMentionInput();
                    }
                }
            }
        });
    }

    public final void initClickListeners() {
        quoteDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideQuote();
            }
        });
        emojiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inflateEmojiPanel(softInputHeight);
                if (emojiPanel != null && emojiPanel.isShown()) {
                    lockContentHeight();
                    hideEmojiLayout(true);
                    unlockContentHeightDelayed();
                } else {
                    if (KeyBoardUtils.isSoftInputVisible(activity)) {
                        lockContentHeight();
                        showEmojiLayout();
                        unlockContentHeightDelayed();
                    } else {
                        showEmojiLayout();
                    }
                    reloadEmojiPackages();
                    refreshCurrentEmojiPage();
                    hideAudioLayout();
                    showSendButton(true);
                }
            }
        });

        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editorContent = inputEdt.getText().toString();
                if (callback != null && !TextUtils.isEmpty(editorContent)) {
                    callback.onSendText(editorContent, getAtInfo());
                    inputEdt.setText("");
                }

            }
        });
        sendAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                hideEmojiLayout(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAudioRecorder();
                    }
                }, 200);
            }
        });
        //    1000 图片
        ClickUtils.applySingleDebouncing(imageMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1000);
                }
            }
        });
        //    1004 收藏
        ClickUtils.applySingleDebouncing(collectMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1004);
                }
            }
        });
        //    1003 文件
        ClickUtils.applySingleDebouncing(fileMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1003);
                }
            }
        });
        //    1001 视频
        ClickUtils.applySingleDebouncing(videoMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1001);
                }
            }
        });
        //    1002 语音
        ClickUtils.applySingleDebouncing(voiceMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1002);
                }
            }
        });
        //    1005 地理
        ClickUtils.applySingleDebouncing(geoMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1005);
                }
            }
        });
        //    1006 翻译
        ClickUtils.applySingleDebouncing(translateMenuIv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(1006);
                }
            }
        });

    }

    public void setOnChatBottomMenuClickListener(OnChatBottomMenuClickListener onChatBottomMenuClickListener) {
        this.menuClickListener = onChatBottomMenuClickListener;
    }

    public void setChatBottomBarCallback(ChatBottomBarCallback chatBottomBarCallback) {
        this.callback = chatBottomBarCallback;
    }

    /*
     * 初始化表情面板
     */
    public final void initEmojiPanel(AppCompatActivity activity, ImageView emojiSearchIv, RecyclerView emojiNavRv) {

        if (useBuiltInEmoji) {
            emojiPackages = EmojiManage.getDefaultEmojiPackages(); //内置emoji
        } else {
            emojiPackages = EmojiManage.getGifEmojiPackages(); // gif表情包
            emojiSearchIv.setVisibility(View.GONE);
            emojiNavRv.setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_emoji_bottom).setVisibility(View.GONE);
        }
        List<BigEmojiPackage> emojiPackageList = EmojiManage.getInstance().getBigEmojiPackages();
        emojiPackages.addAll(emojiPackageList);
        emojiFragmentAdapter = new EmojiFragmentAdapter(activity, emojiListener, emojiPackages);
        emojiViewPager.setOffscreenPageLimit(20);
        emojiViewPager.setAdapter(emojiFragmentAdapter);
        emojiViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (emojiPackages != null) {
                    for (int i = 0; i < emojiPackages.size(); i++) {
                        emojiPackages.get(i).isSelect = false;
                    }
                    if (position < emojiPackages.size()) {
                        emojiPackages.get(position).isSelect = true;
                        if (emojiNavRv != null) {
                            emojiNavRv.smoothScrollToPosition(position);
                        }
                    }
                }
                if (emojiPackageAdapter != null) {
                    emojiPackageAdapter.notifyDataSetChanged();
                }
            }
        });
        emojiSearchIv.setOnClickListener(v -> onEmojiSearchClick(v));

        //设置emojiPackageAdapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojiNavRv.setLayoutManager(linearLayoutManager);
        emojiNavRv.setHasFixedSize(true);
        int position = emojiViewPager.getCurrentItem();
        if (position < emojiPackages.size()) {
            emojiPackages.get(position).isSelect = true;
        }
        emojiPackageAdapter = new EmojiPackageAdapter(emojiPackages);
        emojiPackageAdapter.setOnItemClickListener((adapter, view, position1) -> onEmojiPackageClick(adapter, view, position1));
        emojiNavRv.setAdapter(emojiPackageAdapter);
    }

    public final void onEmojiPackageClick(BaseQuickAdapter adapter, View view, int position) {
        if (emojiPackages != null) {
            for (int i = 0; i < emojiPackages.size(); i++) {
                emojiPackages.get(i).isSelect = false;
            }
            if (position < emojiPackages.size()) {
                emojiPackages.get(position).isSelect = true;
            }
        }
        if (emojiViewPager != null) {
            emojiViewPager.setCurrentItem(position);
        }
    }

    public final void onEmojiSearchClick(View v) {
        if (callback != null) {
            callback.onEmojiSearch();
        }
    }

    public void refreshCurrentEmojiPage() {
        try {
            if (emojiViewPager != null) {
                int position = emojiViewPager.getCurrentItem();
                emojiFragmentAdapter.refreshLikeFragment(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadEmojiPackages() {
        EmojiManage.getInstance().loadBigEmojiPackages(new Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int currentPosition = emojiViewPager.getCurrentItem();

                            String currentId = emojiPackages.get(currentPosition).id;
                            List<EmojiPackage> defaultEmojiList = useBuiltInEmoji ? EmojiManage.getDefaultEmojiPackages() : EmojiManage.getGifEmojiPackages();
                            List<BigEmojiPackage> emojiPackageList = EmojiManage.getInstance().getBigEmojiPackages();
                            emojiPackages.clear();
                            emojiPackages.addAll(defaultEmojiList);
                            emojiPackages.addAll(emojiPackageList);
                            boolean selectItem = false;
                            if (currentPosition < emojiPackages.size() && emojiPackages.get(currentPosition).id.equals(currentId)) {
                                emojiPackages.get(currentPosition).isSelect = true;
                                selectItem = true;
                            }
                            emojiFragmentAdapter.notifyDataSetChanged();
                            emojiPackageAdapter.notifyDataSetChanged();

                            //如果所选表情 不在了 跳转到 第一页
                            if (!selectItem && emojiViewPager != null) {
                                emojiViewPager.setCurrentItem(0);
                            }
                            emojiFragmentAdapter.refreshBigEmojiFragments();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }


    /*
     *emoji键盘显示
     */
    public final void showEmojiLayout() {
        int keyboardHeight = softInputHeight > 0 ? softInputHeight : dp2px(300);
        hideSoftInput();

        int panelHeight = Math.max(keyboardHeight, dp2px(300));
        emojiPanel.getLayoutParams().height = panelHeight;
        emojiIv.setImageResource(R.drawable.ic_chat_emoji_checked);

        emojiPanel.setVisibility(View.VISIBLE);
        emojiPanel.requestLayout();
        Objects.requireNonNull(getRecyclerView().getLayoutManager()).scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
    }

    //固定消息区域高度
    public final void lockContentHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.height = contentView.getHeight();
        layoutParams.weight = 0.0F;
    }

    public final void hideEmojiLayout(boolean showKeyboard) {
        if (emojiPanel != null && emojiPanel.isShown()) {
            emojiPanel.setVisibility(GONE);
            emojiIv.setImageResource(R.drawable.ic_chat_emoji);
            if (showKeyboard) {
                showSoftInput();
            }
        }
    }

    public final void hideAudioLayout() {
        if (audioPanel != null && audioPanel.isShown()) {
            audioPanel.setVisibility(View.GONE);
        }
    }

    public final void showSendButton(boolean show) {

        if (show) {
            sendAudioIv.setVisibility(View.GONE);
            sendIv.setVisibility(View.VISIBLE);
        } else {
            sendAudioIv.setVisibility(View.VISIBLE);
            sendIv.setVisibility(View.GONE);
        }
    }

    /*
     *
     * 显示键盘
     */
    public final void showSoftInput() {
        if (inputEdt == null) {
            return;
        }
        inputEdt.requestFocus();
        inputEdt.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdt, 0);
                Objects.requireNonNull(getRecyclerView().getLayoutManager()).scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
            }
        });
    }

    public final void hideSoftInput() {
        if (inputEdt == null) {
            return;
        }
        inputEdt.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(inputEdt.getWindowToken(), 0);
    }

    public final void unlockContentHeightDelayed() {
        inputEdt.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContentHeight();
            }
        }, 200);

    }

    //恢复消息区域按权重布局
    public final void unlockContentHeight() {
        if (emojiPanel != null && emojiPanel.isShown()) {
            emojiPanel.requestLayout();
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.weight = 1;
    }

    public final void inflateEmojiPanel(int softKeyboardHeight) {
        if (emojiPanel == null) {
            View emojiStub = ((ViewStub) rootView.findViewById(R.id.bottom_emoji_stub)).inflate();
            emojiPanel = emojiStub.findViewById(R.id.emoji_panel_ll);
            emojiSearchIv = emojiStub.findViewById(R.id.emoji_search_iv);
            emojiNavRv = emojiStub.findViewById(R.id.rv_emoji_nav);
            ViewGroup.LayoutParams layoutParams = emojiPanel.getLayoutParams();
            layoutParams.height = Math.max(softKeyboardHeight, dp2px(300));
            emojiPanel.setLayoutParams(layoutParams);

            emojiViewPager = emojiStub.findViewById(R.id.vp);
            initEmojiPanel(activity, emojiSearchIv, emojiNavRv);
        }
    }

    public final void showAudioLayout() {
        audioPanel.setVisibility(View.VISIBLE);
        audioPanel.requestLayout();
        Objects.requireNonNull(getRecyclerView().getLayoutManager()).scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
    }

    public final void inflateAudioPanel() {
        if (audioPanel == null) {
            PermissionsUtils.requestRecordAudioPermission(new PermissionsUtils.PermissionsCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissionsGranted) {
                }

                @Override
                public void onDenied() {
                    ToastUtil.showRes(R.string.audio_toast_permission_denied);
                }
            });
            View audioStub = ((ViewStub) rootView.findViewById(R.id.bottom_audio_stub)).inflate();
            audioPanel = audioStub.findViewById(R.id.audio_panel_ll);
            recordButton = audioStub.findViewById(R.id.record_button);
            voiceLengthTv = audioStub.findViewById(R.id.tv_voice_length);
            cancelIv = audioStub.findViewById(R.id.iv_cancel);
            recordButton.setDurationText(voiceLengthTv);
            tipsTv = audioStub.findViewById(R.id.tv_tips);
            recordButton.setPlayingIcon(null);
            voiceLengthTv.setText("• 00:00");
        }
    }

    public final void showAudioRecorder() {
        inflateAudioPanel();
        showAudioLayout();
        if (recordButton != null) {
            recordButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioRecorderListener() {
                @Override
                public void onRecordSaved(String filePath) {
                    if (callback != null) {
                        callback.onSendAudio(filePath);
                    }
                }

                @Override
                public void onError() {
                    ToastUtil.showRes(R.string.audio_toast_error);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onFinished(boolean tooShort) {
                    if (tooShort) {
                        ToastUtil.showRes(R.string.audio_toast_too_short);
                    } else {
                        ToastUtil.showRes(R.string.audio_toast_cancel);
                    }
                }
            });
            recordButton.setChangeStateListener(new AudioRecorderButton.ChangeStateListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 2) {
                        recordButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == 3) {
                        recordButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == 4) {
                        recordButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_up_cancel_send));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_press);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == 5) {
                        recordButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_press_tips));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
                        voiceLengthTv.setText("• 00:00");
                    }
                }
            });
        }
    }

    /*
          添加@名字
     */
    public final void buildMentionText(ArrayList<String> names, ArrayList<String> userIds) {
        mentionText = "";
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < userIds.size(); i++) {
            if (TextUtils.isEmpty(names.get(i))) {
                stringBuilder.append(userIds.get(i));
                stringBuilder.append(" ");
                stringBuilder.append("@");
            } else {
                stringBuilder.append(names.get(i));
                stringBuilder.append(" ");
                stringBuilder.append("@");
            }
        }
        mentionText = stringBuilder.toString();
        if (!mentionText.isEmpty()) {
            mentionText = mentionText.substring(0, mentionText.length() - 1);
        }
    }

    /*
   @用户
     */
    public void insertMention(String userId, String username, boolean isManual) {
        if (chatArea.getVisibility() == GONE) {
            return;
        }
        if (!isManual) { //删除上次@ 信息
            int position = inputEdt.getSelectionEnd();
            if (position > 0) {
                inputEdt.getText().delete(position - 1, position);
            }
        }
        appendMention(userId, username, false);
    }

    /*
     * 获得@用户列表
     */
    public ArrayList<HashMap<String, Object>> getAtInfo() {
        if (inputEdt != null) {
            ArrayList<HashMap<String, Object>> mentionList = inputEdt.getMentionList();
            Collections.sort(mentionList, (o1, o2) -> compareMentionStart(o1, o2));
            return mentionList;

        }
        return null;
    }

    //对应@用户添加格式
    public void fillTextContent(TextMsgContent textMsgContent) {
        List<AtUser> atUsers = textMsgContent.getAtUsers();
        String content = textMsgContent.getContent();
        String[] contentArray = content.split("\\u000b");
        if (contentArray.length > 1) {
            for (int i = 0; i < contentArray.length; i++) {
                String userId = contentArray[i];
                int index = atUsers.indexOf(new AtUser(userId));
                if (index >= 0) {
                    insertMention(userId, atUsers.get(index).getName(), true);
                } else {
                    if (i != 0 && userId.length() > 1) {
                        userId = userId.substring(1);
                    }
                    inputEdt.append(userId);
                }
            }
        } else {
            inputEdt.setText(content);
        }
    }

    public final void appendMention(String userId, String username, boolean isManual) {
        if (this.chatArea.getVisibility() == GONE) {
            return;
        } else if (this.inputEdt == null) {
            return;
        }
        if (userId != null && !userId.isEmpty()) {
            if (this.inputEdt.getText().length() + username.length() + 2 > 512) {
                return;
            }
            ArrayList<String> names = new ArrayList<String>() {
                {
                    this.add(username);
                }
            };
            ArrayList<String> userIds = new ArrayList<String>() {
                {
                    this.add(userId);
                }
            };
            this.buildMentionText(names, userIds);
            Map<String, String> mentionMap = new HashMap<>();
            mentionMap.put("@" + this.mentionText, userId);
            this.inputEdt.setMentionMap(mentionMap);
            int cursor = this.inputEdt.getSelectionEnd();
            if (cursor != -1) {
                String mention = "@" + this.mentionText;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mention);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary));
                spannableStringBuilder.setSpan(colorSpan, 0, mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.inputEdt.getText().insert(cursor, spannableStringBuilder);
                this.inputEdt.setSelection(cursor + mention.length());
            }

            if (isManual && !KeyBoardUtils.isSoftInputVisible(this.activity)) {
                int panelOpen = 0;
                if (this.emojiPanel != null && this.emojiPanel.isShown()) {
                    panelOpen = 1;
                } else if (this.audioPanel != null && this.audioPanel.isShown()) {
                    panelOpen = 1;
                }

                if (panelOpen != 0) {
                    this.lockContentHeight();
                }

                this.hideAudioLayout();
                this.showSendButton(true);
                this.hideEmojiLayout(false);
                if (panelOpen != 0) {
                    this.unlockContentHeightDelayed();
                }

                enabledRecyclerViewTouch = false;
                this.inputEdt.requestFocus();
                inputMethodManager.showSoftInput(this.inputEdt, 0);
                this.inputEdt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatBottomBar.this.enabledRecyclerViewTouch = true;
                    }
                }, 1000L);
            }

        }
    }

    public static int compareMentionStart(HashMap<String, Object> o1, HashMap<String, Object> o2) {
        if (((Integer) o1.get("start")) < (Integer) o2.get("start")) {
            return -1;
        }
        return 1;
    }

    public void clearFocusIfIdle() {
        if ((emojiPanel == null || !emojiPanel.isShown()) && (getInput() == null || getInput().getText().length() <= 0) && !isQuoting) {
            inputEdt.clearFocus();
            showSendButton(false);
        }
    }

    public EditText getInput() {
        if (rootView != null) {
            if (inputEdt == null) {
                inputEdt = rootView.findViewById(R.id.bottom_input_edt);
            }
            return inputEdt;
        }
        return null;
    }

    public ImageView getImageMenuWidget() {
        return imageMenuIv;
    }

    public ImageView getVideoCallMenuWidget() {
        return videoMenuIv;
    }

    public ImageView getFileMenuWidget() {
        return fileMenuIv;
    }

    public ImageView getVoiceCallMenuWidget() {
        return voiceMenuIv;
    }

    public ImageView getCollectMenuWidget() {
        return collectMenuIv;
    }

    public ImageView getGeoMenuWidget() {
        return geoMenuIv;
    }

    public ImageView getTranslateMenuWidget() {
        return translateMenuIv;
    }

    public View getAnchorView() {
        return popAnchorView;
    }

    public TextView getQuoteContent() {
        if (rootView != null) {
            return quoteContentTv;
        }
        return null;
    }

    public void setMenuVisible(int menuType, boolean visibility) {
        switch (menuType) {
            case 1000:
                imageMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1001:
                videoMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1002:
                voiceMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1003:
                fileMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1004:
                collectMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1005:
                geoMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            case 1006:
                translateMenuIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }


    public void addLeftMenuClick(OnClickListener onClickListener) {
        leftMenuIv.setOnClickListener(onClickListener);
    }

    public void setTranslateImg(int resid) {
        translateMenuIv.setImageResource(resid);
    }

    // 设置最大的输入长度
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        inputEdt.setFilters(new InputFilter[]{new EmojiLargeInputFilter(getContext(), 16.0F, maxLength > 0 ? maxLength : 512), new InputFilter.LengthFilter(maxLength <= 0 ? 512 : maxLength)});
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiManage.getInstance().removeOnEmojiModifyListener(emojiModifyListener);
        if (keyboardChangeListener != null) {
            keyboardChangeListener.detach();
        }
    }


    /** Neither the emoji panel, the voice panel nor the keyboard is open. */
    public boolean isInputCollapsed() {
        return (emojiPanel == null || !emojiPanel.isShown()) && (audioPanel == null || !audioPanel.isShown())
                && !KeyBoardUtils.isSoftInputVisible(activity);
    }

    public boolean isKeyboardChangeEnabled() {
        return enableKeyboardChange;
    }

    public interface ChatBottomBarCallback {
        void onQuoteClosed();

        void onSendAudio(String filePath);

        void onEmojiSearch();

        void onMentionInput();

        void onSendText(String text, ArrayList<HashMap<String, Object>> atInfo);

        void onSendSticker(StickersBean stickersBean);
    }


    public interface OnChatBottomMenuClickListener {
        void onMenuClick(int menuType);
    }


    public void setmEnableKeyboardChange(boolean mEnableKeyboardChange) {
        this.enableKeyboardChange = mEnableKeyboardChange;
    }

    public void setmEnabledRecyclerViewTouch(boolean mEnabledRecyclerViewTouch) {
        this.enabledRecyclerViewTouch = mEnabledRecyclerViewTouch;
    }

    public ChatBottomBar setMessageRecyclerView(RecyclerView rvContainer) {
        messageRecyclerView = rvContainer;
        return this;
    }

    private RecyclerView getRecyclerView() {
        return messageRecyclerView == null ? contentView.findViewById(R.id.rv_msg_data) : messageRecyclerView;
    }

    public ChatBottomBar(Context context) {
        super(context);
        this.init(context, null);
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
        String uid = JIMSdk.getInstance().getConfig().getUserId();
        EmojiManage.getInstance().init(context, uid);
    }
}
