package org.bukkit.event;

/** Stand-in for the Bukkit API: a holder of @EventHandler methods. */
public interface Listener {}
