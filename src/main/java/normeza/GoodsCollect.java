/*
 * Favorited goods holding id, name, image, market price and sales price, exposed only through
 * getters.
 */
package normeza;

/**
 * 收藏商品
 */

public class GoodsCollect {
    int goods_id;
    String goods_name;
    String image;
    double market_price;
    double sales_price;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImage() {
        return image;
    }

    public double getMarket_price() {
        return market_price;
    }

    public double getSales_price() {
        return sales_price;
    }
}
