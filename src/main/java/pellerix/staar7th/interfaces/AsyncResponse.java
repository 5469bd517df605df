/*
 * Callback through which a job hands back its result as one plain Object.
 */
package pellerix.staar7th.interfaces;

public interface AsyncResponse {
    void processFinish(Object output);
}
