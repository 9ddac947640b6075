// Stand-in for superbwarfare: only what uncomplicatedfpv calls; not the real library.
package com.atsuishio.superbwarfare.item.misc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MonitorItem extends Item {
    public MonitorItem(Properties properties) {
        super(properties);
    }

    public static void disLink(ItemStack stack, Player player) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128379_("Linked", false);
        tag.m_128379_("Using", false);
        tag.m_128359_("LinkedDrone", "none");
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128471_("Linked")) return InteractionResultHolder.pass(stack);
        tag.m_128379_("Using", true);
        return InteractionResultHolder.success(stack);
    }
}
