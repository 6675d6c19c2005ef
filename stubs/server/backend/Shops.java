/*
 * Part of the backend stand-in: the storefront pages, the search of goods and shops with its hot
 * words, and the QR codes it draws (the shop's link, and the receive-payment code of a member).
 * A shop's page shows its goods on sale; the home page (id "0") shows the goods and the shops of
 * every store. Hot words are the words searched most. A page's components are numbered by the page:
 * 1 to 3 on the home page, the shop's id times ten plus 1 or 2 on a shop's page, so a further page
 * of the last component is found by its number alone. Each opening of the shop's shared link
 * (shop/<id>) is a visit.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Dealer;
import backend.Backend.Goods;
import backend.Backend.Member;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.obj;
import static backend.Backend.page;

class Shops {
    static final int PER_PAGE = 10;
    private static final Map<String, Integer> productWords = new LinkedHashMap<>();
    private static final Map<String, Integer> shopWords = new LinkedHashMap<>();

    static Reply answer(Backend b, Request r) {
        switch (r.path) {
            case "Index.index@shop":
                return Reply.ok(layout(r.str("id")));
            case "Index.content@shop":
                return Reply.ok(content(b, r.str("id")));
            case "Index.get_last_info@shop":
                return Reply.ok(lastInfo(b, r));
            case "Search.product@shop":
                return Reply.ok(obj("hot_keywords", hot(productWords)));
            case "Search.shop@shop":
                return Reply.ok(obj("hot_keywords", hot(shopWords)));
            case "Search.product_result@shop":
                count(productWords, r.str("keyword"));
                return Reply.ok(page(goodsRows(b, searchGoods(b, r)), r.page(), PER_PAGE));
            case "Search.shop_result@shop":
                count(shopWords, r.str("keyword"));
                return Reply.ok(page(shopRows(b, searchShops(b, r.str("keyword"))), r.page(), PER_PAGE));
            case "qrCode.creation_qr_code":
                return payQr(b, r);
            default:
                return null;
        }
    }

    /** The home page: banner, goods, shops; a shop's page: banner and its goods. The last one pages. */
    private static JsonObject layout(String id) {
        JsonArray layout = new JsonArray();
        layout.add(obj("id", first(id) + 1, "component", "banner", "attr", "3000", "height", 300));
        layout.add(obj("id", first(id) + 2, "component", "product", "attr", "", "height", 0));
        if ("0".equals(id)) {
            layout.add(obj("id", 3, "component", "shop", "attr", "", "height", 0));
        }
        return obj("layout", layout, "memberUrl", "http://127.0.0.1/member");
    }

    private static JsonObject content(Backend b, String id) {
        JsonArray banner = new JsonArray();
        for (Dealer d : dealers(b)) {
            banner.add(obj("image", d.logo, "is_web", 0, "linkUrl", d.id));
        }
        List<Goods> goods = shopGoods(b, id);
        JsonObject content = obj(String.valueOf(first(id) + 1), obj("component", "banner", "list", banner));
        if ("0".equals(id)) {
            content.add("2", obj("component", "product", "list", goodsRows(b, goods)));
            content.add("3", obj("component", "shop", "list", page(shopRows(b, dealers(b)), 1, PER_PAGE)));
        } else {
            content.add(String.valueOf(first(id) + 2), obj("component", "product", "list", page(goodsRows(b, goods), 1, PER_PAGE)));
        }
        return content;
    }

    /** The number before the page's first component: 0 on the home page, the shop's id times ten on a shop's. */
    private static int first(String id) {
        return Integer.parseInt(id) * 10;
    }

    /** A further page of the page's last component, found by the component's number, as a plain array. */
    private static JsonArray lastInfo(Backend b, Request r) {
        String id = String.valueOf(r.num("id") / 10);
        JsonArray all = "0".equals(id) ? shopRows(b, dealers(b)) : goodsRows(b, shopGoods(b, id));
        return page(all, r.page(), PER_PAGE).getAsJsonArray("data");
    }

    /** A visit of the shop's shared link: counted, and answered with a plain page of the shop. */
    static byte[] visit(Backend b, String id) {
        for (Dealer d : dealers(b)) {
            if (d.id.equals(id)) {
                d.viewCount++;
                return ("<html><body><h1>" + d.name + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return "<html><body>店铺不存在</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static List<Dealer> dealers(Backend b) {
        List<Dealer> found = new ArrayList<>();
        for (Member m : b.members.values()) {
            if (m.dealer != null && m.dealer.closedMsg == null) {
                found.add(m.dealer);
            }
        }
        return found;
    }

    private static List<Goods> shopGoods(Backend b, String id) {
        List<Goods> found = new ArrayList<>();
        for (Goods g : b.goods) {
            if (g.onSale == 1 && ("0".equals(id) || g.dealerId.equals(id))) {
                found.add(g);
            }
        }
        return found;
    }

    /** Goods on sale whose name holds the keyword, in the order asked: 2 sales, 3 price up, 4 price down. */
    private static List<Goods> searchGoods(Backend b, Request r) {
        List<Goods> found = new ArrayList<>();
        JsonArray prices = r.data.has("prices") ? r.data.getAsJsonArray("prices") : null;
        for (Goods g : shopGoods(b, "0")) {
            BigDecimal price = new BigDecimal(g.retailPrice);
            if (!g.name.contains(r.str("keyword"))
                    || (prices != null && !prices.get(0).getAsString().isEmpty() && price.compareTo(new BigDecimal(prices.get(0).getAsString())) < 0)
                    || (prices != null && !prices.get(1).getAsString().isEmpty() && price.compareTo(new BigDecimal(prices.get(1).getAsString())) > 0)) {
                continue;
            }
            found.add(g);
        }
        int order = r.num("orderby");
        if (order == 2) {
            found.sort(Comparator.comparingInt((Goods g) -> g.salesSum).reversed());
        } else if (order == 3 || order == 4) {
            found.sort(Comparator.comparing((Goods g) -> new BigDecimal(g.retailPrice)));
            if (order == 4) {
                java.util.Collections.reverse(found);
            }
        }
        return found;
    }

    private static List<Dealer> searchShops(Backend b, String keyword) {
        List<Dealer> found = new ArrayList<>();
        for (Dealer d : dealers(b)) {
            if (d.name.contains(keyword)) {
                found.add(d);
            }
        }
        return found;
    }

    static JsonArray goodsRows(Backend b, List<Goods> goods) {
        JsonArray rows = new JsonArray();
        for (Goods g : goods) {
            rows.add(obj("goods_id", g.id, "shop_id", Integer.parseInt(g.dealerId), "goods_name", g.name,
                    "main_images", b.publicBase + g.mainImage, "retail_price", g.retailPrice, "store_num", g.storeNum,
                    "sales_sum", g.salesSum, "good_url", b.publicBase + "goods/" + g.id));
        }
        return rows;
    }

    private static JsonArray shopRows(Backend b, List<Dealer> dealers) {
        JsonArray rows = new JsonArray();
        for (Dealer d : dealers) {
            rows.add(obj("logo", d.logo, "dealer_name", d.name, "order_num", b.ordersOf(d.id, "", "").size(),
                    "cate_name", "", "lat", 39.9, "lon", 116.4, "shop_url", b.publicBase + "shop/" + d.id));
        }
        return rows;
    }

    private static void count(Map<String, Integer> words, String word) {
        if (!word.trim().isEmpty()) {
            words.merge(word.trim(), 1, Integer::sum);
        }
    }

    private static JsonArray hot(Map<String, Integer> words) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(words.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JsonArray hot = new JsonArray();
        for (int i = 0; i < entries.size() && i < 10; i++) {
            hot.add(obj("keywords", entries.get(i).getKey(), "hits", entries.get(i).getValue()));
        }
        return hot;
    }

    private static Reply payQr(Backend b, Request r) {
        Dealer d = r.member.dealer;
        String code = "pay_" + r.member.id + ".png";
        return Reply.ok(obj("qr_code_img", obj("shop_name", d == null ? r.member.nickname : d.name,
                "gathering_qr_code", b.publicBase + "qrcode/" + code)));
    }

    /** What a QR picture of the stand-in says: a shop's link, or where to pay a member. */
    static String qrText(Backend b, String name) {
        if (name.startsWith("pay_")) {
            return b.publicBase + "pay/" + name.substring(4, name.length() - 4);
        }
        if (name.startsWith("invite_")) {
            return b.publicBase + "invite/" + name.substring(7, name.length() - 4);
        }
        return b.publicBase + "shop/" + name.substring(0, name.length() - 4);
    }

    /** The QR code of a text as a PNG picture. */
    static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
