// Stand-in for DataFixerUpper's DataResult.
package com.mojang.serialization;

import java.util.Optional;

public record DataResult<R>(Optional<Error> error) {
    public record Error(String message) {}
    /**
     * Keeps no value, unlike DataFixerUpper's success.
     */
    public static <R> DataResult<R> success(R value) { return new DataResult<>(Optional.empty()); }
    public static <R> DataResult<R> error(java.util.function.Supplier<String> message) { return new DataResult<>(Optional.of(new Error(message.get()))); }
}
