// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class LazyOptional<T> {
    private static final LazyOptional<Object> EMPTY = new LazyOptional<>(null);
    private final Supplier<T> supplier;
    private T value;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    public Optional<T> resolve() {
        if (value == null && supplier != null) {
            // A null from the supplier is kept as empty and the supplier is asked again on the
            // next resolve; Forge throws on a null supplier result.
            value = supplier.get();
        }
        return Optional.ofNullable(value);
    }

    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        return resolve().isPresent() ? of(() -> mapper.apply(value)) : empty();
    }

    public T orElse(T other) {
        return resolve().orElse(other);
    }
}
