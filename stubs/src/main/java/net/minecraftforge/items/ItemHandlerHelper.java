// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static void giveItemToPlayer(Player player, ItemStack stack) {
        if (!player.m_150109_().add(stack)) player.drop(stack, false);
    }
}
