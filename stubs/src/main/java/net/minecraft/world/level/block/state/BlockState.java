// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block m_60734_, VoxelShape shape, FluidState m_60819_) {
    public boolean m_60795_() {
        return m_60734_ == Blocks.AIR;
    }

    /**
     * Ignores level and pos and returns the one stored shape.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return shape;
    }
}
