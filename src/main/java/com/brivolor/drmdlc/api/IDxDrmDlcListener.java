package com.brivolor.drmdlc.api;

/**
 * Definition of interface to implement, in order to get callbacks from the
 * engine.
 * 
 */
interface IDxDrmDlcListener {

    /**
     * Callback function to be called upon end of registration
     * 
     * @param completionStatus The completion status
     */
    public void onRegistrationCompleted(EDxDrmStatus completionStatus);

    /**
     * Callback function to be called upon end of import DRM object
     * 
     * @param completionStatus The completion status
     */
    public void onImportDrmObject(EDxDrmStatus completionStatus);


    /**
     * Callback function to be called upon end of provisioning
     * 
     * @param completionStatus The completion status
     */
    public void onProvisioningCompleted(EDxDrmStatus completionStatus);

}
