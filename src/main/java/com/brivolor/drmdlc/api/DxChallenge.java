/*
 * Wraps a native challenge handle. Every accessor passes the id to DxDrmCoreJNI, and the
 * personalization flag decides which form is allowed. Ordinary challenges travel as strings, while
 * personalization challenges travel as bytes that are Base64-encoded on the native side. Using the
 * wrong form throws DrmBadChallengeTypeException. processServerResponse may yield a follow-up
 * challenge, so callers repeat until it returns null.
 */
package com.brivolor.drmdlc.api;

import android.util.Base64;

import com.brivolor.drmdlc.api.exceptions.DrmBadChallengeTypeException;

/**
 * Challenge backed by a native challenge object, identified by its id.
 */
public class DxChallenge implements IDxChallenge
{
	/**
	 * Handle of the native challenge; it is fixed at construction.
	 */
	private long m_ChallengeId;
	private boolean m_IsPersonalizationChallenge;

	public DxChallenge(long _ChallengeId)
	{
		this(_ChallengeId,false);
	}

	public DxChallenge(long _ChallengeId, boolean _IsPersonalizationChallenge)
	{
		m_ChallengeId = _ChallengeId;
		m_IsPersonalizationChallenge = _IsPersonalizationChallenge;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivolor.drmdlc.api.IDxChallenge#getChallenge()
	 */
	public String getChallenge() throws DrmBadChallengeTypeException
	{
		if(m_IsPersonalizationChallenge)
		{ 
			throw new DrmBadChallengeTypeException("Should use getPersonalizationChallenge() for personalization challenge."); 
		}		
		
		return DxDrmCoreJNI.DxChallengeController_getChallenge(m_ChallengeId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivolor.drmdlc.api.IDxChallenge#getPersonalizationChallenge()
	 */
	public byte[] getPersonalizationChallenge() throws DrmBadChallengeTypeException
	{
		if(!m_IsPersonalizationChallenge)
		{
			throw new DrmBadChallengeTypeException("Should use getChallenge() for non personalization challenges.");
		}

		// The native challenge is Base64 encoded
		return Base64.decode(DxDrmCoreJNI.DxChallengeController_getChallenge(m_ChallengeId), Base64.DEFAULT);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivolor.drmdlc.api.IDxChallenge#getServerUrl()
	 */
	public String getServerUrl()
	{
		return DxDrmCoreJNI.DxChallengeController_getServerUrl(m_ChallengeId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivolor.drmdlc.api.IDxChallenge#getSoapAction()
	 */
	public String getSoapAction()
	{
		return DxDrmCoreJNI.DxChallengeController_getSoapAction(m_ChallengeId);
	}

	public boolean isPersonalizationChallenge()
	{
		return m_IsPersonalizationChallenge;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivolor.drmdlc.api.IDxChallenge#processServerResponse(java.lang
	 * .String)
	 */
	public IDxChallenge processServerResponse(String response) throws DrmBadChallengeTypeException
	{
		if(response == null)
		{
			// A null response is rejected before any native call.
			throw new IllegalArgumentException();
		}
		
		if(m_IsPersonalizationChallenge)
		{ 
			throw new DrmBadChallengeTypeException("Should use \"processServerResponse(byte[] serverResponse)\" for personalization challenge.");
		}
		
		// The native call returns the id of a follow-up challenge, or 0 if there is none
		long response_challenge = DxDrmCoreJNI.DxChallengeController_processServerResponse(m_ChallengeId, response);

		if (response_challenge == 0)
		{
			return null;
		}

		// Follow-up challenges are always created as non-personalization challenges.
		return new DxChallenge(response_challenge);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivolor.drmdlc.api.IDxChallenge#processServerResponse(byte[])
	 */
	public IDxChallenge processServerResponse(byte[] serverResponse)
	{
		if(serverResponse == null)
		{
			throw new IllegalArgumentException();
		}
		
		if(!m_IsPersonalizationChallenge)
		{
			try
			{
				// Non-personalization bytes are decoded with the platform default charset and
				// handled by the string overload, whose result is returned.
				return processServerResponse(new String(serverResponse));
			}
			catch (DrmBadChallengeTypeException e)
			{
				e.printStackTrace();
			}
		}

		// Personalization responses are Base64 encoded without line breaks, e.g. bytes 1,2 become
		// "AQI="; the native result is ignored, and this path returns null.
		String responseString = Base64.encodeToString(serverResponse, Base64.NO_WRAP);

		DxDrmCoreJNI.DxChallengeController_processServerResponse(m_ChallengeId, responseString);
		
		return null;
	}

}
