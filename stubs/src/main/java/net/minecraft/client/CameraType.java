// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.client;

public enum CameraType { FIRST_PERSON, THIRD_PERSON_BACK }
