// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.Levelled;

// Liquids: always a source block (level 0).
public class StandInLevelled extends StandInBlockData implements Levelled {

    StandInLevelled(Material material) {
        super(material);
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
