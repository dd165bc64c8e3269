package me.ixsaren.spartan.configuration;

public class Config {

    // Prefix of the plug-in's own console lines.
    public static final String logPrefix = "[AC] ";

    // The server runs a version with the flattened material names and the levitation effect.
    public static final boolean modernMaterials = true, levitationSupported = true;

    // Prefix of violation lines and messages, from Messages.prefix.
    public static String getPrefix() {
        return Messages.get("prefix");
    }
}
