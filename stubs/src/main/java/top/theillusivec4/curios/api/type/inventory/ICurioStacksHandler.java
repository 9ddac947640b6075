// Stand-in for Curios: only what uncomplicatedfpv calls; not the real library.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraftforge.items.ItemStackHandler;

public class ICurioStacksHandler {
    private final ItemStackHandler stacks;

    public ICurioStacksHandler(int slots) {
        stacks = new ItemStackHandler(slots);
    }

    public ItemStackHandler getStacks() {
        return stacks;
    }
}
