package me.ixsaren.spartan.objects.material;

import org.bukkit.Material;

public class MaterialUtils {

    // Pickaxes, axes, shovels (spades in older names) and hoes of every tier.
    public static boolean isTool(Material material) {
        String name = material.name();
        return name.endsWith("_PICKAXE") || name.endsWith("_AXE") || name.endsWith("_SHOVEL")
                || name.endsWith("_SPADE") || name.endsWith("_HOE");
    }
}
