/*
 * Names the nine kinds of Tyrant reward gear: four armor pieces and five tools. It also maps
 * command words onto them. Armor words and gear words are parsed by separate methods, so each
 * accepts only its own kind.
 */
package games.dmg.spigottyrant;

import java.util.Locale;

public enum TyrantArmorPiece {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS,
    AXE,
    PICKAXE,
    SWORD,
    HOE,
    SHOVEL;

    /**
     * The switch has no default, so a new constant fails to compile until it is classified here.
     */
    public boolean isArmor() {
        return switch (this) {
            case HELMET, CHESTPLATE, LEGGINGS, BOOTS -> true;
            case AXE, PICKAXE, SWORD, HOE, SHOVEL -> false;
        };
    }

    public static TyrantArmorPiece fromGearCommand(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "axe" -> AXE;
            case "pickaxe" -> PICKAXE;
            case "sword" -> SWORD;
            case "hoe" -> HOE;
            case "shovel" -> SHOVEL;
            default -> throw new IllegalArgumentException("Unknown gear piece");
        };
    }

    public static TyrantArmorPiece fromArmorCommand(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "helmet" -> HELMET;
            // Short aliases are accepted too: "LEGS" lowercases to "legs" and gives LEGGINGS.
            case "chestplate", "chest" -> CHESTPLATE;
            case "leggings", "legs" -> LEGGINGS;
            case "boots", "feet" -> BOOTS;
            default -> throw new IllegalArgumentException("Unknown armor piece");
        };
    }

    /**
     * Gives the lowercase constant name, such as "chestplate", never the short alias.
     */
    public String commandName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
