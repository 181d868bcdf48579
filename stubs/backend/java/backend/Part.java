package backend;

/** One part of the app's server protocol: its actions, and its own data reloaded at each reset. */
public interface Part {
    void register(Backend.Routes r);

    default void reset() {
    }
}
