/*
 * Holds an immutable event with an optional integer id, a payload and a Priority, with the
 * implementation, equals and hashCode generated by AutoValue. Each priority has a factory pair:
 * the variant with id boxes the given int, and the other stores a null id.
 */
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
        return new AutoValue_PrioritizedEvent<>(id, data, Priority.DEFAULT);
    }

    public static <T> PrioritizedEvent<T> ofDefault(T data) {
        return new AutoValue_PrioritizedEvent<>(null, data, Priority.DEFAULT);
    }


    public static <T> PrioritizedEvent<T> ofIdVeryLow(int id, T data) {
        return new AutoValue_PrioritizedEvent<>(id, data, Priority.VERY_LOW);
    }

    public static <T> PrioritizedEvent<T> ofVeryLow(T data) {
        return new AutoValue_PrioritizedEvent<>(null, data, Priority.VERY_LOW);
    }


    public static <T> PrioritizedEvent<T> ofIdHighest(int id, T data) {
        return new AutoValue_PrioritizedEvent<>(id, data, Priority.HIGHEST);
    }

    public static <T> PrioritizedEvent<T> ofHighest(T data) {
        return new AutoValue_PrioritizedEvent<>(null, data, Priority.HIGHEST);
    }

    /**
     * Null for events made by ofDefault, ofVeryLow or ofHighest.
     */
    @Nullable
    public abstract Integer getId();

    public abstract T getPayload();

    public abstract Priority getPriority();

}
