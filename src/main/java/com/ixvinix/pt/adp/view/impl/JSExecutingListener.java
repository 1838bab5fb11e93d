package com.ixvinix.pt.adp.view.impl;

import com.ixvinix.pt.adp.view.ErrorCode;

/**
 * What the ad page's calls through JSWebViewExecutor reach.
 */
public interface JSExecutingListener {
  void onPageFinished();

  /**
   * errorCode says why the page gave no ad; JSWebView passes it on to its listener.
   */
  void onPageError(ErrorCode errorCode);
}
