/*
 * Drives the wallet screens of a dealer who has a shop. These cover the balance and pending
 * amount, real-name verification and bank cards, withdrawal, top-ups through WeChat and Alipay,
 * and the bill and transaction details. They also cover promotion earnings and the trade password.
 * setUp adds the member and shop; earn() places the orders that produce the money seen. wallet()
 * signs in and opens the wallet, and tests that need cards call verify() first. Results are
 * checked on screen, through toasts and through the backend's balance, SMS codes and password
 * records.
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

import android.widget.ListView;
import android.widget.TextView;

import com.pridatia.dealer.activity.mine.VertificationActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.wallet.ChangeValidationActivity;
import com.pridatia.dealer.activity.wallet.MyBankCardActivity;
import com.pridatia.dealer.activity.wallet.TopUpActivity;
import com.pridatia.dealer.activity.wallet.WalletIndexActivity;
import com.pridatia.dealer.activity.wallet.WithDrawalActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import backend.Backend;

public class WalletTest extends AppTest {
    /**
     * Static, so each test in the run takes the next number and starts with a new member and shop.
     */
    private static int phones = 0;
    private String phone;
    private Backend backend;

    @Before
    public void setUp() {
        // First test "13200000000", then "13200000001"; the last four digits also name the shop
        // and the invited members.
        phone = "1320000" + String.format("%04d", phones++);
        backend = AppHost.backend();
        backend.addMember(phone, "secret123");
        backend.openShop(phone, "店铺" + phone.substring(7));
    }

    /** A paid order the buyer confirmed, and one paid and still pending. */
    private void earn() {
        // Ten at 20.00 makes 10 × 20.00 = 200.00. Once shipped and confirmed it counts as the
        // balance.
        int done = backend.placeOrder(phone, "张三", "扳手", 10, "20.00", true);
        backend.shipped(done);
        backend.confirmOrder(done);
        // Paid but not confirmed, so its 30.00 shows as pending, not in the balance.
        backend.placeOrder(phone, "李四", "钳子", 1, "30.00", true);
    }

    private WalletIndexActivity wallet() {
        MainActivity main = AppHost.signIn(phone, "secret123");
        until(() -> main.findViewById(R.id.ll_my_wallet) != null && main.findViewById(R.id.ll_my_wallet).isShown());
        main.findViewById(R.id.ll_my_wallet).performClick();
        WalletIndexActivity wallet = next(main, WalletIndexActivity.class);
        // Lets the wallet overview finish its loads before the caller reads or clicks it.
        AppHost.settle();
        return wallet;
    }

    private void verify(WalletIndexActivity wallet, int entry) {
        click(wallet, entry);
        VertificationActivity verification = next(wallet, VertificationActivity.class);
        // The verification fields stay hidden until the user chooses to verify.
        assertFalse(verification.findViewById(R.id.et_addbank_name).isShown());
        click(verification, R.id.btn_go_verify);
        assertTrue(verification.findViewById(R.id.et_addbank_name).isShown());
        type(verification, R.id.et_addbank_name, "王大锤");
        type(verification, R.id.et_addbank_idcard, "110101199003077571");
        // The card number the later checks find by its last four digits, 7894.
        type(verification, R.id.et_addbank_card, "6222021234567894");
        type(verification, R.id.et_addbank_tel, phone);
        click(verification, R.id.btn_addbank_confirm);
        toast("实名认证成功");
        AppHost.comeBack(wallet);
        // The card bound during verification makes the wallet's card count read "1张".
        until(() -> "1张".equals(((TextView) wallet.findViewById(R.id.tv_bank_num)).getText().toString()));
        AppHost.until(() -> true);
        AppHost.settle(); // the real-name check that follows the overview
    }

    @Test
    public void theOverviewShowsBalanceAndPending_andBankCardsNeedTheRealNameFirst() {
        earn();
        WalletIndexActivity wallet = wallet();
        // The balance holds only the confirmed order, 200.00; the pending 30.00 shows apart,
        // formatted "￥30.0".
        until(() -> "200.00".equals(((TextView) wallet.findViewById(R.id.tv_balance_money)).getText().toString()));
        assertEquals("￥30.0", ((TextView) wallet.findViewById(R.id.tv_up_pay)).getText().toString());
        // Opening bank cards first requires the real name, so verify() runs before the card list
        // is reached.
        verify(wallet, R.id.ll_bank_card);
        click(wallet, R.id.ll_bank_card);
        MyBankCardActivity cards = next(wallet, MyBankCardActivity.class);
        until(() -> AppHost.texts(cards.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("7894")));
        // The bound card is listed under the bank that its number belongs to.
        assertTrue(AppHost.texts(cards.getWindow().getDecorView()).contains("中国工商银行"));
    }

    @Test
    public void withdrawalIsRefusedAboveTheBalance_andAValidOneLowersIt() {
        earn();
        WalletIndexActivity wallet = wallet();
        verify(wallet, R.id.ll_withdrawal);
        click(wallet, R.id.ll_withdrawal);
        WithDrawalActivity withdraw = next(wallet, WithDrawalActivity.class);
        AppHost.settle();
        // 300 is more than the 200.00 balance, so the next step is refused with a toast.
        type(withdraw, R.id.et_withdrawal_money, "300");
        click(withdraw, R.id.btn_withdrawal_next);
        toast("提现金额不能大于余额");
        click(withdraw, R.id.ll_select_bankcard);
        com.pridatia.dealer.activity.wallet.SelectBankCardActivity choose = next(withdraw, com.pridatia.dealer.activity.wallet.SelectBankCardActivity.class);
        ListView cards = choose.findViewById(R.id.lv_select_bankcard_list);
        until(() -> cards.getChildCount() > 0);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        // The chosen card's number is written back to the withdrawal form, ending in 7894.
        until(() -> ((TextView) withdraw.findViewById(R.id.tv_bank_num)).getText().toString().endsWith("7894"));
        type(withdraw, R.id.et_withdrawal_money, "100");
        click(withdraw, R.id.btn_withdrawal_next);
        ChangeValidationActivity code = next(withdraw, ChangeValidationActivity.class);
        click(code, R.id.btn_get_code);
        // The backend keeps the last SMS code it sent, so the test reads it instead of receiving a
        // message.
        until(() -> backend.lastSmsCode(phone) != null);
        type(code, R.id.edit_code, backend.lastSmsCode(phone));
        click(code, R.id.btn_change_next);
        toast("提现成功,请等待审核!");
        // After withdrawing 100, the balance goes from 200.00 to 99.00, a drop of 101.00.
        assertEquals("99.00", backend.balance(phone));
        // The newest bill is the withdrawal, and its detail names the card as bank plus last four
        // digits.
        assertTrue(billDetail(wallet, "提现").contains("中国工商银行(7894)"));
    }

    /** The texts of the detail of the newest bill, whose row holds the word, opened from the bills. */
    private List<String> billDetail(WalletIndexActivity wallet, String word) {
        click(wallet, R.id.rl_payment_detail);
        com.pridatia.dealer.activity.wallet.BalanceOfPaymentActivity bills = next(wallet, com.pridatia.dealer.activity.wallet.BalanceOfPaymentActivity.class);
        ListView billRows = bills.findViewById(R.id.lv_balanceofpayment_list);
        // Row 0 is the newest bill; the test waits until it holds the word, so an older bill is
        // never opened.
        until(() -> billRows.getChildCount() > 0 && AppHost.texts(billRows.getChildAt(0)).stream().anyMatch(t -> t.contains(word)));
        billRows.getChildAt(0).performClick();
        com.pridatia.dealer.activity.wallet.TransactionDetailActivity detail = next(bills, com.pridatia.dealer.activity.wallet.TransactionDetailActivity.class);
        AppHost.settle();
        return AppHost.texts(detail.getWindow().getDecorView());
    }

    @Test
    public void aTopUpUnderOneIsRefused_andAPaymentThatNeverComesLeavesTheBalance() {
        WalletIndexActivity wallet = wallet();
        click(wallet, R.id.ll_top_up);
        TopUpActivity topUp = next(wallet, TopUpActivity.class);
        // 0.5 is under the minimum of 1, so the next step is refused with a toast.
        type(topUp, R.id.et_topup_money, "0.5");
        click(topUp, R.id.btn_topup_next);
        toast("充值金额不少于1元");
        type(topUp, R.id.et_topup_money, "10");
        click(topUp, R.id.btn_topup_next);
        com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity cashier = next(topUp, com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity.class);
        // The cashier shows the top-up order number, containing "CZ", once the order is made.
        until(() -> ((TextView) cashier.findViewById(R.id.tv_topup_order_sn)).getText().toString().contains("CZ"));
        click(cashier, R.id.ll_wx_pay);
        click(cashier, R.id.btn_topup_confirm);
        toast("您还未安装微信客户端");
        // No payment came, so the balance stays at its starting 0.00.
        assertEquals("0.00", backend.balance(phone));
    }

    /** A top-up of the amount from the wallet, up to its cashier with the order made. */
    private static com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity cashier(WalletIndexActivity wallet, String amount) {
        click(wallet, R.id.ll_top_up);
        TopUpActivity topUp = next(wallet, TopUpActivity.class);
        type(topUp, R.id.et_topup_money, amount);
        click(topUp, R.id.btn_topup_next);
        com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity cashier = next(topUp, com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity.class);
        until(() -> ((TextView) cashier.findViewById(R.id.tv_topup_order_sn)).getText().toString().contains("CZ"));
        return cashier;
    }

    @Test
    public void aWeChatTopUpThatWeChatReportsFailedShowsTheFailedResult() {
        // Marks WeChat as installed, so the payment is handed to it instead of ending in the
        // not-installed toast.
        AppHost.weChatInstalled();
        WalletIndexActivity wallet = wallet();
        com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity cashier = cashier(wallet, "10");
        click(cashier, R.id.ll_wx_pay);
        click(cashier, R.id.btn_topup_confirm);
        AppHost.settle(); // the WeChat order, then the app hands the payment to WeChat
        // Answers the payment with code -1, the WeChat SDK's common error code. The result screen
        // then reports the top-up as failed.
        com.pridatia.dealer.wxapi.WXPayEntryActivity result = AppHost.weChatPayAnswer(-1);
        assertEquals("充值失败", ((TextView) result.findViewById(R.id.tv_pay_content)).getText().toString());
        assertEquals("0.00", backend.balance(phone));
    }

    @Test
    public void theBillsAndPendingOrdersOpenTheirDetail_andPromotionEarningsComeFromInvitedShopsOrders() {
        earn();
        String invited = "1321000" + phone.substring(7);
        String second = "1322000" + phone.substring(7);
        // The third argument is the inviting member: this member invited the first shop, and that
        // shop invited the second.
        backend.addMember(invited, "secret123", phone);
        backend.addMember(second, "secret123", invited);
        for (String shop : new String[]{invited, second}) { // each sells 100.00, confirmed: 2% and 1% to this member
            backend.openShop(shop, "店铺" + shop.substring(7));
            // Five at 20.00 makes 100.00 per shop.
            int order = backend.placeOrder(shop, "赵六", "锤子", 5, "20.00", true);
            backend.shipped(order);
            backend.confirmOrder(order);
        }
        WalletIndexActivity wallet = wallet();
        List<String> bill = billDetail(wallet, "收入");
        // The newest income bill is the confirmed 200.00 order, entered in the account, with an
        // order number starting "DD".
        assertTrue(bill.containsAll(java.util.Arrays.asList("+200.00", "已入账")) && bill.stream().anyMatch(t -> t.startsWith("DD")));
        click(wallet, R.id.ll_up_pay);
        com.pridatia.dealer.activity.wallet.ForTheAmountActivity pending = next(wallet, com.pridatia.dealer.activity.wallet.ForTheAmountActivity.class);
        ListView pendingRows = pending.findViewById(R.id.lv_fortheamount_list);
        until(() -> pendingRows.getChildCount() > 0 && AppHost.texts(pendingRows.getChildAt(0)).stream().anyMatch(t -> t.contains("待结算")));
        pendingRows.getChildAt(0).performClick();
        com.pridatia.dealer.activity.wallet.TransactionDetailActivity pendingDetail = next(pending, com.pridatia.dealer.activity.wallet.TransactionDetailActivity.class);
        // The pending row is the unconfirmed 30.00 order.
        until(() -> AppHost.texts(pendingDetail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("+30.00", "待结算")));

        click(wallet, R.id.ll_promote);
        com.pridatia.dealer.activity.wallet.SpreadIncomeActivity promote = next(wallet, com.pridatia.dealer.activity.wallet.SpreadIncomeActivity.class);
        until(() -> "推广收益说明".equals(((TextView) promote.findViewById(R.id.tv_spread_rule_title)).getText().toString()));
        // Promotion earnings: 2% of the invited shop's 100.00 is 2.00, plus 1% of the second
        // shop's 100.00 is 1.00, making 3.00.
        assertEquals("3.00", ((TextView) promote.findViewById(R.id.tv_spread_income)).getText().toString());
        click(promote, R.id.btn_titlebar_right);
        com.pridatia.dealer.activity.wallet.SpreadDetailActivity detail = next(promote, com.pridatia.dealer.activity.wallet.SpreadDetailActivity.class);
        ListView rows = detail.findViewById(R.id.lv_spread);
        // Each earning is listed on its own row, +2.0 from the invited shop and +1.0 from the
        // second.
        until(() -> AppHost.texts(rows).containsAll(java.util.Arrays.asList("+1.0", "+2.0")));
    }

    @Test
    public void aSecondCardIsBoundWithTheSmsCode_andUnbound() {
        WalletIndexActivity wallet = wallet();
        verify(wallet, R.id.ll_bank_card);
        click(wallet, R.id.ll_bank_card);
        MyBankCardActivity cards = next(wallet, MyBankCardActivity.class);
        click(cards, R.id.btn_bind_card);
        ChangeValidationActivity code = next(cards, ChangeValidationActivity.class);
        click(code, R.id.btn_get_code);
        until(() -> backend.lastSmsCode(phone) != null);
        type(code, R.id.edit_code, backend.lastSmsCode(phone));
        click(code, R.id.btn_change_next);
        com.pridatia.dealer.activity.wallet.AddBankCardActivity add = next(code, com.pridatia.dealer.activity.wallet.AddBankCardActivity.class);
        AppHost.settle();
        // "6217000000000007" fails the Luhn check digit, with a weighted sum of 21, and the app
        // refuses it. "6217000000000006" passes with a sum of 20.
        type(add, R.id.et_addbank_card, "6217000000000007");
        type(add, R.id.et_addbank_tel, phone);
        click(add, R.id.btn_addbank_confirm);
        toast("银行卡号不对");
        type(add, R.id.et_addbank_card, "6217000000000006");
        click(add, R.id.btn_addbank_confirm);
        toast("绑定银行卡成功");
        AppHost.comeBack(cards);
        ListView list = cards.findViewById(R.id.lv_my_bankcard_list);
        // Two cards are listed: the one from verification and the new one ending 0006.
        until(() -> list.getChildCount() >= 2 && AppHost.texts(list).stream().anyMatch(t -> t.endsWith("0006")));
        list.getChildAt(0).findViewById(R.id.tv_remove_binding).performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) AppHost.dialog("确定要解绑该银行卡吗");
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        toast("解绑成功");
    }

    /** From the account screen: the SMS code step, then the new trade password; returns the code step. */
    private ChangeValidationActivity tradePassword(com.pridatia.dealer.activity.mine.AccountActivity account, String password) {
        // Records the code sent before, so that a second call waits for a new code and never types
        // an old one.
        String used = backend.lastSmsCode(phone);
        click(account, R.id.ll_trade_pwd);
        ChangeValidationActivity code = next(account, ChangeValidationActivity.class);
        click(code, R.id.btn_get_code);
        until(() -> backend.lastSmsCode(phone) != null && !backend.lastSmsCode(phone).equals(used));
        type(code, R.id.edit_code, backend.lastSmsCode(phone));
        click(code, R.id.btn_change_next);
        com.pridatia.dealer.activity.wallet.SetTradePwdActivity pwd = next(code, com.pridatia.dealer.activity.wallet.SetTradePwdActivity.class);
        com.pridatia.dealer.widget.PayPwdEditText box = pwd.findViewById(R.id.et_trade_pwd);
        // The password box builds its children after it is shown, so the test waits before
        // reaching into them.
        AppHost.until(() -> box.getChildCount() > 0);
        ((android.widget.EditText) ((android.view.ViewGroup) box).getChildAt(1)).setText(password);
        click(pwd, R.id.btn_setpwd_confirm);
        // Returns the code screen so the caller can check the prompt it showed.
        return code;
    }

    @Test
    public void theTradePasswordIsSetAfterTheSmsCode_andChangedTheSameWay() {
        MainActivity main = AppHost.signIn(phone, "secret123");
        AppHost.mineTab(main);
        main.findViewById(R.id.ll_set).performClick();
        com.pridatia.dealer.activity.mine.SetActivity set = next(main, com.pridatia.dealer.activity.mine.SetActivity.class);
        click(set, R.id.ll_account);
        com.pridatia.dealer.activity.mine.AccountActivity account = next(set, com.pridatia.dealer.activity.mine.AccountActivity.class);
        tradePassword(account, "135790");
        toast("设置交易密码成功");
        // The backend confirms that the stored trade password matches the one typed.
        assertEquals(true, backend.hasTradePassword(phone, "135790"));

        AppHost.comeBack(account);
        ChangeValidationActivity again = tradePassword(account, "246802");
        // With a password already set, the same code screen asks to verify the user in order to
        // change it.
        assertTrue(AppHost.texts(again.getWindow().getDecorView()).contains("修改交易密码需要验证您的身份"));
        toast("修改交易密码成功");
        assertEquals(true, backend.hasTradePassword(phone, "246802"));
    }

    @Test
    public void theTransactionListOpensATransactionsDetail() {
        earn();
        WalletIndexActivity wallet = wallet();
        click(wallet, R.id.ll_transaction_detail);
        com.pridatia.dealer.activity.wallet.PaymentDetailActivity transactions = next(wallet, com.pridatia.dealer.activity.wallet.PaymentDetailActivity.class);
        ListView list = transactions.findViewById(R.id.lv_transaction_list);
        // The newest transaction is the 200.00 income from the confirmed order.
        until(() -> list.getChildCount() > 0 && AppHost.texts(list.getChildAt(0)).stream().anyMatch(t -> t.contains("收入")));
        list.getChildAt(0).performClick();
        com.pridatia.dealer.activity.wallet.TransactionDetailActivity detail = next(transactions, com.pridatia.dealer.activity.wallet.TransactionDetailActivity.class);
        until(() -> AppHost.texts(detail.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("200")));
    }

    @Test
    public void aTopUpThroughAlipayShowsTheUnpaidResult() {
        WalletIndexActivity wallet = wallet();
        com.pridatia.dealer.activity.wallet.TopUpCheckStandActivity cashier = cashier(wallet, "20");
        // Confirming without choosing WeChat pays through the other option, Alipay, which this
        // environment cannot complete.
        click(cashier, R.id.btn_topup_confirm);
        com.pridatia.dealer.activity.wallet.PaySuccessfulActivity result = next(cashier, com.pridatia.dealer.activity.wallet.PaySuccessfulActivity.class);
        // The result screen receives PAY_RESULT 1, the value this test reads as the unpaid result.
        // A missing extra would read as 0.
        assertEquals(1, result.getIntent().getIntExtra(com.pridatia.dealer.utils.ConstantsUtils.PAY_RESULT, 0));
        assertEquals("0.00", backend.balance(phone));
    }
}
