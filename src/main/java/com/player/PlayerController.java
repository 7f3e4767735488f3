/*
 * Abstract player control contract: attach or read an SDK Player, set play-when-ready, and
 * release.
 */
package com.player;

public abstract class PlayerController {
    public abstract void release();
    public abstract void setPlayer(com.gemius.sdk.stream.Player player);
    public abstract com.gemius.sdk.stream.Player getPlayer();
    public abstract void setPlayWhenReady(boolean playWhenReady);
}
