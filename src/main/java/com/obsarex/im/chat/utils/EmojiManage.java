package com.obsarex.im.chat.utils;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.StickersMyPackageListApi;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.EmojiPackageNav;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The emoji panel's data for the signed-in user: the built-in pages, the user's sticker packages
 * (from the backend) and the liked stickers (kept on the device per user).
 */
public class EmojiManage {

    private static final EmojiManage INSTANCE = new EmojiManage();
    /**
     * Both keys get the user id appended, so each account keeps its own stored packages and liked
     * stickers.
     */
    private static final String KEY_PACKAGES = "emoji_packages_";
    private static final String KEY_COLLECTED = "emoji_collected_";

    private String uid = "";
    private List<BigEmojiPackage> bigEmojiPackages = new ArrayList<>();
    private List<StickersBean> collected = new ArrayList<>();
    /**
     * Copy-on-write, so a listener may add or remove itself while being notified, without a lock.
     */
    private final List<OnEmojiModifyListener> listeners = new CopyOnWriteArrayList<>();

    public static EmojiManage getInstance() {
        return INSTANCE;
    }

    /** Loads what the device keeps for this user. */
    public synchronized void init(Context context, String uid) {
        // A null uid becomes "", so the keys never end in the text "null".
        this.uid = uid == null ? "" : uid;
        List<BigEmojiPackage.PackageInfo> infos = GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_PACKAGES + this.uid, "[]"),
                new TypeToken<List<BigEmojiPackage.PackageInfo>>() {}.getType());
        bigEmojiPackages = toPackages(infos);
        List<StickersBean> stickers = GsonUtils.fromJson(SPUtils.getInstance().getString(KEY_COLLECTED + this.uid, "[]"),
                new TypeToken<List<StickersBean>>() {}.getType());
        // Copied into a new ArrayList so add(0, ...) works whatever list type Gson returns. A null
        // parse result becomes an empty list.
        collected = stickers == null ? new ArrayList<>() : new ArrayList<>(stickers);
    }

    /** Page 0 the built-in emoji, page 1 the liked stickers; a new list each time. */
    public static List<EmojiPackage> getDefaultEmojiPackages() {
        List<EmojiPackage> list = new ArrayList<>();
        list.add(new EmojiPackageNav("emoji", R.drawable.e_02_joy));
        list.add(new EmojiPackageNav("like", R.drawable.ic_emoji_like));
        return list;
    }

    /** The pages when the panel shows no built-in emoji: the same two fixed pages. */
    public static List<EmojiPackage> getGifEmojiPackages() {
        return getDefaultEmojiPackages();
    }

    public synchronized List<BigEmojiPackage> getBigEmojiPackages() {
        // A copy, so callers can iterate it while a fetch replaces the field.
        return new ArrayList<>(bigEmojiPackages);
    }

    /** Fetches the user's packages; callback gets whether that worked (on the main thread). */
    public void loadBigEmojiPackages(Utils.Consumer<Boolean> callback) {
        HttpEngine.request(null, new StickersMyPackageListApi().setUserUid(uid),
                new SimpleHttpCallback<HttpData<List<BigEmojiPackage.PackageInfo>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<BigEmojiPackage.PackageInfo>> result) {
                        // The field swap and the save share the lock with init and the getters, so
                        // neither is seen half done. Null data gives no packages.
                        synchronized (EmojiManage.this) {
                            bigEmojiPackages = toPackages(result.getData());
                            SPUtils.getInstance().put(KEY_PACKAGES + uid, GsonUtils.toJson(result.getData()));
                        }
                        // The callback runs after the lock is released.
                        callback.accept(true);
                    }

                    @Override
                    public void onFail(Exception e) {
                        callback.accept(false);
                    }
                });
    }

    /** The liked stickers, newest first. */
    public synchronized List<StickersBean> getCollected() {
        return new ArrayList<>(collected);
    }

    /** Adds a sticker the backend has accepted as liked; the liked page refreshes. */
    public void addCollected(StickersBean bean) {
        // The duplicate check and the insert share one lock, so two adds of one sticker keep a
        // single copy. A null id never matches, so such stickers are always added.
        synchronized (this) {
            for (StickersBean s : collected) {
                if (s.getStickerId() != null && s.getStickerId().equals(bean.getStickerId())) {
                    return;
                }
            }
            // Index 0 keeps the list newest first. The whole list is written to storage again on
            // every add.
            collected.add(0, bean);
            SPUtils.getInstance().put(KEY_COLLECTED + uid, GsonUtils.toJson(collected));
        }
        // Listeners run outside the lock. A duplicate returns early and notifies no one.
        for (OnEmojiModifyListener l : listeners) {
            l.onEmojiChanged();
        }
    }

    public void addOnEmojiModifyListener(OnEmojiModifyListener listener) {
        listeners.add(listener);
    }

    public void removeOnEmojiModifyListener(OnEmojiModifyListener listener) {
        listeners.remove(listener);
    }

    private static List<BigEmojiPackage> toPackages(List<BigEmojiPackage.PackageInfo> infos) {
        List<BigEmojiPackage> list = new ArrayList<>();
        if (infos != null) {
            for (BigEmojiPackage.PackageInfo info : infos) {
                list.add(new BigEmojiPackage(info));
            }
        }
        return list;
    }

    public interface OnEmojiModifyListener {
        /** The liked stickers changed. */
        void onEmojiChanged();

        /** Packages were added or removed. */
        void onPackageChanged();
    }
}
