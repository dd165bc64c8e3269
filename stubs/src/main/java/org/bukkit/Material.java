// Stand-in for the Bukkit API: only the members this plug-in calls.
package org.bukkit;

public enum Material {
    // Blocks a player can stand on.
    STONE(Kind.SOLID), GRASS_BLOCK(Kind.SOLID), DIRT(Kind.SOLID), SAND(Kind.SOLID), GLASS(Kind.SOLID),
    ICE(Kind.SOLID), OAK_LOG(Kind.SOLID), CHEST(Kind.SOLID), OAK_DOOR(Kind.SOLID), OAK_FENCE(Kind.SOLID),
    OAK_SLAB(Kind.SOLID), OAK_STAIRS(Kind.SOLID), SNOW(Kind.SOLID), SOUL_SAND(Kind.SOLID),
    HONEY_BLOCK(Kind.SOLID), SLIME_BLOCK(Kind.SOLID), SCAFFOLDING(Kind.SOLID), RED_BED(Kind.SOLID),
    TNT(Kind.SOLID), BARRIER(Kind.SOLID), PLAYER_HEAD(Kind.SOLID),
    // Blocks a player passes through.
    AIR(Kind.PASSABLE), WATER(Kind.PASSABLE), LAVA(Kind.PASSABLE), LADDER(Kind.PASSABLE), VINE(Kind.PASSABLE),
    COBWEB(Kind.PASSABLE), TALL_GRASS(Kind.PASSABLE), DANDELION(Kind.PASSABLE), TORCH(Kind.PASSABLE),
    // Items.
    DIAMOND_PICKAXE(Kind.ITEM), DIAMOND_AXE(Kind.ITEM), DIAMOND_SHOVEL(Kind.ITEM), DIAMOND_HOE(Kind.ITEM),
    DIAMOND_SWORD(Kind.ITEM), IRON_PICKAXE(Kind.ITEM), WOODEN_PICKAXE(Kind.ITEM), STONE_PICKAXE(Kind.ITEM),
    GOLDEN_PICKAXE(Kind.ITEM), NETHERITE_PICKAXE(Kind.ITEM), SHEARS(Kind.ITEM), GRAY_DYE(Kind.ITEM),
    LIME_DYE(Kind.ITEM), ARROW(Kind.ITEM), BOOK(Kind.ITEM), PAPER(Kind.ITEM), COMPASS(Kind.ITEM),
    CLOCK(Kind.ITEM), REDSTONE(Kind.ITEM), EMERALD(Kind.ITEM);

    private enum Kind { SOLID, PASSABLE, ITEM }

    private final Kind kind;

    Material(Kind kind) {
        this.kind = kind;
    }

    public boolean isBlock() {
        return kind != Kind.ITEM;
    }

    public boolean isSolid() {
        return kind == Kind.SOLID;
    }

    public boolean isAir() {
        return this == AIR;
    }

    // Null for names this server does not know, legacy ones included.
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /**
     * Only single spaces turn into underscores, and no other characters are removed, whereas
     * Bukkit folds runs of whitespace and strips characters that are not word characters.
     */
    public static Material matchMaterial(String name) {
        return getMaterial(name.toUpperCase().replaceFirst("^MINECRAFT:", "").replace(' ', '_'));
    }
}
