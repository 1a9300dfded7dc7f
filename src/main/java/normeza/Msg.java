/*
 * Message shown by MsgAdapter; implementing Serializable lets it be put into a Bundle.
 */
package normeza;

import java.io.Serializable;

/**
 * 消息
 */

public class Msg implements Serializable {
    int _id;
    String alert;
    String time;

    public int get_id() {
        return _id;
    }

    public String getAlert() {
        return alert;
    }

    public String getTime() {
        return time;
    }
}
