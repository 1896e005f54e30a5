package event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * simple event holder
 *
 */
@AutoValue
public abstract class PrioritizedEvent<T> {

    public static <T> PrioritizedEvent<T> ofIdDefault(int id, T data) {
        return new AutoValue_PrioritizedEvent<>(id, data, BufferOverflowMapping.DEFAULT);
    }

    public static <T> PrioritizedEvent<T> ofDefault(T data) {
        return new AutoValue_PrioritizedEvent<>(null, data, BufferOverflowMapping.DEFAULT);
    }


    public static <T> PrioritizedEvent<T> ofIdVeryLow(int id, T data) {
        return new AutoValue_PrioritizedEvent<>(id, data, BufferOverflowMapping.VERY_LOW);
    }

    public static <T> PrioritizedEvent<T> ofVeryLow(T data) {
        return new AutoValue_PrioritizedEvent<>(null, data, BufferOverflowMapping.VERY_LOW);
    }


    public static <T> PrioritizedEvent<T> ofIdHighest(int id, T data) {
        return new AutoValue_PrioritizedEvent<>(id, data, BufferOverflowMapping.HIGHEST);
    }

    public static <T> PrioritizedEvent<T> ofHighest(T data) {
        return new AutoValue_PrioritizedEvent<>(null, data, BufferOverflowMapping.HIGHEST);
    }

    @Nullable
    public abstract Integer getId();

    public abstract T getPayload();

    public abstract BufferOverflowMapping getPriority();

}
