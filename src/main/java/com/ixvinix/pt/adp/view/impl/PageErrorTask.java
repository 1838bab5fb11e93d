/*
 * Reports a page failure to the listener as ErrorCode.NO_FILL, posted by the executor after
 * JavaScript sends flag "0".
 */
package com.ixvinix.pt.adp.view.impl;

import com.ixvinix.pt.adp.view.ErrorCode;

final class PageErrorTask implements Runnable {

  final JSWebViewExecutor executor;
  private final JSExecutingListener listener;

  PageErrorTask(JSWebViewExecutor executor,
      JSExecutingListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  public final void run() {
    listener.onPageError(ErrorCode.NO_FILL);
  }
}
