package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.b.b;
import me.ixsaren.spartan.g.d.d;

public class CustomKnockback {

    public static boolean isEnabled() {
        return new b("CustomKnockback").d();
    }

    public static void reload() {
        b compatibility = new b("CustomKnockback");
        // When isEnabled() is false, neither d.K nor f() runs and a_4 gets false.
        compatibility.a_4(compatibility.isEnabled()
                && (d.K("knockback")
                || compatibility.f()
        ));
    }
}
