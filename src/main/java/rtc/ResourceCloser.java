/*
 * Closing disposes the wrapped peer-connection factory state by queuing a tag-0 TaskDispatcher
 * through the task runner.
 */
package rtc;

import java.io.Closeable;

public final class ResourceCloser implements Closeable {
    public final peer.FactoryState factoryState;

    public ResourceCloser(peer.FactoryState factoryState) {
        this.factoryState = factoryState;
    }

    @Override
    public final void close() {
        peer.FactoryState factoryState;
        // The same state object goes into both the holder and the dispatcher.
        tasks.TaskRunner.run(new tasks.TaskHolder(factoryState = this.factoryState), new TaskDispatcher(0, factoryState));
    }
}
