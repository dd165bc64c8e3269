package me.ixsaren.spartan.system;

public class SystemSettings {

    // Hooks ProtocolLib even when it is not installed.
    public static final boolean protocolLibOverride = false;

    // The build without the API events and under another command name.
    public static final boolean alternativeBuild = false;
}
