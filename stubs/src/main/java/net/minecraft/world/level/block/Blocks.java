// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    /**
     * Each block has a single state whose collision is either solid or empty, so slabs and other
     * partial shapes can't be modelled.
     */
    public static final Block AIR = register("air", false, false);
    public static final Block STONE = register("stone", true, false);
    public static final Block DIRT = register("dirt", true, false);
    public static final Block GRASS_BLOCK = register("grass_block", true, false);
    public static final Block GRASS = register("grass", false, false);
    public static final Block SAND = register("sand", true, false);
    public static final Block GLASS = register("glass", true, false);
    public static final Block OAK_PLANKS = register("oak_planks", true, false);
    public static final Block OAK_LEAVES = register("oak_leaves", true, false);
    public static final Block IRON_BLOCK = register("iron_block", true, false);
    public static final Block BRICKS = register("bricks", true, false);
    public static final Block WATER = register("water", false, true);

    private static Block register(String name, boolean collides, boolean fluid) {
        Block block = new Block(collides, fluid);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
