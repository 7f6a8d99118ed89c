// Stand-in for the Bukkit API (see README).
package org.bukkit.event;

/** Every stand-in event can be cancelled; the plugin cancels only those that Bukkit lets it. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }

    public enum Result { DENY, DEFAULT, ALLOW }
}
