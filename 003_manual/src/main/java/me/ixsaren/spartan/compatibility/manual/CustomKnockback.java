package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.b.b;
import me.ixsaren.spartan.g.d.d;

public class CustomKnockback {

    public static boolean isEnabled() {
        return new b("CustomKnockback").e();
    }

    public static void reload() {
        b compatibility = new b("CustomKnockback");
        // Short-circuits: when isEnabled() is false, neither d.K nor h() is called and false is
        // passed.
        compatibility.a_4(compatibility.isEnabled()
                && (d.K("knockback")
                || compatibility.h()));
    }

}
