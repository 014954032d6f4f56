/*
 * Turns player-versus-player hits inside a murder-mystery arena into instant role-based kills and
 * blocks or redirects environmental damage. Melee hits go through MurdererDamage and projectile
 * hits through detectiveDamage; both listen to the same event but act on disjoint damager types,
 * so at most one of them does work per hit. Each looks up the attacker's arena, cancels the hit
 * outside the INGAME state or between teammates, and otherwise calls the shared DeathManager,
 * plays sounds, pays a configured reward through the arena and bumps per-game stats and persistent
 * player data. preventDamages turns selected hazards into immediate deaths, and preventChangeFood
 * freezes hunger.
 */
package allenor.handlers;

import epic.main.MurderMystery;
import epic.main.MurderMysteryConfigManager;
import epic.main.PlayerDataManager;

import epicmurdermystery.api.EpicAlleNor;

import java.text.NumberFormat;
import java.util.UUID;

import allenor.managers.Arena;
import allenor.managers.ArenaStates;
import allenor.managers.GameManager;
import allenor.managers.Rewards;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.inventory.ItemStack;

import util.Utils;

public class DamagesHandler implements Listener {

    /**
     * Only used to read the killer's main-hand item in MurdererDamage.
     */
    private EpicAlleNor api = MurderMystery.getAPI();

    /**
     * Both configuration objects are fetched once, when the handler is constructed; the individual
     * keys are then read from them on every hit.
     */
    private FileConfiguration config = MurderMystery.getInstance().getConfig();
    private FileConfiguration mess = MurderMysteryConfigManager.getInstance().getMessages();

    /**
     * dm performs every death in this class; am maps a player to the arena they are in.
     */
    private DeathManager dm = MurderMystery.getDeathManager();
    private GameManager am = MurderMystery.getGameManager();



    /**
     * Handles melee hits. The kill is decided by the item in the attacker's main hand, not by the
     * damage dealt, so one hit with a configured weapon kills.
     */
    @EventHandler
    public void MurdererDamage(EntityDamageByEntityEvent e){
        // Formats with the default locale, so a reward of 1500 shows as "1,500" in an English
        // locale.
        NumberFormat nf = NumberFormat.getInstance();

        // Only direct player-on-player hits; arrows and other projectiles have a Projectile as
        // damager and are handled by detectiveDamage instead.
        if(e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
            Player killer = (Player) e.getDamager();

            Player victim = (Player) e.getEntity();
            // Base reward for a melee kill; the gold items multiply it, e.g. 10 with a multiplier
            // of 3 pays 30.
            int killplayer = config.getInt("MoneyForKillInnocent");

            int goldAxeMultiplier = config.getInt("MultiplierWithGoldAxe");
            int goldSwordMultiplier = config.getInt("MultiplierWithGoldSword");
            // Nothing happens unless the attacker is in an arena. The victim's roles are then read
            // from the attacker's arena; the victim's own arena is not checked separately.
            if(am.isInArena(killer)){
                Arena arena = am.getArenaByPlayer(killer);
              ItemStack hand = api.getItemInMainHand(killer);
                // Fetched before the state check so whichever branch records the kill can use
                // them.
                PlayerDataManager killerData = MurderMystery.getInstance().getPlayerDataManager(killer.getUniqueId());
                PlayerDataManager victimData = MurderMystery.getInstance().getPlayerDataManager(victim.getUniqueId());

                // Any hit outside INGAME falls to the else branch and is cancelled, so arena
                // players cannot hurt each other before or after the round.
                if(arena.getState() == ArenaStates.INGAME) {
                    UUID victimid = victim.getUniqueId();
                    UUID killerid = killer.getUniqueId();
                    // These four checks cancel hits between members of the murder side (murderer
                    // or accomplice) in every combination, returning before any kill logic.
                    if(arena.isMurderer(killerid) && arena.isMurderer(victimid)){
                        e.setCancelled(true);
                        return;
                    }else if(arena.isMurderer(killerid) && arena.isAccomplice(victimid)){
                        e.setCancelled(true);
                        return;
                    }else if(arena.isAccomplice(killerid) && arena.isAccomplice(victimid)){
                        e.setCancelled(true);
                        return;
                    }else if(arena.isAccomplice(killerid) && arena.isMurderer(victimid)){
                        e.setCancelled(true);
                        return;
                    }else if(arena.isMurderer(killerid) || (arena.isAccomplice(killerid) && !arena.isAccomplice(victimid) && !arena.isMurderer(victimid))){
                        // Material names come from config and are upper-cased first; a missing key
                        // makes getString return null so toUpperCase throws, and an unknown name
                        // makes valueOf throw IllegalArgumentException. Branches are tried iron
                        // knife, gold knife, iron axe, gold axe, so if two keys name the same
                        // material the earlier branch wins; an item matching none leaves the hit
                        // as normal damage.
                        if (hand != null && hand.getType() == Material.valueOf(config.getString("IRON_KNIFE_MATERIAL").toUpperCase())) {
                            // The death is carried out by dm.death; the event itself is not
                            // cancelled here.
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            killer.playSound(killer.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            // The payout flows through the arena under the Murderer reward type;
                            // the same amount is echoed to the killer and added to the per-game
                            // gold stat so all three agree.
                            arena.performandReward(killplayer, killer, Rewards.Murderer);
                            killer.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killplayer))));
                            // getStat is called here without the existStat guard used in
                            // detectiveDamage, so the killer's stat entry has to exist at this
                            // point.
                            arena.getStat(killer.getUniqueId()).addKills(1);
                            arena.getStat(killer.getUniqueId()).addGold(killplayer);

                            // Persistent player data is updated separately from the per-arena stat
                            // above.
                            victimData.addDeaths(1);
                            killerData.addKills(1);

                        } else if (hand != null && hand.getType() == Material.valueOf(config.getString("GOLD_KNIFE_MATERIAL").toUpperCase())) {

                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            killer.playSound(killer.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            // Gold knife pays the base times MultiplierWithGoldSword, e.g. 10 × 2
                            // = 20; the product is recomputed the same way for the message and the
                            // gold stat.
                            arena.performandReward((killplayer * goldSwordMultiplier), killer, Rewards.Murderer);
                            killer.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format((killplayer * goldSwordMultiplier)))));
                            arena.getStat(killer.getUniqueId()).addKills(1);
                            arena.getStat(killer.getUniqueId()).addGold((killplayer * goldSwordMultiplier));

                            victimData.addDeaths(1);
                            killerData.addKills(1);


                        } else if (hand != null && hand.getType() == Material.valueOf(config.getString("IRON_AXE_MATERIAL").toUpperCase())) {
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            killer.playSound(killer.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            // Axes pay under the ACCOMPLICE reward type whether the attacker is a
                            // murderer or an accomplice; the type follows the item, not the role.
                            arena.performandReward(killplayer, killer, Rewards.ACCOMPLICE);
                            killer.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killplayer))));
                            arena.getStat(killer.getUniqueId()).addKills(1);
                            arena.getStat(killer.getUniqueId()).addGold(killplayer);

                            victimData.addDeaths(1);
                            killerData.addKills(1);

                        } else if (hand != null && hand.getType() == Material.valueOf(config.getString("GOLD_AXE_MATERIAL").toUpperCase())) {
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            killer.playSound(killer.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            // Gold axe uses MultiplierWithGoldAxe instead, e.g. base 10 × 4 = 40.
                            arena.performandReward((killplayer * goldAxeMultiplier), killer, Rewards.ACCOMPLICE);
                            killer.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format((killplayer * goldAxeMultiplier)))));
                            arena.getStat(killer.getUniqueId()).addKills(1);
                            arena.getStat(killer.getUniqueId()).addGold((killplayer * goldAxeMultiplier));

                            victimData.addDeaths(1);
                            killerData.addKills(1);

                        }
                    }

                }else{
                    e.setCancelled(true);
                }
            }


        }
    }

    /**
     * Resolves a projectile hit from an arena player by the roles of shooter and victim: friendly
     * fire is cancelled, hitting the opposing side kills the victim and pays the shooter, and a
     * detective, assistant or innocent who hits a player outside the murder side dies along with
     * the victim. The else-if chain is order-sensitive; the first matching branch decides.
     */
    @EventHandler
    public void detectiveDamage(EntityDamageByEntityEvent e) {
        NumberFormat nf = NumberFormat.getInstance();


        // Projectiles without a player shooter, such as from a mob, are ignored here and deal
        // normal damage.
        if(e.getDamager() instanceof Projectile && e.getEntity() instanceof Player){

            Projectile projectile = (Projectile) e.getDamager();
            if(projectile.getShooter() instanceof Player) {
                Player shooter = (Player) projectile.getShooter();
                Player victim = (Player) e.getEntity();

                // One flat reward for every projectile kill in this handler, with no item
                // multiplier.
                int killassassin = config.getInt("MoneyForKillNoInnocent");

                if (am.isInArena(shooter)) {
                    Arena arena = am.getArenaByPlayer(shooter);
                    if (arena.getState() == ArenaStates.INGAME) {
                        UUID victimid = victim.getUniqueId();
                        UUID shooterid = shooter.getUniqueId();

                        PlayerDataManager killerData = MurderMystery.getInstance().getPlayerDataManager(shooter.getUniqueId());
                        PlayerDataManager victimData = MurderMystery.getInstance().getPlayerDataManager(victim.getUniqueId());

                        // These eight checks cancel friendly fire within the detective side
                        // (detective or assistant) and within the murder side (murderer or
                        // accomplice), returning before any kill logic.
                        if (arena.isDetective(shooterid) && arena.isDetective(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isDetective(shooterid) && arena.isAssistant(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isAssistant(shooterid) && arena.isAssistant(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isAssistant(shooterid) && arena.isDetective(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isAccomplice(shooterid) && arena.isAccomplice(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isAccomplice(shooterid) && arena.isMurderer(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isMurderer(shooterid) && arena.isMurderer(victimid)) {
                            e.setCancelled(true);
                            return;
                        } else if (arena.isMurderer(shooterid) && arena.isAccomplice(victimid)) {
                            e.setCancelled(true);
                            return;
                        }else if(arena.isDetective(shooterid) && arena.isAccomplice(victimid) || arena.isMurderer(victimid)){
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);


                            arena.performandReward(killassassin, shooter, Rewards.DETECTIVE);
                            shooter.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killassassin))));
                            // The shooter's name plus a trailing space is added to the arena's
                            // hero list.
                            arena.getHeroes().add(shooter.getName() + " ");

                            // Stats and persistent data change only when the arena holds a stat
                            // entry for the shooter; the reward and message above are given either
                            // way.
                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);
                                arena.getStat(shooter.getUniqueId()).addGold(killassassin);

                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }

                        }else if(arena.isDetective(shooterid) && !arena.isAccomplice(victimid) && !arena.isMurderer(victimid)){
                            // Shooter dies first, then the victim; both go through the same death
                            // routine.
                            dm.death(shooter);
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);

                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }

                        }else if(arena.isAssistant(shooterid) && arena.isAccomplice(victimid) || arena.isMurderer(victimid)){
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);


                            arena.performandReward(killassassin, shooter, Rewards.DETECTIVE);
                            shooter.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killassassin))));
                            arena.getHeroes().add(shooter.getName() + " ");

                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);
                                arena.getStat(shooter.getUniqueId()).addGold(killassassin);

                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }

                        }else if(arena.isAssistant(shooterid) && !arena.isAccomplice(victimid) && !arena.isMurderer(victimid)){
                            dm.death(shooter);
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);

                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }
                        }else if(arena.isInnocent(shooterid) && arena.isAccomplice(victimid) || arena.isMurderer(victimid)){

                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);


                            arena.performandReward(killassassin, shooter, Rewards.DETECTIVE);
                            shooter.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killassassin))));
                            arena.getHeroes().add(shooter.getName() + " ");

                            if(arena.existStat(shooterid)){
                                arena.getStat(shooter.getUniqueId()).addKills(1);
                                arena.getStat(shooter.getUniqueId()).addGold(killassassin);

                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }

                        }else if(arena.isInnocent(shooterid) && !arena.isAccomplice(victimid) && !arena.isMurderer(victimid)){
                            dm.death(shooter);
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);

                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }
                        }else if(arena.isMurderer(shooterid) && !arena.isAccomplice(victimid) && !arena.isMurderer(victimid)){
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            arena.performandReward(killassassin, shooter, Rewards.Murderer);
                            shooter.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killassassin))));

                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);
                                arena.getStat(shooter.getUniqueId()).addGold(killassassin);
                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }
                        }else if(arena.isAccomplice(shooterid) && !arena.isAccomplice(victimid) && !arena.isMurderer(victimid)){
                            dm.death(victim);
                            victim.playSound(victim.getLocation(), Sound.valueOf(config.getString("SoundWhenAnPlayerWasDead")), 1F, 1F);
                            shooter.playSound(shooter.getLocation(), Sound.valueOf(config.getString("SoundWhenPlayerIsKilled")), 1F, 1F);

                            arena.performandReward(killassassin, shooter, Rewards.ACCOMPLICE);
                            shooter.sendMessage(Utils.chat(mess.getString("RewardForKillPlayer").replace("%amount%", nf.format(killassassin))));


                            if (arena.existStat(shooterid)) {
                                arena.getStat(shooter.getUniqueId()).addKills(1);
                                arena.getStat(shooter.getUniqueId()).addGold(killassassin);
                                victimData.addDeaths(1);
                                killerData.addKills(1);

                            }

                        }

                    } else {
                        // As in the melee handler, projectile hits from an arena player are
                        // blocked outside INGAME.
                        e.setCancelled(true);
                    }
                }

            }
        }

    }


    /**
     * Runs for every damage event on a player in an arena but acts only on the listed causes;
     * others, such as entity attacks, pass through unchanged. The checks are separate ifs, yet an
     * event has one cause, so at most one fires.
     */
    @EventHandler
    public void preventDamages(EntityDamageEvent e){

        if(e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if(am.isInArena(p)){
                // Void damage is cancelled and replaced by an immediate death, whatever the amount
                // or game state.
                if(e.getCause().equals(EntityDamageEvent.DamageCause.VOID)){
                    e.setCancelled(true);
                    dm.death(p);
                }
                // Drowning is only cancelled, so players never lose health underwater.
                if(e.getCause().equals(EntityDamageEvent.DamageCause.DROWNING)){
                    e.setCancelled(true);
                }
                if(e.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
                    // Fall damage applies normally unless it would be lethal: with 6 health a
                    // 5-point fall just hurts, while a 7-point fall is cancelled and routed
                    // through dm.death.
                    if(e.getDamage() >= p.getHealth()) {
                        e.setCancelled(true);
                        dm.death(p);
                    }
                }
                // Lava, suicide, wither, poison and thorns damage of any size kill at once through
                // dm.death.
                if(e.getCause().equals(EntityDamageEvent.DamageCause.LAVA)){
                    e.setCancelled(true);
                    dm.death(p);
                }

                if(e.getCause().equals(EntityDamageEvent.DamageCause.SUICIDE)){
                    e.setCancelled(true);
                    dm.death(p);
                }
                if(e.getCause().equals(EntityDamageEvent.DamageCause.WITHER)){
                    e.setCancelled(true);
                    dm.death(p);
                }
                if(e.getCause().equals(EntityDamageEvent.DamageCause.POISON)){
                    e.setCancelled(true);
                    dm.death(p);
                }

                if(e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)){
                    e.setCancelled(true);
                    dm.death(p);
                }
            }


        }

    }
    @EventHandler
    public void preventChangeFood(FoodLevelChangeEvent  e){
        // Cancels every food level change for any player on the server, since no arena check is
        // made here.
        e.setCancelled(true);
    }





}
