// Stand-in for the Bukkit API: the one priority that the plugin names.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Bukkit also has LOWEST, LOW, NORMAL, HIGHEST, MONITOR.
	 */
	HIGH
}
