/*
 * Screen for composing one broadcast message, either text or a single attachment, and sending it
 * to a chosen set of contacts and groups. When opened with a saved record, it loads the recipients
 * and label from the local database and sends under that record's label id. When opened without
 * one, it first creates a label on the server from the label text and recipients, then sends under
 * the returned id. Attachments go out as a chain of uploads on the shared UploadManager: each
 * completion callback, matched by upload key, either starts the next upload or builds the JSON
 * content and posts the send request. Recipients come back from the contact picker through
 * GroupSendTransfer and a LiveDataBus event.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.http.api.UserRoleAuthorityApi;
import com.obsarex.base.oss.SimpleUploadListener;
import com.obsarex.base.oss.UploadListener;
import com.obsarex.base.oss.UploadManager;
import com.obsarex.base.oss.core.UploadResult;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.MessageMediaUtil;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupSendSelectMemberAdapter;
import com.obsarex.im.chat.api.GroupSendCreateLabelApi;
import com.obsarex.im.chat.api.GroupSendMessagesApi;
import com.obsarex.im.chat.api.GroupSendSendMessageApi;
import com.obsarex.im.chat.bean.ContactSelectVO;
import com.obsarex.im.chat.databinding.ActivityGroupSendBinding;
import com.obsarex.im.chat.utils.MessageFileIcons;
import com.obsarex.imsdk.contact.activity.ContactInviteNewActivity;
import com.obsarex.imsdk.contact.util.GroupSendTransfer;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.db.entity.GroupListEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.utils.MediaUtils;
import com.obsarex.mediapick.PictureSelectorUtil;
import com.logan.Logger;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.owen.im.internal.cache.MessageCacheUtil;
import com.owen.im.internal.cache.file.FileUtil;


import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;


public class GroupSendActivity extends BaseActivity<ActivityGroupSendBinding> {

    /**
     * Holds the current recipients as ContactSelectVO items. Its data feeds the send-button check,
     * the preselection handed to the contact picker, and the user and group id lists sent when a
     * label is created.
     */
    public GroupSendSelectMemberAdapter memberAdapter;

    // 菜单类型 0：图片+文件 1：仅文件 2：仅图片
    public int menuType = 0;
    /**
     * The file that is previewed and uploaded first. It is the picked file for plain files and
     * oversized videos, the possibly processed image for images, and the generated cover image
     * (not the video) for videos.
     */
    public File attachFile;
    /**
     * Attachment kind as set by the pickers: 1 image, 2 video, 3 file, and 0 while nothing has
     * been picked. It is kept when the user switches to text mode, so setInputMode can restore the
     * preview when switching back.
     */
    public int attachType;
    /**
     * The picked video itself; it is uploaded only after its cover (attachFile) has finished
     * uploading.
     */
    public File videoFile;
    /**
     * Remote URL of the video cover, stored between the cover upload and the video upload so it
     * can go into the final JSON as cImg.
     */
    public String attachUrl;
    /**
     * Generated thumbnail of a non-GIF image. Its upload key carries a "-thumbnail" suffix so the
     * listener can tell it apart from the original.
     */
    public File thumbnailFile;
    public String thumbnailUrl;
    /**
     * Record passed in through the "bean" extra. Null means a new send, which needs a label
     * created first; non-null means the existing label id is reused.
     */
    public GroupSendMessagesApi.Result.RecordsBean groupSendRecord;
    /**
     * Built fresh by buildSendRequest for each send. postSendRequest only fills in its content, so
     * it must already exist when any upload completion reaches postSendRequest.
     */
    public GroupSendSendMessageApi sendMessageApi;
    public String currentUserUid;
    /**
     * Registered with the UploadManager singleton in initView and removed in onDestroy. It
     * receives completions by key and drives the upload chain.
     */
    public UploadListener uploadListener;

    public GroupSendActivity() {
        // Created in the constructor so it can read the activity's attachment fields when a
        // callback fires. Each callback checks attachType and the upload key to decide whether to
        // start the next upload or post the message.
        uploadListener = new SimpleUploadListener() {
            @Override
            public void onUploadError(String key, Exception e) {
                // An upload error only closes the loading dialog. The chain stops there, and the
                // user can press send again.
                hideDialog();
            }

            @Override
            public void onUploadComplete(String key, UploadResult result) {
                if (result != null) {
                    JSONObject fileObject = new JSONObject();

                    // Image chain: the thumbnail completes first and triggers the original's
                    // upload, and the original's completion posts the message. A GIF skips the
                    // thumbnail, so its only completion is the original's.
                    if (attachType == 1) {
                        if (thumbnailFile != null && key.equals(thumbnailFile.getName() + "-thumbnail")) {
                            thumbnailUrl = result.getUrl();
                            // Second step: the original image is uploaded with the same second
                            // argument, 4, as the thumbnail and keyed by its plain file name,
                            // which the next check matches.
                            UploadManager.getInstance().upload(attachFile.getPath(), 4
                                    , attachFile.getName());
                        }
                        if (key.equals(attachFile.getName())) {
                            // With inJustDecodeBounds set, decodeFile only fills outWidth and
                            // outHeight and loads no pixels. If the file cannot be decoded, both
                            // stay at -1.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(attachFile.getPath(), options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            try {
                                fileObject.put("name", result.getUrl());
                                // A GIF has no thumbnail, so its own URL is used for iImg;
                                // otherwise the thumbnail URL saved in the first step is used.
                                if (PictureMimeType.isUrlHasGif(result.getUrl())) {
                                    fileObject.put("iImg", result.getUrl());
                                } else {
                                    fileObject.put("iImg", thumbnailUrl);
                                }
                                fileObject.put("height", height);
                                fileObject.put("width", width);
                                fileObject.put("size", attachFile.length());
                                fileObject.put("ext", "Android");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            postSendRequest(fileObject);
                        }
                    } else if (attachType == 2) {
                        // Video chain: the cover (attachFile) is uploaded first from
                        // buildSendRequest. Its completion saves the cover URL and starts the
                        // video upload with second argument 5.
                        if (key.equals(attachFile.getName())) {
                            attachUrl = result.getUrl();
                            UploadManager.getInstance().upload(videoFile.getPath(), 5
                                    , videoFile.getName());
                        }
                        if (key.equals(videoFile.getName())) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // The width and height come from the cover image, not from the video
                            // file, and are sent as cHeight and cWidth.
                            BitmapFactory.decodeFile(attachFile.getPath(), options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            try {
                                fileObject.put("name", result.getUrl());
                                fileObject.put("cImg", attachUrl);
                                fileObject.put("cHeight", height);
                                fileObject.put("cWidth", width);
                                // Duration as returned by MediaUtils for the local video path,
                                // sent under "length".
                                fileObject.put("length", MediaUtils.getDuration(videoFile.getPath()));
                                fileObject.put("ext", "Android");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            postSendRequest(fileObject);
                        }
                    } else {
                        // Plain-file branch. It does not check the key, so any successful
                        // completion while attachType is neither 1 nor 2 builds file metadata from
                        // attachFile and posts. The display name is derived from the local path,
                        // and "path" gets the remote URL.
                        String name = MessageCacheUtil.getDisplayName(FileUtil.getFileName(attachFile.getPath()));
                        try {
                            fileObject.put("name", name);
                            fileObject.put("path", result.getUrl());
                            fileObject.put("type", FileUtil.getFileType(name));
                            fileObject.put("size", attachFile.length());
                            fileObject.put("ext", "Android");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        postSendRequest(fileObject);
                    }
                } else {
                    // A completion with a null result counts as a failure: the dialog closes and a
                    // generic failure toast is shown.
                    hideDialog();
                    ToastUtil.showRes(R.string.common_operate_fail);
                }
            }
        };
    }

    /**
     * Builds the launch intent. The record goes under the "bean" extra, which initView reads back
     * with getSerializableExtra.
     */
    public static Intent createIntent(Context context, GroupSendMessagesApi.Result.RecordsBean bean) {
        Intent intent = new Intent(context, GroupSendActivity.class);
        intent.putExtra("bean", bean);
        return intent;
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        groupSendRecord = (GroupSendMessagesApi.Result.RecordsBean) getIntent().getSerializableExtra("bean");
        setTitle(getString(R.string.menu_group_send));
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        // Falls back to an empty uid when no user info is cached. The empty uid is then sent as-is
        // in the label and send requests.
        currentUserUid = userInfo == null ? "" : userInfo.getUserUid();

        // Starts in text mode. This runs before memberAdapter exists, which works because
        // setInputMode only touches views and attachment fields.
        setInputMode(true);
        // The adapter receives true only for a new send, that is, when no record was passed in.
        memberAdapter = new GroupSendSelectMemberAdapter(groupSendRecord == null);
        // A new send hides the empty member list and shows the top tip, which opens the contact
        // picker. onSelectedMembersChanged later swaps them once members arrive.
        if (groupSendRecord == null) {
            mBinding.memberRv.setVisibility(View.GONE);
            mBinding.llTopTip.setVisibility(View.VISIBLE);
        } else {
            mBinding.memberRv.setVisibility(View.VISIBLE);
            mBinding.llTopTip.setVisibility(View.GONE);
        }
        mBinding.memberRv.setAdapter(memberAdapter);
        // Label character counter starts at 0. The label watcher in onEvent updates it afterwards.
        mBinding.inputNumTv.setText(StringUtils.getString(R.string.group_send_tag, String.valueOf(0)));

        // Must stay paired with removeListener in onDestroy. Otherwise the singleton keeps calling
        // into this activity after it is gone.
        UploadManager.getInstance().addListener(uploadListener);
        // Fills recipients and label from the record before refreshSendButton reads the adapter
        // data, so an edited record can enable the button at once.
        loadRecord();
        refreshSendButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadManager.getInstance().removeListener(uploadListener);
    }

    @Override
    public void onEvent() {
        mBinding.labelEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mBinding.inputNumTv.setText(StringUtils.getString(R.string.group_send_tag
                        , String.valueOf(TextUtils.isEmpty(editable) ? "0" : editable.length())));
            }
        });

        mBinding.textEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button depends on whether the message text is blank, so it is rechecked
                // after every edit.
                refreshSendButton();
            }
        });

        mBinding.typeRg.setOnCheckedChangeListener((group, checkedId) -> {
            // Switching mode resets the attachment views through setInputMode and rechecks the
            // button, since text mode and attachment mode have different send conditions.
            setInputMode(checkedId == R.id.text_rb);
            refreshSendButton();
        });

        memberAdapter.setOnItemClickListener((position, isAdd) -> {
            // Only a click on the last cell that reports isAdd opens the picker; other item clicks
            // do nothing here.
            if (position == memberAdapter.getItemCount() - 1 && isAdd) {
                openContactInvite();
            }
        });

        click(mBinding.addAttachIv, this::onAddAttachClick);
        click(mBinding.attachReselect, this::onAttachReselect);
        click(mBinding.llTopTip, this::onLlTopTipClick);
        click(mBinding.sendTv, this::onSendClick);

        // Bound to this activity's lifecycle. The event payload is ignored, because the picked
        // members are read from GroupSendTransfer instead.
        LiveDataBus.get().with("groupSend").observe(this, this::onSelectedMembersChanged);
    }

    private void onLlTopTipClick(View view) {
        // A tip click only acts on a new send, where the tip is shown in place of the member list.
        if (groupSendRecord == null) {
            openContactInvite();
        }
    }

    public final void openContactInvite() {
        long startTime = System.currentTimeMillis();
        Set<String> collectedUids = new HashSet<>();
        // Collects the group id or user uid of every current member into a set, removing
        // duplicates, so the picker can open with them already selected.
        memberAdapter.getData().forEach(item -> collectMemberUid(collectedUids, item));
        GroupSendTransfer.getInstance().setSelectedIds(collectedUids);
        Logger.info("click mRightTv isGroupAdd jump1: " + (System.currentTimeMillis() - startTime) + ", size= " + collectedUids.size());

        // The picker reports back through GroupSendTransfer's result list and a "groupSend"
        // LiveDataBus event, not through an activity result.
        startActivity(ContactInviteNewActivity.newIntent(GroupSendActivity.this));
    }

    public final void onSelectedMembersChanged(Object o) {
        List<GroupSendTransfer.ResultModel> dataList = GroupSendTransfer.getInstance().getResultList();
        // A null or empty result leaves the current members unchanged, so this path cannot clear
        // the list.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        List<ContactSelectVO> models = parseResultModels(dataList);

        // Replaces, rather than appends to, the member list with the picker's result, then shows
        // the list in place of the tip.
        memberAdapter.setMembers(models);
        mBinding.memberRv.setVisibility(View.VISIBLE);
        mBinding.llTopTip.setVisibility(View.GONE);
        refreshSendButton();
    }

    public final List<ContactSelectVO> parseResultModels(List<GroupSendTransfer.ResultModel> dataList) {
        List<ContactSelectVO> result = new ArrayList<>();
        if (dataList == null || dataList.isEmpty()) {
            return result;
        }
        long startTime = System.currentTimeMillis();
        for (GroupSendTransfer.ResultModel model : dataList) {
            try {
                // Type 306 builds a contact entry and 305 builds a group entry, the same two codes
                // collectMemberUid reads. Entries of any other type are dropped.
                if (306 == model.getType()) {
                    ContactEntity contact = new ContactEntity();
                    contact.setFriendUserUID(model.getId());
                    contact.setNickname(model.getName());
                    contact.setAvatar(model.getAvatar());
                    contact.setRoleName(model.getRoleName());
                    contact.setRoleNameEn(model.getRoleNameEn());
                    result.add(new ContactSelectVO(contact));
                } else if (305 == model.getType()) {
                    GroupListEntity group = new GroupListEntity();
                    group.setGroupId(model.getId());
                    group.setGroupName(model.getName());
                    group.setGroupAvatar(model.getAvatar());
                    result.add(new ContactSelectVO(group));
                }
            } catch (Exception e) {
                // A failure on one entry is logged and skipped, so the remaining entries are still
                // converted.
                e.printStackTrace();
            }
        }
        Logger.info("click mRightTv isGroupSend parse: " + (System.currentTimeMillis() - startTime) + ", size= " + result.size());
        return result;
    }

    public static void collectMemberUid(Set<String> sink, ContactSelectVO item) {
        // Uses the same two type codes as parseResultModels: 305 contributes the group id and 306
        // the contact's user uid. Items of other types add nothing.
        int type = item.type;
        if (type == 305) {
            sink.add(item.group.getGroupId());
        } else if (type == 306) {
            sink.add(item.contact.getFriendUserUID());
        }
    }

    public final void loadRecord() {
        if (groupSendRecord == null) {
            return;
        }
        List<ContactSelectVO> selectList = new ArrayList<>();
        // Ids in the record's user list are looked up as contacts first, falling back to groups.
        // Ids found in neither table are silently left out.
        if (groupSendRecord.getUserUidList() != null) {
            for (String item : groupSendRecord.getUserUidList()) {
                try {
                    // These database lookups run synchronously on the calling thread, which is
                    // initView here.
                    ContactEntity contactSelect = DbManager.getInstance().getContactDao().findContact(item);
                    if (contactSelect != null) {
                        selectList.add(new ContactSelectVO(contactSelect));
                        continue;
                    }
                    GroupListEntity groupSelect = DbManager.getInstance().getGroupListDao().queryByGroupId(item);
                    if (groupSelect != null) {
                        selectList.add(new ContactSelectVO(groupSelect));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (groupSendRecord.getGroupUidList() != null) {
            // Ids in the group list are looked up the other way round, group first and then
            // contact. An id present in both record lists is added twice, since the list does not
            // deduplicate.
            for (String item : groupSendRecord.getGroupUidList()) {
                try {
                    GroupListEntity groupSelect = DbManager.getInstance().getGroupListDao().queryByGroupId(item);
                    if (groupSelect != null) {
                        selectList.add(new ContactSelectVO(groupSelect));
                        continue;
                    }
                    ContactEntity contactSelect = DbManager.getInstance().getContactDao().findContact(item);
                    if (contactSelect != null) {
                        selectList.add(new ContactSelectVO(contactSelect));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        memberAdapter.setMembers(selectList);

        // The label field is filled from the record, and the label watcher then updates the
        // counter.
        mBinding.labelEdt.setText(groupSendRecord.getLabel());
    }

    public final void setInputMode(boolean isText) {
        // Every mode change first hides both previews and the reselect action. Attachment mode
        // then shows the add action, and the block below may replace it with the restored preview.
        mBinding.textEdt.setVisibility(isText ? View.VISIBLE : View.GONE);
        mBinding.addAttachLl.setVisibility(isText ? View.GONE : View.VISIBLE);
        mBinding.attachReselect.setVisibility(View.GONE);
        mBinding.imageVideoLayout.setVisibility(View.GONE);
        mBinding.fileLayout.setVisibility(View.GONE);
        if (!isText) {
            KeyboardUtils.hideSoftInput(mBinding.textEdt);
            // Restores the preview of an attachment picked earlier. Images and videos reload
            // attachFile, which for a video is its cover; a file shows its info. With attachType 0
            // the add action stays visible.
            if (attachType == 1 || attachType == 2) {
                ImageLoader.getInstance()
                        .load(attachFile.getPath())
                        .rounded(true)
                        .radius(ConvertUtils.dp2px(8))
                        .into(mBinding.attachIv);
                showAttachPreview(true);
            } else if (attachType == 3) {
                showFileInfo();
                showAttachPreview(false);
            }
        }
    }

    public final void onFilePicked(ActivityResult result) {
        // Runs when the file selector returns. Only RESULT_OK with a non-null "pathList" changes
        // anything; a cancel keeps the previous attachment.
        if (result.getResultCode() == RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                List<String> paths = intent.getStringArrayListExtra("pathList");
                if (paths != null) {
                    for (String filePath : paths) {
                        // Each path overwrites attachFile, so with several paths only the last one
                        // stays attached. The preview and button are refreshed on every pass.
                        attachFile = FileUtil.getFile(filePath);
                        attachType = 3;
                        showAttachPreview(false);
                        showFileInfo();
                        refreshSendButton();
                    }
                }
            }
        }
    }

    /**
     * As with files, only the last media item stays attached. For images, attachType is set at
     * once; the background prepare step may then swap in a processed copy.
     */
    public final void handleMediaResult(ArrayList<LocalMedia> result) {
        for (LocalMedia media : result) {
            // The branch is chosen by substring, so a MIME type such as "image/png" counts as an
            // image and "video/mp4" as a video. Other types are ignored.
            if (media.getMimeType().contains("image")) {
                showAttachPreview(true);
                attachFile = PictureSelectorUtil.getMediaFile(getApplicationContext(), media);
                attachType = 1;
                // Image preparation runs on an IO thread; onSuccess then runs on the main thread
                // and updates the preview.
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {

                    @Override
                    public File doInBackground() throws Throwable {
                        return FileUtil.prepareImage(attachFile);
                    }

                    @Override
                    public void onSuccess(File result) {
                        // Compared by reference: attachFile is replaced only when preparation
                        // returned a different File object.
                        if (result != attachFile) {
                            attachFile = result;
                        }
                        // The video play icon is hidden only once preparation succeeds. If
                        // preparation fails, the icon keeps its previous state and the preview is
                        // not reloaded.
                        mBinding.videoPlayIv.setVisibility(View.GONE);
                        ImageLoader.getInstance()
                                .load(attachFile.getPath())
                                .rounded(true)
                                .radius(ConvertUtils.dp2px(8))
                                .into(mBinding.attachIv);
                    }
                });
            } else if (media.getMimeType().contains("video")) {
                videoFile = PictureSelectorUtil.getMediaFile(getApplicationContext(), media);
                // A video over the size limit is attached as a plain file with attachType 3. It is
                // then uploaded and sent through the file branch, without a cover.
                if (MessageMediaUtil.isOversizedVideo(videoFile.length())) {
                    attachFile = videoFile;
                    attachType = 3;
                    showAttachPreview(false);
                    showFileInfo();
                } else {
                    showAttachPreview(true);
                    // For a normal video, attachFile becomes the generated cover, which is what
                    // the preview and the first upload use.
                    attachFile = PictureSelectorUtil.createVideoCover(getApplicationContext(), videoFile);
                    mBinding.videoPlayIv.setVisibility(View.VISIBLE);
                    attachType = 2;
                    ImageLoader.getInstance()
                            .load(attachFile.getPath())
                            .rounded(true)
                            .radius(ConvertUtils.dp2px(8))
                            .into(mBinding.attachIv);
                }
            }
        }
    }

    public final void buildSendRequest(String labelId) {
        // One loading dialog covers the whole chain. It is closed by postSendRequest's callbacks,
        // by an upload error, or by a null upload result.
        showLoadingDialog("");

        sendMessageApi = new GroupSendSendMessageApi();
        sendMessageApi.setLabelId(labelId)
                .setUserUid(currentUserUid);

        // Text mode needs no upload: the content JSON is built and posted right away with message
        // type 0.
        if (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId()) {
            JSONObject data = new JSONObject();
            try {
                data.put("content", mBinding.textEdt.getText().toString());
                data.put("ext", "Android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendMessageApi.setType(0);
            postSendRequest(data);
        } else {
            if (attachType == 1) {
                // Message types sent: image 1, video 2, and 5 for every other attachType,
                // including 3 for files.
                sendMessageApi.setType(1);
                String path = attachFile.getAbsolutePath();
                // A GIF is checked by its local path and uploaded whole under its plain name. The
                // listener then finishes on that key alone, with no thumbnail step.
                if (PictureMimeType.isUrlHasGif(path)) {
                    String name = attachFile.getName();
                    UploadManager.getInstance().upload(path, 4
                            , name);
                } else {
                    // A thumbnail is generated first. onThumbnailGenerated uploads it, and the
                    // listener uploads the original once the thumbnail completes.
                    PictureSelectorUtil.generateThumbnail(this, attachFile, (originPath, tethumbPth)
                            -> onThumbnailGenerated(4, originPath, tethumbPth));
                }
            } else if (attachType == 2) {
                sendMessageApi.setType(2);
                // Only the cover is uploaded here; the video follows from the listener once the
                // cover completes.
                UploadManager.getInstance().upload(attachFile.getPath(), 4
                        , attachFile.getName());
            } else {
                sendMessageApi.setType(5);
                UploadManager.getInstance().upload(attachFile.getPath(), 7
                        , attachFile.getName());
            }
        }
    }

    public final void onThumbnailGenerated(int type, String path, String tethumbPath) {
        // Only the generated thumbnail path is used; the original path argument is not read.
        thumbnailFile = new File(tethumbPath);
        // The "-thumbnail" suffix on the key is what the image branch of the listener matches to
        // recognise this completion.
        UploadManager.getInstance().upload(thumbnailFile.getPath(), type
                , thumbnailFile.getName() + "-thumbnail");
    }

    public final void postSendRequest(JSONObject fileObject) {
        // The content is stored on the request built in buildSendRequest, so both must run within
        // the same send.
        sendMessageApi.setContent(fileObject.toString());
        HttpEngine.request(this, sendMessageApi, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                hideDialog();
                ToastUtil.showRes(R.string.chat_group_send_success);
                // Reports success to the caller before closing the screen.
                setResult(RESULT_OK);
                GroupSendActivity.this.finish();
            }

            @Override
            public void onFail(Exception e) {
                // After the inherited failure handling, the dialog is closed and the screen stays
                // open, so the user can send again.
                super.onFail(e);
                hideDialog();
            }
        });
    }

    public final void createLabel() {
        showLoadingDialog("");
        // Splits the current members into two id lists; the first goes to the user uid list and
        // the second to the group uid list of the new label.
        Pair<List<String>, List<String>> typeList = ContactSelectVO.splitUids(memberAdapter.getData());

        GroupSendCreateLabelApi createLabelApi = new GroupSendCreateLabelApi();
        createLabelApi.setLabel(mBinding.labelEdt.getText().toString())
                .setUserUid(currentUserUid)
                .setUserUidList(typeList.first)
                .setGroupUidList(typeList.second);
        HttpEngine.request(this, createLabelApi, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                // The returned data is used as the label id. A null id leaves nothing to send
                // under, so the dialog closes with a failure toast. Otherwise the dialog stays
                // open while buildSendRequest continues.
                if (result.getData() != null) {
                    buildSendRequest(result.getData());
                } else {
                    hideDialog();
                    ToastUtil.showText(getString(R.string.common_operate_fail));
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                hideDialog();
            }
        });
    }

    public final void showFileInfo() {
        // The icon, extension, name and size all come from attachFile. The size is scaled to a
        // fitting unit with two decimals, so 1536 bytes shows about 1.50 KB.
        mBinding.fileIv.setImageResource(MessageFileIcons.getIconRes(attachFile.getName()));
        mBinding.fileSuffixTv.setText(MessageFileIcons.getExtension(attachFile.getName()));
        mBinding.fileNameTv.setText(attachFile.getName());
        mBinding.fileSizeTv.setText(ConvertUtils.byte2FitMemorySize(attachFile.length(), 2));
    }

    public final void showAttachPreview(boolean isMediaType) {
        // The media preview and the file card are mutually exclusive. Either one replaces the add
        // action with the reselect action.
        mBinding.imageVideoLayout.setVisibility(isMediaType ? View.VISIBLE : View.GONE);
        mBinding.fileLayout.setVisibility(isMediaType ? View.GONE : View.VISIBLE);
        mBinding.addAttachLl.setVisibility(View.GONE);
        mBinding.attachReselect.setVisibility(View.VISIBLE);
    }

    private void onSendClick(View view) {
        // Repeats refreshSendButton's conditions, so a click that slips through while the button
        // looks enabled is still refused silently.
        boolean canSend = true;
        if (memberAdapter.getData().isEmpty()) {
            canSend = false;
        } else if (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId()
                    && StringUtils.isTrimEmpty(mBinding.textEdt.getText().toString())) {
            canSend = false;
        } else if (mBinding.typeRg.getCheckedRadioButtonId() == mBinding.attachRb.getId()
                && attachFile == null) {
            canSend = false;
        }

        if (!canSend) {
            return;
        }
        // With a record, its label id is converted to a string and the send starts directly. A new
        // send goes through createLabel first, which calls buildSendRequest with the returned id.
        if (groupSendRecord != null) {
            buildSendRequest(String.valueOf(groupSendRecord.getLabelId()));
        } else {
            createLabel();
        }
    }

    private void onAddAttachClick(View view) {
        // Adding and reselecting behave the same: both re-check upload rights before showing the
        // attachment menu.
        checkAuthority();
    }

    private void onAttachReselect(View view) {
        checkAuthority();
    }

    public final void checkAuthority() {
        checkUploadAuthority();
    }

    public final void checkUploadAuthority() {
        // Upload rights are fetched fresh every time the add or reselect action is used. A failed
        // request shows no menu, only its error.
        String userUID = SpManager.getInstance().getLoginModel().getUserUID();
        // The user uid is read from the stored login model, which differs from currentUserUid,
        // read from the cached user info.
        UserRoleAuthorityApi api = new UserRoleAuthorityApi().setUserUid(userUID);
        HttpEngine.request(null, api, new SimpleHttpCallback<HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            /**
             * 成功回调
             */
            @Override
            public void onSucceed(HttpData<UserRoleAuthorityApi.UserRoleAuthorityBean> data) {
                if (data != null && data.getData() != null) {
                    // Each right is on only when its value is exactly the string "true". A missing
                    // holder, a null value, or "TRUE" all count as off.
                    String upFileStr = "";
                    if (data.getData().getUpFile() != null) {
                        upFileStr = data.getData().getUpFile().getValue();
                    }
                    Boolean upFileValue = "true".equals(upFileStr);

                    String upImgStr = "";
                    if (data.getData().getUpImageVideoFile() != null) {
                        upImgStr = data.getData().getUpImageVideoFile().getValue();
                    }
                    Boolean upImgValue = "true".equals(upImgStr);
                    // A null response or null data does nothing, so no menu and no message appear.
                    showAttachMenu(upFileValue, upImgValue);
                }
            }
        });
    }

    /**
     * 图片+文件  true true
     * 仅文件     true false
     * 仅图片     false true
     */
    public final void showAttachMenu(Boolean upFileValue, Boolean upImgValue) {
        String[] menuItems = getResources().getStringArray(R.array.chat_group_send_attach_menu);
        //优先读取权限，有权限再读取类型
        if (upFileValue && upImgValue) {
            //图片+文件
            menuType = 0;
            menuItems = getResources().getStringArray(R.array.chat_group_send_attach_menu);
        } else if (upFileValue) {
            //仅文件
            menuType = 1;
            menuItems = getResources().getStringArray(R.array.chat_group_send_attach_menu_file);
        } else if (upImgValue) {
            //仅图片
            menuType = 2;
            menuItems = getResources().getStringArray(R.array.chat_group_send_attach_menu_img);
        } else {
            // With neither right, a toast is shown and no menu opens.
            ToastUtil.showRes(R.string.get_user_authority_fail);
            return;
        }
        new XPopup.Builder(this)
                .q(true)
                .n(true)
                .v(false)
                .p(true)
                .asBottomList("", menuItems
                        , null, -1, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // The listener reads menuType when an item is selected. In mode 0,
                                // position 0 is media and any other position opens the file
                                // selector; modes 1 and 2 ignore the position.
                                switch (menuType) {
                                    case 0:
                                        if (position == 0) {
                                            //图片+视频文件
                                            String maxSupportSize = SpManager.getInstance().getMaxUploadSize();
                                            long size = 200;
                                            try {
                                                // The maximum upload size is read from stored
                                                // settings. If parsing fails, for example on null or
                                                // "abc", the default of 200 is passed to the media
                                                // picker unchanged.
                                                size = Long.parseLong(maxSupportSize);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            PictureSelectorUtil.selectMedia(
                                                    GroupSendActivity.this, size
                                                    , new OnResultCallbackListener<LocalMedia>() {
                                                        @Override
                                                        public void onResult(ArrayList<LocalMedia> result) {
                                                            if (result != null && !result.isEmpty()) {
                                                                handleMediaResult(result);
                                                                refreshSendButton();
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel() {

                                                        }
                                                    });
                                        } else {
                                            //文件
                                            Intent intent = new Intent(GroupSendActivity.this
                                                    , FileSelectorActivity.class);
                                            // The file selector's result comes back through
                                            // fileSelectorLauncher to onFilePicked.
                                            fileSelectorLauncher.launch(intent);
                                        }
                                        break;
                                    case 1:
                                        //文件
                                        Intent intent = new Intent(GroupSendActivity.this
                                                , FileSelectorActivity.class);
                                        fileSelectorLauncher.launch(intent);

                                        break;
                                    case 2:
                                        //图片+视频
                                        String maxSupportSize = SpManager.getInstance().getMaxUploadSize();
                                        long size = 200;
                                        try {
                                            size = Long.parseLong(maxSupportSize);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Same media picker as in mode 0: a non-empty result is
                                        // attached by handleMediaResult, then the button is
                                        // rechecked. A cancel changes nothing.
                                        PictureSelectorUtil.selectMedia(
                                                GroupSendActivity.this, size
                                                , new OnResultCallbackListener<LocalMedia>() {
                                                    @Override
                                                    public void onResult(ArrayList<LocalMedia> result) {
                                                        if (result != null && !result.isEmpty()) {
                                                            handleMediaResult(result);
                                                            refreshSendButton();
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                        break;
                                    default:
                                }
                            }
                        }
                        , R.layout.pop_bottom_list
                        , R.layout.pop_bottom_list_item)
                .show();
    }

    public final void refreshSendButton() {
        // The button is enabled only when there is at least one recipient and the current mode has
        // content: non-blank text in text mode, or a picked attachFile in attachment mode.
        boolean receiverEmpty = memberAdapter.getData() == null || memberAdapter.getData().isEmpty();
        boolean textEmpty = mBinding.typeRg.getCheckedRadioButtonId() == mBinding.textRb.getId()
                && StringUtils.isTrimEmpty(mBinding.textEdt.getText().toString());
        boolean attachEmpty = mBinding.typeRg.getCheckedRadioButtonId() == mBinding.attachRb.getId()
                && attachFile == null;

        if (!receiverEmpty && !textEmpty && !attachEmpty) {
            mBinding.sendTv.setEnabled(true);
            mBinding.sendTv.setAlpha(1f);
        } else {
            mBinding.sendTv.setEnabled(false);
            // A disabled button is dimmed to 70% opacity.
            mBinding.sendTv.setAlpha(0.7f);
        }
    }

    /**
     * Registered as a field initializer, so it is in place before the activity starts, which the
     * Activity Result API requires. Launching it later from the menu is therefore allowed.
     */
    public final ActivityResultLauncher<Intent> fileSelectorLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
            , this::onFilePicked);
}
