// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, HOSTILE, NEUTRAL, PLAYERS }
