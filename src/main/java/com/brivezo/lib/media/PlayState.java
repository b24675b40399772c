/*
 * Playback stages a player can be in, from none through buffering to playing.
 */
package com.brivezo.lib.media;

public enum PlayState {
    None, Buffering, Playing, Paused
}
