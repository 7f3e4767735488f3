package com.events;

/**
 * Posted by the episodes view once at least one episode has arrived.
 */
public class EpisodesFetched {
}
