// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final BlockState state;

    public Block(boolean collides, boolean fluid) {
        state = new BlockState(this, new VoxelShape(!collides), new FluidState(!fluid));
    }

    public BlockState defaultBlockState() {
        return state;
    }
}
