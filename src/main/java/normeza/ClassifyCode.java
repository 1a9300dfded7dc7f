/*
 * Product category holding a display name in type, shown by MyAdapter rows, and its id kept as a
 * string in type_id.
 */
package normeza;

/**
 * 商品分类
 */

public class ClassifyCode {
    String type;
    String type_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
