// Stand-in for the Bukkit API (see README).
package org.bukkit.block;

/** An ender chest holds nothing itself: each player has their own. */
public class EnderChest extends BlockState {}
