package me.ixsaren.spartan.handlers.version;

// What the server offers. The plug-in runs on modern servers only (Java 17).
public class Check {

    // Blocks carry BlockData (levels, waterlogging) instead of legacy data bytes.
    public static final boolean modernVersion = true;
    // A Position reads its block only when the block is first asked for.
    public static final boolean useFastLookup = true;
    // Worlds report their own minimum and maximum height.
    public static final boolean hasDynamicHeight = true;
}
