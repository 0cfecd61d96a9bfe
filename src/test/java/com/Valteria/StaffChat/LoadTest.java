/*
 * Checks the plug-in's start on an empty folder: a run with no players and no input enables and
 * then disables it. The config.yml it leaves must equal the bundled resource. A second case puts
 * an older version in place first and expects one SEVERE record on the "Minecraft" logger.
 */
package com.Valteria.StaffChat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 1: the server enables the plug-in, which writes its default config.yml and checks its version. */
public class LoadTest {
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private final Logger logger = Logger.getLogger("Minecraft");
	private final List<String> severe = new ArrayList<>();
	private final Handler handler = new Handler(){
		@Override
		public void publish(LogRecord record){
			if(record.getLevel() == Level.SEVERE){
				severe.add(record.getMessage());
			}
		}
		@Override
		public void flush(){}
		@Override
		public void close(){}
	};
	
	/**
	 * Logger.getLogger returns one shared logger per name, so the handler must be removed after
	 * each test or it would keep collecting into an old list.
	 */
	@After
	public void removeHandler(){
		logger.removeHandler(handler);
	}
	
	private byte[] defaultConfig() throws Exception {
		try(InputStream stream = getClass().getResourceAsStream("/config.yml")){
			return stream.readAllBytes();
		}
	}
	
	@Test
	public void firstStartWritesTheDefaultConfig() throws Exception {
		logger.addHandler(handler);
		ChannelTest.run(folder.getRoot(), new String[0]);
		// Bytes are compared, so the file must be an exact copy of the resource, not a re-dumped
		// one.
		assertArrayEquals(defaultConfig(), Files.readAllBytes(new File(folder.getRoot(), "plugins/StaffChat/config.yml").toPath()));
		assertEquals(0, severe.size());
	}
	
	@Test
	public void anotherConfigVersionIsLogged() throws Exception {
		File config = new File(folder.getRoot(), "plugins/StaffChat/config.yml");
		config.getParentFile().mkdirs();
		// The file exists before start, so saveDefaultConfig leaves it alone; the replace relies
		// on the resource holding exactly version: '1.0'.
		Files.write(config.toPath(), new String(defaultConfig(), StandardCharsets.UTF_8).replace("version: '1.0'", "version: '0.9'").getBytes(StandardCharsets.UTF_8));
		logger.addHandler(handler);
		ChannelTest.run(folder.getRoot(), new String[0]);
		assertEquals(1, severe.size());
		assertTrue(severe.get(0).startsWith("[StaffChat] config.yml needs to be updated."));
	}
	
}
