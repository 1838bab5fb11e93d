package com.ixvinix.pt.adp.view.impl;

final class PageFinishedTask implements Runnable {
  final JSWebViewExecutor executor;
  private final JSExecutingListener listener;

  PageFinishedTask(JSWebViewExecutor exe, JSExecutingListener lis) {
    executor = exe;
    listener = lis;
  }

  public final void run() {
    listener.onPageFinished();
  }
}
