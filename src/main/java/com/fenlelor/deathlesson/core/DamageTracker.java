/*
 * Keeps a rolling per-player log of recent damage, bounded by a tick window and an event count.
 * Both limits are read from suppliers at every prune, so changed settings apply on the next record
 * or read. The map is concurrent, and each player's deque is locked while it is modified or
 * copied.
 */
package com.fenlelor.deathlesson.core;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

public final class DamageTracker {
    private final Map<UUID, Deque<DamageEventSnapshot>> eventsByPlayer = new ConcurrentHashMap<>();
    private final IntSupplier trackingWindowTicks;
    private final IntSupplier maxDamageEvents;

    public DamageTracker(IntSupplier trackingWindowTicks, IntSupplier maxDamageEvents) {
        this.trackingWindowTicks = trackingWindowTicks;
        this.maxDamageEvents = maxDamageEvents;
    }

    public void recordDamage(UUID playerId, DamageEventSnapshot event) {
        // Hits with zero or negative damage are not logged.
        if (playerId == null || event == null || event.damage() <= 0.0) {
            return;
        }
        Deque<DamageEventSnapshot> events = eventsByPlayer.computeIfAbsent(playerId, ignored -> new ArrayDeque<>());
        synchronized (events) {
            events.addLast(event);
            prune(events, event.gameTick());
        }
    }

    public List<DamageEventSnapshot> recentDamage(UUID playerId, long nowTick) {
        Deque<DamageEventSnapshot> events = eventsByPlayer.get(playerId);
        if (events == null) {
            return List.of();
        }
        synchronized (events) {
            // Pruning on read drops events that aged out since the last hit. Returning a copy lets
            // callers iterate without holding the lock.
            prune(events, nowTick);
            return new ArrayList<>(events);
        }
    }

    public void clear(UUID playerId) {
        if (playerId != null) {
            eventsByPlayer.remove(playerId);
        }
    }

    public void clearAll() {
        eventsByPlayer.clear();
    }

    private void prune(Deque<DamageEventSnapshot> events, long nowTick) {
        // Both limits are clamped to at least 1. Only events older than the window are dropped:
        // with window 200 at tick 1000, an event at 800 stays and one at 799 goes.
        int window = Math.max(1, trackingWindowTicks.getAsInt());
        int maxEvents = Math.max(1, maxDamageEvents.getAsInt());
        // Removal scans only from the front, so it relies on events arriving in nondecreasing tick
        // order.
        while (!events.isEmpty() && nowTick - events.peekFirst().gameTick() > window) {
            events.removeFirst();
        }
        // After the age cut, the oldest events are dropped until the count limit holds.
        while (events.size() > maxEvents) {
            events.removeFirst();
        }
    }
}
