package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Minecraft server, not a real one: it loads the plug-in that plugin.yml on the classpath names,
 * in a class loader of its own as a server does, then reads lines "NAME TEXT" from its input, where NAME is
 * CONSOLE or an online player and TEXT a /command or chat, and prints each message a sender receives as "[NAME] message".
 */
public class Server {
	
	private final Logger logger = Logger.getLogger("Minecraft");
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, CommandSender> senders = new HashMap<>();
	private final List<Player> onlinePlayers = new ArrayList<>();
	private JavaPlugin plugin;
	
	public Logger getLogger(){
		return logger;
	}
	
	public PluginManager getPluginManager(){
		return pluginManager;
	}
	
	public List<Player> getOnlinePlayers(){
		return onlinePlayers;
	}
	
	/** Arguments: the online players, each as NAME=PERMISSION,PERMISSION or NAME/DISPLAYNAME=PERMISSION,... */
	public static void main(String[] args) throws Exception {
		start(new File("."), args, new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), new PrintStream(System.out, true, "UTF-8"));
	}
	
	/** Enables the plug-in with its data folder under base/plugins/, runs each line of input, and disables it at the end of input. */
	public static void start(File base, String[] players, BufferedReader input, PrintStream out) throws Exception {
		Server server = new Server();
		Bukkit.server = server;
		server.senders.put("CONSOLE", new Sender("CONSOLE", null, out));
		for(String player : players){
			String[] nameAndPermissions = player.split("=", 2);
			String[] names = nameAndPermissions[0].split("/", 2);
			Set<String> permissions = new HashSet<>(Arrays.asList(nameAndPermissions.length > 1 ? nameAndPermissions[1].split(",") : new String[0]));
			OnlinePlayer onlinePlayer = new OnlinePlayer(names[0], names[names.length - 1], permissions, out);
			server.senders.put(names[0], onlinePlayer);
			server.onlinePlayers.add(onlinePlayer);
		}
		URL descriptionUrl = Server.class.getClassLoader().getResource("plugin.yml");
		PluginDescriptionFile description;
		try(InputStream stream = descriptionUrl.openStream()){
			description = new PluginDescriptionFile(stream);
		}
		String url = descriptionUrl.toString();
		ClassLoader loader = new PluginClassLoader(new URL(url.substring(0, url.length() - "plugin.yml".length())));
		server.plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		server.plugin.initialize(server, description, new File(new File(base, "plugins"), description.getName()));
		server.plugin.onEnable();
		for(String line = input.readLine(); line != null; line = input.readLine()){
			server.dispatch(line);
		}
		server.plugin.onDisable();
	}
	
	private void dispatch(String line){
		String[] nameAndText = line.split(" ", 2);
		CommandSender sender = senders.get(nameAndText[0]);
		String text = nameAndText.length > 1 ? nameAndText[1] : "";
		if(sender == null){
			logger.warning("No player named " + nameAndText[0] + " is online.");
		} else if(text.startsWith("/")){
			String[] words = text.substring(1).trim().split(" +");
			// Only the lowercased label is looked up; Bukkit also resolves aliases.
			PluginCommand command = plugin.getCommand(words[0].toLowerCase());
			if(command == null){
				sender.sendMessage("Unknown command.");
				return;
			}
			try {
				if(!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))){
					// Usage goes out as written; Bukkit replaces "<command>" in it with the label.
					sender.sendMessage(command.getUsage());
				}
			} catch(RuntimeException e){
				logger.log(Level.SEVERE, "Error while running " + text, e);
				sender.sendMessage(ChatColor.RED + "An internal error occurred while running this command.");
			}
		} else if(sender instanceof Player){
			AsyncPlayerChatEvent event = new AsyncPlayerChatEvent((Player) sender, text);
			// Fired on the thread reading input, whereas Bukkit usually fires this event off the
			// main thread.
			pluginManager.callEvent(event);
			if(!event.isCancelled()){
				for(Player player : onlinePlayers){
					// Every online player gets the name; Bukkit sends to the event's recipients,
					// by default formatted with the display name.
					player.sendMessage("<" + sender.getName() + "> " + text);
				}
			}
		} else {
			sender.sendMessage("Unknown command.");
		}
	}
	
	/** Loads the plug-in's own classes itself, so each start has fresh static state; the API comes from the server. */
	private static class PluginClassLoader extends URLClassLoader {
		
		PluginClassLoader(URL root){
			super(new URL[]{root}, Server.class.getClassLoader());
		}
		
		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized(getClassLoadingLock(name)){
				Class<?> loaded = findLoadedClass(name);
				if(loaded == null && !name.startsWith("org.bukkit.")){
					try {
						loaded = findClass(name);
					} catch(ClassNotFoundException e){
						// not the plug-in's own: the server's loader has it
					}
				}
				return loaded != null ? loaded : super.loadClass(name, resolve);
			}
		}
		
	}
	
	private static class Sender implements CommandSender {
		
		private final String name;
		private final Set<String> permissions;
		private final PrintStream out;
		
		/** permissions null: every permission, as the console has. */
		Sender(String name, Set<String> permissions, PrintStream out){
			this.name = name;
			this.permissions = permissions;
			this.out = out;
		}
		
		@Override
		public String getName(){
			return name;
		}
		
		@Override
		public boolean hasPermission(String permission){
			return permissions == null || permissions.contains(permission);
		}
		
		@Override
		public void sendMessage(String message){
			out.println("[" + name + "] " + message);
		}
		
	}
	
	private static class OnlinePlayer extends Sender implements Player {
		
		private final String displayName;
		
		OnlinePlayer(String name, String displayName, Set<String> permissions, PrintStream out){
			super(name, permissions, out);
			this.displayName = displayName;
		}
		
		@Override
		public String getDisplayName(){
			return displayName;
		}
		
	}
	
}
