/*
 * Serializable holder for two string codes with plain getters and setters. OwnFragment reads it
 * through FileUtil and treats a non-empty user_code as signed in.
 */
package normeza;

import java.io.Serializable;

public class Code implements Serializable{
    String apply_code;
    String user_code;

    public String getApply_code() {
        return apply_code;
    }

    public void setApply_code(String apply_code) {
        this.apply_code = apply_code;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }
}
