package org.bukkit;

/** Stand-in for the Bukkit API: the colours the plug-in names, and the '&' code translation. */
public enum ChatColor {
	
	RED('c'), GREEN('a');
	
	private static final char COLOR_CHAR = '\u00A7';
	private final char code;
	
	ChatColor(char code){
		this.code = code;
	}
	
	@Override
	public String toString(){
		return "" + COLOR_CHAR + code;
	}
	
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate){
		char[] chars = textToTranslate.toCharArray();
		for(int i = 0; i < chars.length - 1; i++){
			if(chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) > -1){
				// Keeps the code letter's case; Bukkit lowercases it.
				chars[i] = COLOR_CHAR;
			}
		}
		return new String(chars);
	}
	
}
