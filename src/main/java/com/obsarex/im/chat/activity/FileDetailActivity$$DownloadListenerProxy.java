/*
 * Relays download task events from the download library to a FileDetailActivity. setListener
 * stores the activity, and each callback hands the task to one of its handlers: stop and resume
 * both go to onDownloadStateChange, and a failure's exception is dropped. setListener must run
 * before any event arrives, because every callback uses the stored activity.
 */
package com.obsarex.im.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class FileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private FileDetailActivity activity;

  @Override
  public void onTaskStop(DownloadTask task) {
    activity.onDownloadStateChange(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    activity.onDownloadComplete(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    activity.onDownloadRunning(task);
  }

  @Override
  public void setListener(Object targetListener) {
    activity = (FileDetailActivity) targetListener;
  }

  @Override
  public void onPre(DownloadTask task) {
    activity.onDownloadPre(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    activity.onDownloadStateChange(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    activity.onDownloadFail(task);
  }
}
