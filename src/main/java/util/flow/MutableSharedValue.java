/*
 * Combines Flow and FlowCollector, as raw types, with a setter for the current value.
 */
package util.flow;

public interface MutableSharedValue<T> extends Flow, FlowCollector {

    void setValue(T t);
}
