/*
 * Runs five channel scenarios once for each row of commands(), so both channels get the same
 * checks; a row gives the command, the channel name, the expected prefix and chat colour, and the
 * other channel's command and name. Each test turns a script of "NAME TEXT" lines into one
 * Server.start on the rule's temporary folder. It then compares the "[NAME] message" lines printed
 * back, either whole or filtered to one player by received().
 */
package com.Valteria.StaffChat;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/** Jobs 2 to 9: /adminchat and /staffchat, each run through the stand-in server as the README starts it. */
@RunWith(Parameterized.class)
public class ChannelTest {
	
	/**
	 * {0} puts the command in each test's name, so a failure shows which channel broke.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> commands(){
		return Arrays.asList(new Object[][]{
			{"adminchat", "AdminChat", "\u00A74[AdminChat] ", "\u00A7c", "staffchat", "StaffChat"},
			{"staffchat", "StaffChat", "\u00A72[StaffChat] ", "\u00A7a", "adminchat", "AdminChat"}});
	}
	
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	@Parameter(0) public String command;
	@Parameter(1) public String channel;
	@Parameter(2) public String prefix;
	@Parameter(3) public String chatColor;
	@Parameter(4) public String otherCommand;
	@Parameter(5) public String otherChannel;
	
	private String run(String... lines) throws Exception {
		// Alice has display name &bAli and all three permissions, Bob may use and toggle, and
		// Carol has none, so Carol is the check that non-members hear nothing.
		return run(folder.getRoot(), new String[]{"Alice/&bAli=" + command + ".use," + command + ".toggle," + command + ".config", "Bob=" + command + ".use," + command + ".toggle", "Carol="}, lines);
	}
	
	/** Starts the stand-in server on base with the players, feeds it the lines, and returns what the senders received. */
	static String run(File base, String[] players, String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// start returns only after the input ends and the plug-in is disabled, and the stream
		// flushes on each line, so all output is in bytes by the next line.
		Server.start(base, players, new BufferedReader(new StringReader(String.join("\n", lines))), new PrintStream(bytes, true, "UTF-8"));
		return bytes.toString("UTF-8");
	}
	
	private static List<String> received(String output, String player){
		// Keeps one player's lines and cuts the "[", name and "] " from the front: for Bob that is
		// 3 + 3 = 6 characters.
		return output.lines().filter(line -> line.startsWith("[" + player + "] ")).map(line -> line.substring(player.length() + 3)).collect(Collectors.toList());
	}
	
	@Test
	public void messageReachesMembersOnlyWithoutUsageLine() throws Exception {
		String sent = prefix + "\u00A7bAli\u00A77: " + chatColor + "hello \u00A7lthere";
		// The whole output must match exactly: Carol gets nothing, Alice hears her own message,
		// and a false return from the executor would add a usage line and fail the test.
		assertEquals("[Alice] " + sent + "\n[Bob] " + sent + "\n", run("Alice /" + command + " hello &lthere"));
	}
	
	@Test
	public void consoleIsRefused() throws Exception {
		PrintStream systemOut = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// The refusal is expected on System.out with no line break, not through the console
		// sender, whose lines would show up in run's result.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			assertEquals("", run("CONSOLE /" + command + " hello"));
		} finally {
			// Restored in finally so a failed assertion cannot leave later tests writing into this
			// buffer.
			System.setOut(systemOut);
		}
		assertEquals("You cannot do " + channel + " as console.", console.toString("UTF-8"));
	}
	
	@Test
	public void toggledOffPlayerNeitherReceivesNorSends() throws Exception {
		// Bob turns the channel off, misses "one", is refused when sending "two", turns it on
		// again, and then receives "three".
		String output = run("Bob /" + command + " toggle", "Alice /" + command + " one", "Bob /" + command + " two", "Bob /" + command + " toggle", "Alice /" + command + " three");
		assertEquals(Arrays.asList(
			"\u00A7aYou will now ignore " + channel + " messages.",
			"\u00A7cYou must be receiving " + channel + " messages.",
			"\u00A7aYou will now receive " + channel + " messages.",
			prefix + "\u00A7bAli\u00A77: " + chatColor + "three"), received(output, "Bob"));
	}
	
	@Test
	public void configChangesHoldAtOnceAndAfterRestart() throws Exception {
		String output = run(
			"Alice /" + command + " config prefix &1[Staff Room]",
			"Alice /" + command + " config suffix &8>>",
			"Alice /" + command + " config chatcolor &e",
			"Alice /" + command + " config usedisplaynames maybe",
			"Alice /" + command + " config usedisplaynames false",
			"Alice /" + command + " config",
			"Alice /" + command + " config chatcolor",
			"Alice /" + command + " config usedisplaynames",
			"Alice /" + command + " now");
		// Each config line is expected to answer Alice with exactly one line, so index 3 answers
		// "maybe", indices 5 to 7 answer the three incomplete commands, and index 8 is her own
		// "now".
		List<String> replies = received(output, "Alice");
		assertEquals("\u00A7c\"maybe\" is not a boolean (true/false).", replies.get(3));
		String usage = "\u00A7cUsage: /" + command + " config <prefix|suffix|chatcolor|usedisplaynames> <value>";
		assertEquals(Arrays.asList(usage, usage, usage), replies.subList(5, 8));
		// Prefix and suffix are translated from & codes, and with display names off the sender
		// shows as Alice, not Ali.
		String sent = "\u00A71[Staff Room] Alice\u00A78>> \u00A7e";
		assertEquals(Arrays.asList(sent + "now"), received(output, "Bob"));
		// A new run on the same folder loads the plug-in afresh, so "later" carries the new format
		// only if the settings were written to config.yml.
		assertEquals(Arrays.asList(sent + "later"), received(run("Alice /" + command + " later"), "Bob"));
	}
	
	@Test
	public void channelRoutesChatAndSwitchesOutOfTheOther() throws Exception {
		// The command with no words switches Alice's channel; the second use of the other command
		// leaves that channel for global, so "public" goes through the server's normal chat.
		String output = run("Alice /" + command, "Alice secret", "Alice /" + otherCommand, "Alice /" + otherCommand, "Alice public");
		assertEquals(Arrays.asList("\u00A7aChannel set to " + channel + ".", prefix + "\u00A7bAli\u00A77: " + chatColor + "secret",
			"\u00A7aChannel set to " + otherChannel + ".", "\u00A7aChannel set to global.", "<Alice> public"), received(output, "Alice"));
		assertEquals(Arrays.asList(prefix + "\u00A7bAli\u00A77: " + chatColor + "secret", "<Alice> public"), received(output, "Bob"));
		// Carol is in neither channel, so she gets only the public line.
		assertEquals(Arrays.asList("<Alice> public"), received(output, "Carol"));
	}
	
}
