package org.bukkit.command;

/** Stand-in for the Bukkit API: what runs a command. */
public interface CommandExecutor {
	
	boolean onCommand(CommandSender commandSender, Command command, String commandLabel, String[] args);
	
}
