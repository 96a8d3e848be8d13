/*
 * Handles a set of player chat commands for a Bukkit server in one onCommand method, and uses
 * damage listeners to cancel harm for players whose names sit in two shared lists. onEnable
 * registers the plugin as its own listener and saves the default config. Each command block acts
 * only when its config key reads "false", checks a permission, and sends config text with & colour
 * codes turned into §. The /god and /launch commands add names to the God and Launched lists. The
 * damage handlers read those lists, and the join and quit handlers clear them.
 */
package me.NorviRel.DCommands;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DCommands extends JavaPlugin implements Listener{
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		saveDefaultConfig();
	   }
	/**
	 * Names of launched players; an entry is used up by the next damage event, which is cancelled.
	 * Launching someone twice adds two entries, and ArrayList.remove drops only the first, so
	 * their next two damage events are both cancelled.
	 */
	public ArrayList<String> Launched = new ArrayList<String>();
	/**
	 * Names of players with /god on. The toggle removes a name that is present and adds one that
	 * is absent, so a name never appears twice.
	 */
	public ArrayList<String> God = new ArrayList<String>();
	
	/**
	 * Every command for this plugin comes through here. Each block compares cmd.getName(), so only
	 * the matching block acts. The method returns true on every path, so Bukkit never prints a
	 * usage line.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Console and command blocks are turned away before any command is looked at.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only players can use this command.");
			return true;
		}
		Player p = (Player) sender;
		if (cmd.getName().equalsIgnoreCase("DCommands")) {
			// No arguments gives help page 1, "help 2" and "help 3" give the later pages, and
			// "reload" reloads the config. Any other argument, or "reload" without the permission,
			// sends nothing.
			if(args.length == 0){
				// "&" has no special meaning in a regex, so replaceAll swaps every literal & for
				// §, the colour-code prefix the client renders.
				p.sendMessage("&b&m--------------[&bDuck Commands&b&m]--------------".replaceAll("&", "§"));
				p.sendMessage("&b/fly - You can now fly!".replaceAll("&", "§"));
				p.sendMessage("&b/eat - You are no longer hungry".replaceAll("&", "§"));
				p.sendMessage("&b/heal - You have been healed".replaceAll("&", "§"));
				p.sendMessage("&b/god - You are now invincible".replaceAll("&", "§"));
				p.sendMessage("&b/vanish - You are no invisible".replaceAll("&", "§"));
				p.sendMessage("&b/gms - Change your gamemode to survival".replaceAll("&", "§"));
				p.sendMessage("&b/gmc - Change your gamemode to creative".replaceAll("&", "§"));
				p.sendMessage("&b/dcommands help 2 for more commands".replaceAll("&", "§"));
			}
			else
			if(args[0].equalsIgnoreCase("help") && args.length > 1 && args[1].equals("2")){
				p.sendMessage("&b&m--------------[&bDuck Commands&b&m]--------------".replaceAll("&", "§"));
				p.sendMessage("&b/gma - Change your gamemode to adventure".replaceAll("&", "§"));
				p.sendMessage("&b/sun - Make it sunny".replaceAll("&", "§"));
				p.sendMessage("&b/rain - Make it rain".replaceAll("&", "§"));
				p.sendMessage("&b/day - Make it day".replaceAll("&", "§"));
				p.sendMessage("&b/night - Make it night".replaceAll("&", "§"));
				p.sendMessage("&b/broadcast - Broadcast a message to the whole server".replaceAll("&", "§"));
				p.sendMessage("&b/msg - Message a player".replaceAll("&", "§"));
				p.sendMessage("&b/dcommands help 3 for more commands".replaceAll("&", "§"));
			}
			else
			if(args[0].equalsIgnoreCase("help") && args.length > 1 && args[1].equals("3")){
				p.sendMessage("&b&m--------------[&bDuck Commands&b&m]--------------".replaceAll("&", "§"));
				p.sendMessage("&b/kick - Kick a player".replaceAll("&", "§"));
				p.sendMessage("&b/dcommands reload - Reloads the config".replaceAll("&", "§"));
			}
			
			
			else
			if(args[0].equalsIgnoreCase("reload") && p.hasPermission("DCommands.Reload")){
				   reloadConfig();
				   p.sendMessage("&b&l(!) Config Reloaded".replaceAll("&", "§"));
			   }
		}
		// A missing key makes getString return null, and "false".equals(null) is false. So a
		// command whose key is absent or set to anything but "false" does nothing and still
		// returns true.
		if("false".equals(getConfig().getString("Fly"))){
			   if (cmd.getName().equalsIgnoreCase("Fly")) {
				   if(p.hasPermission("DCommands.Fly")){
					   // Toggles on the current allowFlight flag, so the same command turns flight
					   // on and off.
					   if(p.getAllowFlight() == false){
					   p.sendMessage(getConfig().getString("Fly Message").replaceAll("&", "§"));
					   p.setAllowFlight(true);
					   }else{
						   p.sendMessage(getConfig().getString("Fly Off Message").replaceAll("&", "§"));
						   p.setAllowFlight(false);
					   }
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Eat"))){
			   if (cmd.getName().equalsIgnoreCase("Eat")) {
				   if(p.hasPermission("DCommands.Eat")){
					   p.sendMessage(getConfig().getString("Eat Message").replaceAll("&", "§"));
					   // 20 is the top of the food bar.
					   p.setFoodLevel(20);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Heal"))){
			   if (cmd.getName().equalsIgnoreCase("Heal")) {
				   if(p.hasPermission("DCommands.Heal")){
					   p.sendMessage(getConfig().getString("Heal Message").replaceAll("&", "§"));
					   p.setHealth(20.0);
					   p.setFoodLevel(20);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("God"))){
			   if (cmd.getName().equalsIgnoreCase("God")) {
				   if(p.hasPermission("DCommands.God")){
					   // Membership in God is the only god-mode state; the damage handler below
					   // reads it.
					   if(God.contains(p.getName())){
						   p.sendMessage(getConfig().getString("God Off Message").replaceAll("&", "§"));
						   God.remove(p.getName());
					   }else{
						   p.sendMessage(getConfig().getString("God Message").replaceAll("&", "§"));
						   God.add(p.getName());
					   }
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Vanish"))){
			   if (cmd.getName().equalsIgnoreCase("vanish")) {
				   if(p.hasPermission("DCommands.Vanish")){
					   // The invisibility effect itself is the vanish state, so invisibility from
					   // any source counts as vanished and /vanish removes it.
					   if(p.hasPotionEffect(PotionEffectType.INVISIBILITY)){
						   p.sendMessage(getConfig().getString("Vanish Off Message").replaceAll("&", "§"));
						   p.removePotionEffect(PotionEffectType.INVISIBILITY);

					   }else{
						   p.sendMessage(getConfig().getString("Vanish Message").replaceAll("&", "§"));
						   // The duration is in ticks: 9999999 / 20 ≈ 500,000 seconds, about 139
						   // hours.
						   p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 9999999, 2000000));
					   }
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("GameMode Survival"))){
			   if (cmd.getName().equalsIgnoreCase("gms")) {
				   if(p.hasPermission("DCommands.Gamemode.Survival")){
					   p.sendMessage(getConfig().getString("GameMode Survival Message").replaceAll("&", "§"));
					   p.setGameMode(GameMode.SURVIVAL);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("GameMode Creative"))){
			   if (cmd.getName().equalsIgnoreCase("gmc")) {
				   if(p.hasPermission("DCommands.Gamemode.Creative")){
					   p.sendMessage(getConfig().getString("GameMode Creative Message").replaceAll("&", "§"));
					   p.setGameMode(GameMode.CREATIVE);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("GameMode Adventure"))){
			   if (cmd.getName().equalsIgnoreCase("gma")) {
				   if(p.hasPermission("DCommands.Gamemode.Adventure")){
					   p.sendMessage(getConfig().getString("GameMode Adventure Message").replaceAll("&", "§"));
					   p.setGameMode(GameMode.ADVENTURE);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Sun"))){
			   if (cmd.getName().equalsIgnoreCase("Sun")) {
				   if(p.hasPermission("DCommands.Weather.Sun")){
					   p.sendMessage(getConfig().getString("Sun Message").replaceAll("&", "§"));
					   p.getWorld().setStorm(false);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Rain"))){
			   if (cmd.getName().equalsIgnoreCase("Rain")) {
				   if(p.hasPermission("DCommands.Weather.Rain")){
					   p.sendMessage(getConfig().getString("Rain Message").replaceAll("&", "§"));
					   p.getWorld().setStorm(true);
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Day"))){
			   if (cmd.getName().equalsIgnoreCase("Day")) {
				   if(p.hasPermission("DCommands.Day")){
					   // World time runs in ticks from 0 to 24000 per day; 0 is morning.
					   p.getWorld().setTime(0);
					   p.sendMessage(getConfig().getString("Day Message").replaceAll("&", "§"));
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("Night"))){
			   if (cmd.getName().equalsIgnoreCase("Night")) {
				   if(p.hasPermission("DCommands.Night")){
					   // 13000 ticks falls in the night part of the 24000-tick cycle.
					   p.getWorld().setTime(13000);
					   p.sendMessage(getConfig().getString("Night Message").replaceAll("&", "§"));
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		
		if("false".equals(getConfig().getString("BroadCast"))){
			   if (cmd.getName().equalsIgnoreCase("BroadCast")) {
				   if(p.hasPermission("DCommands.BroadCast")){
					   if(args.length == 0){
						   p.sendMessage(getConfig().getString("BroadCast No Message").replaceAll("&", "§"));
						   return true;
					   }
					   if(args.length > 0){
						  // Arguments are joined with a space after each one, so ["hi", "all"]
						  // gives "hi all " with a trailing space. The & codes a player types are
						  // turned into colours too.
						  String text = "";
							for (int i = 0; i < args.length; i++)
								text += args[i] + " ";
							Bukkit.getServer().broadcastMessage(getConfig().getString("BroadCast Prefix").replaceAll("&", "§") + " " + text.replaceAll("&", "§"));
						}
					   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		if("false".equals(getConfig().getString("Msg"))){
			if (cmd.getName().equalsIgnoreCase("msg")) {
				if (args.length == 0) {
					p.sendMessage("Please specify a player.");
					return true;
				}
				// The target is looked up before the message is checked, so "/msg Bob" with Bob
				// offline gets "Msg No Target", not "Msg No Message".
				Player target = Bukkit.getPlayer(args[0]);
				if (target == null) {
					p.sendMessage(getConfig().getString("Msg No Target").replaceAll("&", "§"));
					return true;
				}
				if (args.length == 1) {
					p.sendMessage(getConfig().getString("Msg No Message").replaceAll("&", "§"));
					return true;
				}
				if (args.length > 1) {
					String text = "";
					for (int i = 1; i < args.length; i++)
						text += args[i] + " ";
					// & is converted before the placeholders are filled, so any & in the sent text
					// stays literal. %message% uses replace, which treats the text as literal, so
					// $ or \ in a message cannot break the replacement.
					target.sendMessage(getConfig().getString("Msg Reciever").replaceAll("&", "§").replaceAll("%sender%", p.getName()).replaceAll("%receiver%", target.getName()).replace("%message%", text));
					p.sendMessage(getConfig().getString("Msg Sender").replaceAll("&", "§").replaceAll("%sender%", p.getName()).replaceAll("%receiver%", target.getName()).replace("%message%", text));
					
				} else {
					p.sendMessage(getConfig().getString("Msg No Message").replaceAll("&", "§"));
				}
				
			}
		}
		
		if("false".equals(getConfig().getString("Kick"))){
			   if (cmd.getName().equalsIgnoreCase("kick")) {
				   if(p.hasPermission("DCommands.Kick")){
					   		if(args.length == 0){
								   p.sendMessage(getConfig().getString("Kick No Target").replaceAll("&", "§"));
								   return true;
							   }
					   		Player target = Bukkit.getPlayer(args[0]);
					   		// The reason check runs before the null-target check, so "/kick Bob"
					   		// with Bob offline reports a missing reason.
					   		if(args.length == 1){
								   p.sendMessage(getConfig().getString("Kick No Kick Reason").replaceAll("&", "§"));
								   return true;
							   }
					   		if(target == null){
								   p.sendMessage(getConfig().getString("Kick No Target").replaceAll("&", "§"));
								   return true;
							   }
							if(args.length > 1){
								String text = "";
									for (int i = 1; i < args.length; i++)
										text += args[i] + " ";	
									// Reference comparison works here because Bukkit.getPlayer
									// returns the online Player object, which is the same one as
									// the sender when the name matches.
									if(target == p){
										p.sendMessage(getConfig().getString("Kick Trying To Kick Yourself").replaceAll("&", "§"));
										return true;
									}
									target.kickPlayer(text);
							}
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			   }
		if("false".equals(getConfig().getString("Launch"))){
			   if (cmd.getName().equalsIgnoreCase("launch")) {
				   if(p.hasPermission("DCommands.Launch")){
					   if(args.length == 0){
							p.sendMessage("Please specify a player.");
							return true;
						}
					   		Player target = Bukkit.getPlayer(args[0]);
					   		if (target == null) {
					   			p.sendMessage("That player is not online.");
					   			return true;
					   		}
					   		// The name is added before the velocity change, so the landing damage
					   		// that follows finds it in Launched.
					   		Launched.add(target.getName());
					   		p.sendMessage(getConfig().getString("Launched Player").replaceAll("&", "§").replaceAll("%target%", target.getName()));
					   		// Only the vertical part of the velocity is replaced with 5 blocks per
					   		// tick; the horizontal motion stays.
					   		target.setVelocity(target.getVelocity().setY(5));
				   }else{
					   p.sendMessage(getConfig().getString("No Permission").replaceAll("&", "§"));
				   }
			   }
			  
			   }
		if("false".equals(getConfig().getString("Tp"))){
		   if (cmd.getName().equalsIgnoreCase("tp")) {
			   if (p.hasPermission("DCommands.Tp")) {
				   if(args.length == 0){
					   // With no argument, %target% is filled with an empty string.
					   p.sendMessage(getConfig().getString("Tp No Target").replaceAll("&", "§").replaceAll("%target%", ""));
					   return true;
				   }
				   Player target = Bukkit.getServer().getPlayer(args[0]);
				   if(target == null){
					   p.sendMessage(getConfig().getString("Tp No Target").replaceAll("&", "§").replace("%target%", args[0]));
					   return true;
				   }
				   // The sender moves to the target's current location, which includes the
				   // target's world.
				   p.teleport(target.getLocation());
				   p.sendMessage(getConfig().getString("Teleporting").replaceAll("&", "§").replaceAll("%target%", args[0]));
			   }
		   }
		}
		
		return true;
		
	}
	/**
	 * ignoreCancelled=false means this runs even after another listener has cancelled the event,
	 * so god mode cancels every damage event for a player in God.
	 */
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=false)
	public void onPlayerDamageEvent(EntityDamageEvent e) {
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		if (God.contains(p.getName())) {
			e.setCancelled(true);
		}
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// God is cleared on join and on quit, so god mode never lasts past a reconnect.
		God.remove(e.getPlayer().getName());
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		God.remove(e.getPlayer().getName());
	}
	
	// A launched player is spared the next damage they take (the fall).
	@EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=false)
	public void onLaunchedPlayerDamage(EntityDamageEvent e) {
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		// With ignoreCancelled=false, this handler also sees damage that god mode has already
		// cancelled. That damage still uses up the player's Launched entry.
		if (Launched.contains(p.getName())) {
			e.setCancelled(true);
			Launched.remove(p.getName());
		}
	}
	@EventHandler
	public void onLaunchedJoin(PlayerJoinEvent e) {
		// Clears a pending launch on join and on quit, so an entry left after a disconnect cannot
		// cancel damage in a later session.
		Launched.remove(e.getPlayer().getName());
	}

	@EventHandler
	public void onLaunchedLeave(PlayerQuitEvent e) {
		Launched.remove(e.getPlayer().getName());
	}
}
