// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * These hold no read or write logic, unlike Minecraft's serializers.
     */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>();
    public static final EntityDataSerializer<net.minecraft.nbt.CompoundTag> f_135042_ = new EntityDataSerializer<>();
}
