/*
 * Callback contract that receives one EventData per reported event.
 */
package talnolor;

public interface EventListener {
    void onEvent(EventData eventData);
}
