package com.lanrorio.results;

/**
 * Whether an asset is in the watchlist, and whether that is the result of a change the user just
 * made (true) or the status first read for the asset (false).
 */
public class WatchlistStatus {

    private final boolean inWatchlist;
    private final boolean changed;

    public WatchlistStatus(boolean inWatchlist, boolean changed) {
        this.inWatchlist = inWatchlist;
        this.changed = changed;
    }

    public boolean isInWatchlist() {
        return inWatchlist;
    }

    public boolean isChanged() {
        return changed;
    }
}
