package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit API: a plug-in's plugin.yml. */
public class PluginDescriptionFile {
	
	private final Map<String, Object> values;
	
	/**
	 * Bukkit rejects a plugin.yml lacking name, main or version; this stub accepts it.
	 */
	public PluginDescriptionFile(InputStream stream){
		values = new Yaml().load(stream);
	}
	
	public String getName(){
		return get("name");
	}
	
	public String getMain(){
		return get("main");
	}
	
	public String getVersion(){
		return get("version");
	}
	
	public String getPrefix(){
		return get("prefix");
	}
	
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands(){
		return (Map<String, Map<String, Object>>) values.get("commands");
	}
	
	private String get(String key){
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}
	
}
