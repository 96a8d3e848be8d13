/*
 * Starts the stub Server on a temporary plugins folder with two players, Alice as op and Bob with
 * no permissions, then drives the plug-in by typing command lines as those players would. type()
 * clears the player's inbox, dispatches the line through server.command and returns the last
 * message it received, or null when none arrived; tests compare that with config text fetched by
 * m(). edit() rewrites config.yml on disk, and the plug-in sees the change only after /dcommands
 * reload or a fresh Server, because its loaded config is cached. State checks read the stub fields
 * of the players and the world directly.
 */
package me.NorviRel.DCommands;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each command and listener of the plug-in, run through the stand-in server as a player would. */
class DCommandsTest {
	@TempDir
	File dir;
	Server server;
	Player alice, bob;

	@BeforeEach
	void start() throws Exception {
		server = new Server(dir);
		alice = server.join("Alice");
		alice.op = true;
		bob = server.join("Bob");
		// getConfig loads and caches on its first call, so from here on, edits to the file stay
		// unseen until a reload.
		server.plugin.getConfig();
	}

	String m(String key) {
		// Turns & colour codes into §, as the plug-in's replies are expected to arrive; a key
		// absent from both the file and the bundled defaults gives a NullPointerException here.
		return server.plugin.getConfig().getString(key).replace("&", "§");
	}

	String last(Player p) {
		// null means the command sent this player nothing.
		return p.messages.isEmpty() ? null : p.messages.get(p.messages.size() - 1);
	}

	String type(Player p, String line) {
		// Cleared first so that an earlier message is never taken for this command's reply.
		p.messages.clear();
		server.command(p, line);
		return last(p);
	}

	Path config() {
		return dir.toPath().resolve("DCommands/config.yml");
	}

	void edit(String from, String to) throws Exception {
		// Plain text replacement: if from does not occur, the file is written back unchanged and
		// the test goes on with the old value.
		Files.writeString(config(), Files.readString(config()).replace(from, to));
	}

	@Test
	void enableWritesTheBundledConfigOnlyWhenNoneIsThere() throws Exception {
		// Enabling must have copied the bundled file byte for byte, and a second Server on the
		// same folder must keep the edited copy rather than overwrite it.
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes()), Files.readString(config()));
		edit("Fly: false", "Fly: true");
		server = new Server(dir);
		assertTrue(Files.readString(config()).contains("Fly: true"));
	}

	@Test
	void helpPages() {
		type(alice, "/dcommands");
		assertEquals(9, alice.messages.size());
		assertEquals("§b/fly - You can now fly!", alice.messages.get(1));
		assertEquals("§b/dcommands help 3 for more commands", type(alice, "/dcommands help 2"));
		assertEquals("§b/dcommands reload - Reloads the config", type(alice, "/dcommands help 3"));
		assertNull(type(alice, "/dcommands help 4"));
		StringBuilder console = new StringBuilder();
		// A method reference serves as the sender because CommandSender has only sendMessage; not
		// being a Player, it receives only the refusal.
		server.plugin.onCommand(console::append, new Command("dcommands"), "dcommands", new String[0]);
		assertEquals("Only players can use this command.", console.toString());
	}

	@Test
	void reloadReadsTheEditedFile() throws Exception {
		edit("You can now fly!", "Up you go");
		assertEquals("§b§l(!) Config Reloaded", type(alice, "/dcommands reload"));
		assertEquals("§bUp you go", type(alice, "/fly"));
	}

	@Test
	void reloadWithoutPermissionChangesNothing() throws Exception {
		edit("Fly: false", "Fly: true");
		// Bob lacks the reload permission and gets no reply, so Fly: true on disk is never loaded
		// and /fly still works for Alice.
		assertNull(type(bob, "/dcommands reload"));
		assertEquals(m("Fly Message"), type(alice, "/fly"));
	}

	@Test
	void switchTurnsItsCommandOff() throws Exception {
		edit("Fly: false", "Fly: true");
		type(alice, "/dcommands reload");
		assertNull(type(alice, "/fly"));
		assertFalse(alice.allowFlight);
		// Quoted, the value is a YAML string; the stub's getString gives "false" either way, and
		// /fly must be enabled again.
		edit("Fly: true", "Fly: 'false'");
		type(alice, "/dcommands reload");
		assertEquals(m("Fly Message"), type(alice, "/fly"));
	}

	@Test
	void fly() {
		assertEquals(m("Fly Message"), type(alice, "/fly"));
		assertTrue(alice.allowFlight);
		assertEquals(m("Fly Off Message"), type(alice, "/fly"));
		assertFalse(alice.allowFlight);
	}

	@Test
	void eat() {
		alice.foodLevel = 3;
		assertEquals(m("Eat Message"), type(alice, "/eat"));
		assertEquals(20, alice.foodLevel);
	}

	@Test
	void heal() {
		alice.health = 4;
		alice.foodLevel = 3;
		assertEquals(m("Heal Message"), type(alice, "/heal"));
		assertEquals(20.0, alice.health);
		assertEquals(20, alice.foodLevel);
	}

	@Test
	void godCancelsDamageWhileOn() {
		bob.permissions.add("DCommands.God");
		assertEquals(m("God Message"), type(bob, "/god"));
		assertTrue(server.damage(bob, 5));
		assertEquals(m("God Off Message"), type(bob, "/god"));
		// damage returns true when the hit is cancelled; with god off the hit of 5 lands, 20 - 5 =
		// 15.
		assertFalse(server.damage(bob, 5));
		assertEquals(15.0, bob.health);
	}

	@Test
	void godAndLaunchClearedOnJoinAndQuit() {
		DCommands plugin = (DCommands) server.plugin;
		type(alice, "/god");
		type(alice, "/launch Bob");
		server.quit(alice);
		server.quit(bob);
		// Quitting removes Alice's god entry and Bob's launch entry, leaving both sets empty.
		assertTrue(plugin.God.isEmpty() && plugin.Launched.isEmpty());
		plugin.God.add("Bob");
		plugin.Launched.add("Bob");
		// join returns the same Bob object through computeIfAbsent; the hit then lands, so joining
		// clears names left in both sets.
		server.join("Bob");
		assertFalse(server.damage(bob, 1));
	}

	@Test
	void vanish() {
		assertEquals(m("Vanish Message"), type(alice, "/vanish"));
		assertTrue(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertEquals(m("Vanish Off Message"), type(alice, "/vanish"));
		assertFalse(alice.hasPotionEffect(PotionEffectType.INVISIBILITY));
	}

	@Test
	void gameModes() {
		assertEquals(m("GameMode Creative Message"), type(alice, "/gmc"));
		assertEquals(GameMode.CREATIVE, alice.gameMode);
		assertEquals(m("GameMode Adventure Message"), type(alice, "/gma"));
		assertEquals(GameMode.ADVENTURE, alice.gameMode);
		assertEquals(m("GameMode Survival Message"), type(alice, "/gms"));
		assertEquals(GameMode.SURVIVAL, alice.gameMode);
	}

	@Test
	void weather() {
		assertEquals(m("Rain Message"), type(alice, "/rain"));
		assertTrue(server.world.storm);
		assertEquals(m("Sun Message"), type(alice, "/sun"));
		assertFalse(server.world.storm);
	}

	@Test
	void time() {
		assertEquals(m("Night Message"), type(alice, "/night"));
		assertEquals(13000, server.world.time);
		assertEquals(m("Day Message"), type(alice, "/day"));
		assertEquals(0, server.world.time);
	}

	@Test
	void broadcast() {
		assertEquals(m("BroadCast No Message"), type(alice, "/broadcast"));
		type(alice, "/broadcast hi &call");
		// Each argument is followed by a space, so "hi &call" arrives as the prefix plus " hi
		// §call ", with & turned into § and a trailing space.
		assertEquals(m("BroadCast Prefix") + " hi §call ", last(bob));
		assertEquals(last(bob), last(alice));
	}

	@Test
	void msg() {
		type(alice, "/msg bob hello &cthere $5");
		// The target "bob" resolves ignoring case; the message text is kept raw, with &
		// unconverted, $5 intact and a trailing space.
		assertEquals(m("Msg Reciever").replace("%sender%", "Alice").replace("%receiver%", "Bob").replace("%message%", "hello &cthere $5 "), last(bob));
		assertEquals(m("Msg Sender").replace("%sender%", "Alice").replace("%receiver%", "Bob").replace("%message%", "hello &cthere $5 "), last(alice));
	}

	@Test
	void msgErrors() {
		assertEquals("Please specify a player.", type(alice, "/msg"));
		assertEquals(m("Msg No Target"), type(alice, "/msg Nobody hi"));
		assertEquals(m("Msg No Message"), type(alice, "/msg Bob"));
		assertTrue(bob.messages.isEmpty());
	}

	@Test
	void kick() {
		bob.op = true;
		type(bob, "/god");
		type(alice, "/kick Bob go away");
		assertFalse(bob.online);
		// Reason words are joined with a trailing space; kicking fires the quit event, which
		// clears Bob's god mode.
		assertEquals("go away ", bob.kickReason);
		assertTrue(((DCommands) server.plugin).God.isEmpty());
	}

	@Test
	void kickErrors() {
		assertEquals(m("Kick No Target"), type(alice, "/kick"));
		// With only a name, the missing reason is reported before the target is looked up; with a
		// reason given, the unknown name is reported.
		assertEquals(m("Kick No Kick Reason"), type(alice, "/kick Nobody"));
		assertEquals(m("Kick No Target"), type(alice, "/kick Nobody spam"));
		assertEquals(m("Kick Trying To Kick Yourself"), type(alice, "/kick Alice spam"));
		assertTrue(alice.online);
	}

	@Test
	void launchSparesOneHitPerLaunch() {
		assertEquals(m("Launched Player").replace("%target%", "Bob"), type(alice, "/launch Bob"));
		assertEquals(5.0, bob.velocity.getY());
		type(alice, "/launch Bob");
		// Two launches spare two hits: both are cancelled and the third lands.
		assertTrue(server.damage(bob, 1));
		assertTrue(server.damage(bob, 1));
		assertFalse(server.damage(bob, 1));
		assertEquals("That player is not online.", type(alice, "/launch Nobody"));
	}

	@Test
	void tp() {
		// "bo" matches Bob by name prefix, and %target% shows the text as typed.
		assertEquals(m("Teleporting").replace("%target%", "bo"), type(alice, "/tp bo"));
		assertEquals(bob.location, alice.location);
	}

	@Test
	void tpErrors() {
		// With no argument, %target% becomes empty; a name containing $ must appear literally.
		assertEquals(m("Tp No Target").replace("%target%", ""), type(alice, "/tp"));
		assertEquals(m("Tp No Target").replace("%target%", "Nobody"), type(alice, "/tp Nobody"));
		assertEquals(m("Tp No Target").replace("%target%", "$x"), type(alice, "/tp $x"));
		assertNotEquals(bob.location, alice.location);
	}

	@Test
	void noPermission() {
		for (String command : new String[] {"/fly", "/eat", "/heal", "/god", "/vanish", "/gms", "/gmc", "/gma", "/sun", "/rain", "/day", "/night", "/broadcast hi", "/kick Alice x", "/launch Alice"}) {
			assertEquals(m("No Permission"), type(bob, command), command);
		}
		// Unlike the other commands, /tp without permission says nothing.
		assertNull(type(bob, "/tp Alice"));
		// None of the refused commands changed flight, weather, Alice's velocity or her being
		// online.
		assertFalse(bob.allowFlight || server.world.storm || alice.velocity.getY() != 0 || !alice.online);
		assertNotEquals(alice.location, bob.location);
	}
}
