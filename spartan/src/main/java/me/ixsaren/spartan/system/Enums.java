package me.ixsaren.spartan.system;

public class Enums {

    public enum HackType {
        KillAura, MorePackets, IrregularMovements, NoSwing, FastBreak, BlockReach, GhostHand
    }

    public enum Permission {
        admin, bypass, info, manage
    }

    // values() returns a new array each call, so a caller may change its copy freely.
    public static HackType[] hackTypes() {
        return HackType.values();
    }

    // The lower-case name, used as the prefix of every storage key a check makes.
    public static String getID(HackType hackType) {
        return hackType.toString().toLowerCase();
    }
}
