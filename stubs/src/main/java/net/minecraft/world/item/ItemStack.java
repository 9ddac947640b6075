// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;
    private ICapabilityProvider capabilities;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /**
     * An empty stack yields null in this stub, where Minecraft returns the air item.
     */
    public Item m_41720_() { return m_41619_() ? null : item; }
    public Item getItem() { return m_41720_(); }
    public boolean m_41619_() { return item == null || count <= 0; }
    public boolean isEmpty() { return m_41619_(); }
    public int m_41613_() { return count; }
    public void setCount(int count) { this.count = count; }
    public void m_41774_(int n) { count -= n; }
    public ItemStack m_41777_() { return m_255036_(count); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag getTag() { return tag; }
    public boolean m_150930_(Item item) { return m_41720_() == item; }
    public boolean is(Item item) { return m_150930_(item); }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) {
            return f_41583_;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.copy();
        return copy;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        // Built lazily on first request; Forge creates capabilities when the stack is constructed.
        if (capabilities == null && !m_41619_()) {
            capabilities = item.initCapabilities(this, tag);
        }
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(capability, null);
    }
}
