package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API: the running stand-in server, reached statically. */
public class Bukkit {
	
	static Server server;
	
	public static Server getServer(){
		return server;
	}
	
	public static List<Player> getOnlinePlayers(){
		return server.getOnlinePlayers();
	}
	
}
