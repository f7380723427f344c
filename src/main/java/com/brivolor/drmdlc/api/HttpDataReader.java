/*
 * Supplies data from an HTTP(S) source through CDxJavaHttpAgent. It is built either from a URL,
 * fetched with getUrl, or from an IDxHttpRequest, sent with sendRequest. init creates the agent,
 * applies any credentials, merges headers, issues the request and stores the HTTP result. The
 * stream, headers, host and realm all come from the agent, so they need init to have run first.
 * getMimeType returns null before that.
 */
package com.brivolor.drmdlc.api;

import android.net.Uri;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;

class HttpDataReader extends IDxDataReader {

    @Override
    public void close() {
        // Does nothing before init has created the agent.
        if (this.mHttpAgent != null) {
            this.mHttpAgent.closeResponse();
        }
    }

    @Override
    protected void finalize() {
        this.close();
    }

    @Override
    public InputStream getDataStream() {
        return this.mHttpAgent.getResponseBody();
    }

    @Override
    public Header[] getHeaders() {
        return this.mHttpAgent.getResponseHeaders();
    }

    @Override
    public String getHost() {
        return this.mHttpAgent.getHost();
    }

    @Override
    public int getHttpResult() {
        return this.mHttpResult;
    }

    @Override
    public String getMimeType() {
        // Reads the Content-Type response header through getHeaderByName.
        return this.mHttpAgent == null ? null : this.getHeaderByName("Content-Type");
    }

    @Override
    public String getRealm() {
        return this.mHttpAgent.getRealm();
    }

    @Override
    public void init(IDxDrmCoreClient dxDrmCoreClient, Header[] requestHeaders)
            throws DrmGeneralFailureException, DrmCommunicationFailureException {
        // make HTTP(S) request
        this.mHttpAgent = new CDxJavaHttpAgent(this.mHttpTimeoutInSec);

        // set credentials if exist
        if (this.mHttpPass != null && this.mHttpUser != null) {
            // Credentials apply only when both user and password are set; realm may be null.
            this.mHttpAgent.setHttpCredentials(this.mRealm, this.mHttpUser, this.mHttpPass);
        }

        // copy request headers
        if (requestHeaders != null) {
            // These are appended after any headers given to the constructor.
            for (int i = 0; i < requestHeaders.length; i++) {
                this.mHttpHeaders.add(requestHeaders[i]);
            }
        }

        // add headers and open HTTP connection
        if (this.mUrl != null) {
            // The URL wins; only the request constructor leaves mUrl null.
            this.mHttpAgent.getUrl(this.mUrl, this.mHttpHeaders.toArray(new Header[0]));
        } else if (this.mHttpRequest != null) {
            this.mHttpAgent.sendRequest(this.mHttpRequest, this.mHttpHeaders.toArray(new Header[0]));
        } else {
            // Reached only when the request constructor received a null request.
            throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS);
        }

        // Kept so getHttpResult answers from a field; it stays 0 until init.
        this.mHttpResult = this.mHttpAgent.getHttpResult();
    }

    public HttpDataReader(Uri url, int httpTimeoutInSec) {
        this.mHttpTimeoutInSec = httpTimeoutInSec;
        this.mUrl = url.toString();
        this.mHttpResult = 0;
        this.mHttpRequest = null;
        this.mHttpHeaders = new ArrayList<Header>();
    }

    public HttpDataReader(IDxHttpRequest httpRequest, Header[] requestHeaders, int httpTimeoutInSec) {
        this.mHttpTimeoutInSec = httpTimeoutInSec;
        this.mHttpRequest = httpRequest;
        this.mHttpResult = 0;
        this.mHttpHeaders = new ArrayList<Header>();

        if (requestHeaders != null) {
            for (int i = 0; i < requestHeaders.length; i++) {
                this.mHttpHeaders.add(requestHeaders[i]);
            }
        }
    }

    /**
     * Takes effect only if called before init, which reads these fields.
     */
    public void setHttpCredentials(String realm, String username, String password) {
        this.mHttpUser = username;
        this.mHttpPass = password;
        this.mRealm = realm;
    }

    private ArrayList<Header> mHttpHeaders;
    private IDxHttpRequest mHttpRequest;
    private int mHttpResult;
    private int mHttpTimeoutInSec;
    private String mRealm;
    private String mUrl;
    private CDxJavaHttpAgent mHttpAgent;
    private String mHttpPass;
    private String mHttpUser;
}
