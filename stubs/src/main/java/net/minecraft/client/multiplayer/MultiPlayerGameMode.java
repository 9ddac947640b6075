// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {}
