/*
 * User profile holder that is Serializable, so it can travel in a Bundle. Every field has a
 * setter, but only mobile, avatar, sex, nick name and birth have getters. user_id, user_name and
 * level can be written but not read through this class.
 */
package normeza;

import java.io.Serializable;

/**
 * 用户信息
 */

public class UserInfo implements Serializable {
    int user_id;
    String user_name;
    String mobile;
    String level;
    String avatar;
    String sex;
    String nick_name;
    /**
     * Kept as a long, unlike the text fields; setBirth and getBirth pass it unchanged.
     */
    long birth;

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }
}
