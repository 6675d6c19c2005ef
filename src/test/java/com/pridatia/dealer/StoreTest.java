/*
 * Covers a dealer's store from creation to certification. That includes the create form and its
 * send-back for changes, certification with a rejection and a resubmission, the subscription, and
 * the trial-period gate. It also covers editing the store profile and its pictures. Each test
 * starts from a new member number. Helpers chain in a fixed order: certificationForm opens the
 * form, certify fills and submits it, and certify uses photo, which waits for each upload.
 * Outcomes are checked on screen and through the backend and SPUtil, whose stored statuses the app
 * updates as it reloads.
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
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatia.dealer.activity.manage.putup.GoodsCategoryActivity;
import com.pridatia.dealer.activity.settle.ChooseAddressActivity;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.settle.StoreSettleTwoActivity;
import com.pridatia.dealer.activity.settle.SubscriptionServiceActivity;
import com.pridatia.dealer.activity.settle.PaymentSubsActivity;
import com.pridatia.dealer.activity.store.StoreActivity;
import com.pridatia.dealer.activity.store.StoreNameActivity;
import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import backend.Backend;

public class StoreTest extends AppTest {
    /**
     * Static, so each test in the run takes the next number and no two tests share a member.
     */
    private static int phones = 0;
    private Backend backend;
    private String phone;

    @Before
    public void setUp() {
        backend = AppHost.backend();
        // First test "13600000000", second "13600000001"; the last four digits name the member's
        // default shop.
        phone = "1360000" + String.format("%04d", phones++);
        // With this flag false, a launch goes to the login form and skips the guide, as
        // createStoreScreen expects.
        SPUtil.putIsGuideShow(false);
        // Granted up front so taking photos, saving pictures and locating run without system
        // prompts.
        AppHost.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private CreateStoreActivity createStoreScreen() {
        // The member is added without a shop, so logging in leads to the create-store form instead
        // of the main screen.
        backend.addMember(phone, "secret123");
        LoginActivity login = next(AppHost.launch(), LoginActivity.class);
        AppHost.logIn(login, phone, "secret123");
        return next(login, CreateStoreActivity.class);
    }

    @Test
    public void createAStore_anEmptyFormIsRefusedFirst() {
        CreateStoreActivity create = createStoreScreen();
        // Submitting the empty form is refused, and the first check the app reports is the missing
        // logo.
        click(create, R.id.btn_create_store);
        toast("请上传店铺logo");

        click(create, R.id.ll_logo);
        AppHost.shown(PickPhotoDialog.class).findViewById(R.id.choosePhoto).performClick();
        // Picks and crops a photo through the dialog's choose-photo entry.
        AppHost.pickAndCrop(create);
        type(create, R.id.et_store_name, "老王五金");

        click(create, R.id.ll_business_project);
        GoodsCategoryActivity category = next(create, GoodsCategoryActivity.class);
        ListView list = category.findViewById(R.id.lv_cotegory);
        // The categories arrive from the backend after the screen opens; three rows mark them
        // loaded.
        until(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Picking a category closes its screen and writes the name into the form; row 0 is 五金工具.
        until(() -> "五金工具".equals(((TextView) create.findViewById(R.id.tv_business_project)).getText().toString()));

        click(create, R.id.ll_detail_address);
        ChooseAddressActivity address = next(create, ChooseAddressActivity.class);
        click(address, R.id.tv_choose_city);
        Dialog picker = AppHost.dialog("城市选择");
        ((android.app.AlertDialog) picker).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        type(address, R.id.et_street, "建国路");
        type(address, R.id.et_detail_address, "88号");
        click(address, R.id.btn_confirm_address);
        // The form shows the province, city, district, street and detail joined with no
        // separators: 北京市北京市东城区 + 建国路 + 88号.
        until(() -> ((TextView) create.findViewById(R.id.tv_address)).getText().toString().equals("北京市北京市东城区建国路88号"));

        click(create, R.id.btn_create_store);
        toast("店铺创建成功");
        next(create, MainActivity.class);
        assertEquals("老王五金", backend.shopName(phone));
    }

    @Test
    public void aStoreSentBackForChangesOpensFilledForEditingAtTheNextStart() {
        // Builds the created store first, by running the whole creation flow.
        createAStore_anEmptyFormIsRefusedFirst();
        // Marks the store as returned with a reason, which is what routes the next launch back to
        // the form.
        backend.sendBack(phone, "店铺名称不规范");
        CreateStoreActivity edit = next(AppHost.launch(), CreateStoreActivity.class);
        // The form is opened in edit mode, marked by the CHECK_STATUS extra.
        assertTrue(edit.getIntent().getBooleanExtra(com.pridatia.dealer.utils.ConstantsUtils.CHECK_STATUS, false));
        // In edit mode the form fills itself from the store sent earlier; the test waits for that
        // before typing over the name.
        until(() -> "老王五金".equals(((TextView) edit.findViewById(R.id.et_store_name)).getText().toString()));
        type(edit, R.id.et_store_name, "王氏五金");
        click(edit, R.id.ll_business_project);
        GoodsCategoryActivity category = next(edit, GoodsCategoryActivity.class);
        ListView list = category.findViewById(R.id.lv_cotegory);
        until(() -> list.getAdapter().getCount() == 3);
        // Row 1 picks a different category from the one first chosen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        click(edit, R.id.btn_create_store);
        next(edit, MainActivity.class);
        assertEquals("王氏五金", backend.shopName(phone));
    }

    /** Takes the photo and waits until it is uploaded, when its delete button shows. */
    private void photo(StoreSettleTwoActivity form, int id, int delete) {
        click(form, id);
        AppHost.pickAndCrop(form);
        // The delete button shows only once the upload has finished, so the next photo is not
        // taken while one is still going up.
        until(() -> form.findViewById(delete).getVisibility() == android.view.View.VISIBLE);
    }

    /** Fills and sends the certification form with the licence number given. */
    private void certify(StoreSettleTwoActivity form, String licenceNum) {
        AppHost.settle(); // the form has loaded what was sent before
        type(form, R.id.et_name, "王大锤");
        // An 18-digit identity number, in the format the form expects.
        type(form, R.id.et_id, "110101199003077571");
        photo(form, R.id.img_hold, R.id.img_hold_delete);
        photo(form, R.id.img_positive, R.id.img_positive_delete);
        photo(form, R.id.img_negative, R.id.img_negative_delete);
        type(form, R.id.et_registration_num, licenceNum);
        type(form, R.id.et_license_name, "王氏五金店");
        photo(form, R.id.img_business_license, R.id.img_license_delete);
        click(form, R.id.et_agent_level);
        // Confirms the level dialog without changing it, so its first level is taken.
        AppHost.shown(com.pridatia.dealer.widget.ListDialog.class).findViewById(R.id.btn_positive).performClick();
        click(form, R.id.btn_submit);
        toast("提交成功");
    }

    private StoreSettleTwoActivity certificationForm(MainActivity main) {
        // The certification row shows only after the main screen has loaded the store's status.
        until(() -> main.findViewById(R.id.ll_certification) != null && main.findViewById(R.id.ll_certification).isShown());
        main.findViewById(R.id.ll_certification).performClick();
        return next(main, StoreSettleTwoActivity.class);
    }

    @Test
    public void certification_underReviewThenRejectedWithTheReason_andAppliedForAgain() {
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        StoreSettleTwoActivity form = certificationForm(main);
        // The number "12345" is what this test uses to get the submission rejected later, with the
        // reason read below.
        certify(form, "12345");
        StoreSettleHintActivity hint = next(form, StoreSettleHintActivity.class);
        // Right after submitting, the hint screen shows its under-review section.
        assertTrue(hint.findViewById(R.id.ll_checking).isShown());

        AppHost.comeBack(main);
        // Coming back reloads the status; the certification row then shows the rejection.
        until(() -> AppHost.texts(main.findViewById(R.id.ll_certification)).contains("审核不通过"));
        main.findViewById(R.id.ll_certification).performClick();
        StoreSettleHintActivity rejected = next(main, StoreSettleHintActivity.class);
        assertEquals("营业执照注册号有误，请核对后重新提交", ((TextView) rejected.findViewById(R.id.tv_again)).getText().toString());
        click(rejected, R.id.btn_commit_apply_again);
        StoreSettleTwoActivity again = next(rejected, StoreSettleTwoActivity.class);
        // The resubmission form is filled again from the rejected application, so only the licence
        // number needs changing.
        until(() -> "王大锤".equals(((TextView) again.findViewById(R.id.et_name)).getText().toString()));
        type(again, R.id.et_registration_num, "110105012345678");
        click(again, R.id.btn_submit);
        next(again, StoreSettleHintActivity.class);
        AppHost.comeBack(main);
        // Status 4 is the stored audit status this test waits for after a passing resubmission.
        until(() -> SPUtil.getDealerAuditStatus() == 4);
    }

    @Test
    public void buyingTheSubscriptionAnswersUnpaid_andTheStoreStaysAsItWas() {
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        StoreSettleTwoActivity form = certificationForm(main);
        certify(form, "110105012345678");
        next(form, StoreSettleHintActivity.class);
        AppHost.comeBack(main);
        // A passed certification turns the row into the subscription entry.
        until(() -> AppHost.texts(main.findViewById(R.id.ll_certification)).contains("订购"));
        main.findViewById(R.id.ll_certification).performClick();
        SubscriptionServiceActivity subscription = next(main, SubscriptionServiceActivity.class);
        until(() -> "店铺年费服务".equals(((TextView) subscription.findViewById(R.id.et_service_name)).getText().toString()));
        click(subscription, R.id.btn_confirm);
        PaymentSubsActivity pay = next(subscription, PaymentSubsActivity.class);
        click(pay, R.id.ll_wx_pay);
        click(pay, R.id.btn_confirm);
        // With no WeChat client the payment cannot start, so nothing is paid.
        toast("您还未安装微信客户端");
        AppHost.comeBack(main);
        until(() -> AppHost.texts(main.findViewById(R.id.ll_certification)).contains("订购"));
        // The dealer status stays at 1, the value it had before the purchase was tried.
        assertEquals(1, SPUtil.getDealerStatus());
    }

    @Test
    public void theTrialCountsDownFromTheOpening_andOnceOverTheGateSendsToCertification() {
        backend.addMember(phone, "secret123");
        backend.openShop(phone, "店铺" + phone.substring(7));
        // Opened 14 days ago, the trial ends today; 15 days ago, the trial is over and the store
        // is closed.
        backend.shopOpenedDaysAgo(phone, 14);
        MainActivity main = AppHost.signIn(phone, "secret123");
        until(() -> main.findViewById(R.id.tv_trial) != null
                && "店铺试用期到今天结束，认证后正式开通".equals(((TextView) main.findViewById(R.id.tv_trial)).getText().toString()));
        // Moves the opening one day further back without waiting a real day.
        backend.shopOpenedDaysAgo(phone, 15); // a day later
        AppHost.comeBack(main);
        until(() -> "店铺试用期已结束，处于打烊状态".equals(((TextView) main.findViewById(R.id.tv_trial)).getText().toString()));
        main.findViewById(R.id.btn_put_product).performClick();
        android.support.v7.app.AlertDialog gate = (android.support.v7.app.AlertDialog) AppHost.dialog(
                "您的试用期已结束，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺认证");
        // The gate's positive button leads to certification instead of putting up a product.
        gate.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        next(main, StoreSettleTwoActivity.class);
    }

    @Test
    public void storeProfile_changeTheLogoAndTheName() {
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        until(() -> main.findViewById(R.id.ll_store_manage) != null && main.findViewById(R.id.ll_store_manage).isShown());
        main.findViewById(R.id.ll_store_manage).performClick();
        StoreActivity store = next(main, StoreActivity.class);
        until(() -> ("店铺" + phone.substring(7)).equals(((TextView) store.findViewById(R.id.tv_store_name)).getText().toString()));

        click(store, R.id.ll_logo);
        AppHost.shown(PickPhotoDialog.class).findViewById(R.id.choosePhoto).performClick();
        AppHost.pickAndCrop(store);
        toast("logo修改成功");

        click(store, R.id.ll_store_name);
        StoreNameActivity name = next(store, StoreNameActivity.class);
        type(name, R.id.et_store_name, "新店名");
        click(name, R.id.btn_titlebar_right);
        toast("店铺名称已修改");
        // Robolectric does not pass a result back between activities by itself. The test hands the
        // name screen's result to the store screen, under the request code 111 it used.
        Shadows.shadowOf(store).receiveResult(Shadows.shadowOf(store).getNextStartedActivityForResult().intent, 111,
                Shadows.shadowOf(name).getResultIntent());
        until(() -> "新店名".equals(((TextView) store.findViewById(R.id.tv_store_name)).getText().toString()));
        assertEquals("新店名", backend.shopName(phone));
        AppHost.comeBack(main); // the shop tab loads the new logo from its address
        // The tab's logo counts as reloaded once Glide has set a drawable of its own type on the
        // image.
        until(() -> ((android.widget.ImageView) main.findViewById(R.id.img_dealder_head)).getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
    }

    @Test
    public void aCertifiedStoreSetsItsShopfrontPicture() {
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        StoreSettleTwoActivity form = certificationForm(main);
        certify(form, "110105012345678");
        next(form, StoreSettleHintActivity.class);
        AppHost.comeBack(main);
        // Waits for the passed status before opening store management, where the certified section
        // shows only then.
        until(() -> SPUtil.getDealerAuditStatus() == 4);
        main.findViewById(R.id.ll_store_manage).performClick();
        StoreActivity store = next(main, StoreActivity.class);
        until(() -> store.findViewById(R.id.ll_has_auth).isShown());
        // The level confirmed by default in certify is the first the dialog offers, and the store
        // shows it this way.
        assertEquals("1级供货商", ((TextView) store.findViewById(R.id.tv_agent_level)).getText().toString()); // 省级, the level first offered
        click(store, R.id.ll_store_door);
        com.pridatia.dealer.activity.settle.StorePicActivity pic = next(store, com.pridatia.dealer.activity.settle.StorePicActivity.class);
        click(pic, R.id.btn_upload);
        AppHost.shown(PickPhotoDialog.class).findViewById(R.id.choosePhoto).performClick();
        AppHost.pickAndCrop(pic);
        // The delete mark on the picture shows once the upload has finished.
        until(() -> pic.findViewById(R.id.img_core_delete).isShown());
        click(pic, R.id.btn_titlebar_left);
        // Hands the picture screen's result code and data back to the store screen, which
        // Robolectric does not do by itself.
        Shadows.shadowOf(store).receiveResult(Shadows.shadowOf(store).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(pic).getResultCode(), Shadows.shadowOf(pic).getResultIntent());
        assertEquals("已上传", ((TextView) store.findViewById(R.id.tv_store_door)).getText().toString());
        // The backend records the cover as the uploaded file's path.
        until(() -> backend.storeField(phone, "cover").startsWith("uploads/"));
    }

    @Test
    public void environmentPictures_fiveAtMost_andTheAddTileComesBackWhenOneIsDeleted() {
        MainActivity main = AppHost.mainScreen(phone, "secret123");
        StoreSettleTwoActivity form = certificationForm(main);
        // Lets the form finish loading before the environment screen is opened from it.
        AppHost.settle();
        click(form, R.id.btn_store_env);
        com.pridatia.dealer.activity.settle.StoreEnvironmentActivity env = next(form, com.pridatia.dealer.activity.settle.StoreEnvironmentActivity.class);
        android.view.ViewGroup pictures = env.findViewById(R.id.rv_pic);
        // Counts pictures, not tiles: the add tile has no visible delete button, so it is never
        // counted.
        java.util.function.IntSupplier shown = () -> { // pictures with their delete button
            int n = 0;
            for (int i = 0; i < pictures.getChildCount(); i++) {
                n += pictures.getChildAt(i).findViewById(R.id.btn_delete).isShown() ? 1 : 0;
            }
            return n;
        };
        // The form needs each upload to finish before the next, so the count is awaited after
        // every photo.
        for (int i = 1; i <= 5; i++) {
            click(env, R.id.btn_addpic);
            AppHost.shown(PickPhotoDialog.class).findViewById(R.id.choosePhoto).performClick();
            AppHost.pickAndCrop(env);
            // A copy of the loop variable, since the lambda can use only a variable that is never
            // reassigned.
            int uploaded = i;
            until(() -> shown.getAsInt() == uploaded);
        }
        // Five children with five pictures means the add tile is gone once the limit is reached.
        assertEquals(5, pictures.getChildCount()); // no add tile
        click(env, R.id.btn_addpic);
        // At five pictures the add button only reports the limit.
        toast("环境图最多上传5张");
        pictures.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        AppHost.settle();
        assertEquals(4, shown.getAsInt());
        // Five children with four pictures: four photos plus the add tile again.
        assertEquals(5, pictures.getChildCount()); // the add tile is back
    }
}
