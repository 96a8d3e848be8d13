// Stand-in for the Bukkit API, not the real server.
package org.bukkit;

public record Location(double x, double y, double z) {
}
