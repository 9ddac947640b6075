// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
