// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
