/*
 * Import listener that lets every step go on: each boolean callback returns true, every user
 * message gets an OK answer, and the void callbacks do nothing.
 */
package com.brivolor.drmdlc.api;

import android.net.Uri;

/**
 * Implement the actions needed to be taken on import
 *
 */

class DrmImportListener
    implements IDrmImportListener {

  /**
   * The progress value is ignored here and in onDownloadUpdate.
   */
  @Override
  public boolean onDownloadEnd(int progress) {
      return true;
  }

  @Override
  public boolean onDownloadStart() {
      return true;
  }

  @Override
  public boolean onDownloadUpdate(int progress) {
      return true;
  }

  @Override
  public void onImportEnd() {
  }

  @Override
  public boolean onPostProcessEnd() {
      return true;
  }

  @Override
  public boolean onPostProcessStart() {
      return true;
  }

  @Override
  public boolean onPreProcessEnd() {
      return true;
  }

  @Override
  public boolean onPreProcessStart() {
      return true;
  }

  @Override
  public boolean onUserMessage(IDxUserMessage userMessage,
          EDxUserResponse[] userResponse) {
      // every message is answered with OK
      userMessage.GetMessageCode();
      // The answer goes into the first slot of the caller's array, which must therefore hold at
      // least one element.
      userResponse[0] = EDxUserResponse.DX_USER_RESPONSE_OK;
      return true;
  }

  @Override
  public void onUserNotification(IDxUserMessage userMessage,
          boolean isRO, EDxDrmStatus drmStatus) {
  }

  @Override
  public void onWebBrowser(Uri url, EDxDrmStatus drmStatus) {
  }


}
