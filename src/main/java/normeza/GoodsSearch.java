/*
 * One search hit holding id, name, image and sale price; SearchAdapter reads it to fill a row.
 */
package normeza;

/**
 * 搜索商品
 */

public class GoodsSearch {
    int goods_id;
    String goods_name;
    String image;
    double sale_price;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImage() {
        return image;
    }

    public double getSale_price() {
        return sale_price;
    }
}
