/*
 * Stand-in for the NexPlayer SDK's ID3 picture; the app only passes it on.
 */
package com.nexstreaming.nexplayerengine;

public class NexID3TagPicture {
}
