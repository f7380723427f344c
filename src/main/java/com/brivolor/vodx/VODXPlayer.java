package com.brivolor.vodx;

import com.visualon.OSMPPlayer.VOCommonPlayer;

/**
 * <p>The player {@link VODXPlayerImpl} implements: the VisualOn common player.</p>
 */
public interface VODXPlayer extends VOCommonPlayer {
}
