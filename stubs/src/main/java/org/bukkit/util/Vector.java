// Stand-in for the Bukkit API, not the real server.
package org.bukkit.util;

public class Vector {
	private double y;

	public double getY() {
		return y;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	public String toString() {
		return "y " + y;
	}
}
