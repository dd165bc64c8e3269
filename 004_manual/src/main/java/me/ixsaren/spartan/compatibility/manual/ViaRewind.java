package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.b.b;
import me.ixsaren.spartan.g.d.d;

public class ViaRewind {

    public static boolean isEnabled() {
        return new b("ViaRewind").d();
    }

    public static void reload() {
        b compatibility = new b("ViaRewind");
        // If isEnabled() is false, d.K and f() are skipped; a_4 gets false.
        compatibility.a_4(compatibility.isEnabled()
                && (d.K("viarewind")
                || compatibility.f()
        ));
    }
}
