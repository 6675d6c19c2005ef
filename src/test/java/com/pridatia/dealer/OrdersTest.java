/*
 * Robolectric tests cover a shop's order screens: the lists by status, the order detail with
 * shipping and tracking, the remark and step history, and search with paging. setUp gives each
 * test a new member with a shop. Each test places buyer orders in the backend and only then signs
 * in, so the first load already holds them. The row helpers walk the window's views to find the
 * order list on screen, and rows counts adapter items, so a load-more footer is never counted.
 */
package com.pridatia.dealer;

import static com.pridatia.dealer.AppHost.click;
import static com.pridatia.dealer.AppHost.next;
import static com.pridatia.dealer.AppHost.toast;
import static com.pridatia.dealer.AppHost.type;
import static com.pridatia.dealer.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatia.dealer.activity.order.NoteActivity;
import com.pridatia.dealer.activity.order.OrderDetailActivity;
import com.pridatia.dealer.activity.order.OrderStatusActivity;
import com.pridatia.dealer.activity.order.SearchOrderActivity;
import com.pridatia.dealer.activity.order.SelectSendCompanyActivity;
import com.pridatia.dealer.activity.order.SendGoodsActivity;
import com.pridatia.dealer.activity.order.SendStatusActivity;
import com.pridatia.dealer.activity.user.MainActivity;

import org.junit.Before;
import org.junit.Test;

public class OrdersTest extends AppTest {
    /**
     * Static so each test method gets the next number, since JUnit makes a new instance for every
     * test.
     */
    private static int phones = 0;
    private String phone;
    private MainActivity main;

    @Before
    public void setUp() {
        // Counter 4 gives the suffix 0004, and the shop is named with the same last four digits.
        phone = "1330000" + String.format("%04d", phones++);
        AppHost.backend().addMember(phone, "secret123");
        AppHost.backend().openShop(phone, "店铺" + phone.substring(7));
    }

    /** The buyers' orders are in before the member signs in. */
    private void signIn() {
        main = AppHost.signIn(phone, "secret123");
    }

    /** The order row that shows the text, once one does. */
    private android.view.View orderRow(String text) {
        // A one-slot array because the lambda cannot assign a local variable; it keeps the row
        // from the successful search for the return.
        android.view.View[] found = new android.view.View[1];
        until(() -> {
            found[0] = row(main.getWindow().getDecorView(), text);
            return found[0] != null;
        });
        return found[0];
    }

    private static android.view.View row(android.view.View v, String text) {
        // Only the order list on screen counts, so a list on a hidden status page can't match. The
        // row returned is the list's direct child that has the text anywhere inside it.
        if (v instanceof ListView && v.getId() == R.id.lv_order && v.isShown()) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Otherwise searches the children depth first and returns the first match, or null when
        // nothing matches.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.view.View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The rows of a list, leaving out the load-more footer. */
    private static int rows(ListView list) {
        android.widget.ListAdapter a = list.getAdapter();
        // The list wraps its adapter once a footer is added; unwrapping counts only data items, so
        // 10 orders plus the footer give 10, not 11.
        if (a instanceof android.widget.HeaderViewListAdapter) {
            a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        }
        return a == null ? 0 : a.getCount();
    }

    private static ListView firstList(android.view.View v) {
        // Searches depth first, so the first ListView on screen wins; returns null when the tree
        // has none.
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * One order is placed with the last flag true and one with it false. Page 0 must list only the
     * false one and page 1 only the true one.
     */
    @Test
    public void ordersAreListedByStatus() {
        AppHost.backend().placeOrder(phone, "张三", "扳手", 2, "15.50", true);
        AppHost.backend().placeOrder(phone, "李四", "钳子", 1, "20.00", false);
        signIn();
        AppHost.ordersPage(main, 0);
        android.view.View toPay = orderRow("钳子");
        assertFalse(AppHost.texts((ListView) toPay.getParent()).contains("扳手"));
        AppHost.ordersPage(main, 1);
        assertFalse(AppHost.texts((ListView) orderRow("扳手").getParent()).contains("钳子"));
    }

    @Test
    public void shipAnOrderWithACarrier_itMovesToShippedAndCanBeTracked() {
        int id = AppHost.backend().placeOrder(phone, "张三", "扳手", 2, "15.50", true);
        signIn();
        AppHost.ordersPage(main, 1);
        orderRow("扳手").performClick();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        until(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("DD" + id));
        // Two items at 15.50 make 31.00; the item count and the total come from two separate views
        // joined by a space.
        assertEquals("共2件，合计 ￥31.00", ((TextView) detail.findViewById(R.id.tv_goods_num)).getText() + " "
                + ((TextView) detail.findViewById(R.id.tv_goods_prince)).getText());
        click(detail, R.id.ll_order_send);
        SendGoodsActivity send = next(detail, SendGoodsActivity.class);
        // Confirming before a carrier is picked must be refused.
        click(send, R.id.btn_confirm);
        toast("快递公司不能为空!");
        click(send, R.id.et_ems);
        SelectSendCompanyActivity companies = next(send, SelectSendCompanyActivity.class);
        ListView list = firstList(companies.getWindow().getDecorView());
        until(() -> rows(list) > 0);
        // Builds the first carrier row from the adapter and clicks that view, so the row's own
        // click handler picks the carrier; the list itself is never clicked.
        list.getAdapter().getView(0, null, list).performClick();
        until(() -> "顺丰速运".equals(((TextView) send.findViewById(R.id.et_ems)).getText().toString()));
        type(send, R.id.et_ems_no, "SF1234567890");
        click(send, R.id.btn_confirm);
        toast("发货成功");
        AppHost.comeBack(detail);
        until(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("已发货"));
        // The shipping section must be visible once the order is shipped.
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.ll_orderdetail_send).getVisibility());
        click(detail, R.id.ll_order_check);
        SendStatusActivity tracking = next(detail, SendStatusActivity.class);
        until(() -> AppHost.texts(tracking.getWindow().getDecorView()).contains("快递单号：SF1234567890"));
    }

    @Test
    public void theRemarkIsSavedAndShownAgain_andTheHistoryListsTheSteps() {
        int id = AppHost.backend().placeOrder(phone, "张三", "扳手", 2, "15.50", true);
        signIn();
        AppHost.ordersPage(main, 1);
        orderRow("扳手").performClick();
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        until(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("DD" + id));
        click(detail, R.id.ll_order_note);
        NoteActivity note = next(detail, NoteActivity.class);
        click(note, R.id.btn_save);
        toast("备注不能为空");
        type(note, R.id.et_note, "周五前发货");
        click(note, R.id.btn_save);
        // Saving finishes the note screen, and the detail is checked only after it has closed.
        until(note::isFinishing);
        AppHost.comeBack(detail);
        until(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("备注：周五前发货"));
        click(detail, R.id.ll_orderdetail_status);
        OrderStatusActivity history = next(detail, OrderStatusActivity.class);
        until(() -> AppHost.texts(history.getWindow().getDecorView()).contains("买家已付款"));
    }

    /**
     * Searches by order number, then by a product name that matches 11 orders. Expects a first
     * page of 10, a load-more to 11, and a new word that replaces the list with its own first
     * page.
     */
    @Test
    public void searchFindsOrdersByNumberOrName_andANewWordStartsFromItsFirstPage() {
        int id = AppHost.backend().placeOrder(phone, "张三", "扳手", 2, "15.50", true);
        AppHost.backend().placeOrder(phone, "李四", "钳子", 1, "20.00", true);
        signIn();
        AppHost.ordersPage(main, 1);
        main.findViewById(R.id.et_search_order).performClick();
        SearchOrderActivity search = next(main, SearchOrderActivity.class);
        type(search, R.id.et_search, "DD" + id);
        ListView list = firstList(search.getWindow().getDecorView());
        until(() -> list != null && rows(list) == 1);
        until(() -> AppHost.texts(list).contains("扳手"));
        // Ten more matching orders plus the first make 11, one more than the 10 the first page is
        // expected to hold.
        for (int i = 0; i < 10; i++) {
            AppHost.backend().placeOrder(phone, "王五", "扳手", 1, "15.50", true);
        }
        type(search, R.id.et_search, "扳手");
        until(() -> rows(list) == 10);
        search.loadMore(); // the user scrolls to the end of the list
        until(() -> rows(list) == 11);
        type(search, R.id.et_search, "钳子");
        // Exactly one row: the 11 rows from the previous word must be gone, not kept with the new
        // result added to them.
        until(() -> rows(list) == 1 && AppHost.texts(list).contains("钳子"));
    }
}
