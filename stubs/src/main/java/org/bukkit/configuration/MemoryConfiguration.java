package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Bukkit API: settings on dotted paths ("adminChat.prefix") over nested sections. */
public class MemoryConfiguration {
	
	private final Map<String, Object> root;
	
	public MemoryConfiguration(Map<String, Object> root){
		this.root = root;
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i = 0; i < keys.length - 1; i++){
			if(!(section.get(keys[i]) instanceof Map)){
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored as a null entry here; Bukkit's MemorySection removes the key
		// instead.
		section.put(keys[keys.length - 1], value);
	}
	
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	private Object get(String path){
		Object value = root;
		for(String key : path.split("\\.")){
			if(!(value instanceof Map)){
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}
	
}
