/*
 * Relays Aria download-task events to one CommonFileDetailActivity. setListener stores the target,
 * and each callback hands the task to the matching activity method. Resume and stop both go to
 * onTaskResumedOrStopped, and the failure exception is dropped.
 */
package com.obsarex.im.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class CommonFileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private CommonFileDetailActivity obj;

  /**
   * Must run before any event arrives, since every callback below dereferences obj.
   */
  @Override public void setListener(Object obj) {
    this.obj = (CommonFileDetailActivity) obj;
  }

  @Override public void onPre(DownloadTask task) {
    obj.onDownloadPre(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.onDownloadComplete(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.onDownloadProgress(task);
  }

  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.onDownloadFailed(task);
  }

  @Override public void onTaskResume(DownloadTask task) {
    obj.onTaskResumedOrStopped(task);
  }

  @Override public void onTaskStop(DownloadTask task) {
    obj.onTaskResumedOrStopped(task);
  }
}
