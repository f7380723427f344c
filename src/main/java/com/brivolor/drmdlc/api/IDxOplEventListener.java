package com.brivolor.drmdlc.api;

/**
 * Definition of interface to implement, in order to get OPL callbacks from the
 * engine.
 * 
 */
public interface IDxOplEventListener {

    /**
     * Callback function to be called for every raised OPL event
     * 
     * @param code OPL event code 
     * @param value OPL event value 
     */
    public void OPLEevntReceived(int code, int value);
    
}
