/*
 * Tests of goods management: putting up an item through the put-up form with a picture, category,
 * group, freight, description and specs. They also cover the goods screen's row menu for taking an
 * item off sale, deleting, sharing and editing, along with batch take-down, search, drag
 * reordering, moving goods to a group, browsing by group and by sale state, and creating, renaming
 * and deleting goods groups. setUp gives each test a new member with a shop and waits for the main
 * screen's put-up button. Goods and groups are mostly seeded straight into the backend, and
 * outcomes are read back from it through goodsOnSale, goodsSummary, goodsCombinations and
 * goodsOrder. Some child screens' results are handed to their parent with receiveResult.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.click;
import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.toast;
import static com.pridatia.dealer.AppHost.type;
import static com.pridatia.dealer.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.pridatia.dealer.activity.manage.ClassifyManageActivity;
import com.pridatia.dealer.activity.manage.putup.CreatGroupActivity;
import com.pridatia.dealer.activity.manage.ProductActivity;
import com.pridatia.dealer.activity.manage.putup.GoodsCategoryActivity;
import com.pridatia.dealer.activity.manage.putup.ProductPutupActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.widget.PickPhotoDialog;

import org.junit.Before;
import org.junit.Test;

public class GoodsTest extends AppTest {
    /**
     * Suffix counter for setUp's phone numbers; it only grows, so each test of the class gets its
     * own member.
     */
    private static int phones = 0;
    /**
     * The member of the running test, set in setUp and used for all backend seeding and checks.
     */
    private String phone;
    private MainActivity main;

    @Before
    public void setUp() {
        // The first test gets 13400000000, the next 13400000001, and so on.
        phone = "1340000" + String.format("%04d", phones++);
        // Storage and camera are allowed before the app starts, as for a user who allowed them
        // earlier; the picture pick in putUpForm goes through them.
        AppHost.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main = AppHost.mainScreen(phone, "secret123");
        // putUpForm taps this button, so each test starts only once the shop tab shows it.
        until(() -> main.findViewById(R.id.btn_put_product) != null && main.findViewById(R.id.btn_put_product).isShown());
    }

    private ProductActivity goodsScreen() {
        // Each call opens a new goods screen from the main screen, as a tap on goods management
        // does.
        main.findViewById(R.id.ll_goods_manage).performClick();
        return next(main, ProductActivity.class);
    }

    /** The goods list of the goods screen, once it shows the goods named. */
    private static RecyclerView goodsShowing(ProductActivity list, String name) {
        // The list may not exist yet when the screen opens, so the test waits both for the list
        // and for the name among its visible texts; hidden rows do not count.
        until(() -> list.findViewById(R.id.rv_product) != null && AppHost.texts(list.findViewById(R.id.rv_product)).contains(name));
        return list.findViewById(R.id.rv_product);
    }

    private static void item(ListView list, int position) {
        // Waits until the adapter has more than position rows: position 1 needs at least two.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // The row's view is taken by child index, which matches the adapter position only while
        // the list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** The put-up form opened from the shop tab, with a picture, the name and a category. */
    private ProductPutupActivity putUpForm(String name) {
        main.findViewById(R.id.btn_put_product).performClick();
        ProductPutupActivity putup = next(main, ProductPutupActivity.class);
        // A save before any picture must be refused with the picture toast.
        click(putup, R.id.btn_save);
        toast("至少上传一张图片");

        RecyclerView pictures = putup.findViewById(R.id.rv_add_goods);
        until(() -> pictures.getChildCount() > 0);
        // The first tile of the picture list opens the pick dialog, from which the gallery is
        // chosen.
        pictures.getChildAt(0).findViewById(R.id.img_goods_pic).performClick();
        AppHost.shown(PickPhotoDialog.class).findViewById(R.id.choosePhoto).performClick();
        // AppHost answers the gallery and crop screens the form starts, handing back a 64 by 64
        // picture.
        AppHost.pickAndCrop(putup);
        // One picked picture grows the adapter from one item to two.
        until(() -> pictures.getAdapter().getItemCount() == 2);
        type(putup, R.id.et_goods_name, name);
        click(putup, R.id.ll_goods_type);
        GoodsCategoryActivity category = next(putup, GoodsCategoryActivity.class);
        // Row 0 of the top level reloads the same list; once it holds two rows, row 1 is chosen
        // and its name, 电动工具, must show on the form.
        item(category.findViewById(R.id.lv_cotegory), 0);
        until(() -> ((ListView) category.findViewById(R.id.lv_cotegory)).getAdapter().getCount() == 2);
        item(category.findViewById(R.id.lv_cotegory), 1);
        until(() -> "电动工具".equals(((android.widget.TextView) putup.findViewById(R.id.tv_goods_type)).getText().toString()));
        // Single stock and retail price are filled last; the spec tests clear them again.
        type(putup, R.id.et_goods_stock, "20");
        type(putup, R.id.et_goods_retail, "35.50");
        return putup;
    }

    @Test
    public void putUpANewItem_itShowsInTheList() {
        ProductPutupActivity putup = putUpForm("不锈钢扳手");
        click(putup, R.id.btn_save);
        toast("上货成功");
        // After a successful save the app opens the goods screen, where the new item must show.
        ProductActivity list = next(putup, ProductActivity.class);
        goodsShowing(list, "不锈钢扳手");
    }

    @Test
    public void putUpWithAGroupFreightAndADescription() {
        // Seeded before the form opens, so the group is row 0 of the group list.
        AppHost.backend().addGroup(phone, "热卖");
        ProductPutupActivity putup = putUpForm("电钻");
        click(putup, R.id.ll_goods_sort);
        com.pridatia.dealer.activity.manage.putup.GoodsClassifyActivity groups = next(putup, com.pridatia.dealer.activity.manage.putup.GoodsClassifyActivity.class);
        item(groups.findViewById(R.id.list_goods_classify), 0);
        // The title bar button confirms the picked group; the form then shows its name.
        click(groups, R.id.btn_titlebar_right);
        until(() -> "热卖".equals(((android.widget.TextView) putup.findViewById(R.id.tv_goods_sort)).getText().toString()));

        click(putup, R.id.ll_goods_freight);
        com.pridatia.dealer.activity.manage.putup.FreightActivity freight = next(putup, com.pridatia.dealer.activity.manage.putup.FreightActivity.class);
        type(freight, R.id.et_freight, "8");
        click(freight, R.id.btn_save_freight);
        // The form started the freight screen for a result, and its code and data are handed back
        // here. The form shows the freight right after, with no wait before the check.
        org.robolectric.Shadows.shadowOf(putup).receiveResult(org.robolectric.Shadows.shadowOf(putup).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(freight).getResultCode(), org.robolectric.Shadows.shadowOf(freight).getResultIntent());
        assertEquals("8元", ((android.widget.TextView) putup.findViewById(R.id.tv_goods_freight)).getText().toString());

        click(putup, R.id.ll_goods_tuen);
        com.pridatia.dealer.activity.manage.putup.TuWenActivity tuwen = next(putup, com.pridatia.dealer.activity.manage.putup.TuWenActivity.class);
        tuwen.onTextChange("<p>两档调速</p>"); // what the editor's page reports as it is typed in
        // Confirming gives a result that is handed back to the form the same way as the freight.
        click(tuwen, R.id.btn_titlebar_right);
        org.robolectric.Shadows.shadowOf(putup).receiveResult(org.robolectric.Shadows.shadowOf(putup).getNextStartedActivityForResult().intent,
                org.robolectric.Shadows.shadowOf(tuwen).getResultCode(), org.robolectric.Shadows.shadowOf(tuwen).getResultIntent());

        click(putup, R.id.btn_save);
        toast("上货成功");
        // The summary joins freight, description and group with bars: 8, the HTML text, then 热卖.
        assertEquals("8|<p>两档调速</p>|热卖", AppHost.backend().goodsSummary(phone, "电钻"));
    }

    /** Gives the item of the put-up form a new spec, colour, with red and blue both chosen. */
    private void twoColours(ProductPutupActivity putup) {
        click(putup, R.id.ll_goods_format);
        com.pridatia.dealer.activity.manage.putup.GoodsFormatActivity format = next(putup, com.pridatia.dealer.activity.manage.putup.GoodsFormatActivity.class);
        // Adding a spec opens the spec picker; its title bar button opens the form for a new spec,
        // named 颜色 here.
        click(format, R.id.btn_add_format);
        com.pridatia.dealer.activity.manage.putup.SelectFormatActivity select = next(format, com.pridatia.dealer.activity.manage.putup.SelectFormatActivity.class);
        click(select, R.id.btn_titlebar_right);
        com.pridatia.dealer.activity.manage.putup.WidgetFormatActivity widget = next(select, com.pridatia.dealer.activity.manage.putup.WidgetFormatActivity.class);
        type(widget, R.id.et_format, "颜色");
        click(widget, R.id.btn_save);
        // The new spec is row 0 of the picker's list; choosing it puts it on the format screen.
        item(select.findViewById(R.id.list_spec), 0);
        ListView specs = format.findViewById(R.id.lv_goods_format);
        until(() -> AppHost.texts(specs).contains("颜色"));
        for (String colour : new String[]{"红", "蓝"}) {
            // The tags are looked up again each round, and the last tag is tapped each time; that
            // tap opens the 添加属性 dialog.
            com.zhy.view.flowlayout.TagFlowLayout tags = specs.getChildAt(0).findViewById(R.id.id_flowlayout);
            ((android.view.ViewGroup) tags.getChildAt(tags.getChildCount() - 1)).getChildAt(0).performClick();
            android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) AppHost.dialog("添加属性");
            // The dialog's input has no id used here, so its first EditText is taken.
            firstEdit(ask.getWindow().getDecorView()).setText(colour);
            ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            // Each colour must show among the row's texts before the next one is added.
            until(() -> AppHost.texts(specs).contains(colour));
        }
        com.zhy.view.flowlayout.TagFlowLayout tags = specs.getChildAt(0).findViewById(R.id.id_flowlayout);
        // Tags 0 and 1 are red and blue in the order they were added; tapping both chooses them.
        tags.getChildAt(0).performClick();
        tags.getChildAt(1).performClick();
        click(format, R.id.btn_titlebar_right);
        // The form's per-combination stock entry shows once the specs are confirmed.
        until(() -> putup.findViewById(R.id.tv_goods_allnum).isShown());
    }

    /** Sets each combination's stock and retail price on the price screen. */
    private void pricesPerCombination(ProductPutupActivity putup, int id) {
        click(putup, id);
        com.pridatia.dealer.activity.manage.putup.PriceOfInventoryActivity prices = next(putup, com.pridatia.dealer.activity.manage.putup.PriceOfInventoryActivity.class);
        ListView rows = prices.findViewById(R.id.lv_price_lib);
        // Two rows, one per colour: red and blue.
        until(() -> rows.getChildCount() == 2);
        // Row 0 gets stock 5 at 60.00 and row 1 stock 6 at 65.00.
        for (int i = 0; i < 2; i++) {
            ((android.widget.EditText) rows.getChildAt(i).findViewById(R.id.et_spec_store_num)).setText(String.valueOf(5 + i));
            ((android.widget.EditText) rows.getChildAt(i).findViewById(R.id.et_spec_retail_price)).setText(i == 0 ? "60.00" : "65.00");
        }
        click(prices, R.id.btn_titlebar_right1);
        // Non-digits are stripped before comparing, so the form's total must read 11, that is 5
        // plus 6, whatever text surrounds it.
        until(() -> "11".equals(((android.widget.TextView) putup.findViewById(R.id.tv_remain_all)).getText().toString().replaceAll("\\D", "")));
    }

    @Test
    public void putUpWithSpecs_eachCombinationHasItsOwnPriceAndStock() {
        ProductPutupActivity putup = putUpForm("电动螺丝刀");
        twoColours(putup);
        // The single stock and price are emptied, since the specs now carry them per combination.
        type(putup, R.id.et_goods_stock, "");
        type(putup, R.id.et_goods_retail, "");
        pricesPerCombination(putup, R.id.tv_goods_allnum);
        click(putup, R.id.btn_save);
        toast("上货成功");
        // Two stored combinations, one per chosen colour.
        assertEquals(2, AppHost.backend().goodsCombinations(phone, "电动螺丝刀"));
    }

    @Test
    public void onePriceForEveryCombinationFromTheDialog() {
        ProductPutupActivity putup = putUpForm("角磨机");
        twoColours(putup);
        type(putup, R.id.et_goods_stock, "");
        type(putup, R.id.et_goods_retail, "");
        pricesPerCombination(putup, R.id.tv_goods_allnum);
        // The one-price dialog sets stock 9 and price 99.00 for every combination.
        click(putup, R.id.ll_libnum_prince);
        com.pridatia.dealer.widget.PrinceLibDialog one = AppHost.shown(com.pridatia.dealer.widget.PrinceLibDialog.class);
        ((android.widget.EditText) one.findViewById(R.id.et_lib_num)).setText("9");
        ((android.widget.EditText) one.findViewById(R.id.et_retail_price)).setText("99.00");
        one.findViewById(R.id.btn_confirm).performClick();
        // Waits until the single stock field shows again, then checks it holds the dialog's
        // values.
        until(() -> putup.findViewById(R.id.et_goods_stock).isShown());
        assertEquals("9", ((android.widget.TextView) putup.findViewById(R.id.et_goods_stock)).getText().toString());
        assertEquals("99.00", ((android.widget.TextView) putup.findViewById(R.id.et_goods_retail)).getText().toString());
        click(putup, R.id.btn_save);
        toast("上货成功");
        // The saved item is reopened in the edit form to check that the values come back from the
        // backend.
        com.pridatia.dealer.activity.manage.EditGoodsActivity edit = edit(next(putup, ProductActivity.class), "角磨机");
        // The edit form fills after a request, so the price is waited for.
        until(() -> "99.00".equals(((android.widget.TextView) edit.findViewById(R.id.et_goods_retail)).getText().toString()));
        assertTrue(edit.findViewById(R.id.et_goods_stock).isShown());
        assertEquals("9", ((android.widget.TextView) edit.findViewById(R.id.et_goods_stock)).getText().toString());
    }

    /** Opens the edit form of the goods from the list's menu. */
    private static com.pridatia.dealer.activity.manage.EditGoodsActivity edit(ProductActivity list, String name) {
        // The menu of row 0 is opened, so callers rely on the named goods being the first row.
        RecyclerView goods = goodsShowing(list, name);
        goods.getChildAt(0).findViewById(R.id.btn_more).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_edit).performClick();
        return next(list, com.pridatia.dealer.activity.manage.EditGoodsActivity.class);
    }

    private static android.widget.EditText firstEdit(View v) {
        // Depth-first search in child order; returns the first EditText found, or null when the
        // tree has none.
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = firstEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void theGoodsMenuTakesAnItemOffSaleAndDeletesIt() {
        // Seeded on sale, priced 18.00 with stock 5.
        AppHost.backend().putUpGoods(phone, "老虎钳", "18.00", 5);
        ProductActivity list = goodsScreen();
        RecyclerView goods = goodsShowing(list, "老虎钳");
        goods.getChildAt(0).findViewById(R.id.btn_more).performClick();
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.btn_put_down).performClick();
        toast("下架成功");
        // goodsOnSale reads 1 for goods on sale, 0 off sale and -1 once they are gone, as this
        // test and the edit test expect.
        assertEquals(0, AppHost.backend().goodsOnSale(phone, "老虎钳"));

        // The list reloads after the take-down. Once rows are back, the looper moves 50 ms as
        // click does, because this button is tapped directly and Butter Knife ignores a tap in the
        // same moment as the last.
        until(() -> goods.getChildCount() > 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        goods.getChildAt(0).findViewById(R.id.btn_more).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
        AppHost.shown(com.pridatia.dealer.widget.DeleteDialog.class).findViewById(R.id.ll_confirm).performClick();
        toast("商品已删除");
        // -1: the goods no longer exist at the backend.
        assertEquals(-1, AppHost.backend().goodsOnSale(phone, "老虎钳"));
    }

    @Test
    public void goodsGroupsAreCreatedRenamedAndDeleted() {
        ProductActivity list = goodsScreen();
        click(list, R.id.btn_group);
        ClassifyManageActivity groups = next(list, ClassifyManageActivity.class);
        // The same create screen serves both creating a group and, later, renaming it.
        click(groups, R.id.btn_create_group);
        CreatGroupActivity create = next(groups, CreatGroupActivity.class);
        type(create, R.id.et_group_name, "扳手类");
        click(create, R.id.btn_create_group);
        // The create screen finishes after saving; waiting for that covers its request.
        AppHost.until(create::isFinishing);
        // The groups screen started it for a result, which is handed back with code 1234 and no
        // data before the list is checked.
        org.robolectric.Shadows.shadowOf(groups).receiveResult(org.robolectric.Shadows.shadowOf(groups).getNextStartedActivityForResult().intent, 1234, null);
        RecyclerView rows = groups.findViewById(R.id.list_goods_classify);
        until(() -> AppHost.texts(rows).contains("扳手类"));
        click(groups, R.id.btn_titlebar_right); // checked in edit mode, then edit mode is left
        // The looper moves 100 ms so the mode change has run before a row is tapped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        rows.getChildAt(0).performClick();
        click(groups, R.id.btn_titlebar_right);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        // Outside edit mode a tap on the row opens it for renaming.
        rows.getChildAt(0).performClick();
        CreatGroupActivity rename = next(groups, CreatGroupActivity.class);
        type(rename, R.id.et_group_name, "五金扳手");
        click(rename, R.id.btn_create_group);
        AppHost.until(rename::isFinishing);
        org.robolectric.Shadows.shadowOf(groups).receiveResult(org.robolectric.Shadows.shadowOf(groups).getNextStartedActivityForResult().intent, 1234, null);
        // The reloaded list must show the new name and no longer the old one.
        until(() -> AppHost.texts(rows).contains("五金扳手") && !AppHost.texts(rows).contains("扳手类"));

        click(groups, R.id.btn_titlebar_right);
        click(groups, R.id.btn_delete_all);
        toast("请选择要删除的分组"); // the reloaded list shows nothing checked, so nothing is deleted
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Checked this time, so delete all asks for confirmation in a DeleteDialog.
        rows.getChildAt(0).performClick();
        click(groups, R.id.btn_delete_all);
        AppHost.shown(com.pridatia.dealer.widget.DeleteDialog.class).findViewById(R.id.ll_confirm).performClick();
        // The whole screen is searched, so the name must be gone from every visible text.
        until(() -> !AppHost.texts(groups.getWindow().getDecorView()).contains("五金扳手"));
    }

    @Test
    public void sharingAnItemCopiesItsLink() {
        AppHost.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The backend returns the new goods' id, which the copied link must end with.
        int id = AppHost.backend().putUpGoods(phone, "钢卷尺", "15.00", 5);
        ProductActivity list = goodsScreen();
        RecyclerView goods = goodsShowing(list, "钢卷尺");
        goods.getChildAt(0).findViewById(R.id.btn_more).performClick();
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.btn_spread).performClick();
        android.support.v7.app.AlertDialog share = (android.support.v7.app.AlertDialog) AppHost.dialog("分享到");
        ListView targets = share.getListView();
        // The sixth share target, index 5, is tapped; its view is taken by child index, so at
        // least six rows must be laid out.
        targets.performItemClick(targets.getChildAt(5), 5, 5);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) list.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // With an id of 7 the clipboard text must end with /goods/7.
        until(() -> clipboard.getText() != null && clipboard.getText().toString().endsWith("/goods/" + id));
    }

    @Test
    public void batchTakesTheChosenGoodsOffSale_andSearchFindsOwnGoods() {
        AppHost.backend().putUpGoods(phone, "梅花扳手", "12.00", 5);
        AppHost.backend().putUpGoods(phone, "尖嘴钳", "9.00", 5);
        ProductActivity list = goodsScreen();
        goodsShowing(list, "尖嘴钳");
        click(list, R.id.btn_batch);
        click(list, R.id.btn_check_all);
        // With every row checked, one take-down must move both goods off sale.
        click(list, R.id.btn_put_down);
        toast("商品已下架");
        assertEquals(0, AppHost.backend().goodsOnSale(phone, "梅花扳手"));
        assertEquals(0, AppHost.backend().goodsOnSale(phone, "尖嘴钳"));

        click(list, R.id.btn_search);
        com.pridatia.dealer.activity.manage.ProductSearchActivity search = next(list, com.pridatia.dealer.activity.manage.ProductSearchActivity.class);
        android.widget.EditText box = search.findViewById(R.id.et_search_content);
        box.requestFocus();
        // The box has focus both in the view and in the activity's shadow before the Enter key is
        // sent.
        org.robolectric.Shadows.shadowOf(search).setCurrentFocus(box);
        box.setText("扳手");
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        RecyclerView found = search.findViewById(R.id.rc_product_search);
        until(() -> AppHost.texts(found).contains("梅花扳手"));
        // Only 梅花扳手 contains 扳手, so there is one result, even though both goods were just taken
        // off sale: the search covers goods off sale too.
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void editingAnItemFillsTheFormAndSavesTheChange() {
        AppHost.backend().putUpGoods(phone, "六角扳手", "8.00", 3);
        com.pridatia.dealer.activity.manage.EditGoodsActivity edit = edit(goodsScreen(), "六角扳手");
        // The form loads the goods by request; the name being filled shows it has loaded before it
        // is changed.
        until(() -> "六角扳手".equals(((android.widget.TextView) edit.findViewById(R.id.et_goods_name)).getText().toString()));
        type(edit, R.id.et_goods_name, "内六角扳手");
        type(edit, R.id.et_goods_retail, "9.50");
        click(edit, R.id.btn_save);
        toast("商品编辑成功");
        // 1: the renamed goods exist and are still on sale.
        assertEquals(1, AppHost.backend().goodsOnSale(phone, "内六角扳手"));
    }

    @Test
    public void dragToReorderIsSaved_andTheChosenGoodsMoveToAGroup() throws Exception {
        AppHost.backend().addGroup(phone, "手工具");
        // Seeded in this order; the check after the move expects 凿子 before 锉刀.
        AppHost.backend().putUpGoods(phone, "锉刀", "6.00", 5);
        AppHost.backend().putUpGoods(phone, "凿子", "7.00", 5);
        ProductActivity list = goodsScreen();
        RecyclerView goods = goodsShowing(list, "凿子");
        click(list, R.id.btn_batch);
        // Batch mode is entered, and row 1 must have a view holder before the move.
        until(() -> goods.findViewHolderForAdapterPosition(1) != null);
        // the drag gesture: the touch framework moves row 0 below row 1
        android.support.v4.app.Fragment fragment = list.getSupportFragmentManager().findFragmentById(R.id.container_fragment);
        // The fragment's private touch helper and its callback are reached by reflection, and
        // onMove is called as a drag of row 0 onto row 1 would call it.
        java.lang.reflect.Field helper = fragment.getClass().getDeclaredField("mItemTouchHelper");
        helper.setAccessible(true);
        java.lang.reflect.Field callback = android.support.v7.widget.helper.ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((android.support.v7.widget.helper.ItemTouchHelper.Callback) callback.get(helper.get(fragment)))
                .onMove(goods, goods.findViewHolderForAdapterPosition(0), goods.findViewHolderForAdapterPosition(1));
        click(list, R.id.btn_titlebar_right);
        // The backend gives the shop's goods order as names joined by commas.
        until(() -> AppHost.backend().goodsOrder(phone).equals("凿子,锉刀"));

        click(list, R.id.btn_batch);
        click(list, R.id.btn_check_all);
        click(list, R.id.btn_change_group);
        com.pridatia.dealer.activity.manage.putup.GoodsClassifyActivity groups = next(list, com.pridatia.dealer.activity.manage.putup.GoodsClassifyActivity.class);
        // Row 0 is 手工具, the only group seeded.
        item(groups.findViewById(R.id.list_goods_classify), 0);
        click(groups, R.id.btn_titlebar_right);
        // Both goods' summaries must end with the group, the last field, as in the freight test.
        until(() -> AppHost.backend().goodsSummary(phone, "锉刀").endsWith("|手工具") && AppHost.backend().goodsSummary(phone, "凿子").endsWith("|手工具"));
    }

    @Test
    public void browseByGroupAndBySaleState() {
        AppHost.backend().addGroup(phone, "量具");
        AppHost.backend().putUpGoods(phone, "游标卡尺", "45.00", 5);
        AppHost.backend().putUpGoods(phone, "水平尺", "22.00", 5);
        // 游标卡尺 goes into 量具 and 水平尺 off sale before the screen opens.
        AppHost.backend().setGoodsGroup(phone, "游标卡尺", "量具");
        AppHost.backend().setGoodsOnSale(phone, "水平尺", 0);
        ProductActivity list = goodsScreen();
        // The screen's first listing shows 水平尺 although it is off sale.
        goodsShowing(list, "水平尺");
        RecyclerView sides = list.findViewById(R.id.rv_sort);
        until(() -> AppHost.texts(sides).contains("量具"));
        // Side row 1 is 量具; its listing holds 游标卡尺 but not 水平尺.
        sides.getChildAt(1).performClick();
        until(() -> list.findViewById(R.id.rv_product) != null && AppHost.texts(list.findViewById(R.id.rv_product)).contains("游标卡尺")
                && !AppHost.texts(list.findViewById(R.id.rv_product)).contains("水平尺"));

        sides.getChildAt(0).performClick();
        goodsShowing(list, "水平尺");
        click(list, R.id.btn_titlebar);
        // The title opens a dialog fragment, found among the activity's fragments once it is
        // added.
        until(() -> list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof com.pridatia.dealer.widget.ProductCategoryDialog));
        com.pridatia.dealer.widget.ProductCategoryDialog dialog = (com.pridatia.dealer.widget.ProductCategoryDialog) list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.pridatia.dealer.widget.ProductCategoryDialog).findFirst().get();
        // Its in-store choice lists the off-sale 水平尺 and not the on-sale 游标卡尺.
        dialog.getView().findViewById(R.id.btn_in_store).performClick();
        until(() -> AppHost.texts(list.findViewById(R.id.rv_product)).contains("水平尺")
                && !AppHost.texts(list.findViewById(R.id.rv_product)).contains("游标卡尺"));
    }
}
