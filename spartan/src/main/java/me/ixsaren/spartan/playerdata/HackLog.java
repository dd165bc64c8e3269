/*
 * Holds one hack type, fixed at construction; only this package can create one.
 */
package me.ixsaren.spartan.playerdata;

import me.ixsaren.spartan.system.Enums;

public class HackLog {

    private final Enums.HackType hackType;

    HackLog(Enums.HackType hackType) {
        this.hackType = hackType;
    }

    public Enums.HackType getHackType() {
        return hackType;
    }

}
