// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.entity;

public enum MobSpawnType { SPAWN_EGG }
