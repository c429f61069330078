/*
 * Shows a file message's details and handles downloading and opening that file. initView reads the
 * chat id and message fingerprint from the intent and loads the message. bindFileInfo then fills
 * the views and decides whether the file is already on disk or an earlier download task should be
 * picked up again. The download button and the action popup either open the file or go through
 * startDownloadWithPermission, which creates, stops or resumes one task. Annotated event handlers
 * feed progress and results back through the shared fileDownloaded and downloadId fields, and
 * refreshButtons redraws the controls from those two fields after each change.
 */
package com.obsarex.im.chat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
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
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.obsarex.jimsdk.utils.XORCipherUtil;
import com.logan.Logger;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.cache.storage.StorageUtil;

import java.io.File;
import java.util.List;

public class FileDetailActivity extends BaseActivity<ActivityFileDetailBinding> {
    public String chatId;
    public String msgFp;
    public MessageModel message;
    /**
     * True once the local file exists. It is checked before downloadId in refreshButtons and in
     * both click paths, so a downloaded file always gets the open action.
     */
    public boolean fileDownloaded;
    /**
     * -1 means no download task is tracked; any other value is the task id returned by create() or
     * taken from an existing entity.
     */
    public long downloadId = -1;
    /**
     * first is the file name and second its size in bytes, as returned by
     * MessageExtUtils.getFileInfo in bindFileInfo.
     */
    public Pair<String, Long> fileInfo;
    public TextView headerTitleView;
    public boolean groupMsg;

    /**
     * Checks four states in order. A downloaded file shows the open label, and no task shows the
     * download label. An active task shows the progress area and leaves the label to
     * updateProgress. A stopped task keeps the progress area and gets the continue label. The
     * button is re-enabled in every case.
     */
    private void refreshButtons() {
        if (fileDownloaded) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.VISIBLE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_open));
        } else if (downloadId == -1) {
            mBinding.areaTvProgress.setVisibility(View.GONE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_download));
        } else if (isDownloadActive()) {
            mBinding.areaTvProgress.setVisibility(View.VISIBLE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
        } else {
            mBinding.areaTvProgress.setVisibility(View.VISIBLE);
            mBinding.tvNotSupport.setVisibility(View.GONE);
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_continue));
        }
        mBinding.btDownload.setEnabled(true);
    }

    @Download.onTaskFail
    public void onDownloadFail(DownloadTask task) {
        // Each handler first checks matchesTask, so only this message's task changes the screen.
        if (!matchesTask(task)) {
            return;
        }
        // Clearing the id makes the next press create a new task instead of resuming the failed
        // one.
        downloadId = -1;
        ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_download_fail));
        refreshButtons();
    }

    private void onHeaderRightClick(View v) {
        showActionPop();
    }

    @Download.onTaskRunning
    public void onDownloadRunning(DownloadTask task) {
        if (!matchesTask(task)) {
            return;
        }
        // The percent drives the bar and label, while the current and total byte counts are shown
        // as formatted sizes.
        int percent = task.getPercent();
        long fileSize = task.getFileSize();
        long current = task.getCurrentProgress();
        updateProgress(percent, current, fileSize);
    }

    @Download.onPre
    public void onDownloadPre(DownloadTask task) {
        if (!matchesTask(task)) {
            return;
        }
        // The buttons are refreshed first, then the counters reset to 0 of 0 bytes until the first
        // running event.
        refreshButtons();
        updateProgress(0, 0, 0);
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_left_back_iv), this::onBackClick);
        click(mBinding.getRoot().findViewById(R.id.header_right_icon_iv), this::onHeaderRightClick);
        click(mBinding.btDownload, this::onDownloadButtonClick);
    }

    private void setFileNameView(String fileName, String extension) {
        // The extension is passed as a separate suffix with its dot; for example, name "report"
        // and extension "pdf" give the suffix ".pdf".
        MessageExtUtils.setMiddleEllipsizeText(mBinding.tvFileName, fileName, "." + extension, 2);
    }

    /**
     * Opens the contact picker with this message's chat id, fingerprint and group flag.
     */
    public final void forward() {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("isGroupMsg", groupMsg);
        startActivity(intent);
    }

    private void showActionPop() {
        // The popup's open action does the same as the download button: it opens the file when it
        // exists, and otherwise starts, stops or resumes the download.
        FileDetailActionPop pop = new FileDetailActionPop(this).setOnActionListener(new FileDetailActionPop.OnActionListener() {
            @Override
            public void onOpen() {
                if (fileDownloaded) {
                    openFile();
                } else {
                    startDownloadWithPermission();
                }
            }

            @Override
            public void onForward() {
                forward();
            }
        });

        // Two builder options depend on the current dark mode, one of them with the negated value.
        new XPopup.Builder(this).t(!UiModeUtil.isDarkMode(this)).m(false).q(UiModeUtil.isDarkMode(this)).asCustom(pop).show();
    }

    private boolean matchesTask(DownloadTask task) {
        // Compares the task entity's string field with msgFp. Concatenating with "" makes a null
        // msgFp compare as the text "null" instead of throwing.
        return task != null && task.getDownloadEntity().getStr().equals("" + msgFp);
    }

    @Download.onTaskResume
    @Download.onTaskStop
    public void onDownloadStateChange(DownloadTask task) {
        if (!matchesTask(task)) {
            return;
        }
        // Stop and resume only change which label and controls are shown, so the shared refresh is
        // enough.
        refreshButtons();
    }

    private void onDownloadClick() {
        if (fileDownloaded) {
            openFile();
        } else {
            startDownloadWithPermission();
        }
    }

    @Download.onTaskComplete
    public void onDownloadComplete(DownloadTask task) {
        if (!matchesTask(task)) {
            return;
        }
        // Resetting downloadId before updateProgress makes isDownloadActive return false. The
        // downloading label is then not written, and refreshButtons sets the open label instead.
        fileDownloaded = true;
        downloadId = -1;
        // The finished path is stored on the message and persisted; encrypted files are decrypted
        // first.
        updateFilePath(task.getDownloadEntity().getFilePath());
        long fileSize = task.getFileSize();
        // Shows the bar full, with the current count equal to the total size.
        updateProgress(100, fileSize, fileSize);
        refreshButtons();
    }

    private void updateProgress(int finalPercent, long finalCurrent, long finalFileSize) {
        mBinding.tvProgressSize.setText(ConvertUtils.byte2FitMemorySize(finalCurrent, 2));
        mBinding.tvProgressTotal.setText(ConvertUtils.byte2FitMemorySize(finalFileSize, 2));
        mBinding.pbDownloadProgress.setProgress(finalPercent);
        // The percentage label is written only while the task is active, so a stopped task keeps
        // its continue label. For example, percent 42 puts "42%" into the downloading text.
        if (isDownloadActive()) {
            mBinding.tvDownloadProgress.setText(StringUtils.getString(R.string.chat_file_detail_bt_downloading, finalPercent + "%"));
        }
    }

    private boolean isDownloadActive() {
        // With no tracked id, the lookup is skipped and the task counts as inactive, just as it
        // does when Aria returns no entity for the id.
        AbsEntity entity = downloadId == -1 ? null : Aria.download(this).load(downloadId).getEntity();
        if (entity == null) {
            return false;
        }
        // Waiting, preparing, post-prepare and running count as active. Stopped, failed, cancelled
        // and completed do not.
        return entity.getState() == IEntity.STATE_WAIT || entity.getState() == IEntity.STATE_RUNNING
                || entity.getState() == IEntity.STATE_PRE || entity.getState() == IEntity.STATE_POST_PRE;
    }

    @Override
    public void initView() {
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        // Defaults to false when the launching intent does not carry this key.
        groupMsg = getIntent().getBooleanExtra("isGroup", false);
        headerTitleView = mBinding.getRoot().findViewById(R.id.header_title_tv);
        // Both extras are needed to look the message up, so the screen closes with a toast when
        // either one is missing.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        // The SDK message is converted to the UI model, and a null result also closes the screen.
        message = OIMMsgBeanConverterUtils.toMessageModel(OIM.getInstance().getMessageManager().getMessage(chatId, msgFp));

        if (message == null) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        bindFileInfo();
        // Registering connects the @Download handlers to Aria events once the views and state are
        // already bound.
        Aria.download(this).register();
    }

    private void openFile() {
        // Uses the path stored on the message; updateFilePath replaces it with the decrypted file
        // once decryption finishes.
        File file = FileUtil.getFile(message.getMessageTypeBaseModel().getLocalPath());
        // 描述文件应该用什么应用程序打开
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 授予接收方对 Uri 的读写权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setAction(Intent.ACTION_VIEW);

        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared for this app.
        String authority = Utils.getApp().getPackageName() + ".fileprovider";
        // getUriForFile gives a content URI, which the receiving app reads through the granted
        // permission instead of a raw file path.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
        intent.setData(uri);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles this file type, a toast is shown instead of the exception
            // propagating.
            ToastUtil.showText(StringUtils.getString(R.string.chat_file_detail_error_no_support_app));
        }
    }

    private void bindFileInfo() {
        fileInfo = MessageExtUtils.getFileInfo(message);
        // Splits the name at its last dot, so "report.final.pdf" gives "report.final" and "pdf".
        String nameWithoutExt = FileUtils.getFileNameNoExtension(fileInfo.first);
        String ext = FileUtils.getFileExtension(fileInfo.first);
        // The full name shows at once and is replaced by the middle-ellipsized form in a posted
        // task, which runs after the current UI work.
        headerTitleView.setText(fileInfo.first);
        headerTitleView.post(() -> setHeaderTitleText(nameWithoutExt, ext));
        mBinding.tvFileName.setText(fileInfo.first);
        mBinding.tvFileName.post(() -> setFileNameView(nameWithoutExt, ext));
        mBinding.tvFileSize.setText(StringUtils.getString(R.string.chat_file_detail_tv_file_size, ConvertUtils.byte2FitMemorySize(fileInfo.second, 2)));
        mBinding.tvFileExtension.setText(MessageFileIcons.getExtension(fileInfo.first));
        mBinding.ivThumbFile.setBackgroundResource(MessageFileIcons.getIconRes(fileInfo.first));
        // The file counts as downloaded only when a local path is stored and a file still exists
        // at that path.
        fileDownloaded = !TextUtils.isEmpty(message.getMessageTypeBaseModel().getLocalPath()) && FileUtils.isFileExists(message.getMessageTypeBaseModel().getLocalPath());
        // Any earlier task for this file is looked up by its full URL.
        DownloadEntity entity = Aria.download(this).getFirstDownloadEntity(MessageExtUtils.getFullUrl(message.getMessageTypeBaseModel().getUrl()));
        if (fileDownloaded) {
            if (entity != null) {
                // A leftover task is cancelled because the file is already on disk.
                Aria.download(this).load(entity.getId()).cancel();
            }
        } else {
            if (entity != null) {
                // handleDownloadEntity refreshes the buttons itself, hence the early return.
                handleDownloadEntity(entity);
                return;
            }
        }
        refreshButtons();
    }

    private void updateFilePath(String path) {
        // The cast requires file message content; any other content type throws
        // ClassCastException.
        MsgFileContent content = (MsgFileContent) message.getMessageTypeBaseModel();
        content.setLocalPath(path);

        // An encrypted file is decrypted on an IO thread, and on success the decrypted path
        // replaces the stored one. Until then, the content still points at the encrypted file.
        if (FilePathUtil.isEncryptedFile(path)) {
            PictureThreadUtils.executeByIo(new PictureThreadUtils.SimpleTask<String>() {
                @Override
                public String doInBackground() throws Throwable {
                    return XORCipherUtil.decryptFile(content.getLocalPath());
                }

                @Override
                public void onSuccess(String filePath) {
                    content.setLocalPath(filePath);
                    // Persisted by the message's clientSeq, so the stored message keeps the new
                    // path.
                    OIM.getInstance().getMessageManager().updateFileLocalPath(chatId, message.getClientSeq(), filePath);
                }

                @Override
                public void onFail(Throwable t) {
                    super.onFail(t);
                    // On failure only a log entry is written. The encrypted path stays on the
                    // content and is not persisted.
                    Logger.error("EncryptFile " + String.format("文件解密失败，调用类：%s,失败原因：%s", FileDetailActivity.class.getSimpleName(), t.toString()));
                }
            });
        } else {
            // Unencrypted paths are persisted right away.
            OIM.getInstance().getMessageManager().updateFileLocalPath(chatId, message.getClientSeq(), path);
        }
    }

    //根据当前downloadEntity，初始化一些状态
    private void handleDownloadEntity(DownloadEntity entity) {
        int state = entity.getState();
        switch (state) {
            case IEntity.STATE_OTHER:
            case IEntity.STATE_FAIL:
            case IEntity.STATE_WAIT:
            case IEntity.STATE_CANCEL:
                // Failed, waiting, cancelled or unknown tasks are cancelled with true. downloadId
                // stays -1, so the next click creates a fresh task.
                Aria.download(this).load(entity.getId()).cancel(true);
                break;
            case IEntity.STATE_COMPLETE:
                String filePath = entity.getFilePath();
                // A completed task counts only if its file still exists; its path is then adopted
                // as if the download had just finished.
                if (!TextUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                    fileDownloaded = true;
                    updateFilePath(entity.getFilePath());
                } else {
                    //文件不存在时，需要重新下载
                    Aria.download(this).load(entity.getId()).cancel(true);
                }
                break;
            case IEntity.STATE_STOP:
            case IEntity.STATE_RUNNING:
            case IEntity.STATE_PRE:
            case IEntity.STATE_POST_PRE:
                // A stopped or in-progress task is adopted: its id is tracked and its saved
                // progress shown. For example, 40 percent of a 10 MB file shows 4 MB of 10 MB.
                downloadId = entity.getId();
                int percent = entity.getPercent();
                long fileSize = entity.getFileSize();
                long current = entity.getCurrentProgress();
                updateProgress(percent, current, fileSize);
                break;
        }
        // Runs for every state, including states the switch does not list.
        refreshButtons();
    }

    private void setHeaderTitleText(String nameWithoutExt, String ext) {
        MessageExtUtils.setMiddleEllipsizeText(headerTitleView, nameWithoutExt, "." + ext, 2);
    }

    private void onBackClick(View v) {
        // Back goes through the dispatcher, so any registered back callbacks still run.
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void onDownloadButtonClick(View v) {
        onDownloadClick();
    }

    private void startDownloadWithPermission() {
        // All work happens in the granted callback; nothing here acts when permission is denied.
        PermissionsUtils.requestStoragePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> granted) {
                // With no tracked task a new one is created; otherwise the press toggles the
                // current task.
                if (downloadId == -1) {
                    // Requires the file size plus a 20 MiB margin (20 * 1024 * 1024 = 20,971,520
                    // bytes) to be free, so a 5 MiB file needs 25 MiB. The int product is widened
                    // when it is added to the long size.
                    if (StorageUtil.hasEnoughSpace(fileInfo.second + 20 * 1024 * 1024)) {
                        // The saved name goes through MessageCacheUtil.getCacheFileName. The
                        // message manager builds the directory from the chat, the sender and
                        // whether this user sent the message, and create() returns the id kept in
                        // downloadId.
                        String fileName = MessageCacheUtil.getCacheFileName(((MsgFileContent) message.getMessageTypeBaseModel()).getFileName());
                        // The task is tagged with the message clientSeq, which its events are
                        // matched on; bindFileInfo finds it again by its URL.
                        downloadId = Aria.download(this)
                                .load(MessageExtUtils.getFullUrl(message.getMessageTypeBaseModel().getUrl())).setExtendField(String.valueOf(message.getClientSeq()))
                                .setFilePath(OIM.getInstance().getMessageManager().getFileSavePath(chatId, message.getSenderId(), fileName, message.isMeSend()))
                                .create();
                    } else {
                        // Without enough space no task is created, and downloadId stays -1.
                        ToastUtil.showRes(R.string.device_storage_too_low);
                    }
                } else {
                    // An active task is stopped and an inactive one resumed, so the same button
                    // pauses and continues.
                    if (isDownloadActive()) {
                        Aria.download(this).load(downloadId).stop();
                    } else {
                        Aria.download(this).load(downloadId).resume();
                    }
                }
            }
        });
    }
}
