package backend;

import org.junit.rules.ExternalResource;

/** {@code @Rule public BackendRule backend = new BackendRule();}: the stand-in running, on fresh seed data. */
public class BackendRule extends ExternalResource {
    @Override
    protected void before() {
        Backend.start();
        Backend.reset();
    }

    public Store store() {
        return Backend.store();
    }
}
