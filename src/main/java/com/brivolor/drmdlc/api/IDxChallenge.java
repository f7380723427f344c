package com.brivolor.drmdlc.api;

import com.brivolor.drmdlc.api.exceptions.DrmBadChallengeTypeException;

/**
 * A license exchange runs as a loop. Post the challenge to getServerUrl with getSoapAction and
 * pass the reply to processServerResponse. Repeat with the returned challenge until it is null. A
 * textual challenge uses getChallenge with the String overload; a personalization challenge uses
 * the byte[] pair. Calling the wrong kind throws DrmBadChallengeTypeException.
 */
public interface IDxChallenge {
  /** @brief   Get the challenge data to send to the server
    
    For PlayReady personalization Challenge, use getPersonalizationChallenge()
    @return String containing the xml data that should be posted to the server specified in the serverUrl.
    @throws DrmBadChallengeTypeException if the challenge is not textual
  **/
  String getChallenge() throws DrmBadChallengeTypeException;
  
  /** @brief   Get the challenge data to send to the server
    
    For PlayReady personalization Challenge
    @return byte[] containing the xml data that should be posted to the server specified in the serverUrl.
 	@throws DrmBadChallengeTypeException if the challenge is not as expected.
  **/
  byte[] getPersonalizationChallenge() throws DrmBadChallengeTypeException;
  
  
  /** @brief   Get the URL of the PlayReady server
    
    @return url in string format
  **/
  public String getServerUrl();
  /** @brief   Get the action of the PlayReady server
    
    @return SOAP action in string format
  **/
  public String getSoapAction();
  
  /** @brief   Process the server's response to your challenge
    
    @param serverResponse the response as received from the PlayReady server
    @return IDxChallenge another challenge to send to the server. If the challenge is complete and doesn't require further interaction with the server, a null object will be returned.
	@throws IllegalArgumentException if the response string is not a valid, expected server response
   	@throws DrmBadChallengeTypeException if the challenge is not textual
  **/
  IDxChallenge processServerResponse(String serverResponse) throws DrmBadChallengeTypeException, IllegalArgumentException;
  /** @brief   Process the server's response to your challenge
    
    @param serverResponse the response as received from the PlayReady server
    @return IDxChallenge another challenge to send to the server. If the challenge is complete and doesn't require further interaction with the server, a null object will be returned.
	@throws IllegalArgumentException if the response byte[] is not a valid, expected server response
  **/
  IDxChallenge processServerResponse(byte[] serverResponse) throws IllegalArgumentException;
}
