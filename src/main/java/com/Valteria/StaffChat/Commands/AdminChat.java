/*
 * Handles the admin chat command for players. It can toggle whether a player sees admin messages,
 * edit and save the adminChat settings, switch the player's channel, or broadcast the arguments as
 * one admin message. The checks run in that order. "toggle" and "config" only get their special
 * meaning when the sender holds the matching permission; otherwise they fall through and are sent
 * as chat text. The exempt and channel lists are static and keyed by player name, and the channel
 * lists are shared with StaffChat.
 */
package com.Valteria.StaffChat.Commands;

import com.Valteria.StaffChat.Init;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.Player;

public class AdminChat implements CommandExecutor{
	
	/**
	 * Read once, when the class is first loaded, so Init.init must already be set; Init assigns it
	 * before constructing this executor.
	 */
	public static MemoryConfiguration config = Init.init.getConfig();

	/**
	 * Names of players who turned admin messages off; sendMessage skips them, and they may not
	 * send or switch channel here.
	 */
	public static List<String> exempt = new ArrayList<>();
	public static List<String> adminChannel = new ArrayList<>();
	/**
	 * This is the same list object as StaffChat.staffChannel, so removing a name here takes the
	 * player out of staff chat. Keep adminChannel declared above this line: reading StaffChat's
	 * field starts that class's setup, which reads adminChannel back from here.
	 */
	public static List<String> staffChannel = StaffChat.staffChannel;
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String commandLabel, String[] args) {
		if(!(commandSender instanceof Player)){
			System.out.print("You cannot do AdminChat as console.");
			return true;
		}
		if(args.length > 0){
			if(args[0].equalsIgnoreCase("toggle") && commandSender.hasPermission("adminchat.toggle")){
				if(args.length > 1){
					commandSender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel + " " + args[0].toLowerCase());
					return true;
				}
				// Each call flips membership, so two calls leave the player where they started.
				if(exempt.contains(commandSender.getName())){
					exempt.remove(commandSender.getName());
					commandSender.sendMessage(ChatColor.GREEN + "You will now receive AdminChat messages.");
				} else {
					exempt.add(commandSender.getName());
					commandSender.sendMessage(ChatColor.GREEN + "You will now ignore AdminChat messages.");
				}
				return true;
			} else if(args[0].equalsIgnoreCase("config") && commandSender.hasPermission("adminchat.config")){
				// Prefix and suffix may be given without a value, which clears them; chatcolor and
				// usedisplaynames need a third word. An unknown key such as "config foo bar"
				// passes this check, matches no branch below and is sent as a message.
				if(args.length < 2 || (args.length < 3 && (args[1].equalsIgnoreCase("chatcolor") || args[1].equalsIgnoreCase("usedisplaynames")))){
					commandSender.sendMessage(ChatColor.RED + "Usage: /" + commandLabel + " " + args[0].toLowerCase() + " <prefix|suffix|chatcolor|usedisplaynames> <value>");
					return true;
				}
				if(args[1].equalsIgnoreCase("prefix")){
					String prefix = "";
					// Words after the key are rejoined with single spaces, so "config prefix &c[A]
					// Admin" stores "&c[A] Admin".
					if(args.length > 3){
						String[] rawPrefix = new String[args.length - 2];
						int v = 0;
						for(int i = 2; i < args.length; i ++){
							rawPrefix[v] = args[i];
							v++;
						}
						prefix = getMessage(rawPrefix);
					} else if(args.length == 3){
						prefix = args[2];
					} else {
						prefix = "";
					}
					config.set("adminChat.prefix", prefix);
					Init.init.saveConfig();
					commandSender.sendMessage(ChatColor.GREEN + "AdminChat prefix set to: \"" + ChatColor.translateAlternateColorCodes('&', prefix) + ChatColor.GREEN + "\"");
					return true;
				} else if(args[1].equalsIgnoreCase("suffix")){
					String suffix = "";
					if(args.length > 3){
						String[] rawSuffix = new String[args.length - 2];
						int v = 0;
						for(int i = 2; i < args.length; i ++){
							rawSuffix[v] = args[i];
							v++;
						}
						suffix = getMessage(rawSuffix);
					} else if(args.length == 3){
						suffix = args[2];
					} else {
						suffix = "";
					}
					config.set("adminChat.suffix", suffix);
					Init.init.saveConfig();
					commandSender.sendMessage(ChatColor.GREEN + "AdminChat suffix set to: \"" + ChatColor.translateAlternateColorCodes('&', suffix) + ChatColor.GREEN + "\"");
					return true;
				} else if(args[1].equalsIgnoreCase("chatcolor")){
					config.set("adminChat.chatColor", args[2]);
					Init.init.saveConfig();
					commandSender.sendMessage(ChatColor.GREEN + "AdminChat chat color set to \"" + args[2] + "\".");
					return true;
				} else if(args[1].equalsIgnoreCase("usedisplaynames")){
					boolean value = false;
					if(args[2].equalsIgnoreCase("true")){
						value = true;
					} else if(args[2].equalsIgnoreCase("false")){
						value = false;
					} else {
						commandSender.sendMessage(ChatColor.RED + "\"" + args[2] + "\" is not a boolean (true/false).");
						return true;
					}
					// The config is saved only when the value changes; repeating the current
					// setting returns early and writes nothing.
					if(value){
						if(config.getBoolean("adminChat.useDisplayNames")){
							commandSender.sendMessage(ChatColor.RED + "AdminChat was already using display names.");
							return true;
						}
						config.set("adminChat.useDisplayNames", true);
						commandSender.sendMessage(ChatColor.GREEN + "AdminChat is now using display names.");
					} else {
						if(!config.getBoolean("adminChat.useDisplayNames")){
							commandSender.sendMessage(ChatColor.RED + "AdminChat was already using real names.");
							return true;
						}
						config.set("adminChat.useDisplayNames", false);
						commandSender.sendMessage(ChatColor.GREEN + "AdminChat is now using real names.");
					}
					Init.init.saveConfig();
					return true;
				}
			}
		}
		// Exempt players can neither switch channel nor send until they toggle back.
		if(exempt.contains(commandSender.getName())){
			commandSender.sendMessage(ChatColor.RED + "You must be receiving AdminChat messages.");
			return true;
		}
		if(args.length == 0){
			// With no arguments the channel flips. Joining admin chat removes the player from
			// staff chat, so through these commands a name sits in at most one of the two lists.
			if(adminChannel.contains(commandSender.getName())){
				adminChannel.remove(commandSender.getName());
				commandSender.sendMessage(ChatColor.GREEN + "Channel set to global.");
			} else {
				staffChannel.remove(commandSender.getName());
				adminChannel.add(commandSender.getName());
				commandSender.sendMessage(ChatColor.GREEN + "Channel set to AdminChat.");
			}
			return true;
		}
		sendMessage((Player) commandSender, getMessage(args));
		return true;
	}
	
	/**
	 * Joins words with one space each and trims the trailing space: ["hi","all"] gives "hi all",
	 * and an empty array gives "".
	 */
	public String getMessage(String[] args){
		String message = "";
		for(String arg : args){
			message = message + arg + " ";
		}
		return message.trim();
	}

	/**
	 * Fills the shared messageFormat template with the adminChat settings, then translates & codes
	 * across the whole result, including the sender's text. For example, the format
	 * "{prefix}{sender}: {message}" with prefix "&c[A] ", chatColor "&7", sender Steve and message
	 * "hi" becomes "&c[A] Steve: &7hi" before translation.
	 */
	public static String formatMessage(Player player, String message){
		String formattedMessage = config.getString("messageFormat");
		formattedMessage = formattedMessage.replace("{prefix}", config.getString("adminChat.prefix"));
		formattedMessage = formattedMessage.replace("{sender}", config.getBoolean("adminChat.useDisplayNames") ? player.getDisplayName() : player.getName());
		formattedMessage = formattedMessage.replace("{suffix}", config.getString("adminChat.suffix"));
		formattedMessage = formattedMessage.replace("{message}", config.getString("adminChat.chatColor") + message);
		return ChatColor.translateAlternateColorCodes('&', formattedMessage);
	}
	
	/**
	 * Formats once, then delivers to each online player holding adminchat.use who is not exempt.
	 * The sender receives it too if they qualify; the sender's own permission is not checked here.
	 */
	public static void sendMessage(Player sender, String message){
		message = formatMessage(sender, message);
		for(Player player : Bukkit.getOnlinePlayers()){
			if(player.hasPermission("adminchat.use")){
				if(!exempt.contains(player.getName())){
					player.sendMessage(message);
				}
			}
		}
	}

}
