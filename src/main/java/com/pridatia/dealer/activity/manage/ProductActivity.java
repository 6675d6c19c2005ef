/*
 * Product management screen that lists the shop's goods categories in a side list and shows a
 * ProductFragment for the chosen category. It coordinates that fragment through EventBus:
 * bottom-bar buttons post check-all, delete, take-down, change-group and edit-mode events, and it
 * reacts to check-all, category-refresh, add-goods and share events. The activity registers with
 * EventBus in initSomething and unregisters in onDestroy. Category loading runs on an IO thread
 * and its result is handled on the main thread, where the old fragment is swapped for a new one.
 * Sharing asks for storage permission, builds a web share card from the goods stored by the share
 * event, then opens a platform chooser.
 */
package com.pridatia.dealer.activity.manage;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.putup.ProductPutupActivity;
import com.pridatia.dealer.adapter.SortAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.bean.GoodsList;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.event.AddGoodsEvent;
import com.pridatia.dealer.event.BatchOutSellEvent;
import com.pridatia.dealer.event.ChangeGroupEvent;
import com.pridatia.dealer.event.CheckAllEvent;
import com.pridatia.dealer.event.DeleteAllEvent;
import com.pridatia.dealer.event.EditStatusEvent;
import com.pridatia.dealer.event.GoodsSellStatusEvent;
import com.pridatia.dealer.event.RefreshClassifyEvent;
import com.pridatia.dealer.event.ShareGoodsEvent;
import com.pridatia.dealer.fragment.ProductFragment;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.ProductCategoryDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductActivity extends BaseActivity implements View.OnClickListener, RvItemClickListener {

    @BindView(R.id.img_check_all)
    ImageView imgCheckAll;

    @BindView(R.id.rv_sort)
    RecyclerView rvSort;

    @BindView(R.id.tv_sell_status)
    TextView tvSellStatus;

    @BindView(R.id.ll_bottom_edit)
    LinearLayout llBottomEdit;

    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;

    private SortAdapter sortAdapter; //侧边分类
    /**
     * Categories shown in the side list, cleared and refilled on every load; positions from
     * onItemClick index into this list.
     */
    private List<GoodsClassify> goodsClassifies;
    private boolean isCheckAll; //是否全选
    private boolean isEdit; //是否处于编辑状态
    private boolean isRefreshClassify; //是否刷新分类
    private ProductCategoryDialog productCategoryDialog; //商品分类选择框
    /**
     * Null means no add-goods result was received, so the first category is chosen; an empty list
     * selects the last side item and loads the fragment with class id 0.
     */
    private List<Integer> selClassIds; //添加商品后选中的分类id
    /**
     * Fragment currently in R.id.container_fragment; it is removed before any replacement is
     * added, so only one is shown at a time.
     */
    private Fragment f;
    /**
     * Also passed to each new dialog so the previous choice appears selected; starts at 0, the
     * "全部商品" entry.
     */
    private int productCategoryDialogCheckIndex; //商品分类选择框选中index

    /**
     * Share card built in granted; null until storage permission has been granted once.
     */
    private UMWeb web;
    /**
     * Set from ShareGoodsEvent and read without a null check by granted and by link copying, so
     * the event must arrive before sharing starts.
     */
    private GoodsList.DataBean shareGoods;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_product;
    }

    @Override
    protected void initSomething() {
        // Created before getClassfies, whose callback clears and refills this list.
        goodsClassifies = new ArrayList<>();

        setTitle("全部商品");
        setTitleRight("完成");
        setBtnRightVisible(false);
        setImgDownVisible(true);
        btnTitle.setOnClickListener(this);
        // Must run before getClassfies so sortAdapter exists when the network callback uses it.
        setupLeft();
        EventBus.getDefault().register(this);

        getClassfies();
    }

    private void getClassfies() {
        // Request body is a JSON string with the stored dealer id as shop_id and member_type 2.
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadingDialog();
        // Runs the request on the IO scheduler and delivers the result on the main thread, so the
        // callback may touch views and fragments.
        RetrofitRequest.getService().getGoodsCategory(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {
                        List<GoodsClassify> classifies = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<GoodsClassify>>(){
                        }.getType());
                        goodsClassifies.clear();
                        goodsClassifies.addAll(classifies);
                        int index = 0;
                        // Removes the previous fragment first so reloading does not stack a second
                        // fragment in the container.
                        if (f != null) {
                            getSupportFragmentManager().beginTransaction().remove(f).commit();
                        }

                        // With no categories the side list is emptied and no new fragment is
                        // added, leaving the container empty.
                        if (goodsClassifies.size() == 0) {
                            sortAdapter.setGoodsClassifies(goodsClassifies, index);
                        } else {
                            // Chooses the side-list index and the fragment's class id. Example:
                            // selClassIds [7] and category ids [3, 7, 9] give index 1 and a
                            // fragment for id 7; if 7 were absent, index stays 0 and the fragment
                            // gets id 0.
                            if (selClassIds == null) {
                                f = ProductFragment.newInstance(false, goodsClassifies.get(0).getClass_id()); //全部商品默认第一项选中状态
                            } else if (selClassIds.size() != 0) {
                                int id = selClassIds.get(0);
                                boolean isexist = false;
                                for(int i=0;i<goodsClassifies.size();i++) {
                                    if (goodsClassifies.get(i).getClass_id() == id) {
                                        index = i;
                                        isexist = true;
                                        break;
                                    }
                                }
                                f = ProductFragment.newInstance(false, isexist ? id: 0);
                            } else { //全部商品
                                index = goodsClassifies.size() - 1;
                                f = ProductFragment.newInstance(false, 0);
                            }

                            sortAdapter.setGoodsClassifies(goodsClassifies, index);
                            // The fragment starts in non-edit mode here, unlike onItemClick, which
                            // passes the current isEdit.
                            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, f).commit();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeIsCheckAll(CheckAllEvent event) {
        // Keeps the check-all icon in step with the state the fragment reports, for example after
        // items are ticked one by one.
        isCheckAll = event.isCheckAll();
        imgCheckAll.setImageResource(isCheckAll ? R.drawable.icon_select : R.drawable.icon_select_normal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeRefreshClassify(RefreshClassifyEvent event) {
        // Only sets a flag; the reload is done in onResume, so a change made on another screen is
        // applied when this one returns to the foreground.
        isRefreshClassify = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading so each refresh event causes one reload.
        if (isRefreshClassify) { //返回时刷新
            isRefreshClassify = false;
            getClassfies();
        }
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subscribeAddGoods(AddGoodsEvent event) {
        selClassIds = event.getSelClassId();
        // Removing the sticky event stops it from being delivered again to later registrations.
        EventBus.getDefault().removeStickyEvent(event);
        getClassfies();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeShare(ShareGoodsEvent event) {
        // Only stores the goods; sharing itself starts from sharePermission.
        shareGoods = event.getDataBean();
    }

    /**
     * 初始化左边分类
     */
    private void setupLeft() {
        rvSort.setLayoutManager(new LinearLayoutManager(this));
        // The activity is the item listener, so taps reach onItemClick with the tapped position.
        rvSort.setAdapter(sortAdapter = new SortAdapter(this));
        sortAdapter.setOnItemClickListener(this);
    }

    @OnClick({R.id.btn_check_all, R.id.btn_put_up, R.id.btn_group, R.id.btn_batch, R.id.btn_titlebar_right, R.id.btn_put_down, R.id.btn_delete_all
            , R.id.btn_change_group, R.id.btn_search, R.id.btn_titlebar})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_all: //全选
                // Toggles the local state first, then posts it so the fragment selects or clears
                // all items to match.
                isCheckAll = !isCheckAll;
                imgCheckAll.setImageResource(isCheckAll ? R.drawable.icon_select : R.drawable.icon_select_normal);
                EventBus.getDefault().post(new CheckAllEvent(isCheckAll));
                break;
            case R.id.btn_delete_all: //删除
                // Clears the check-all state before posting, since the selected items are about to
                // be deleted.
                isCheckAll = false;
                imgCheckAll.setImageResource(R.drawable.icon_select_normal);
                EventBus.getDefault().post(new DeleteAllEvent());
                break;
            case R.id.btn_titlebar: //切换商品出售状态
                showPopView();
                break;
            case R.id.btn_search: //搜索
                startActivity(new Intent(this, ProductSearchActivity.class));
                break;
            case R.id.btn_put_up: //直接上架商品
                // The screen opens only when checkDealerStatus returns false for the stored dealer
                // status and audit status.
                if (!checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus()))
                    startActivity(new Intent(this, ProductPutupActivity.class));
                break;
            case R.id.btn_group: //管理分类
                if (!checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus()))
                    startActivity(new Intent(this, ClassifyManageActivity.class));
                break;
            case R.id.btn_batch: //批量操作
                if (!checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    // Enters edit mode: swaps the bottom bars, shows the "完成" button and tells the
                    // fragment; isEdit is also passed to fragments created later in onItemClick.
                    isEdit = true;
                    llBottom.setVisibility(View.GONE);
                    llBottomEdit.setVisibility(View.VISIBLE);
                    setBtnRightVisible(true);
                    EventBus.getDefault().post(new EditStatusEvent(true));
                }
                break;
            case R.id.btn_change_group: //批量转入分组
                // Only posts the event; choosing the target group is left to whoever handles
                // ChangeGroupEvent.
                EventBus.getDefault().post(new ChangeGroupEvent());
                break;
            case R.id.btn_put_down: //批量下架操作
                // Resets check-all because the chosen goods leave the current list.
                isCheckAll = false;
                imgCheckAll.setImageResource(R.drawable.icon_select_normal);
                EventBus.getDefault().post(new BatchOutSellEvent());

                break;
            case R.id.btn_titlebar_right: //完成
                // Leaves edit mode by reversing every step of the batch case and posting
                // EditStatusEvent(false).
                isEdit = false;
                llBottom.setVisibility(View.VISIBLE);
                llBottomEdit.setVisibility(View.GONE);
                setBtnRightVisible(false);
                EventBus.getDefault().post(new EditStatusEvent(false));
                break;
        }
    }

    public int getProductCategoryDialogCheckIndex() {
        return productCategoryDialogCheckIndex;
    }

    /**
     * Opens the sell-status filter. The old dialog's listener is cleared so only the new dialog's
     * listener stays attached, and the current time as tag gives each shown dialog its own tag.
     */
    private void showPopView() {
        if (productCategoryDialog != null) {
            productCategoryDialog.setOnItemClickListener(null);
        }
        productCategoryDialog = ProductCategoryDialog.newInstance(productCategoryDialogCheckIndex);
        productCategoryDialog.setOnItemClickListener(new RvItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Stores the choice and posts it so the fragment filters by status; positions 0 to
                // 3 map to all, on sale, sold out and in warehouse, and any other position leaves
                // the title unchanged.
                productCategoryDialogCheckIndex = pos;
                EventBus.getDefault().post(new GoodsSellStatusEvent(pos));
                switch (pos) {
                    case 0:
                        setTitle("全部商品");
                        break;
                    case 1:
                        setTitle("出售中");
                        break;
                    case 2:
                        setTitle("已售罄");
                        break;
                    case 3:
                        setTitle("仓库中");
                        break;
                }
                // In the warehouse view (pos 3) the batch button reads "上架", otherwise "下架".
                tvSellStatus.setText(pos == 3 ? "上架" : "下架");
                // Clears check-all because the list content changes with the filter.
                isCheckAll = false;
                imgCheckAll.setImageResource(R.drawable.icon_select_normal);
            }
        });
        productCategoryDialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Swaps in a fragment for the tapped category, keeping the current edit mode; pos must be a
     * valid index into goodsClassifies.
     */
    @Override
    public void onItemClick(int pos) {
        if (f != null) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }
        f = ProductFragment.newInstance(isEdit, goodsClassifies.get(pos).getClass_id());
        getSupportFragmentManager().beginTransaction().add(R.id.container_fragment, f).commit();
        isCheckAll = false;
        imgCheckAll.setImageResource(R.drawable.icon_select_normal);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so it can finish share flows that returned
        // through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code 0x0D must match the code on the annotated handlers below and the case in the
     * permissions proxy.
     */
    public void sharePermission() {
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .requestCodes(0x0D)
                .requestPageType(0)
                .request();
    }

    @PermissionsGranted(0x0D)
    public void granted(int code) {
        // Builds the share card: the goods URL as link, the name as title, BASE_IMG_URL plus the
        // main image path as thumbnail, and the retail price after "￥ " as description.
        web = new UMWeb(shareGoods.getGoodsUrl());
        web.setTitle(shareGoods.getGoods_name());//标题
        web.setThumb(new UMImage(this, IApiService.BASE_IMG_URL + shareGoods.getMain_images()));  //缩略图
        web.setDescription("￥ " + shareGoods.getRetail_price());//描述
        shareDialog();
    }

    /**
     * 权限拒绝
     *
     * @param code 对应请求权限时传的值
     */
    @PermissionsDenied(0x0D)
    public void denied(int code) {
        showToast("您已禁止存储权限");
    }

    /**
     * 权限申请需要跳转应用详情界面
     *
     * @param code   对应请求权限时传的值
     * @param intent 需要自定义的跳转到应用详情设置界面的 {@link Intent}
     */
    @PermissionsNonRationale(0x0D)
    public void nonRationale(int code, Intent intent) {
        showOpenPermissionDialog("存储权限申请：\n我们需要您开启存储权限", intent);
    }


    /**
     * Hands the result to Permissions4M first, which calls granted, denied or nonRationale through
     * the generated proxy.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The confirm button opens the given Intent, which leads to the app's settings screen; cancel
     * just closes the dialog.
     */
    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shows the platform chooser; the chosen label selects the SHARE_MEDIA target, "复制链接" copies
     * the goods URL instead, and an unmatched label does nothing.
     */
    public void shareDialog() {
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.selectShareDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String content) {
                if (content.equals("朋友圈")) {
                    new ShareAction(ProductActivity.this)
                            .withText("友盟分享")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                } else if (content.equals("微信好友")) {
                    new ShareAction(ProductActivity.this)
                            .withText("友盟分享")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                } else if (content.equals("QQ好友")) {
                    new ShareAction(ProductActivity.this)
                            .withText("友盟分享")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                } else if (content.equals("QQ空间")) {
                    new ShareAction(ProductActivity.this)
                            .withText("友盟分享")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .share();
                } else if (content.equals("新浪微博")) {
                    new ShareAction(ProductActivity.this)
                            .withText("友盟分享")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .share();
                } else if (content.equals("复制链接")) {
                    // Copies the raw goods URL, not the share card, to the clipboard.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(shareGoods.getGoodsUrl());
                    showToast("复制成功");
                }
            }

            @Override
            public void onCancel() {

            }
        }, 2);
    }

    /**
     * Gives toast feedback for each stage of a share started in shareDialog.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            showToast("分享页面加载中...");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Every error is shown as a missing client. The name comes from a substring of the
            // enum name: WEIXIN_CIRCLE contains WEIXIN and gives 微信, while SINA matches nothing
            // and leaves the name empty.
            String platformName = platform.name();
            String temp = "";
            if (platformName.contains("QQ")) {
                temp = "QQ";
            } else if (platformName.contains("WEIXIN")) {
                temp = "微信";
            } else if (platformName.contains("QZONE")) {
                temp = "QQ空间";
            }
            showToast("您还未安装" + temp + "客户端");

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("取消分享！");
        }
    };

}
