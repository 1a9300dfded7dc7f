/*
 * Cart line item with cart, goods and seckill ids, display name, sku name, image, sale price and
 * quantity. Only qty has a setter, so a quantity change can be applied to the existing item.
 */
package normeza;

/**
 * 购物车商品
 */

public class GoodsCart {
    int cart_id;
    int goods_id;
    int seckill_id;
    String goods_name;
    String sku_name;
    String image;
    double sale_price;
    int qty;

    public int getCart_id() {
        return cart_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getSeckill_id() {
        return seckill_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSku_name() {
        return sku_name;
    }

    public String getImage() {
        return image;
    }

    public double getSale_price() {
        return sale_price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
