// Stand-in for GeckoLib: only what uncomplicatedfpv calls; not the real library.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    private final AnimationStateHandler<T> handler;

    /**
     * Ignores the animatable, name and transition ticks, which GeckoLib keeps.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.handler = handler;
    }

    public RawAnimation pick() {
        AnimationState<T> state = new AnimationState<>();
        handler.handle(state);
        return state.animation;
    }

    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
