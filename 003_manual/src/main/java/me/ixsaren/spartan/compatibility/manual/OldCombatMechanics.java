package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.b.b;
import me.ixsaren.spartan.g.d.d;

public class OldCombatMechanics {

    public static boolean isEnabled() {
        return new b("OldCombatMechanics").e();
    }

    public static void reload() {
        b compatibility = new b("OldCombatMechanics");
        // A false isEnabled() passes false without calling d.a or h(); otherwise either one being
        // true is enough.
        compatibility.a_4(compatibility.isEnabled()
                && (d.a("OldCombatMechanics")
                || compatibility.h()));
    }

}
