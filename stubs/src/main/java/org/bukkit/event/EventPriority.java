// Stand-in for the Bukkit API, not the real server.
package org.bukkit.event;

/** In the order the handlers run. */
public enum EventPriority {
	NORMAL, MONITOR
}
