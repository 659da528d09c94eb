/*
 * Describes the netherite item and enchantment levels granted for one Tyrant reward piece. It also
 * gives the lore lines shown when confirming its purchase. forPiece derives every field from the
 * piece and the Tyrant's name. confirmationLore turns the nonzero levels back into text.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;

public record TyrantArmorSpec(
    Material material,
    String displayName,
    List<String> lore,
    int protectionLevel,
    int mendingLevel,
    int sharpnessLevel,
    int efficiencyLevel
) {
    public TyrantArmorSpec {
        // List.copyOf makes the stored lore unmodifiable and throws NullPointerException on a null
        // list or null element.
        lore = List.copyOf(lore);
    }

    public static TyrantArmorSpec forPiece(TyrantArmorPiece piece, String tyrantName) {
        Material material = switch (piece) {
            case HELMET -> Material.NETHERITE_HELMET;
            case CHESTPLATE -> Material.NETHERITE_CHESTPLATE;
            case LEGGINGS -> Material.NETHERITE_LEGGINGS;
            case BOOTS -> Material.NETHERITE_BOOTS;
            case AXE -> Material.NETHERITE_AXE;
            case PICKAXE -> Material.NETHERITE_PICKAXE;
            case SWORD -> Material.NETHERITE_SWORD;
            case HOE -> Material.NETHERITE_HOE;
            case SHOVEL -> Material.NETHERITE_SHOVEL;
        };
        String pieceName = readable(piece);
        // Levels by piece: armor gets Protection 5 and each piece gets Mending 1. Axe and sword
        // get Sharpness 6, and every tool except the sword gets Efficiency 6. So AXE gets
        // sharpness 6 and efficiency 6, SWORD gets sharpness 6 only, and HELMET gets protection 5
        // only.
        return new TyrantArmorSpec(
            material,
            "Tyrant's " + tyrantName + " " + pieceName,
            List.of(
                "Forged for Tyrant " + tyrantName + ".",
                "A lasting reward from " + tyrantName + "'s reign."
            ),
            piece.isArmor() ? 5 : 0,
            1,
            piece == TyrantArmorPiece.AXE || piece == TyrantArmorPiece.SWORD ? 6 : 0,
            !piece.isArmor() && piece != TyrantArmorPiece.SWORD ? 6 : 0
        );
    }

    public List<String> confirmationLore() {
        List<String> lines = new ArrayList<>();
        if (protectionLevel > 0) {
            lines.add("Protection V");
        }
        if (sharpnessLevel > 0) {
            lines.add("Sharpness VI");
        }
        if (efficiencyLevel > 0) {
            lines.add("Efficiency VI");
        }
        lines.add("Mending I");
        lines.add("Cost: 1 choice");
        return List.copyOf(lines);
    }

    private static String readable(TyrantArmorPiece piece) {
        String lower = piece.name().toLowerCase(Locale.ROOT);
        // Capitalises only the first letter, so CHESTPLATE becomes "Chestplate", giving a display
        // name like "Tyrant's <name> Chestplate".
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }
}
