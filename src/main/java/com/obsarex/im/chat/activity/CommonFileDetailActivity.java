/*
 * Shows one chat file's details, downloads it through Aria and opens it with another app. initView
 * reads name, path and size from the Intent, registers for Aria events and calls bindFileInfo.
 * bindFileInfo uses the cache file and any saved Aria record to decide whether the file is
 * finished, absent or part-way, and restores progress in the last case. The button and the popup
 * open the file when completed is true; otherwise toggleDownload creates, stops or resumes the
 * task held in taskId. The Download-annotated callbacks accept only events tagged with this file's
 * MD5, and keep completed, taskId and the views in step.
 */
package com.obsarex.im.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.common.AbsEntity;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.IEntity;
import com.arialyy.aria.core.task.DownloadTask;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.utils.FilePathUtil;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivityFileDetailBinding;
import com.obsarex.im.chat.pop.FileDetailActionPop;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.obsarex.jimsdk.utils.XORCipherUtil;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.cache.storage.StorageUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class CommonFileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {

    /**
     * Holds the collect_ prefix when isCollect is set. The prefixed value feeds the cache
     * directory lookup, the icon lookup and md5Hex, while the shown name is read again from the
     * Intent.
     */
    public String fileName;
    /**
     * Starts as the Intent path, which gives the download URL and the cache path. After completion
     * it becomes the local file path, or its decrypted result, which openFile reads.
     */
    public String filePath;
    /**
     * Expected byte count, 0 when the extra is missing. bindFileInfo compares it with the saved
     * record's size.
     */
    public long fileSize;
    public boolean completed;
    /**
     * Aria id of the current task, -1 when there is none. It is set on create or restore, and
     * reset on complete or fail.
     */
    public long taskId = -1;
    public boolean isCollect = false;
    public TextView headerTitle;

    @Override
    public void initView() {
        fileName = getIntent().getStringExtra("name");
        filePath = getIntent().getStringExtra("path");
        fileSize = getIntent().getLongExtra("size", 0L);
        isCollect = getIntent().getBooleanExtra("isCollect", false);

        if (isCollect) {
            fileName = "collect_" + fileName;
        }
        headerTitle = mBinding.getRoot().findViewById(R.id.header_title_tv);
        // Registers this activity so Aria delivers task events to the Download-annotated methods
        // below.
        Aria.download(this).register();
        bindFileInfo();
    }

    /**
     * Sets filePath at once. For an encrypted file it then decrypts on an IO thread and swaps in
     * the returned path in onSuccess, so until that finishes filePath still names the encrypted
     * file.
     */
    public final void applyFilePath(String raw) {
        filePath = raw;
        if (FilePathUtil.isEncryptedFile(filePath)) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    return XORCipherUtil.decryptFile(filePath);
                }

                @Override
                public void onSuccess(String result) {
                    filePath = result;
                }
            });
        }
    }

    public final void bindFileInfo() {
        // The screen shows the name as given, without the collect_ prefix.
        String shownName = getIntent().getStringExtra("name");
        // Example: a shown name of report.pdf gives name report and ext pdf.
        String name = FileUtils.getFileNameNoExtension(shownName);
        String ext = FileUtils.getFileExtension(shownName);
        headerTitle.setText(name);
        // Posted so the ellipsized text with the extension is applied after the view is laid out.
        headerTitle.post(() -> showTitleWithExtension(name, ext));
        mBinding.tvFileName.setText(shownName);
        mBinding.tvFileName.post(() -> showFileNameWithExtension(name, ext));
        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize(fileSize, 2)));
        mBinding.tvFileExtension.setText(MessageFileIcons.getExtension(fileName));
        mBinding.ivThumbFile.setBackgroundResource(MessageFileIcons.getIconRes(fileName));

        String targetPath = StorageUtil.buildFilePath(MessageCacheUtil.getFileCacheDir(fileName), filePath);
        File localFile = new File(targetPath);
        // The saved task is found by the URL that toggleDownload loads; its extend field, the MD5
        // hex of fileName, tells its events apart.
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(MessageExtUtils.getFullUrl(filePath));
        // All three must hold. For example, a record of 5000 bytes against an Intent size of 4096
        // leaves completed false.
        completed = localFile.exists() && entity != null && entity.getFileSize() == fileSize;

        // With no record there is nothing to restore, so the button offers a download. A finished
        // file switches filePath to the local copy.
        if (completed || entity == null) {
            if (completed) applyFilePath(targetPath);
            updateButtonState();
            return;
        }
        restoreDownloadState(entity);
    }

    /**
     * The button label shows the percentage only while the task is active, so a stopped task keeps
     * the continue label.
     */
    public final void updateProgress(int percent, long finished, long total) {
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(finished, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(total, 2));
        mBinding.pbDownloadProgress.setProgress(percent);
        if (isTaskActive()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, percent + "%"));
        }
    }

    /**
     * Checks in order: finished (open), no task (download), active task (progress shown, label
     * left to updateProgress), other task (continue). The button ends enabled in every branch.
     */
    public final void updateButtonState() {
        if (completed) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else if (taskId == -1) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
        } else if (isTaskActive()) {
            mBinding.areaTvProgress.setVisibility(View.VISIBLE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
        } else {
            mBinding.areaTvProgress.setVisibility(View.VISIBLE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
        }
        mBinding.btDownload.setEnabled(true);
    }

    public final boolean isTaskActive() {
        // Reads the task's state from Aria on each call. Wait, pre, post-pre and running count as
        // active; any other state, or taskId -1, gives false.
        AbsEntity info = taskId != -1 ? Aria.download(this).load(taskId).getEntity() : null;
        return info != null && (info.getState() == IEntity.STATE_WAIT || info.getState() == IEntity.STATE_RUNNING
                || info.getState() == IEntity.STATE_PRE || info.getState() == IEntity.STATE_POST_PRE);
    }

    /**
     * Returns the hex of the MD5 of text's default-charset bytes, or null if MD5 is unavailable.
     * setExtendField and isTaskForFile must hash the same fileName for events to match.
     */
    public final String md5Hex(String text) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes());
            result = ConvertUtils.bytes2HexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final void showTitleWithExtension(String name, String ext) {
        // The extension goes as a separate tail with a leading dot, e.g. report and .pdf.
        MessageExtUtils.setMiddleEllipsizeText(headerTitle, name, "." + ext, 2);
    }

    public final void showFileNameWithExtension(String name, String ext) {
        MessageExtUtils.setMiddleEllipsizeText(mBinding.tvFileName, name, "." + ext, 2);
    }

    public final void restoreDownloadState(DownloadEntity entity) {
        // Failed, waiting, cancelled and other records are cancelled and taskId stays -1, so the
        // button offers a fresh download. Stopped, running and preparing records are adopted with
        // their saved progress.
        switch (entity.getState()) {
            case IEntity.STATE_OTHER:
            case IEntity.STATE_FAIL:
            case IEntity.STATE_WAIT:
            case IEntity.STATE_CANCEL:
                Aria.download(this).load(entity.getId()).cancel(true);
                break;
            // Reached only when completed was false, meaning the cache file is missing or the
            // record size differs from fileSize, so the record is dropped.
            case IEntity.STATE_COMPLETE:
                Aria.download(this).load(entity.getId()).cancel(true);
                break;
            case IEntity.STATE_STOP:
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                taskId = entity.getId();
                updateProgress(entity.getPercent(), entity.getCurrentProgress(), entity.getFileSize());
                break;
        }
        updateButtonState();
    }

    public final void openFile() {
        File target = FileUtil.getFile(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);

        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        // Shares the file through the app's FileProvider authority, the package name plus
        // .fileprovider. getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, target);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv), view -> {
            // Goes through the dispatcher so any registered back callbacks run.
            getOnBackPressedDispatcher().onBackPressed();
        });
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv), view -> {
            showActionPopup();
        });
        click(mBinding.btDownload, view -> {
            handleDownloadAction();
        });
    }

    public final void handleDownloadAction() {
        if (completed) {
            openFile();
        } else {
            toggleDownload();
        }
    }

    public final void toggleDownload() {
        PermissionsUtils.requestStoragePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                if (taskId == -1) {
                    // keep 20 MB of free space beyond the file itself
                    if (StorageUtil.hasEnoughSpace(fileSize + 20971520L)) {
                        // URL, tag and target path must match later lookups: bindFileInfo searches
                        // by the same full URL and cache path, and isTaskForFile compares the MD5
                        // of fileName.
                        taskId = Aria.download(this)
                                .load(MessageExtUtils.getFullUrl(filePath)).setExtendField(md5Hex(fileName))
                                .setFilePath(StorageUtil.buildFilePath(MessageCacheUtil.getFileCacheDir(fileName), filePath))
                                .create();
                    } else {
                        ToastUtil.showRes(R.string.device_storage_too_low);
                    }
                } else {
                    // Pressing again on an active task pauses it; any other existing task is
                    // resumed.
                    if (isTaskActive()) {
                        Aria.download(this).load(taskId).stop();
                    } else {
                        Aria.download(this).load(taskId).resume();
                    }
                }
            }
        });
    }

    public final void showActionPopup() {
        FileDetailActionPop pop = new FileDetailActionPop(this, true)
                .setOnActionListener(new FileDetailActionPop.OnActionListener() {
                    @Override
                    public void onOpen() {
                        // Same choice as handleDownloadAction.
                        if (completed) {
                            openFile();
                        } else {
                            toggleDownload();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        new XPopup.Builder(this)
                .t(!UiModeUtil.isDarkMode(this))
                .m(false)
                .q(UiModeUtil.isDarkMode(this))
                .asCustom(pop)
                .show();
    }

    public final boolean isTaskForFile(DownloadTask task) {
        // Events from every Aria task reach this registered activity, so each handler first
        // compares the record's extend string with md5Hex(fileName). A null task or another file's
        // task is ignored.
        return task != null && task.getDownloadEntity().getStr().equals(md5Hex(fileName));
    }

    @Download.onPre
    public void onDownloadPre(DownloadTask task) {
        if (!isTaskForFile(task)) {
            return;
        }
        // Resets the label, then zeroes the progress views, which show 0 B of 0 B, as an attempt
        // begins.
        updateButtonState();
        updateProgress(0, 0, 0);
    }

    @Download.onTaskResume
    @Download.onTaskStop
    public void onTaskResumedOrStopped(DownloadTask task) {
        if (!isTaskForFile(task)) {
            return;
        }
        // Only the button state changes; the progress views keep their last values, so a stopped
        // task shows where it paused.
        updateButtonState();
    }

    @Download.onTaskComplete
    public void onDownloadComplete(DownloadTask task) {
        if (!isTaskForFile(task)) {
            return;
        }
        // completed and taskId must change before updateButtonState so it takes the open branch.
        // With taskId at -1, updateProgress also leaves the label alone.
        completed = true;
        taskId = -1;
        applyFilePath(task.getDownloadEntity().getFilePath());
        updateProgress(100, task.getFileSize(), task.getFileSize());
        updateButtonState();
    }

    @Download.onTaskFail
    public void onDownloadFailed(DownloadTask task) {
        if (!isTaskForFile(task)) {
            return;
        }
        // Clearing taskId makes the next press create a new task instead of resuming the failed
        // one.
        taskId = -1;
        ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        updateButtonState();
    }

    @Download.onTaskRunning
    public void onDownloadProgress(DownloadTask task) {
        if (!isTaskForFile(task)) {
            return;
        }
        int percent = task.getPercent();
        long fileSizes = task.getFileSize();
        long currentProgress = task.getCurrentProgress();
        // Example: 2,621,440 of 10,485,760 bytes arrives with percent 25 and fills a quarter of
        // the bar.
        updateProgress(percent, currentProgress, fileSizes);
    }

    public static void launchCollectFileDetail(Context context, String name, String path, long size, boolean isCollect) {
        Intent intent = new Intent(context, CommonFileDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        intent.putExtra("size", size);
        // True makes initView prefix fileName with collect_, which changes the cache directory key
        // and the event tag.
        intent.putExtra("isCollect", isCollect);
        context.startActivity(intent);
    }

    public static void launchFileDetail(Context context, String name, String path, long size) {
        Intent intent = new Intent(context, CommonFileDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        intent.putExtra("size", size);
        // Omits isCollect, which initView then reads as false.
        context.startActivity(intent);
    }
}
