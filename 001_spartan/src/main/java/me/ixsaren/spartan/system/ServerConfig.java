package me.ixsaren.spartan.system;

// The alternate (bedrock) menu mode: reports are stepped through by ReportNavigator. Off by default.
public class ServerConfig {

    private static boolean enabled, ready;

    public static boolean isEnabled() {
        return enabled;
    }

    // With consume, a ready state is used up by this call.
    public static boolean isReady(boolean consume) {
        boolean result = ready;

        if (consume) {
            ready = false;
        }
        return result;
    }

}
