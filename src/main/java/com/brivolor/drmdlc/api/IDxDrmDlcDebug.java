package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmGeneralFailureException;

/**
 * Debug-only operations, obtained through IDxDrmDlc.getDebugInterface. deletePersonalization and
 * deletePlayReadyStore destroy stored state. After calling them, personalization or license
 * acquisition has to be repeated before protected content can be used again.
 */
public interface IDxDrmDlcDebug {

    /**
     * Sets a flag which indicates if a test personalization is allowed
     * 
     * @param flag
     */
    void setClientSideTestPersonalization(boolean flag);

    /**
     * Deletes current personalization information
     * 
     * @throws DrmGeneralFailureException
     *             in case of a general error
     */
    void deletePersonalization() throws DrmGeneralFailureException;

    /**
     * Deletes the PlayReady store
     * 
     * @throws DrmGeneralFailureException
     */
    void deletePlayReadyStore() throws DrmGeneralFailureException;

    /**
     * Returns the logging configuration object. Its contents are defined by DxLogConfig.
     */
    public DxLogConfig getLogsConfiguration();

}
