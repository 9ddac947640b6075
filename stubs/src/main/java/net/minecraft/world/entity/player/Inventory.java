// Stand-in for Minecraft: only what uncomplicatedfpv calls; not the real library.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int selected;

    /**
     * Returns true for an empty stack, since the final emptiness check passes; Minecraft returns
     * false for an empty stack.
     */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
                ItemStack slot = f_35974_.get(i);
                if (pass == 1 && slot.m_41619_()) {
                    f_35974_.set(i, stack.m_41777_());
                    stack.setCount(0);
                } else if (pass == 0 && !slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && Objects.equals(slot.m_41783_(), stack.m_41783_())) {
                    int n = Math.max(0, Math.min(stack.m_41613_(), slot.m_41720_().getMaxStackSize() - slot.m_41613_()));
                    slot.setCount(slot.m_41613_() + n);
                    stack.m_41774_(n);
                }
            }
        }
        return stack.m_41619_();
    }
}
