package com.brivolor.drmdlc.api;

import android.net.Uri;

/**
 * Callbacks raised as an import moves through its stages. onUserMessage returns the chosen
 * response through outUserResponse.
 */
interface IDrmImportListener {
    public void onImportEnd();

    public boolean onPreProcessStart();

    public boolean onPreProcessEnd();

    // Return value: true - continue import, false - abort
    public boolean onDownloadStart();

    /**
     * Returning false aborts the import, as with onDownloadStart.
     */
    public boolean onDownloadUpdate(int progress);

    public boolean onDownloadEnd(int httpResult);

    public boolean onPostProcessStart();

    public boolean onPostProcessEnd();

    // Return value: true - display user message, false - continue silently
    public boolean onUserMessage(IDxUserMessage userMsg, EDxUserResponse[] outUserResponse);

    // Does not return response
    public void onUserNotification(IDxUserMessage userMsg, boolean showProgressBar,
            EDxDrmStatus progress);

    public void onWebBrowser(Uri url, EDxDrmStatus aStatus);
}
