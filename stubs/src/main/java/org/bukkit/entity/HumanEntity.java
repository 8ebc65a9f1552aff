// Stand-in for the Bukkit server API: a human, the one who clicks in an inventory view.
package org.bukkit.entity;

public class HumanEntity extends LivingEntity {
}
