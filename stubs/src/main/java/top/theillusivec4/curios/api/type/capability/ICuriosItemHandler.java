// Stand-in for Curios: only what uncomplicatedfpv calls; not the real library.
package top.theillusivec4.curios.api.type.capability;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class ICuriosItemHandler {
    /**
     * Starts empty; Curios fills slot types from its configuration.
     */
    private final Map<String, ICurioStacksHandler> curios = new HashMap<>();

    public Map<String, ICurioStacksHandler> getCurios() {
        return curios;
    }

    public Optional<ICurioStacksHandler> getStacksHandler(String id) {
        return Optional.ofNullable(curios.get(id));
    }
}
