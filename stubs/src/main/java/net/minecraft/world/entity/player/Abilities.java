// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
