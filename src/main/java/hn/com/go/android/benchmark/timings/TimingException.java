/*
 * Checked exception with a message only, thrown by GAUserTiming for missing timings.
 */
package hn.com.go.android.benchmark.timings;

public class TimingException extends Exception {

    public TimingException(String message) {
        super(message);
    }
}
