package com.ixvinix.pt.adp.view.impl;

import com.ixvinix.pt.adp.view.ErrorCode;

final class PageErrorTask implements Runnable {

  final JSWebViewExecutor executor;
  private final JSExecutingListener listener;

  PageErrorTask(JSWebViewExecutor executor,
      JSExecutingListener jsexecutinglistener) {
    this.executor = executor;
    listener = jsexecutinglistener;
  }

  public final void run() {
    listener.onPageError(ErrorCode.NO_FILL);
  }
}
