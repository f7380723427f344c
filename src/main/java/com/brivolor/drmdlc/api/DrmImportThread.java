/*
 * Runs one step of an import off the caller's thread and reports the outcome to a Handler. The
 * phase chosen at construction selects the DrmImportEngine call. Its returned status, or the
 * status carried by a thrown DRM exception, becomes the result placed in the message bundle. An
 * authentication-required exception instead records the host and realm for the handler. A Thread
 * can be started only once, so every step needs a new instance.
 */
package com.brivolor.drmdlc.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmHttpAuthenticationRequired;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;

/**
 * A Thread for import and handle result.
 *
 */
class DrmImportThread extends Thread {

    public enum ImportPhase {
        START,
        FINISH,
        HANDLE_RESULT,
        HTTP_AUTENTICATION,
        USER_RESPONSE_CANCEL,
        USER_RESPONSE_YES,
        USER_RESPONSE_OK,
        USER_RESPONSE_NO,
        USER_RESPONSE_DELETE,
    }

    private DrmImportEngine mImportEngine = null;
    /**
     * Input status for HANDLE_RESULT, and for every phase the status reported back once run
     * finishes.
     */
    private EDxDrmStatus mResult = null;
    private ImportPhase mImportPhase = null;
    private Handler mHandler = null;

    // http authentication required parameters.
    private boolean mHttpAuthenticationRequired = false;
    private String mHost;
    private String mRealm;

    public DrmImportThread(DrmImportEngine drmImportEngine, Handler handler, ImportPhase importPhase,
            EDxDrmStatus result) {

        mImportEngine = drmImportEngine;
        mResult = result;
        mHandler = handler;
        mImportPhase = importPhase;
    }

    @Override
    public void run() {

        try {
        switch (mImportPhase) {
            case START:
                mResult = mImportEngine.start();
                break;

            case USER_RESPONSE_CANCEL:
                mResult = mImportEngine.handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_CANCEL);
                break;

            // DELETE is passed to the engine as NO, the same response USER_RESPONSE_NO gives.
            case USER_RESPONSE_DELETE:
                mResult  = mImportEngine.handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_NO);
                break;

            case USER_RESPONSE_NO:
                mResult = mImportEngine.handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_NO);
                break;

            case USER_RESPONSE_OK:
                mResult  = mImportEngine.handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_OK);
                break;

            case USER_RESPONSE_YES:
                mResult = mImportEngine.handleUserResponse(EDxUserResponse.DX_USER_RESPONSE_YES);
                break;

            case HTTP_AUTENTICATION:
                mResult = mImportEngine.retryHttpRequestWithCredentials();
                break;

            case HANDLE_RESULT:
                mResult = mImportEngine.handleResult(mResult);
                break;

            case FINISH:
                mResult = mImportEngine.finish();
                break;
        }

        } catch (DrmHttpAuthenticationRequired ex) {
            // mResult keeps the value it had before the call, so the message can carry both the
            // authentication keys and an earlier status.
            mHttpAuthenticationRequired = true;
            mHost = ex.getHost();
            mRealm = ex.getRealm();
        } catch (DrmGeneralFailureException ex) {
            // Only four exception types are caught here; an unchecked exception thrown by the
            // engine ends the thread without sending a message.
            mResult = ex.getResult();
        } catch (DrmServerSoapErrorException ex) {
            mResult = ex.getResult();
        } catch (DrmCommunicationFailureException ex) {
            mResult = ex.getResult();
        }

        // report the result to the handler
        Message m = new Message();
        // The handler receives ReturnStatus whenever a status is known; the host and realm keys
        // appear only when authentication is needed.
        Bundle b = new Bundle();
        if (mHttpAuthenticationRequired == true) {
            b.putBoolean("HttpAuthenticationRequired", true);
            b.putString("HttpHost", mHost);
            b.putString("HttpRealm", mRealm);
        }
        // mResult may be null, for example when a phase other than HANDLE_RESULT starts with a
        // null status and the engine throws for authentication.
        if (mResult != null) {
            b.putInt("ReturnStatus", mResult.swigValue());
        }
        // The message's what field stays at its default of 0, so receivers tell outcomes apart
        // only by the bundle keys.
        m.setData(b);
        // The Handler delivers the message on its own looper's thread, not on this worker.
        mHandler.sendMessage(m);
    }
}
