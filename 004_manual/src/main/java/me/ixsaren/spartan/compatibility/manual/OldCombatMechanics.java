package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.b.b;
import me.ixsaren.spartan.g.d.d;

public class OldCombatMechanics {

    public static boolean isEnabled() {
        return new b("OldCombatMechanics").d();
    }

    public static void reload() {
        b compatibility = new b("OldCombatMechanics");
        // When isEnabled() is false, neither d.a nor f() runs and a_4 gets false.
        compatibility.a_4(compatibility.isEnabled()
                && (d.a("OldCombatMechanics")
                || compatibility.f()
        ));
    }

}
