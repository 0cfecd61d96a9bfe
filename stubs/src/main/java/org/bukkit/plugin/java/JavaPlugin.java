package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: the base of a plug-in, with its data folder, config.yml and commands. */
public abstract class JavaPlugin {
	
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Object> configValues = new LinkedHashMap<>();
	private MemoryConfiguration config;
	
	/** Called by the stand-in server before onEnable. */
	public final void initialize(Server server, PluginDescriptionFile description, File dataFolder){
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		// A plugin.yml without commands makes this throw; Bukkit accepts one.
		description.getCommands().forEach((name, values) -> commands.put(name, new PluginCommand(String.valueOf(values.get("usage")))));
	}
	
	public void onEnable(){}
	
	public void onDisable(){}
	
	public Server getServer(){
		return server;
	}
	
	public PluginDescriptionFile getDescription(){
		return description;
	}
	
	public File getDataFolder(){
		return dataFolder;
	}
	
	public PluginCommand getCommand(String name){
		return commands.get(name);
	}
	
	public MemoryConfiguration getConfig(){
		if(config == null){
			File file = new File(dataFolder, "config.yml");
			if(file.exists()){
				try(InputStream stream = new FileInputStream(file)){
					Map<String, Object> values = new Yaml().load(stream);
					if(values != null){
						configValues.putAll(values);
					}
				} catch(IOException e){
					throw new UncheckedIOException(e);
				}
			}
			// Unlike Bukkit, no defaults are taken from the bundled config.yml, so a key missing
			// from the file reads as null or false.
			config = new MemoryConfiguration(configValues);
		}
		return config;
	}
	
	public void saveConfig(){
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		dataFolder.mkdirs();
		try(Writer writer = new FileWriter(new File(dataFolder, "config.yml"), StandardCharsets.UTF_8)){
			new Yaml(options).dump(configValues, writer);
		} catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
	
	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if(!file.exists()){
			dataFolder.mkdirs();
			try(InputStream stream = getClass().getClassLoader().getResourceAsStream("config.yml")){
				Files.copy(stream, file.toPath());
			} catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}
	
}
