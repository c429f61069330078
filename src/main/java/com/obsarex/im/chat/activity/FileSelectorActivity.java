/*
 * Lets the user pick files to send in a chat and returns their absolute paths to the caller as the
 * "pathList" string-list extra. After the file permission is granted, initView either loads
 * directly or, when a chatId is present, first fetches that chat's cached file messages on a
 * background thread and then calls loadFiles on the UI thread. loadFiles shows a placeholder video
 * section plus an optional received-files section at once, then scans MediaStore on an IO thread
 * and swaps the finished video section into index 0. The adapter's selection callback keeps the
 * send button in step, and both the send button and the system file chooser end in
 * returnSelectedPaths. onDestroy cancels the pending scan task.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.utils.FilePathUtil;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.FileSelectorAdapter;
import com.obsarex.im.chat.databinding.ActivityFileSelectorBinding;
import com.obsarex.im.chat.pop.FileSelectorChangeDirPopup;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.task.buss.StorageGetAllFileMsgCacheTask;
import com.obsarex.jimsdk.manager.ThreadManager;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.obsarex.mediapick.PictureSelectorUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.cache.FileEntity;
import com.owen.im.internal.cache.MessageCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择
 */
public class FileSelectorActivity extends BaseActivity<ActivityFileSelectorBinding> {
    /**
     * Holds the most recent IO task so onDestroy can cancel it; each loadFiles call replaces it.
     */
    public ThreadUtils.Task loadTask;
    public FileSelectorAdapter adapter;
    public String chatId;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> fileLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    this::onFilePicked
            );

    @Override
    public void initView() {
        // A null or empty chatId skips the cache lookup, so no received-files section is built.
        chatId = getIntent().getStringExtra("chatId");
        initAdapter();
        ((TextView) mBinding.getRoot().findViewById(R.id.tv_title)).setText(getString(R.string.chat_file_selector_title_in_chat, getString(R.string.app_name)));
        mBinding.headerBtSend.setText(StringUtils.getString(R.string.chat_send));
        // Only onGranted is overridden here, so loading starts only from that callback.
        PermissionsUtils.requestFilePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedList) {
                if (TextUtils.isEmpty(chatId)) {
                    FileSelectorActivity.this.loadFiles(null);
                } else {
                    loadAllFileMessages();//查询全部文件消息缓存
                }
            }
        });
    }

    /**
     * 查询本地视频文件
     */
    public final List<BaseNode> queryVideoFiles() {
        // Runs on the IO thread via createVideoSection, with rows ordered by title. Rows whose
        // DATA path is not an existing file are skipped.
        List<BaseNode> result = new ArrayList<>();
        //存储
        ContentResolver contentResolver = JIMSdk.getInstance().getConfig().getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.TITLE
            );
            // A null cursor yields an empty list. An exception thrown mid-loop falls to the outer
            // catch, which keeps the items already added.
            if (cursor == null) return result;
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                if (!FileUtils.isFile(filePath)) continue;
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                FileSelectorAdapter.ChildVO childVO = new FileSelectorAdapter.ChildVO();
                // Video children carry false here, while received-file children carry true, so the
                // adapter can tell the two apart.
                childVO.setFile(false);
                // filePath holds the display name and coverPath holds the real path;
                // sendSelectedFiles reads coverPath.
                childVO.setFilePath(fileName);
                childVO.setCoverPath(filePath);
                childVO.setSize(size);
                // A video whose thumbnail call throws is left out; the others are still listed.
                String url;
                try {
                    url = PictureSelectorUtil.createVideoCover(getApplicationContext(), FileUtils.getFileByPath(filePath)).getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                childVO.setUrl(url);
                result.add(childVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a row throws.
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * 查询当前会话的全部文件消息
     */
    private void loadAllFileMessages() {
        // This dialog is dismissed by the hideDialog call at the start of loadFiles.
        showLoadingDialog("");
        // The cache task returns on a background thread, so loadFiles, which touches the loading
        // dialog, is handed to the UI thread.
        ThreadManager.getInstance().execute(new StorageGetAllFileMsgCacheTask(chatId, list -> runOnUiThread(() -> loadFiles(list))));
    }

    /**
     * 加载文件列表
     */
    public final void loadFiles(ArrayList<FileEntity> list) {
        //异步获取
        hideDialog();
        // If the activity is finishing by the time the cache result arrives, no scan is started.
        if (isFinishing()) return;
        showLoadingDialog("");
        // doInBackground posts the quick sections first, so received files appear without waiting
        // for the slower video scan. The placeholder must stay at index 0, because onSuccess
        // overwrites that position.
        ThreadUtils.executeByIo(loadTask = new ThreadUtils.SimpleTask<FileSelectorAdapter.ParentVO>() {
            @Override
            public FileSelectorAdapter.ParentVO doInBackground() throws Throwable {
                //更新 第一个 区块
                List<BaseNode> sections = new ArrayList<>();
                //第一个区块 占位
                sections.add(createLoadingSection());
                //第2个区块 已接收
                if (list != null) {
                    // For example, with a chatId and three cached files, the list holds two
                    // sections: the placeholder and a received section with three children.
                    // Without a chatId, list is null and only the placeholder is shown.
                    sections.add(createReceivedSection(list));
                }
                // The dialog is hidden once the first list is shown, so it does not stay up for
                // the whole video scan.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(sections);
                        hideDialog();
                    }
                });
                //第一个区 单独处理
                return createVideoSection();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                hideDialog();
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                hideDialog();
            }

            @Override
            public void onSuccess(FileSelectorAdapter.ParentVO result) {
                // Replaces the placeholder that the earlier UI post put at index 0, then redraws
                // only that item.
                adapter.getData().set(0, result);
                adapter.notifyItemChanged(0);//替换
                hideDialog();
            }
        });
    }

    public final FileSelectorAdapter.ParentVO createVideoSection() {
        List<BaseNode> videoList = queryVideoFiles();
        FileSelectorAdapter.ParentVO videoSection = new FileSelectorAdapter.ParentVO();
        // The title is formatted with the video count, e.g. five playable videos yield the
        // type-video string filled with 5.
        videoSection.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, videoList.size()));
        videoSection.setChildNode(videoList);
        return videoSection;
    }

    public final FileSelectorAdapter.ParentVO createLoadingSection() {
        ArrayList<BaseNode> children = new ArrayList<>();
        FileSelectorAdapter.ParentVO section = new FileSelectorAdapter.ParentVO();
        // Uses the same title format as the video section but with the loading text in place of
        // the count, so the header reads as the video section while the scan runs.
        section.setTitle(StringUtils.getString(R.string.chat_file_selector_type_video, StringUtils.getString(R.string.http_loading)));
        section.setChildNode(children);
        return section;
    }

    public final FileSelectorAdapter.ParentVO createReceivedSection(ArrayList<FileEntity> list) {
        FileSelectorAdapter.ParentVO section = new FileSelectorAdapter.ParentVO();
        section.setTitle(StringUtils.getString(R.string.chat_file_selector_type_received));
        List<BaseNode> children = new ArrayList<>();
        // An empty list still produces a titled section with no children.
        for (FileEntity item : list) {
            FileSelectorAdapter.ChildVO child = new FileSelectorAdapter.ChildVO();
            child.setFile(true);
            // As in the video section, the display name goes into filePath and the real path into
            // coverPath, which is what gets returned on send.
            child.setFilePath(MessageCacheUtil.getDisplayName(item.getName()));
            child.setCoverPath(item.getPath());
            child.setSize(item.getSize());
            child.setTag(item.getTag());
            children.add(child);
        }
        section.setChildNode(children);
        return section;
    }

    private void initAdapter() {
        // Every selection change recomputes the send button label and enabled state.
        adapter = new FileSelectorAdapter(new FileSelectorAdapter.OnSelectedUpdateListener() {
            @Override
            public void onSelectedUpdated() {
                updateSendButton();
            }
        });
        mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.setNestedScrollingEnabled(false);
    }

    @Override
    public void onEvent() {
        click(mBinding.getRoot().findViewById(R.id.header_bt_back), this::onBackClick);
        click(mBinding.headerBtSend, this::onSendClick);
        click(mBinding.getRoot().findViewById(R.id.bt_selector), this::onChangeDirClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onSendClick(View v) {
        sendSelectedFiles();
    }

    private void onChangeDirClick(View v) {
        showChangeDirPopup();
    }

    @SuppressLint("SetTextI18n")
    private void updateSendButton() {
        // For example, two selected items set the numbered send label with 2 and enable the
        // button; zero restores the plain label and disables it.
        int count = adapter.getSelectedItems().size();
        if (count > 0) {
            mBinding.headerBtSend.setText(StringUtils.getString(R.string.chat_file_selector_send_num, count));
        } else {
            mBinding.headerBtSend.setText(StringUtils.getString(R.string.chat_send));
        }
        mBinding.headerBtSend.setEnabled(count > 0);
    }

    public final void showChangeDirPopup() {
        FileSelectorChangeDirPopup popup = new FileSelectorChangeDirPopup(this);
        popup.setOnDirSelectedListener(new FileSelectorChangeDirPopup.OnDirSelectedListener() {
            @Override
            public void onSystemDirSelected() {
                openFileChooser();
            }

            // Choosing the default directory keeps the current list unchanged.
            @Override
            public void onDefaultDirSelected() {
            }
        });

        new XPopup.Builder(this)
                .t(!UiModeUtil.isDarkMode(this))
                .m(false)
                .q(UiModeUtil.isDarkMode(this))
                .f(mBinding.areaHeader.attach)
                .asCustom(popup)
                .show();
    }

    public final void openFileChooser() {
        PermissionsUtils.requestFilePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedList) {
                // Asks for any MIME type that can be opened as a stream, limited to local content
                // and a single file.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                Intent.createChooser(intent, Intent.ACTION_SEND);
                fileLauncher.launch(intent);
            }
        });
    }

    private void onFilePicked(ActivityResult result) {
        // A cancelled pick or missing result data returns silently; only a result without a URI
        // shows the invalid-file toast.
        if (result.getResultCode() != RESULT_OK) return;
        Intent data = result.getData();
        if (data == null) return;
        Uri uri = data.getData();
        if (uri == null) {
            ToastUtil.showRes(R.string.chat_file_selector_error_invalid);
            return;
        }

        // The content URI is turned into a file path. If that fails, the pick is rejected, because
        // the result contract carries paths, not URIs.
        String path = FilePathUtil.getPath(this, uri);
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showRes(R.string.chat_file_selector_error_invalid);
            return;
        }

        String fileName = FileUtils.getFileName(path);
        if (!FilePathUtil.isValidFileName(fileName)) {
            // These characters are inserted into the error message so the user sees which symbols
            // are not allowed.
            String symbol = "\\/:*?\"<>|";
            ToastUtil.showText(getString(R.string.chat_file_selector_error_symbol, symbol));
            return;
        }

        // The configured limit is read as a count of megabytes. If the text cannot be parsed as a
        // long, the limit falls back to 200.
        String configMaxSize = SpManager.getInstance().getMaxFileSize();
        long size;
        try {
            size = Long.parseLong(configMaxSize);
        } catch (Exception e) {
            e.printStackTrace();
            size = 200;
        }
        long fileSize = FileUtils.getLength(path);
        // For example, a configured "50" gives 50 × 1024 × 1024 = 52,428,800 bytes. A 60 MB file
        // exceeds that and is rejected with a toast.
        long maxSize = size * 1024 * 1024;
        if (fileSize > maxSize) {
            ToastUtil.showRes(R.string.ps_select_above_max_size);
            return;
        }

        // The single picked path is wrapped in a list, so it leaves through the same result path
        // as adapter selections.
        ArrayList<String> selectedList = new ArrayList<>();
        selectedList.add(path);
        returnSelectedPaths(selectedList);
    }

    /**
     * 结束当前界面 返回数据
     */
    public final void sendSelectedFiles() {
        if (adapter != null) {
            ArrayList<String> selectedList = new ArrayList<>();
            for (FileSelectorAdapter.ChildVO item : adapter.getSelectedItems()) {
                // coverPath is read because it holds the file's real path, while filePath holds
                // only the display name.
                selectedList.add(item.getCoverPath());
            }
            returnSelectedPaths(selectedList);
        }
    }

    public final void returnSelectedPaths(ArrayList<String> selectedList) {
        // With nothing selected, the activity stays open and no result is set.
        if (selectedList.size() <= 0) return;
        Intent intent = new Intent();
        // The caller reads the chosen paths from the "pathList" extra.
        intent.putStringArrayListExtra("pathList", selectedList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the scan keeps its callbacks from touching the adapter or dialog after the
        // activity is destroyed. Clearing the field drops the reference to the task.
        ThreadUtils.cancel(loadTask);
        loadTask = null;
    }
}
