/*
 * Shipping address exposed only through getters; it is Serializable, so AddAddressActivity can
 * receive it from the "Address_change" bundle and fill its form from these fields.
 */
package normeza;

import java.io.Serializable;

/**
 * 收货地址
 */

public class UserAddress implements Serializable {
    /**
     * Sent back as "address_id" when an edited address is saved, which is what routes the save to
     * the change endpoint.
     */
    int address_id;
    String full_name;
    String mobile;
    String province;
    String city;
    String area;
    String address;
    boolean is_default;

    public int getAddress_id() {
        return address_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public boolean getIs_default() {
        return is_default;
    }
}
