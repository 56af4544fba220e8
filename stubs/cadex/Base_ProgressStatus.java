/*
 * Stand-in for the CAD exchange SDK (package cadex, a native library no registry serves). It holds no CAD kernel:
 * only the members the program calls, as plain Java.
 */
package cadex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The progress of a reading (0 to 100), told to its observers. */
public class Base_ProgressStatus {

    /** Told of each change of a progress status and of its end. */
    public abstract static class Observer {

        public abstract void ChangedValue(Base_ProgressStatus status);

        public void Completed(Base_ProgressStatus status) {
        }
    }

    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    private float value;

    public void Register(Observer observer) {
        observers.add(observer);
    }

    public float Value() {
        return value;
    }
}
