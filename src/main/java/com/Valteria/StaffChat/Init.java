/*
 * Plugin entry point. On enable it stores itself in the static init field, makes sure a config
 * file exists, logs an error when the config's version entry differs from the plugin's, then
 * registers both chat commands and the chat listener.
 */
package com.Valteria.StaffChat;

import com.Valteria.StaffChat.Commands.AdminChat;
import com.Valteria.StaffChat.Commands.StaffChat;
import com.Valteria.StaffChat.Listeners.ChatListener;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Init extends JavaPlugin{
	
	public static Init init;
	
	@Override
	public void onEnable(){
		// Set before anything else because both command classes read Init.init.getConfig() in
		// their static fields when first loaded.
		init = this;
		if(!getDataFolder().exists()){
			getDataFolder().mkdir();
			saveDefaultConfig();
		}
		if(!new File(getDataFolder(), "config.yml").exists()){
			saveDefaultConfig();
		}
		// A mismatch is only logged; enabling carries on.
		if(!getConfig().getString("version").equals(getDescription().getVersion())){
			getServer().getLogger().severe("[" + getDescription().getPrefix() + "] config.yml needs to be updated. StaffChat may error if config.yml isn't updated. The best way is to delete the config.yml and allow StaffChat to generate a new default config.");
		}
		getCommand("adminchat").setExecutor(new AdminChat());
		getCommand("staffchat").setExecutor(new StaffChat());
		Bukkit.getServer().getPluginManager().registerEvents(new ChatListener(), this);
	}
	
	@Override
	public void onDisable(){}
	
}
