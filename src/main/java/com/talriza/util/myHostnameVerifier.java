package com.talriza.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates hostname checks to the platform verifier, so accepted hosts match the default
 * behaviour.
 */
class myHostnameVerifier implements HostnameVerifier 
{
	// Platform verifier, captured before this class is installed as the default
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public myHostnameVerifier()
	{
	}

	@Override
	public boolean verify (String hostname, SSLSession session)
	{ 
		return PLATFORM_VERIFIER.verify(hostname, session); 
	}
}
