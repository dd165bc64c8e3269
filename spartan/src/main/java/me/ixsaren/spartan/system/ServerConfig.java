package me.ixsaren.spartan.system;

// The alternate (bedrock) menu mode, in which ReportNavigator steps through the report pages.
// Nothing turns it on, so the menus always page through their own buttons.
public class ServerConfig {

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isReady(boolean consume) {
        return false;
    }

}
