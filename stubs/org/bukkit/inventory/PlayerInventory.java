// Stand-in for Bukkit's PlayerInventory: 36 storage slots.
package org.bukkit.inventory;

public final class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];

    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) return slot;
        }
        return -1;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /**
     * Bukkit also includes the armour and off-hand slots here.
     */
    public ItemStack[] getContents() {
        return slots.clone();
    }
}
