/*
 * One logistics tracking entry pairing a time string with its text, both readable and settable.
 */
package normeza;

/**
 * 物流信息
 */

public class LogisticContext {
    String time;
    String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
