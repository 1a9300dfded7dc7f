// Stands in for the shop's HTTP server, which can't be had here: the shapes of seed.json and of the server's state.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * seed.json 的结构，也是服务器内存数据的行
 */
public class Seed {
    public List<Goods> goods;
    public List<User> users;
    public Map<String, List<Logistic>> logistics;
    public List<Order> orders;
    public Version version;

    /** 商品，seckill_id 大于 0 的是秒杀商品，limit 为限购数量 */
    public static class Goods {
        public int goods_id, type_id, seckill_id, limit;
        public String goods_name, image;
        public double market_price, sale_price;
    }

    /** 用户及其购物车、收藏、地址、消息 */
    public static class User {
        public int user_id;
        public String mobile, password, user_name, nick_name, sex, level, avatar = "", full_name = "", email = "";
        public long birth;
        public List<CartRow> cart = new ArrayList<>();
        public List<Integer> favorites = new ArrayList<>();
        public List<Address> addresses = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
    }

    public static class CartRow {
        public int cart_id, goods_id, qty;
        public String sku_name = "";
    }

    public static class Address {
        public int address_id;
        public String full_name, mobile, province, city, area, address;
        public boolean is_default;
    }

    public static class Message {
        public int _id;
        public String alert, time;
        public boolean read;
    }

    public static class Logistic {
        public String time, context;
    }

    public static class Order {
        public String order_id, mobile;
        public boolean paid;
    }

    public static class Version {
        public double plat_form;
        public String url;
    }

    /** 意见反馈 */
    public static class Feedback {
        public String mobile, message, user_ip, time;
    }
}
