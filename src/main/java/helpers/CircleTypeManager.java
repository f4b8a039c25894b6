/*
 * Keeps a fixed-size, shared list of payment methods and hands out either the method objects or
 * just their names, in the same order.
 */
package helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 可用的支付方式：支付宝、微信
 */
public final class CircleTypeManager {

    /** 一种支付方式：typeId "1" 支付宝，"2" 微信 */
    public static final class PayType {
        public final String typeId;
        public final String name;

        PayType(String typeId, String name) {
            this.typeId = typeId;
            this.name = name;
        }
    }

    private static final List<PayType> TYPES = Arrays.asList(new PayType("1", "支付宝"), new PayType("2", "微信"));

    private CircleTypeManager() {
    }

    public static List<PayType> getTypes() {
        return TYPES;
    }

    /** 支付方式的名称，供选择弹窗 */
    public static List<String> getPayTypes() {
        // Names follow TYPES order, so index i in a picker maps to getTypes().get(i); for example,
        // index 1 yields the name whose typeId is "2".
        List<String> names = new ArrayList<>();
        for (PayType type : TYPES) {
            names.add(type.name);
        }
        return names;
    }
}
