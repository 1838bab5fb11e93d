/*
 * Tells the listener the page finished, posted by the executor after JavaScript sends flag "1".
 */
package com.ixvinix.pt.adp.view.impl;

final class PageFinishedTask implements Runnable {
  final JSWebViewExecutor executor;
  private final JSExecutingListener listener;

  PageFinishedTask(JSWebViewExecutor executor, JSExecutingListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  public final void run() {
    listener.onPageFinished();
  }
}
