// Stand-in for Fabric API's ClientLifecycleEvents (and its Event type): listeners run in
// registration order when the launcher fires the event through invoker().
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    public static final Event<ClientStarted> CLIENT_STARTED =
            new Event<>(ls -> client -> ls.forEach(l -> l.onClientStarted(client)));
    public static final Event<ClientStopping> CLIENT_STOPPING =
            new Event<>(ls -> client -> ls.forEach(l -> l.onClientStopping(client)));

    @FunctionalInterface
    public interface ClientStarted { void onClientStarted(class_310 client); }

    @FunctionalInterface
    public interface ClientStopping { void onClientStopping(class_310 client); }

    /** An event: keeps its listeners in order; its invoker calls each of them. */
    public static final class Event<T> {
        private final List<T> listeners = new CopyOnWriteArrayList<>();
        private final T invoker;

        /**
         * There are no listener phases here. Fabric API's Event also takes a phase id in register
         * and orders listeners by phase.
         */
        public Event(Function<List<T>, T> invokerOf) {
            invoker = invokerOf.apply(listeners);
        }

        public void register(T listener) {
            listeners.add(listener);
        }

        public T invoker() {
            return invoker;
        }
    }
}
