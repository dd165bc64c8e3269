// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class StandInBlockData implements BlockData {

    private final Material material;

    StandInBlockData(Material material) {
        this.material = material;
    }

    @Override
    public Material getMaterial() {
        return material;
    }
}
