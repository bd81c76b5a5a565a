package camera;

import androidx.lifecycle.Observer;

import app.task.TaskRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** Passes the values of an ObservedResult live data on to observer while active. */
public class ObserverWrapper implements Observer<Object> {
    /**
     * Starts true, so a new wrapper counts as active.
     */
    public final AtomicBoolean active = new AtomicBoolean(true);
    public final Listener observer;

    public ObserverWrapper(Listener observer) {
        this.observer = observer;
    }

    @Override
    public void onChanged(Object result) {
        // Does not read active itself; each value goes to a new TaskRunner of kind 20.
        new TaskRunner(20, this, result).run();
    }

    public interface Listener {
        void update(Object value);
    }
}
