/*
 * Part of the backend stand-in: a shop's goods, its goods groups and the specs of categories.
 * Lists page by 10; on_state 1 lists goods on sale, 2 those sold out, 3 those in store (off sale).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import backend.Backend.Dealer;
import backend.Backend.Goods;
import backend.StandInServer.Reply;
import backend.StandInServer.Request;

import static backend.Backend.obj;
import static backend.Backend.page;

class GoodsApi {
    /** A goods group of a shop. The list of groups starts with "all goods" (id 0), shown by default. */
    static class Group {
        int id;
        String dealerId;
        String name;
        int sortOrder;
    }

    static final List<Group> groups = new ArrayList<>();
    static final JsonArray specs = new JsonArray();
    static int nextGroupId = 1;
    private static int nextSpecId = 1;
    private static int nextItemId = 1;

    static Reply answer(Backend b, Request r) {
        Dealer d = r.member == null ? null : r.member.dealer;
        switch (r.path) {
            case "Goods.getClassify@dealer":
                return Reply.ok(groups(b, d));
            case "Goods.index@dealer":
                return Reply.ok(page(rows(b, list(b, d, r)), r.page(), 10));
            case "goods.setSale@dealer":
                goods(b, d, r.num("goods_id")).onSale = r.num("is_on_sale");
                return Reply.ok(null);
            case "Goods.batchSetSale@dealer":
                for (JsonElement id : r.data.getAsJsonArray("goods_ids")) {
                    goods(b, d, id.getAsInt()).onSale = r.num("is_on_sale");
                }
                return Reply.ok(null);
            case "goods.delete@dealer":
                b.goods.remove(goods(b, d, r.num("goods_id")));
                return Reply.ok(null);
            case "Goods.batchDelete@dealer":
                for (JsonElement id : r.data.getAsJsonArray("goods_ids")) {
                    b.goods.remove(goods(b, d, id.getAsInt()));
                }
                return Reply.ok(null);
            case "Goods.batchSetClass@dealer":
                for (JsonElement id : r.data.getAsJsonArray("goods_ids")) {
                    goods(b, d, id.getAsInt()).classIds = classIds(r.str("class_ids"));
                }
                return Reply.ok(null);
            case "Goods.saveGoodsSort@dealer":
                for (JsonElement e : r.data.getAsJsonArray("goodsSort")) {
                    JsonObject o = e.getAsJsonObject();
                    goods(b, d, o.get("goods_id").getAsInt()).sortOrder = o.get("sort_order").getAsInt();
                }
                return Reply.ok(null);
            case "goods.saveClassify@dealer":
                return saveGroup(d, r);
            case "Goods.batchDelClass@dealer":
                return deleteGroups(b, d, r);
            case "Goods.saveClassifySort@dealer":
                for (JsonElement e : r.data.getAsJsonArray("classSort")) {
                    JsonObject o = e.getAsJsonObject();
                    for (Group g : groups) {
                        if (g.id == o.get("class_id").getAsInt()) {
                            g.sortOrder = o.get("sort_order").getAsInt();
                        }
                    }
                }
                return Reply.ok(null);
            case "category.specIndex@dealer":
                return Reply.ok(specsOf(d, r.num("cate_id")));
            case "category.specSave@dealer":
                specs.add(obj("spec_id", nextSpecId++, "shop_id", Integer.parseInt(d.id), "name", r.str("name"),
                        "cate_id", r.num("cate_id"), "member_type", 2, "status", 1, "spec_item", new JsonArray()));
                return Reply.ok(null);
            case "category.saveSpecItem@dealer":
                for (JsonElement s : specs) {
                    if (s.getAsJsonObject().get("spec_id").getAsInt() == r.num("spec_id")) {
                        s.getAsJsonObject().getAsJsonArray("spec_item").add(obj("item_id", nextItemId++, "item_name", r.str("item_name")));
                    }
                }
                return Reply.ok(null);
            case "category.delSpecVal@dealer":
                for (JsonElement s : specs) {
                    Iterator<JsonElement> items = s.getAsJsonObject().getAsJsonArray("spec_item").iterator();
                    while (items.hasNext()) {
                        if (items.next().getAsJsonObject().get("item_id").getAsInt() == r.num("item_id")) {
                            items.remove();
                        }
                    }
                }
                return Reply.ok(null);
            case "Goods.save@dealer":
                return save(b, d, r);
            case "Goods.detail@dealer":
                return detail(goods(b, d, r.num("goods_id")));
            default:
                return null;
        }
    }

    private static Goods goods(Backend b, Dealer d, int id) {
        for (Goods g : b.goods) {
            if (g.id == id && g.dealerId.equals(d.id)) {
                return g;
            }
        }
        throw new IllegalArgumentException("no goods " + id + " in shop " + d.id);
    }

    private static List<Integer> classIds(String ids) {
        List<Integer> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
                list.add(Integer.parseInt(id.trim()));
            }
        }
        return list;
    }

    private static JsonArray groups(Backend b, Dealer d) {
        JsonArray rows = new JsonArray();
        int all = 0;
        List<Group> mine = new ArrayList<>();
        for (Group g : groups) {
            if (g.dealerId.equals(d.id)) {
                mine.add(g);
            }
        }
        mine.sort(Comparator.comparingInt(g -> g.sortOrder));
        for (Goods g : b.goods) {
            all += g.dealerId.equals(d.id) ? 1 : 0;
        }
        rows.add(obj("class_id", 0, "class_name", "全部商品", "count", all));
        for (Group g : mine) {
            int count = 0;
            for (Goods x : b.goods) {
                count += x.classIds.contains(g.id) ? 1 : 0;
            }
            rows.add(obj("class_id", g.id, "class_name", g.name, "count", count));
        }
        return rows;
    }

    private static List<Goods> list(Backend b, Dealer d, Request r) {
        List<Goods> found = new ArrayList<>();
        int state = r.num("on_state");
        int group = r.num("class_id");
        for (Goods g : b.goods) {
            boolean stateOk = state == 0 || (state == 1 && g.onSale == 1 && g.storeNum > 0)
                    || (state == 2 && g.storeNum == 0) || (state == 3 && g.onSale == 0);
            if (g.dealerId.equals(d.id) && stateOk && (group == 0 || g.classIds.contains(group))
                    && g.name.contains(r.str("keywords"))) {
                found.add(g);
            }
        }
        found.sort(Comparator.comparingInt(g -> g.sortOrder));
        return found;
    }

    private static JsonArray rows(Backend b, List<Goods> goods) {
        JsonArray rows = Shops.goodsRows(b, goods);
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            row.addProperty("is_on_sale", goods.get(i).onSale);
            row.addProperty("main_images", goods.get(i).mainImage);
            row.addProperty("goodsUrl", row.get("good_url").getAsString());
        }
        return rows;
    }

    private static Reply saveGroup(Dealer d, Request r) {
        String name = r.str("class_name").trim();
        if (name.isEmpty()) {
            return Reply.fail(400401, "分组名称不能为空");
        }
        for (Group g : groups) {
            if (g.dealerId.equals(d.id) && g.name.equals(name) && g.id != r.num("class_id")) {
                return Reply.fail(400402, "分组名称已存在");
            }
        }
        if (r.num("class_id") == 0) {
            Group g = new Group();
            g.id = nextGroupId++;
            g.dealerId = d.id;
            g.name = name;
            g.sortOrder = g.id;
            groups.add(g);
        } else {
            for (Group g : groups) {
                if (g.id == r.num("class_id") && g.dealerId.equals(d.id)) {
                    g.name = name;
                }
            }
        }
        return Reply.ok(null);
    }

    private static Reply deleteGroups(Backend b, Dealer d, Request r) {
        for (JsonElement id : r.data.getAsJsonArray("class_ids")) {
            groups.removeIf(g -> g.id == id.getAsInt() && g.dealerId.equals(d.id));
            for (Goods g : b.goods) {
                g.classIds.remove(Integer.valueOf(id.getAsInt()));
            }
        }
        return Reply.ok(null);
    }

    private static JsonArray specsOf(Dealer d, int cateId) {
        JsonArray found = new JsonArray();
        for (JsonElement s : specs) {
            JsonObject o = s.getAsJsonObject();
            if (o.get("cate_id").getAsInt() == cateId && o.get("shop_id").getAsInt() == Integer.parseInt(d.id)) {
                found.add(o);
            }
        }
        return found;
    }

    /** Goods.save: a new goods item, or the edit of one (goods_id). A name, a picture and a price are needed. */
    private static Reply save(Backend b, Dealer d, Request r) {
        if (r.str("goods_name").trim().isEmpty() || r.str("main_images").isEmpty()) {
            return Reply.fail(400403, "商品名称和图片不能为空");
        }
        Goods g;
        if (r.data.has("goods_id")) {
            g = goods(b, d, r.num("goods_id"));
        } else {
            g = new Goods();
            g.id = b.nextGoodsId++;
            g.dealerId = d.id;
            g.addTime = System.currentTimeMillis() / 1000;
            g.sortOrder = g.id;
            b.goods.add(g);
        }
        g.name = r.str("goods_name");
        g.mainImage = r.str("main_images");
        g.images = new ArrayList<>();
        for (String img : r.str("images").split(",")) {
            if (!img.isEmpty()) {
                g.images.add(img);
            }
        }
        g.cateId = r.num("cate_id");
        g.cateName = Stores.categoryName(g.cateId);
        g.classIds = classIds(r.str("class_id"));
        g.expenses = r.str("expenses");
        g.detail = r.str("goods_detail");
        g.storeNum = r.num("store_num");
        g.specs = r.data.has("goods_spec") ? r.data.getAsJsonArray("goods_spec") : new JsonArray();
        g.specPrices = r.data.has("goods_spec_price") ? r.data.getAsJsonArray("goods_spec_price") : new JsonArray();
        g.specStoreNum = r.num("spec_store_num");
        g.price = g.specPrices.size() == 0 || g.specStoreNum != 0 ? 1 : 0; // one price for every combination
        String retail = r.str("retail_price");
        if (g.price == 0) {
            retail = g.specPrices.get(0).getAsJsonObject().get("retail_price").getAsString();
        }
        g.retailPrice = retail;
        g.retailTradePrice = r.str("retail_trade_price").isEmpty() ? "0" : r.str("retail_trade_price");
        g.tradePrice = r.str("trade_price").isEmpty() ? "0" : r.str("trade_price");
        return Reply.ok(null);
    }

    private static Reply detail(Goods g) {
        JsonArray classes = new JsonArray();
        for (Group group : groups) {
            if (g.classIds.contains(group.id)) {
                classes.add(obj("class_id", group.id, "class_name", group.name));
            }
        }
        JsonObject info = obj("main_images", g.mainImage, "images", g.images, "goods_name", g.name, "expenses", g.expenses,
                "goods_detail", g.detail, "spec_store_num", g.specStoreNum != 0 ? g.specStoreNum : g.storeNum, "retail_price", g.retailPrice,
                "retail_trade_price", g.retailTradePrice, "trade_price", g.tradePrice, "store_num", g.storeNum, "price", g.price);
        JsonArray goodsSpec = new JsonArray();
        for (int i = 0; i < g.specs.size(); i++) {
            JsonObject chosen = g.specs.get(i).getAsJsonObject();
            for (JsonElement s : specs) {
                JsonObject spec = s.getAsJsonObject();
                if (spec.get("spec_id").getAsInt() != chosen.get("spec_id").getAsInt()) {
                    continue;
                }
                for (JsonElement item : spec.getAsJsonArray("spec_item")) {
                    if (item.getAsJsonObject().get("item_id").getAsInt() == chosen.get("spec_item_id").getAsInt()) {
                        goodsSpec.add(obj("spec_id", spec.get("spec_id"), "spec_name", spec.get("name"), "spec_item_id",
                                item.getAsJsonObject().get("item_id"), "item_name", item.getAsJsonObject().get("item_name"), "goods_spec_id", i + 1));
                    }
                }
            }
        }
        JsonArray prices = new JsonArray();
        for (int i = 0; i < g.specPrices.size(); i++) {
            JsonObject p = g.specPrices.get(i).getAsJsonObject().deepCopy();
            p.addProperty("goods_spec_item_id", i + 1);
            prices.add(p);
        }
        return Reply.ok(obj("goodsInfo", info, "goods_cate", obj("cate_id", g.cateId, "cate_name", g.cateName),
                "goods_class", classes, "goodsSpec", goodsSpec.size() == 0 ? null : goodsSpec, "goods_spec_price", prices));
    }
}
