package me.ixsaren.spartan.compatibility.manual;

import me.ixsaren.spartan.b.b;
import me.ixsaren.spartan.g.d.d;

public class ViaRewind {

    public static boolean isEnabled() {
        return new b("ViaRewind").e();
    }

    public static void reload() {
        b compatibility = new b("ViaRewind");
        // d.K and h() run only when isEnabled() holds; either returning true passes true.
        compatibility.a_4(compatibility.isEnabled()
                && (d.K("viarewind")
                || compatibility.h()));
    }

}
