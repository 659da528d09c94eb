// Stand-in for Bukkit's PotionEffect: a type, a duration in ticks and an amplifier.
package org.bukkit.potion;

/**
 * Bukkit rejects a null type; this does not.
 */
public record PotionEffect(PotionEffectType getType, int getDuration, int getAmplifier) {
    public static final int INFINITE_DURATION = -1;
}
