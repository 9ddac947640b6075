// Stand-in for GeckoLib: only what uncomplicatedfpv calls; not the real library.
package software.bernie.geckolib;

public class GeckoLib {
    public static void initialize() {
    }
}
