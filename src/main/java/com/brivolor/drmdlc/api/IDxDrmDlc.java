package com.brivolor.drmdlc.api;

import android.content.Context;
import android.net.Uri;

import com.brivolor.drmdlc.api.exceptions.DrmCommunicationFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;
import com.brivolor.drmdlc.api.exceptions.DrmHttpAuthenticationRequired;
import com.brivolor.drmdlc.api.exceptions.DrmInvalidFormatException;
import com.brivolor.drmdlc.api.exceptions.DrmNotProtectedException;
import com.brivolor.drmdlc.api.exceptions.DrmNotSupportedException;
import com.brivolor.drmdlc.api.exceptions.DrmServerSoapErrorException;
import com.brivolor.drmdlc.api.exceptions.DrmUpdateRequiredException;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface IDxDrmDlc {
    /**
     * Sets parameters for the Drm DLC
     * 
     * @param param
     *            - enum
     * @param value
     *            - depends on the specified parameter
     */
    void setConfigurationParams(EDxConfigurationParams param, int value);

    /**
     * Generates a challenge that will be sent to the Server when requesting
     * keys
     * 
     * @param initiatorXml
     *            - Content Entitlement Initiator XML
     * @return IDxChallenge
     * @throws DrmGeneralFailureException
     */
    IDxChallenge generateChallengeFromInitiator(String initiatorXml) throws DrmGeneralFailureException;

    /**
     * Executes the Content Entitlement Initiator challenge
     * 
     * @param filepath
     *            - Content Entitlement Initiator XML file
     * @throws DrmGeneralFailureException
     * @throws FileNotFoundException
     * @throws DrmServerSoapErrorException
     * @throws DrmCommunicationFailureException
     * @throws IOException
     */
    public void executeInitiator(String filepath) throws DrmGeneralFailureException,
            FileNotFoundException, DrmServerSoapErrorException, IOException,
            DrmCommunicationFailureException;

    /**
     * Executes the Content Entitlement Initiator challenge
     * 
     * @param uri
     *            - Uri to Content Entitlement Initiator
     * @throws DrmGeneralFailureException
     * @throws FileNotFoundException
     * @throws DrmServerSoapErrorException
     * @throws IOException
     * @throws DrmCommunicationFailureException
     */
    public void executeInitiator(Uri uri) throws DrmGeneralFailureException, FileNotFoundException,
            DrmServerSoapErrorException, IOException, DrmCommunicationFailureException;

    /**
     * Retrieve whether a file is a DRM file.
     * 
     * @param filepath
     *            - full name of the file in the file system
     * @return true - if the file is DRM protected, false - if the file is not
     *         DRM protected
     * @throws FileNotFoundException
     */
    public boolean isDrmContent(String filepath) throws FileNotFoundException;

    /**
     * Retrieve whether a file is a DRM file.
     * 
     * @param uri
     *            - uri which points to the file
     * @return true - if the file is DRM protected, false - if the file is not
     *         DRM protected
     * @throws FileNotFoundException
     */
    public boolean isDrmContent(Context context, Uri uri) throws FileNotFoundException;

    /**
     * Generates a Secure Clock challenge that will be sent to the DRM SecClock
     * server
     * 
     * @return IDxChallenge - a challenge that should be send to the DRM server
     * @throws DrmGeneralFailureException
     */
    public IDxChallenge generateSecClockChallenge() throws DrmGeneralFailureException;

    /**
     * Generates a Personalization challenge that will be sent to the DRM
     * Activation server
     * 
     * @param url
     *            -absolute URL to which the challenge should be sent
     * @param cookieEntries
     *            -optional cookie entries
     * @throws DrmGeneralFailureException
     */
    IDxChallenge generatePersonalizationChallenge(String url, String cookieEntries)
            throws DrmGeneralFailureException;

    /**
     * Generates a License challenge from content
     * 
     * @param contentEntitlementInitiator
     *            - The Content Entitlement Initiator body
     * @return IDxChallenge - a challenge that should be sent to the DRM server
     * @throws DrmGeneralFailureException
     * 
     */
    IDxChallenge generateLicenseChallengeFromContent(String contentEntitlementInitiator)
            throws DrmGeneralFailureException;

    /**
     * Generates a License challenge that will be sent to the DRM License server
     * 
     * @param drmHeader
     *            - optional header entry
     * @return IDxChallenge - a challenge that should be send to the DRM server
     * @throws DrmGeneralFailureException
     */
    public IDxChallenge generateLicenseChallengeFromDrmHeader(String drmHeader)
            throws DrmGeneralFailureException;

    /**
     * Get the requested file rights information
     * 
     * @param filePath
     *            - full name of the protected file
     * @return IDxRightsInfo - an array of rights info (one for each rights
     *         object for the requested file)
     * @throws DrmGeneralFailureException
     * @throws DrmNotProtectedException
     *             - in case the file is not DRM protected
     * @throws IOException
     * @throws DrmInvalidFormatException
     *             - in case the requested file is not in a supported file
     *             format
     * @throws FileNotFoundException
     * @throws DrmCommunicationFailureException
     *             - in case of a general communication error
     */
    public IDxRightsInfo[] getRightsInfo(Context context, String filePath)
            throws DrmGeneralFailureException, FileNotFoundException, DrmNotProtectedException,
            DrmInvalidFormatException, IOException, DrmCommunicationFailureException;

    /**
     * Get the requested file rights information
     * 
     * @param uri
     *            - uri which points to a protected file
     * @throws DrmGeneralFailureException
     * @throws DrmNotProtectedException
     *             - in case the file is not DRM protected
     * @throws FileNotFoundException
     * @throws DrmInvalidFormatException
     *             - in case the requested file is not in a supported file
     *             format
     * @throws DrmCommunicationFailureException
     *             - in case of a general communication error
     * @throws IOException
     * @return - an array of rights info (one for each rights object for the
     *         requested file)
     */
    public IDxRightsInfo[] getRightsInfo(Context context, Uri uri)
            throws DrmGeneralFailureException, FileNotFoundException, DrmNotProtectedException,
            DrmInvalidFormatException, IOException, DrmCommunicationFailureException;

    /**
     * Get the DRM version that is currently supported by the DxDrmClient
     * 
     * @return a string that represents the DRM version
     * @throws DrmGeneralFailureException
     *             - in case of a general error
     */
    public String getDrmVersion() throws DrmGeneralFailureException;
    
    /**
     * Sets a cookie array (e.g. secure clock)
     * 
     * @param cookies
     */
    void setCookies(String cookies[]);

    /**
     * Get a DisCypher unique device ID
     * 
     * @return a unique device ID
     */
    public String getDeviceID();

    /**
     * Performs personalization against the DRM Activation server
     * 
     * @param url
     *            - server URL
     * @param deviceCert
     *            - device certificate
     * @param userCert
     *            - user certificate
     * @throws DrmNotSupportedException
     * @throws DrmUpdateRequiredException
     * @throws DrmGeneralFailureException
     * @throws DrmCommunicationFailureException
     *             - in case of a general communication error
     * @throws NullPointerException
     */
    void performPersonalization(String url, String deviceCert, String userCert)
            throws DrmNotSupportedException, DrmUpdateRequiredException,
            DrmGeneralFailureException, NullPointerException, DrmCommunicationFailureException;

    /**
     * Acquires DRM rights that are needed for the DRM presentation of the
     * specified file.<br>
     * The rights object which will be retrieved, will be the minimal rights
     * needed to process the requested file.
     * <p>
     * NOTE: Be aware that the license might be a bound license which might not
     * be the requested one.
     * 
     * @param filePath
     *            - full name of the protected file
     * @param url
     *            - server URL
     * @param cookies
     *            - cookie entries
     * @throws DrmGeneralFailureException
     * @throws FileNotFoundException
     * @throws DrmNotProtectedException
     *             - in case the file is not DRM protected
     * @throws DrmInvalidFormatException
     *             - in case the requested file is not in a supported file
     *             format
     * @throws IOException
     * @throws DrmServerSoapErrorException
     *             - In case there was an error returned from the server. The
     *             SOAP name space plus the error string can be taken from the
     *             state
     * @throws DrmCommunicationFailureException
     *             - in case of a general communication error
     */
    void acquireRights(String filePath, String url, String cookies)
            throws DrmGeneralFailureException, FileNotFoundException, DrmNotProtectedException,
            DrmInvalidFormatException, IOException, DrmServerSoapErrorException,
            DrmCommunicationFailureException;

    /**
     * Acquires DRM rights that are needed for the DRM presentation of the
     * specified file.<br>
     * The rights object which will be retrieved, will be the minimal rights
     * needed to process the requested file.
     * <p>
     * NOTE: Be aware that the license might be a bound license which might not
     * be the requested one.
     * 
     * @param uri
     *            - URI which points to a DRM file
     * @param url
     *            - server URL
     * @param cookies
     *            - cookie entries
     * @throws DrmGeneralFailureException
     * @throws FileNotFoundException
     * @throws DrmNotProtectedException
     *             - in case the file is not DRM protected
     * @throws DrmInvalidFormatException
     *             - in case the requested file is not in a supported file
     *             format
     * @throws IOException
     * @throws DrmServerSoapErrorException
     *             - In case there was an error returned from the server. The
     *             SOAP name space plus the error string can be taken from the
     *             state
     * @throws DrmCommunicationFailureException
     *             - in case of a general communication error
     */
    void acquireRights(Context context, Uri uri, String url, String cookies)
            throws DrmGeneralFailureException, FileNotFoundException, DrmNotProtectedException,
            DrmInvalidFormatException, IOException, DrmServerSoapErrorException,
            DrmCommunicationFailureException;

    /**
     * Verifies rights validity (e.g. not expired) for the specified file.
     * 
     * @param filePath
     *            - full name of the protected file
     * @return true if rights are valid, false otherwise
     * @throws DrmInvalidFormatException
     *             in case the file format is not valid
     * @throws DrmGeneralFailureException
     *             in case of general failure
     * @throws FileNotFoundException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    boolean verifyRights(String filePath) throws DrmInvalidFormatException,
            DrmGeneralFailureException, IllegalArgumentException, FileNotFoundException,
            IOException;

    /**
     * Verifies rights validity (e.g. not expired) for the specified file.
     * 
     * @param uri
     *            - URI which points to a DRM file
     * @return true if rights are valid, false otherwise
     * @throws DrmInvalidFormatException
     *             in case the file format is not valid
     * @throws DrmGeneralFailureException
     *             in case of general failure
     * @throws FileNotFoundException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    boolean verifyRights(Context context, Uri uri) throws DrmInvalidFormatException,
            DrmGeneralFailureException, IllegalArgumentException, FileNotFoundException,
            IOException;

    /**
     * Verify personalization status
     * 
     * @return true if personalization status is valid, false otherwise
     */
    boolean personalizationVerify();

    /**
     * Performs secure clock set operation.
     * 
     * @throws DrmGeneralFailureException
     *             in case of a general error
     * @throws DrmServerSoapErrorException
     *             in case of a server SOAP error
     * @throws DrmHttpAuthenticationRequired
     *             in case of an HTTP authentication required
     * @throws DrmCommunicationFailureException
     *             in case of a general communication error
     */
    void performSecClockSet() throws DrmGeneralFailureException, DrmServerSoapErrorException,
            DrmHttpAuthenticationRequired, DrmCommunicationFailureException;

    /**
     * Verify secure clock status
     * 
     * @return true if secure clock status is valid, false otherwise
     */
    boolean verifySecClockSet();

    /**
     * Renews rights for the specified file's minimal rights requirements.
     * <p>
     * NOTE: Be aware that the license might be a bound license which might not
     * be the requested one.
     * 
     * @param filePath
     *            - full name of the protected file
     * @param url
     *            - server URL
     * @throws DrmGeneralFailureException
     *             in case of general failure
     * @throws FileNotFoundException
     * @throws DrmNotProtectedException
     *             in case the file is not DRM protected
     * @throws DrmInvalidFormatException
     *             in case of invalid file format
     * @throws IOException
     * @deprecated
     * @throws DrmServerSoapErrorException
     * @throws DrmCommunicationFailureException
     */
    @Deprecated
    void renewRights(String filePath, String url) throws DrmGeneralFailureException,
            FileNotFoundException, DrmNotProtectedException, DrmInvalidFormatException,
            IOException, DrmServerSoapErrorException, DrmCommunicationFailureException;

    /**
     * Renews rights for the specified file.
     * <p>
     * NOTE: Be aware that the license might be a bound license which might not
     * be the requested one.
     * 
     * @param uri
     *            - URI which points to a protected file
     * @param url
     *            - server URL
     * @throws DrmGeneralFailureException
     *             in case of general failure
     * @throws FileNotFoundException
     * @throws DrmNotProtectedException
     *             in case the file is not DRM protected
     * @throws DrmInvalidFormatException
     *             in case of invalid file format
     * @throws IOException
     * @deprecated
     * @throws DrmServerSoapErrorException
     * @throws DrmCommunicationFailureException
     */
    @Deprecated
    void renewRights(Context context, Uri uri, String url) throws DrmGeneralFailureException,
            FileNotFoundException, DrmNotProtectedException, DrmInvalidFormatException,
            IOException, DrmServerSoapErrorException, DrmCommunicationFailureException;

    /**
     * Remove existing rights from the protected filePath.
     * 
     * @param filePath
     *            - full name of the protected file
     * @throws DrmGeneralFailureException
     *             in case of general failure
     * @throws FileNotFoundException
     * @throws DrmNotProtectedException
     *             in case the file is not DRM protected
     * @throws DrmInvalidFormatException
     *             in case of invalid file format
     * @throws IOException
     */
    void deleteRights(String filePath) throws DrmGeneralFailureException, FileNotFoundException,
            DrmNotProtectedException, DrmInvalidFormatException, IOException;

    /**
     * Remove existing rights from the protected uri.
     * 
     * @param uri
     *            - URI which points to a protected file
     * @throws DrmGeneralFailureException
     *             in case of general failure
     * @throws FileNotFoundException
     * @throws DrmNotProtectedException
     *             in case the file is not DRM protected
     * @throws DrmInvalidFormatException
     *             in case of invalid file format
     * @throws IOException
     */
    void deleteRights(Context context, Uri uri) throws DrmGeneralFailureException,
            FileNotFoundException, DrmNotProtectedException, DrmInvalidFormatException,
            IOException;

    /**
     * DEPRECATED!<br>
     * Imports a DRM object from the specified file.
     * 
     * @throws DrmGeneralFailureException
     * @throws DrmCommunicationFailureException
     * @throws DrmServerSoapErrorException
     * @throws FileNotFoundException
     */
    @Deprecated
    public void importDrmObject(String filepath) throws DrmGeneralFailureException,
            FileNotFoundException, DrmServerSoapErrorException,
            DrmCommunicationFailureException;

    /**
     * DEPRECATED!<br>
     * Imports a DRM object from the specified uri.
     * 
     * @throws DrmGeneralFailureException
     * @throws DrmCommunicationFailureException
     * @throws DrmServerSoapErrorException
     * @throws FileNotFoundException
     */
    @Deprecated
    public void importDrmObject(Uri uri) throws DrmGeneralFailureException, FileNotFoundException,
            DrmServerSoapErrorException, DrmCommunicationFailureException;

    /**
     * Retrieves a reference to the Debug interface
     */
    public IDxDrmDlcDebug getDebugInterface();

}
