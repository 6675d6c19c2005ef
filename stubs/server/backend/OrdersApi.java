/*
 * Part of the backend stand-in: a shop's orders, which buyers place from outside the app (see
 * Backend.placeOrder), with their history, remarks and shipping. Shipping an order that waits to
 * be shipped (status 2) sets the carrier and tracking number, moves it to shipped (status 3) and
 * adds to its history; "no logistics" ships it with carrier code 0. The carriers are a fixed list.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.Order;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.obj;
import static backend.Backend.page;

class OrdersApi {
    static final String[][] CARRIERS = {{"顺丰速运", "SF"}, {"中通快递", "ZTO"}, {"圆通速递", "YTO"}, {"韵达快递", "YD"}, {"申通快递", "STO"}, {"中国邮政", "YZPY"}};

    static Reply answer(Backend b, Request r) {
        switch (r.path) {
            case "OrderManage.detail@dealer":
                return detail(order(b, r));
            case "OrderManage.orderStatus@dealer":
                return Reply.ok(Backend.json(order(b, r).history));
            case "OrderManage.saveRemarks@dealer":
                order(b, r).remarks = r.str("remarks");
                return Reply.ok(null);
            case "OrderManage.sendOut@dealer":
                return sendOut(order(b, r));
            case "OrderManage.doSendOut@dealer":
                return ship(order(b, r), r);
            case "Shipping.index":
                return Reply.ok(page(carriers(r.str("keywords")), r.page(), 10));
            case "Shipping.logistics":
                return tracking(order(b, r));
            default:
                return null;
        }
    }

    private static Order order(Backend b, Request r) {
        for (Order o : b.orders) {
            if (o.id == r.num("order_id") && o.dealerId.equals(r.member.dealer.id)) {
                return o;
            }
        }
        throw new IllegalArgumentException("no order " + r.num("order_id"));
    }

    private static JsonObject address(Order o) {
        return obj("consignee", o.consignee, "address", o.address, "phone", o.phone);
    }

    private static JsonObject traces(Order o) {
        return obj("AcceptStation", "【" + o.shippingName + "】已揽收，运单号 " + o.shippingSn, "AcceptTime", Backend.time(o.shippingTime));
    }

    private static Reply detail(Order o) {
        JsonObject shipping = o.shippingCode == null ? null : obj("shipping_code", o.shippingCode,
                "shipping_name", o.shippingName == null ? null : java.util.Collections.singletonList(o.shippingName),
                "traces", "0".equals(o.shippingCode) ? obj("AcceptStation", "无需物流", "AcceptTime", Backend.time(o.shippingTime)) : traces(o));
        String statusTime = String.valueOf(o.history.get(o.history.size() - 1).get("add_time").getAsString());
        JsonArray goods = new JsonArray();
        goods.add(obj("product_image", o.productImage, "product_name", o.productName, "item_names", o.itemNames,
                "product_num", o.productNum, "product_discount_money", "0", "product_price", o.productPrice));
        return Reply.ok(obj("remarks", o.remarks, "state", obj("status", o.status, "order_sn", o.orderSn, "status_time", statusTime),
                "shipping", shipping, "shipping_address", address(o), "message", o.message, "buyer", obj("proposer", o.buyer),
                "order_money", obj("product_num", o.productNum, "product_price", WalletApi.money(new java.math.BigDecimal(o.productPrice).multiply(new java.math.BigDecimal(o.productNum))), "promote_money", "0",
                        "coupon_money", "0", "order_price_payment", Backend.orderPrice(o), "freight", o.freight),
                "order_goods", goods));
    }

    private static Reply sendOut(Order o) {
        return Reply.ok(obj("shipping_address", address(o), "base", obj("order_sn", o.orderSn,
                "add_time", String.valueOf(o.addTime), "pay_time", String.valueOf(o.payTime))));
    }

    private static Reply ship(Order o, Request r) {
        if (o.status != 2) {
            return Reply.fail(400501, "该订单不是待发货状态");
        }
        String code = r.str("shipping_code");
        String name = null;
        for (String[] c : CARRIERS) {
            if (c[1].equals(code)) {
                name = c[0];
            }
        }
        if (!"0".equals(code) && name == null) {
            return Reply.fail(400502, "快递公司不存在");
        }
        if (!"0".equals(code) && r.str("shipping_order_sn").trim().isEmpty()) {
            return Reply.fail(400503, "快递单号不能为空");
        }
        o.shippingCode = code;
        o.shippingName = name;
        o.shippingSn = r.str("shipping_order_sn");
        o.shippingTime = System.currentTimeMillis() / 1000;
        o.status = 3;
        o.history.add(obj("msg", name == null ? "卖家已发货（无需物流）" : "卖家已发货，" + name + " " + o.shippingSn,
                "add_time", String.valueOf(o.shippingTime)));
        return Reply.ok(null);
    }

    private static JsonArray carriers(String keywords) {
        JsonArray rows = new JsonArray();
        for (String[] c : CARRIERS) {
            if (c[0].contains(keywords)) {
                rows.add(obj("name", c[0], "code", c[1]));
            }
        }
        return rows;
    }

    private static Reply tracking(Order o) {
        List<JsonObject> traces = new ArrayList<>();
        if (o.shippingName != null) {
            traces.add(traces(o));
        }
        return Reply.ok(obj("detail", obj("shipping_name", o.shippingName, "shipping_order_sn", o.shippingSn,
                "shipping_time", String.valueOf(o.shippingTime)), "traces", traces));
    }
}
