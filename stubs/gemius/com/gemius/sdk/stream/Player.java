/*
 * Stand-in for the Gemius stream audience SDK (com.gemius.sdk.stream), which no Maven registry
 * serves. The app only holds a Player and keeps it in saved state, so the stand-in has no
 * members and measures nothing.
 */
package com.gemius.sdk.stream;

import java.io.Serializable;

/**
 * A measured player; kept in the saved state of the player view.
 */
public class Player implements Serializable {
}
