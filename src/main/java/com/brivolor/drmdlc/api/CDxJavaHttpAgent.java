/*
 * Performs HTTP exchanges for the DRM core with Apache HttpClient, one at a time per instance.
 * getUrl issues a GET to a given URL, while sendRequest builds a GET or POST from an
 * IDxHttpRequest's URL, headers and body. Both first call init to create a fresh client with
 * timeouts and the system proxy. They then rebuild the URL, add headers so that the first header
 * of a name wins, and end in doRequest, which stores status, headers and body stream for the
 * getters. Credentials set through setHttpCredentials survive init and apply to every later
 * request.
 */
package com.brivolor.drmdlc.api;

import android.content.Context;
import android.net.Proxy;
import android.net.Uri;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

final class CDxJavaHttpAgent {
    
    private static final String TAG = "CDxJavaHttpAgent";

    /**
     * Status of the last executed request; init does not reset it, so after a connection failure
     * it still holds the previous exchange's code.
     */
    private int mStatusCode = 0;
    private DefaultHttpClient mClient = null;
    private InputStream mResponseBody = null;
    private Header[] mResponseHeaders = null;
    /**
     * Names of headers already added to the current request, used as a set so each name is added
     * once; keys are matched exactly, so case variants count as different names, and init
     * recreates the map.
     */
    private Map headersAdded = null;
    private HttpParams mParams = null;
    private int mHttpTimeoutInSec = 0;
    private HttpRequestBase mRequest = null;
    private HttpResponse mResponse = null;
    
    /**
     * Defaults to any realm, so credentials apply to every realm on the host until
     * setHttpCredentials narrows it.
     */
    private String mRealm = AuthScope.ANY_REALM;
    private String mHttpUser = null;
    private String mHttpPass = null;
    
    public static final String DX_X_WAP_PROFILE_HDR = "x-wap-profile";
    public static final String DX_WWW_AUTHENTICATE_HDR = "WWW-Authenticate";
    public static final String DX_USER_AGENT_HDR = "User-Agent";
    
    public CDxJavaHttpAgent(int timeoutInSeconds) {
        mHttpTimeoutInSec = timeoutInSeconds;
    }
    
    /**
     * Acts only once a response has been received. Aborting the request and shutting down the
     * connection manager drop the connection the body stream reads from, so read the body before
     * calling this.
     */
    public void closeResponse() {
        
        if (mResponse != null) {
            try {
                mRequest.abort();
                ClientConnectionManager conmgr = mClient.getConnectionManager();
                if (conmgr != null) {
                    conmgr.shutdown();
                }
            } catch (Exception e) {}
        }
    }
    
    /**
     * Host of the URI actually sent, which is rebuilt from the caller's URL; null before any
     * request.
     */
    public String getHost() {
        
        String host = null;
        
        if (mRequest != null) {
            URI thisUri = mRequest.getURI();
            if (thisUri != null ) {
                host = thisUri.getHost();
            }
        }
        
        return host;
    }
    
    public int getHttpResult() {
        return mStatusCode;
    }
    
    public String getRealm() {
        return mRealm;
    }
    
    public InputStream getResponseBody() {
        return mResponseBody;
    }
    
    public Header[] getResponseHeaders(){
        return mResponseHeaders;
    }
    
    public void setHttpCredentials(String realm, String user, String pass) {
        mRealm = realm;
        mHttpUser = user;
        mHttpPass = pass;
    }
    
    /**
     * Runs at the start of each getUrl and sendRequest, so every exchange uses a new client and
     * header set. The timeout in seconds becomes milliseconds, e.g. 30 gives 30000, and 0 makes
     * HttpClient wait without limit.
     */
    private void init() {

        mRequest = null;
        mResponseBody = null;
        mResponseHeaders = null;
        mClient = new DefaultHttpClient();
        mParams = new BasicHttpParams();
        mParams.setIntParameter("http.connection.timeout", mHttpTimeoutInSec * 1000);
        mParams.setIntParameter("http.socket.timeout", mHttpTimeoutInSec * 1000);
        // With expect-continue off, a POST sends its body at once instead of waiting for a 100
        // Continue reply.
        mParams.setBooleanParameter("http.protocol.expect-continue", false);
        headersAdded = new HashMap();
        
        Proxy p = new Proxy();
        Context ctx = DxPlatformUtils.getContext();
        
        // The proxy is set only when a context is available and the platform reports a proxy host
        // for it.
        if (ctx != null && p.getHost(ctx) != null) {
            HttpHost proxy = new HttpHost(p.getHost(ctx), p.getPort(ctx));
            mParams.setParameter("http.route.default-proxy", proxy);
        }
    }
    
    /**
     * Copies the core request's headers by index, and a failing status aborts with
     * DrmGeneralFailureException. A name already present is skipped, so the first value of a
     * repeated name is the one sent.
     */
    private void addHeaders(IDxHttpRequest request) throws DrmGeneralFailureException {
        
        EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
        long numOfHeaders  = request.GetNumOfHttpHeaders();
        
        for(long i = 0; i < numOfHeaders; i++) {

            StringBuffer headerName = new StringBuffer();
            StringBuffer headerValue = new StringBuffer();
            drmStatus = request.GetHttpHeader(i, headerName, headerValue);
            
            if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
                throw new DrmGeneralFailureException(drmStatus);
            }
            
            if (!headersAdded.containsKey(headerName.toString())) {
                mRequest.addHeader(headerName.toString(), headerValue.toString());
                headersAdded.put(headerName.toString(), 1);
            }
        }
    }
    
    /**
     * Only POST requests get a body; mRequest is an HttpPost here because sendRequest builds one
     * for the POST method. The size is cast to int, and a size of 0 leaves the request without an
     * entity.
     */
    private void writeDataToRequest(IDxHttpRequest request) throws DrmGeneralFailureException {
        
        EDxDrmStatus drmStatus = EDxDrmStatus.DX_DRM_SUCCESS;
        
        // -------- Get the http body
         if (request.GetHttpMethod() == EDxHttpMethod.DX_HTTP_METHOD_POST) {
             
             // Restart the http body to process the body from first byte 
             drmStatus = request.RestartHttpBody();
             
             if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
                 throw new DrmGeneralFailureException(drmStatus);
             }
             
             long dataSize = request.GetHttpBodySize();
             if (dataSize != 0) {
                 
                 // Read the body and add it to the request
                 byte[] body = new byte[(int)dataSize];
                 drmStatus = request.ReadHttpBody(body);
  
                 if (drmStatus != EDxDrmStatus.DX_DRM_SUCCESS) {
                     throw new DrmGeneralFailureException(drmStatus);
                 }
                                 
                 ByteArrayEntity byteEntity = new ByteArrayEntity(body);
                 ((HttpPost)mRequest).setEntity(byteEntity);
             }
         }
    }
    
    /**
     * Credentials apply only when both user and password are set, scoped to the request's host,
     * port and realm. Status, headers and body stream are stored before the status check, so a
     * non-200 reply still exposes its status and headers even though the aborted request drops the
     * body's connection. I/O errors and invalid arguments from the client both abort and report
     * DX_ERROR_CANNOT_CONNECT_TO_SERVER.
     */
    private void doRequest() throws DrmCommunicationFailureException {
        
        try {
            
            if (mHttpUser != null && mHttpPass != null) {
                // A URI without an explicit port gives -1, which AuthScope treats as any port.
                URI uri = mRequest.getURI();
                mClient.getCredentialsProvider().setCredentials(
                        new AuthScope(uri.getHost(), uri.getPort(), mRealm),
                        new UsernamePasswordCredentials(mHttpUser, mHttpPass)
                );
            }
            
            mRequest.setParams(mParams);
            mResponse = mClient.execute(mRequest);
            mStatusCode = (mResponse.getStatusLine().getStatusCode());
            mResponseHeaders = mResponse.getAllHeaders();
            mResponseBody = mResponse.getEntity().getContent();

            if (mStatusCode != 200) {
                mRequest.abort();
            }
            
        } catch (IOException ex) {
            mRequest.abort();
            throw new DrmCommunicationFailureException(EDxDrmStatus.DX_ERROR_CANNOT_CONNECT_TO_SERVER);
        } catch (IllegalArgumentException ex) {
            mRequest.abort();
            throw new DrmCommunicationFailureException(EDxDrmStatus.DX_ERROR_CANNOT_CONNECT_TO_SERVER);
        }
    }
    
    /**
     * init runs before the null check, so the previous exchange's request, header and body fields
     * are already cleared when a null URL is rejected with DX_ERROR_BAD_ARGUMENTS.
     */
    public void getUrl(String url, Header[] headersToAdd) throws DrmGeneralFailureException,
                                                                DrmCommunicationFailureException {
        
        init();
        
        if ((url == null)) {
            throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS);
        }

        // Backslashes become slashes, then the URL is rebuilt from scheme, host, optional port,
        // encoded path and query, so any user info in the URL is not carried over. A fragment is
        // kept as an escaped '#' and so reaches the server: path /a with query b=1 and fragment x
        // ends as /a?b=1%23x.
        Uri parsedUri = Uri.parse(url.replace("\\", "/"));
        String query = parsedUri.getEncodedQuery();
        String path = parsedUri.getEncodedPath();
        String fragment = parsedUri.getEncodedFragment();
        int port = parsedUri.getPort();
        String uriStr = "";
        
        // getPort returns -1 when the URL names no port, and then the port is left out.
        if (port != -1) {
            uriStr = parsedUri.getScheme() + "://" + parsedUri.getHost() + ":" + port + path;
        } else {
            uriStr = parsedUri.getScheme() + "://" + parsedUri.getHost() + path;
        }
        
        if (query != null) {
            uriStr = uriStr + "?" + query;
        }
        
        if (fragment != null) {
            // escape the '#' (fragment delimiter)
            uriStr = uriStr + "%23" + fragment;
        }
               
        try {
            // A URI that HttpGet cannot parse becomes DX_ERROR_BAD_ARGUMENTS, with the parse error
            // kept as the cause.
            mRequest = new HttpGet(uriStr);
        } catch (IllegalArgumentException ex) {
            DrmGeneralFailureException drmGeneralFailureEx = new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS);
            drmGeneralFailureEx.initCause(ex);
            throw drmGeneralFailureEx;
        }
       
        if (headersToAdd != null) {
            for (int i = 0; i < headersToAdd.length; i++) {
                // Caller headers are recorded by name, so a caller User-Agent or x-wap-profile
                // replaces the defaults added below.
                if (!headersAdded.containsKey(headersToAdd[i].getName())) {
                    mRequest.addHeader(headersToAdd[i]);
                    headersAdded.put(headersToAdd[i].getName(), 1);
                }
            }
        }
        
        // add default User-Agent
        if (!headersAdded.containsKey(DX_USER_AGENT_HDR)) {
            mRequest.addHeader(new BasicHeader(DX_USER_AGENT_HDR,
                    "Mozilla/5.0 (Linux; U; Android 0.5; en-us) AppleWebKit/522+ (KHTML, like Gecko) Safari/419.3"));
        }
        
        // add default x-wap-profile
        if (!headersAdded.containsKey(DX_X_WAP_PROFILE_HDR)) {
            mRequest.addHeader(new BasicHeader(DX_X_WAP_PROFILE_HDR, "http:///www.example.com"));
        }
        
        doRequest();
    }
    
    /**
     * Unlike getUrl, a missing URL or a method other than GET or POST fails with
     * DX_ERROR_GENERAL_FAILURE. Headers from the core request are added before the caller's, so on
     * a name clash the core's value is sent, and the body is written last, just before execution.
     */
    public void sendRequest(IDxHttpRequest request, Header[] headersToAdd)
            throws DrmGeneralFailureException, DrmCommunicationFailureException {

        init();

        String strUrl = request.GetHttpUrl();
        
        if (strUrl == null) {
            throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
        }

        Uri parsedUri = Uri.parse(strUrl.replace("\\", "/"));
        String query = parsedUri.getEncodedQuery();
        String path = parsedUri.getEncodedPath();
        String fragment = parsedUri.getEncodedFragment();
        int port = parsedUri.getPort();
        String uriStr = "";
        
        if (port != -1) {
            uriStr = parsedUri.getScheme() + "://" + parsedUri.getHost() + ":" + port + path;
        } else {
            uriStr = parsedUri.getScheme() + "://" + parsedUri.getHost() + path;
        }
        
        if (query != null) {
            uriStr = uriStr + "?" + query;
        }
        
        if (fragment != null) {
            // escape the '#' (fragment delimiter)
            uriStr = uriStr + "%23" + fragment;
        }
        
        if (request.GetHttpMethod() == EDxHttpMethod.DX_HTTP_METHOD_GET) {
            try {
                mRequest = new HttpGet(uriStr);
            } catch (IllegalArgumentException ex) {
                DrmGeneralFailureException drmGeneralFailureEx = new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS);
                drmGeneralFailureEx.initCause(ex);
                throw drmGeneralFailureEx;
            }
        } else if (request.GetHttpMethod() == EDxHttpMethod.DX_HTTP_METHOD_POST) {
            try {
                mRequest = new HttpPost(uriStr);
            } catch (IllegalArgumentException ex) {
                DrmGeneralFailureException drmGeneralFailureEx = new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_BAD_ARGUMENTS);
                drmGeneralFailureEx.initCause(ex);
                throw drmGeneralFailureEx;
            }
        } else {
            throw new DrmGeneralFailureException(EDxDrmStatus.DX_ERROR_GENERAL_FAILURE);
        }
             
        addHeaders(request);
        
        if (headersToAdd != null) {
            for (int i = 0; i < headersToAdd.length; i++) {
                if (!headersAdded.containsKey(headersToAdd[i].getName())) {
                    mRequest.addHeader(headersToAdd[i]);
                    headersAdded.put(headersToAdd[i].getName(), 1);
                }
            }
        }
        
        // add default User-Agent
        if (!headersAdded.containsKey(DX_USER_AGENT_HDR)) {
            mRequest.addHeader(new BasicHeader(DX_USER_AGENT_HDR,
                    "Mozilla/5.0 (Linux; U; Android 0.5; en-us) AppleWebKit/522+ (KHTML, like Gecko) Safari/419.3"));
        }
        
        // add default x-wap-profile
        if (!headersAdded.containsKey(DX_X_WAP_PROFILE_HDR)) {
            mRequest.addHeader(new BasicHeader(DX_X_WAP_PROFILE_HDR, "http:///www.example.com"));
        }
        
        writeDataToRequest(request);
        doRequest();
    }
   
}
