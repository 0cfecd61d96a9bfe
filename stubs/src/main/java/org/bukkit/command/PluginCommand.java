package org.bukkit.command;

/** Stand-in for the Bukkit API: a command that plugin.yml declares, run through the executor the plug-in sets. */
public class PluginCommand extends Command {
	
	private final String usage;
	private CommandExecutor executor;
	
	public PluginCommand(String usage){
		this.usage = usage;
	}
	
	public void setExecutor(CommandExecutor executor){
		this.executor = executor;
	}
	
	public String getUsage(){
		return usage;
	}
	
	public boolean execute(CommandSender sender, String label, String[] args){
		// No executor gives false; Bukkit falls back to the plug-in.
		return executor != null && executor.onCommand(sender, this, label, args);
	}
	
}
