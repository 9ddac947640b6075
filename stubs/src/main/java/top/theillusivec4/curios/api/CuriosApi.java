// Stand-in for Curios: only what uncomplicatedfpv calls; not the real library.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Creates an inventory for any entity, where Curios may return empty.
        ICuriosItemHandler inventory = INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler());
        return LazyOptional.of(() -> inventory);
    }
}
