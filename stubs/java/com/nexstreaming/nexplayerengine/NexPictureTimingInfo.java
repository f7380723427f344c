/*
 * Stand-in for the NexPlayer SDK's picture timing record; the app never reads one.
 */
package com.nexstreaming.nexplayerengine;

public class NexPictureTimingInfo {
}
