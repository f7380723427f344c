/*
 * Configuration parameters; DX_DRM_OPERATION_NETWORK_TIMEOUT is the only constant, at ordinal 0.
 */
package com.brivolor.drmdlc.api;

public enum EDxConfigurationParams {
	DX_DRM_OPERATION_NETWORK_TIMEOUT;
}
