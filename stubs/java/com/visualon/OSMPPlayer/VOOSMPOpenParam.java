/*
 * Stand-in for the VisualOn OSMP player SDK: the (here empty) parameters of VOCommonPlayer.open.
 */
package com.visualon.OSMPPlayer;

public class VOOSMPOpenParam {
}
