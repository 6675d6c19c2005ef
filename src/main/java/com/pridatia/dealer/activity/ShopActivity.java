/*
 * Builds a shop page whose sections are described by the server and stacked vertically in
 * container. Start-up clears the stored coordinates and asks for location permission with code 14;
 * a grant leads to a one-shot location fix, while a denial or a non-null fix calls
 * requestLayoutData, which fetches the layout and then the content and hands both to showShopData.
 * showShopData appends banners, showcases, product grids, shop lists and spacers in layout order.
 * The first banner auto-scrolls through handler, runnable and the pager's scroll-state listener.
 * When the last section holds products or shops, a drag that ends at the bottom pages in more
 * items through loadMoreData, and onRefresh clears views and shared state before loading again.
 */
package com.pridatia.dealer.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.LayoutData;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.ShopData;
import com.pridatia.dealer.bean.ShopProductData;
import com.pridatia.dealer.bean.ShopProductImageData;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DeviceUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.GridView4ScrollView;
import com.pridatia.dealer.widget.ListView4ScrollView;
import com.pridatia.dealer.widget.ViewPagerIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShopActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    /**
     * Comes from the "id" intent extra, or "0" when that is empty, and is reused for every reload
     * and refresh.
     */
    private String requestId;
    private LayoutData layoutData;
    private String memberUrl;
    /**
     * Counts ACTION_MOVE events since the last ACTION_UP, so a non-zero value on release means the
     * touch was a drag and not a tap.
     */
    private int index;
    /**
     * Holds the adapter of the shop list only when that list is the last layout section, because
     * only that section is paged; it is null otherwise and after a refresh.
     */
    private ShopAdapter shopAdapter;
    /**
     * Holds the grid adapter only when products are the last layout section, so loadMoreData can
     * append pages to it; it is null otherwise.
     */
    private ProductAdapter productAdapter;
    /**
     * Scales server heights, which assume a 1334-pixel-high screen, to this screen: on a
     * 1920-pixel screen the rate is about 1.439, so a height of 300 becomes 431 pixels.
     */
    private float heightRate;
    /**
     * Pager of the first banner only; the runnable moves it, and a null value makes the runnable
     * do nothing.
     */
    private ViewPager viewPager;
    /**
     * Banners built in the current load. It is pre-incremented before createBanner, so the first
     * banner receives 1.
     */
    private int bannerCount;
    /**
     * Number of pages in the first banner; the runnable wraps bannerPage back to 0 at this value.
     */
    private int bannerPagers;
    /**
     * Page the runnable moves to next; the scroll listener resyncs it with the pager after every
     * settle so a manual swipe continues from where the user left it.
     */
    private int bannerPage;
    /**
     * Turns each delayed message into one banner step. The runnable does not reschedule itself:
     * the smooth scroll it starts reaches the settling state, and the page listener then queues
     * the next delayed message, which keeps the cycle going.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messgeWhat) {
                handler.post(runnable);
            }
        }
    };
    /**
     * The only message code used, so removeMessages and hasMessages with it cover every pending
     * banner step.
     */
    private int messgeWhat = 1;
    /**
     * Stays true until the first load completes, so onResume does not queue a banner step before
     * any banner exists.
     */
    private boolean isFirst = true;
    /**
     * True while the end-of-list view may still be added; it becomes false once that view is shown
     * and is reset by onRefresh.
     */
    private boolean isBottom = true;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        requestId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(requestId)) {
            requestId = "0";
        }
        // Float division; with integer division, any screen shorter than 1334 pixels would give a
        // rate of 0.
        heightRate = DeviceUtil.getScreenHeight() / 1334.0f;
        refreshLayout.setColorSchemeColors(Color.parseColor("#ff6d00"));
        refreshLayout.setOnRefreshListener(this);
        scrollView.setOnTouchListener(this);
        // Empties the stored coordinates so ShopAdapter shows no distances until this screen gets
        // a fresh fix.
        SPUtil.putLat("");
        SPUtil.putLon("");
        // Nothing is loaded until this request resolves: the grant, denial or location callbacks
        // that follow are what call requestLayoutData. Code 14 must match the annotated methods
        // and the proxy.
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .requestCodes(14)
                .requestPageType(0)
                .request();
    }

    @OnClick({R.id.img_userHead, R.id.search_view, R.id.btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_userHead:
                // memberUrl is set by showShopData, so before the first load this extra is null.
                startActivity(new Intent(this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, memberUrl));
                break;
            case R.id.search_view:
                startActivity(new Intent(this, ShopGoodsSearchActivity.class));
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any queued banner step while the page is hidden; onResume queues a new one.
        handler.removeMessages(messgeWhat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts auto-scroll only after a load has completed and when no step is queued. With no
        // banner built, bannerTime is 0 and viewPager is null, so the step fires at once and does
        // nothing.
        if (!handler.hasMessages(messgeWhat) && !isFirst) {
            handler.sendEmptyMessageDelayed(messgeWhat, bannerTime);
        }
    }

    /**
     * Sends {"id": id} to the layout call and then, with the same body, to the content call. The
     * layout result is stored in layoutData by doOnNext before flatMap starts the second request,
     * so showShopData sees both.
     */
    private void requestLayoutData(String id) {
        JSONObject j = new JSONObject();
        try {
            j.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // The loading dialog shown just above is expected to be closed by MySubscriber.
        RetrofitRequest.getService().layout(j.toString())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<Result<LayoutData>>() {
                    @Override
                    public void call(Result<LayoutData> layoutDataResult) {
                        // Runs on the io thread; the main-thread subscriber reads this field only
                        // after the content response arrives.
                        layoutData = layoutDataResult.getData();
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Stops the pull-to-refresh spinner when either request fails, since
                        // onCompleted does not run after an error.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<Result<LayoutData>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Result<LayoutData> layoutDataResult) {
                        // Ignores the layout result apart from ordering: the content request
                        // starts only after the layout response.
                        return RetrofitRequest.getService().content(j.toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // A null layout leaves the page empty, because showShopData needs the
                        // section list to read the content.
                        if (layoutData != null) {
                            showShopData(data);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Marks that a load has finished, which lets onResume restart the banner
                        // timer.
                        isFirst = false;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Walks the layout sections in order and, for each one, reads the content object keyed by the
     * section id as a string (section 7 reads key "7"). Each section is turned into views appended
     * to container, so the screen follows layout order. Missing or null keys and unknown component
     * names are skipped. A JSONException stops the walk, but views already added stay.
     */
    private void showShopData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            List<LayoutData.LayoutBean> layouts = layoutData.getLayout();
            memberUrl = layoutData.getMemberUrl();
            for (int i = 0; i < layouts.size(); i++) {
                LayoutData.LayoutBean bean = layouts.get(i);
                if (!json.isNull("" + bean.getId())) {
                    JSONObject componetJson = json.getJSONObject("" + bean.getId());
                    String cp = componetJson.getString("component");
                    switch (cp) {
                        case "banner":
                        case "showcase":
                            List datas = JSONUtils.parseJsonArray(componetJson.getString("list"), new TypeToken<ArrayList<ShopProductImageData>>() {
                            }.getType());
                            if (datas.size() != 0) {
                                if ("banner".equals(cp)) {
                                    // The banner's attr string becomes the auto-scroll delay in
                                    // milliseconds; a non-numeric attr throws
                                    // NumberFormatException, which the JSONException catch does
                                    // not handle.
                                    int attr = Integer.parseInt(bean.getAttr());
                                    createBanner(attr, bean.getHeight(), datas, ++bannerCount);
                                } else if ("showcase".equals(cp)) {
                                    createShowcase(bean.getHeight(), datas.size(), datas);
                                }
                            }
                            break;
                        case "product":
                            // Only the last section is paged. Its list is an object with data,
                            // total and per_page, and allPage is taken from total and per_page.
                            // Earlier product sections hold a plain array.
                            if (i == layouts.size() - 1) {
                                ShopProductData shopProductData = JSONUtils.parseJSON(componetJson.getString("list"), ShopProductData.class);
                                if (shopProductData.getData().size() != 0) {
                                    createProduct(shopProductData.getData(), true);
                                    allPage = NumUtil.getAllPage(shopProductData.getTotal(), shopProductData.getPer_page());
                                }
                            } else {
                                // Unlike the shop branch, an empty array here still adds an empty
                                // grid.
                                List datasProducts = JSONUtils.parseJsonArray(componetJson.getString("list"), new TypeToken<ArrayList<ShopProductData.ShopProduct>>() {
                                }.getType());
                                createProduct(datasProducts, false);
                            }
                            break;
                        case "shop":
                            // Same split as products: the last section is a paged object that sets
                            // allPage, and earlier ones are plain arrays, with empty arrays
                            // skipped.
                            if (i == layouts.size() - 1) {
                                ShopData shopdata = JSONUtils.parseJSON(componetJson.getString("list"), ShopData.class);
                                if (shopdata.getData().size() != 0) {
                                    createShop(shopdata.getData(), true);
                                    allPage = NumUtil.getAllPage(shopdata.getTotal(), shopdata.getPer_page());
                                }
                            } else {
                                List datasShops = JSONUtils.parseJsonArray(componetJson.getString("list"), new TypeToken<ArrayList<ShopData.Shop>>() {
                                }.getType());
                                if (datasShops.size() != 0) {
                                    createShop(datasShops, false);
                                }
                            }
                            break;
                        // Spacer height comes from the first element of the list; see createSpace.
                        case "margin":
                            createSpace(componetJson.getJSONArray("list"));
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an empty spacer whose height is the first element's "spacing" times heightRate; spacing
     * "20" on a 1334-pixel screen gives 20 pixels. An empty array adds nothing.
     */
    private void createSpace(JSONArray data) {
        if (data.length() != 0) {
            try {
                String space = ((JSONObject) data.get(0)).getString("spacing");
                float sp = Float.parseFloat(space);
                View view = LayoutInflater.from(this).inflate(R.layout.shop_margin, container, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (heightRate * sp));
                view.setLayoutParams(params);
                container.addView(view);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Auto-scroll delay in milliseconds, taken from the first banner's attr.
     */
    private int bannerTime;

    /**
     * Builds one banner pager of height times heightRate. Only the banner with count 1 gets the
     * indicator, the auto-scroll timer and the scroll listener; later banners can only be swiped
     * by hand.
     */
    private void createBanner(int time, float height, final List<ShopProductImageData> datas, int count) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_pager, container, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (heightRate * height));
        frameLayout.setLayoutParams(params);
        final ViewPager viewPager = (ViewPager) frameLayout.findViewById(R.id.pager);
        // Queuing the first delayed message here starts the auto-scroll cycle described at the
        // handler.
        if (count == 1) {
            this.viewPager = viewPager;
            bannerPagers = datas.size();
            final ViewPagerIndicator indicator = new ViewPagerIndicator(this);
            indicator.bindViewPager(viewPager, datas.size());
            frameLayout.addView(indicator);
            bannerTime = time;
            handler.sendEmptyMessageDelayed(messgeWhat, bannerTime);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // State 1 is a user drag, so the pending step is cancelled and the banner does
                    // not jump mid-swipe. State 2 is settling, reached both after a drag and after
                    // the runnable's smooth scroll: bannerPage and the indicator follow the real
                    // page, and the next step is queued if none is pending.
                    if (state == 1) {
                        handler.removeMessages(messgeWhat);
                    } else if (state == 2) {
                        bannerPage = viewPager.getCurrentItem();
                        indicator.setCurPage(viewPager.getCurrentItem());
                        if (!handler.hasMessages(messgeWhat)) {
                            handler.sendEmptyMessageDelayed(messgeWhat, bannerTime);
                        }
                    }
                }
            });
        }
        // Every banner gets its own adapter over its own list, including banners that do not
        // auto-scroll.
        viewPager.setAdapter(new ViewPagerAdapter(this, datas));
        container.addView(frameLayout);
    }

    /**
     * Advances one page and wraps; with 3 pages, bannerPage goes 0, 1, 2, 0. The smooth scroll
     * leads to the settling state, which queues the next step.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                bannerPage++;
                if (bannerPage >= bannerPagers) {
                    bannerPage = 0;
                }
                viewPager.setCurrentItem(bannerPage, true);
            }
        }
    };

    /**
     * Shows one full-size image per page. A view is created in instantiateItem and removed in
     * destroyItem, so only pages the pager keeps alive hold views.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private Context context;
        private List<ShopProductImageData> datas;

        public ViewPagerAdapter(Context context, List<ShopProductImageData> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ShopProductImageData data = datas.get(position);
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(param);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(img);
            Glide.with(context).load(data.getImage()).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An is_web value of 1 opens linkUrl in YearActivityActivity; any other value
                    // treats linkUrl as the id of another ShopActivity page.
                    if (data.getIs_web() == 1) {
                        context.startActivity(new Intent(context, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(position).getLinkUrl()));
                    } else {
                        context.startActivity(new Intent(context, ShopActivity.class).putExtra("id", datas.get(position).getLinkUrl()));
                    }
                }
            });
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Chooses a gallery layout by image count from 1 to 5 and fills its images in list order. Any
     * other count leaves view null, so nothing is added. Each image then gets the same is_web
     * click rule as the banner pages, using its own list index.
     */
    private void createShowcase(float height, int count, final List<ShopProductImageData> datas) {
        View view = null;
        ImageView img01 = null, img02 = null, img03 = null, img04 = null, img05 = null;
        if (count == 5) {
            view = LayoutInflater.from(this).inflate(R.layout.gallery_view_05, container, false);
            img01 = (ImageView) view.findViewById(R.id.img01);
            img02 = (ImageView) view.findViewById(R.id.img02);
            img03 = (ImageView) view.findViewById(R.id.img03);
            img04 = (ImageView) view.findViewById(R.id.img04);
            img05 = (ImageView) view.findViewById(R.id.img05);
            Glide.with(this).load(datas.get(0).getImage()).into(img01);
            Glide.with(this).load(datas.get(1).getImage()).into(img02);
            Glide.with(this).load(datas.get(2).getImage()).into(img03);
            Glide.with(this).load(datas.get(3).getImage()).into(img04);
            Glide.with(this).load(datas.get(4).getImage()).into(img05);
        } else if (count == 4) {
            view = LayoutInflater.from(this).inflate(R.layout.gallery_view_04, container, false);
            img01 = (ImageView) view.findViewById(R.id.img01);
            img02 = (ImageView) view.findViewById(R.id.img02);
            img03 = (ImageView) view.findViewById(R.id.img03);
            img04 = (ImageView) view.findViewById(R.id.img04);
            Glide.with(this).load(datas.get(0).getImage()).into(img01);
            Glide.with(this).load(datas.get(1).getImage()).into(img02);
            Glide.with(this).load(datas.get(2).getImage()).into(img03);
            Glide.with(this).load(datas.get(3).getImage()).into(img04);
        } else if (count == 1) {
            // This layout's root view is itself the image, so it is cast directly instead of
            // looked up.
            view = LayoutInflater.from(this).inflate(R.layout.gallery_view_01, container, false);
            img01 = (ImageView) view;
            Glide.with(this).load(datas.get(0).getImage()).into(img01);
        } else if (count == 2) {
            view = LayoutInflater.from(this).inflate(R.layout.gallery_view_02, container, false);
            img01 = (ImageView) view.findViewById(R.id.img01);
            img02 = (ImageView) view.findViewById(R.id.img02);
            Glide.with(this).load(datas.get(0).getImage()).into(img01);
            Glide.with(this).load(datas.get(1).getImage()).into(img02);
        } else if (count == 3) {
            view = LayoutInflater.from(this).inflate(R.layout.gallery_view_03, container, false);
            img01 = (ImageView) view.findViewById(R.id.img01);
            img02 = (ImageView) view.findViewById(R.id.img02);
            img03 = (ImageView) view.findViewById(R.id.img03);
            Glide.with(this).load(datas.get(0).getImage()).into(img01);
            Glide.with(this).load(datas.get(1).getImage()).into(img02);
            Glide.with(this).load(datas.get(2).getImage()).into(img03);
        }
        // The view's width fills the row, minus 30 × heightRate on each side, and its height is
        // height × heightRate.
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (heightRate * height));
            params.setMargins((int) (30 * heightRate), 0, (int) (30 * heightRate), 0);
            view.setLayoutParams(params);
            container.addView(view);
            if (img01 != null) {
                img01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datas.get(0).getIs_web() == 1) {
                            startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(0).getLinkUrl()));
                        } else {
                            startActivity(new Intent(ShopActivity.this, ShopActivity.class).putExtra("id", datas.get(0).getLinkUrl()));
                        }
                    }
                });
            }
            if (img02 != null) {
                img02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datas.get(1).getIs_web() == 1) {
                            startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(1).getLinkUrl()));
                        } else {
                            startActivity(new Intent(ShopActivity.this, ShopActivity.class).putExtra("id", datas.get(1).getLinkUrl()));
                        }
                    }
                });
            }
            if (img03 != null) {
                img03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datas.get(2).getIs_web() == 1) {
                            startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(2).getLinkUrl()));
                        } else {
                            startActivity(new Intent(ShopActivity.this, ShopActivity.class).putExtra("id", datas.get(2).getLinkUrl()));
                        }
                    }
                });
            }
            if (img04 != null) {
                img04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datas.get(3).getIs_web() == 1) {
                            startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(3).getLinkUrl()));
                        } else {
                            startActivity(new Intent(ShopActivity.this, ShopActivity.class).putExtra("id", datas.get(3).getLinkUrl()));
                        }
                    }
                });
            }
            if (img05 != null) {
                img05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (datas.get(4).getIs_web() == 1) {
                            startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(4).getLinkUrl()));
                        } else {
                            startActivity(new Intent(ShopActivity.this, ShopActivity.class).putExtra("id", datas.get(4).getLinkUrl()));
                        }
                    }
                });
            }
        }
    }

    /**
     * Grid adapter for product cards. getItem and getItemId return fixed placeholder values, so
     * item clicks read the list given to createProduct by position.
     */
    static class ProductAdapter extends BaseAdapter {
        private List<ShopProductData.ShopProduct> datas;
        private Context context;

        public ProductAdapter(Context context, List<ShopProductData.ShopProduct> datas) {
            this.datas = datas;
            this.context = context;
        }

        public List<ShopProductData.ShopProduct> getDatas() {
            return datas;
        }

        /**
         * loadMoreData passes back the list returned by getDatas after appending to it, so in
         * practice this call appends items and triggers a redraw.
         */
        public void setDatas(List<ShopProductData.ShopProduct> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MainViewHolder holder = null;
            // Inflates once per recycled cell and stores the holder in the tag; reused views read
            // the holder back instead of inflating again.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.product_view, viewGroup, false);
                holder = new MainViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MainViewHolder) view.getTag();
            }
            ShopProductData.ShopProduct product = datas.get(i);
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img_product);
            Glide.with(context).load(product.getMain_images()).into(img);
            ((TextView) holder.itemView.findViewById(R.id.tv_product)).setText(product.getGoods_name());
            ((TextView) holder.itemView.findViewById(R.id.tv_product_price)).setText("￥" + product.getRetail_price());
            return view;
        }
    }

    private void createProduct(final List<ShopProductData.ShopProduct> datas, boolean isLast) {
        GridView4ScrollView grid = (GridView4ScrollView) LayoutInflater.from(this).inflate(R.layout.grid_view, container, false);
        ProductAdapter adapter = new ProductAdapter(this, datas);
        if (isLast) {
            productAdapter = adapter;
        }
        grid.setAdapter(adapter);
        container.addView(grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(position).getGood_url()));
            }
        });
    }

    /**
     * List adapter for shop rows showing logo, name, order count, category and, when coordinates
     * are stored, the distance from the user.
     */
    static class ShopAdapter extends BaseAdapter {
        private List<ShopData.Shop> datas;
        private Context context;

        public ShopAdapter(Context context, List<ShopData.Shop> datas) {
            this.datas = datas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        public List<ShopData.Shop> getDatas() {
            return datas;
        }

        public void setDatas(List<ShopData.Shop> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            MainViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.shop_view, parent, false);
                holder = new MainViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MainViewHolder) view.getTag();
            }
            ShopData.Shop product = datas.get(i);
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img_shop);

            // Logos without an "http" prefix are treated as relative paths and prefixed with
            // IApiService.BASE_IMG_URL.
            String url = product.getLogo();
            if (!url.startsWith("http")) {
                url = IApiService.BASE_IMG_URL + url;
            }
            Glide.with(context).load(url).into(img);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(product.getDealer_name());
            ((TextView) holder.itemView.findViewById(R.id.tv_order_num)).setText(product.getOrder_num() + "");
            ((TextView) holder.itemView.findViewById(R.id.tv_cate)).setText(NumUtil.judgeString(product.getCate_name()) + "");
            String lat = SPUtil.getLat();
            String lon = SPUtil.getLon();
            // Distance is set only when both stored coordinates are non-empty; they are cleared at
            // start-up and filled by a successful fix.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
                double la = 0, lo = 0;
                la = Double.parseDouble(lat);
                lo = Double.parseDouble(lon);
                // Measures the straight-line distance in metres between the shop and the stored
                // position.
                float distance = AMapUtils.calculateLineDistance(new LatLng(product.getLat(), product.getLon()), new LatLng(la, lo));
                ((TextView) holder.itemView.findViewById(R.id.tv_distance)).setText(formatDistance(distance));
            }
            return view;
        }

        /**
         * Below 1000 metres the result is shown in metres, otherwise in kilometres, with two
         * decimals: 850.5 gives "850.50m" and 2500 gives "2.50km".
         */
        private String formatDistance(float distance) {
            if (distance < 1000) {
                return new DecimalFormat("0.00m").format(distance);
            } else {
                return new DecimalFormat("0.00km").format(distance / 1000);
            }
        }
    }

    /**
     * Adds a shop list; isLast keeps its adapter so loadMoreData can append pages. A tap opens the
     * tapped shop's shop_url in YearActivityActivity.
     */
    private void createShop(final List<ShopData.Shop> datas, boolean isLast) {
        ListView4ScrollView list = (ListView4ScrollView) LayoutInflater.from(this).inflate(R.layout.list_view, container, false);
        ShopAdapter adapter = new ShopAdapter(this, datas);
        // Only the last layout section is paged, so only its adapter is kept; earlier lists never
        // grow.
        if (isLast) {
            shopAdapter = adapter;
        }
        list.setAdapter(adapter);
        container.addView(list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ShopActivity.this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, datas.get(position).getShop_url()));
            }
        });
    }

    /**
     * Cancels queued and posted banner steps, then resets every piece of banner and paging state
     * to its start value before reloading. Without this reset, a new first banner would get a
     * count above 1 and never auto-scroll. Location is not requested again; stored coordinates are
     * reused.
     */
    @Override
    public void onRefresh() {
        handler.removeMessages(messgeWhat);
        handler.removeCallbacks(runnable);
        // Removing all views also removes the end-of-list view, so isBottom is reset to allow it
        // to be added again.
        container.removeAllViews();
        shopAdapter = null;
        productAdapter = null;
        viewPager = null;
        bannerPage = 0;
        bannerPagers = 0;
        bannerCount = 0;
        allPage = 0;
        currentPage = 1;
        isBottom = true;
        requestLayoutData(requestId);
    }

    /**
     * Returns false so the ScrollView still handles the touch and scrolls normally; this listener
     * only watches for a drag that ends at the bottom.
     */
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement between down and up counts as a drag.
                index++;
                break;
            case MotionEvent.ACTION_DOWN:

                break;
        }
        // After a drag ends at the bottom of the scroll view, load the next page of the last component
        if (event.getAction() == MotionEvent.ACTION_UP && index > 0) {
            index = 0;
            if (layoutData != null) {
                List<LayoutData.LayoutBean> layouts = layoutData.getLayout();
                if (layouts.size() != 0) {
                    final LayoutData.LayoutBean layout = layouts.get(layouts.size() - 1);
                    if ("product".equals(layout.getComponent()) || "shop".equals(layout.getComponent())) {
                        View view = ((ScrollView) v).getChildAt(0);
                        // Bottom is reached when the content height fits within scroll offset plus
                        // viewport: content 3000, viewport 1800 and scrollY 1200 give 3000 <=
                        // 3000.
                        if (view.getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
                            // currentPage is incremented before the request, so starting from 1
                            // the first extra request asks for page 2; loadMoreData lowers it
                            // again if the request fails.
                            if (currentPage < allPage) {
                                L.e("cur=" + currentPage + "  all=" + allPage);
                                currentPage++;
                                // Removes the end-of-list view, if one was added, before more
                                // items are loaded.
                                if (viewisBottom != null) {
                                    container.removeView(viewisBottom);
                                }
                                loadMoreData(layout.getId(), layout.getComponent());
                            } else {
                                // Once every page is loaded, the end view is added once; isBottom
                                // stays false until a refresh.
                                if (isBottom) {
                                    viewisBottom = LayoutInflater.from(this).inflate(R.layout.backcolor_view, container, false);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    viewisBottom.setLayoutParams(params);
                                    container.addView(viewisBottom);
                                    isBottom = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kept so a second location() call and onDestroy can release the previous client.
     */
    private AMapLocationClient locationClient;

    /**
     * Replaces any previous client with a new one that asks for a single fix and reports it to
     * locationListener.
     */
    private void location() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * Builds high-accuracy, single-fix options with a 30-second network timeout, address lookup,
     * Wi-Fi scanning and cached locations allowed.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);
        mOption.setInterval(2000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(false);
        // This setter is called on the class, not on mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * End-of-list view; it stays null until every page has been loaded and a drag has reached the
     * bottom.
     */
    private View viewisBottom;
    /**
     * Last page loaded for the final section; the initial content counts as page 1.
     */
    private int currentPage = 1;
    /**
     * Total pages of the final section as computed in showShopData; while it is 0, a drag at the
     * bottom adds the end view and loads nothing.
     */
    private int allPage;
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location only logs, so neither branch below calls requestLayoutData.
            if (null != location) {

                StringBuffer sb = new StringBuffer();

                if (location.getErrorCode() == 0) {
                    sb.append("经    度    : " + location.getLongitude() + "\n");// 获取经度
                    sb.append("纬    度    : " + location.getLatitude() + "\n");// 获取纬度
                    // The stored coordinates are read by ShopAdapter to show distances. The first
                    // layout request starts here after a fix; a failed fix or a denied permission
                    // starts it without coordinates.
                    SPUtil.putLat(location.getLatitude() + "");
                    SPUtil.putLon(location.getLongitude() + "");
                    requestLayoutData(requestId);
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                    requestLayoutData(requestId);
                }
                String result = sb.toString();
                L.e(result);
            } else {
                L.e("定位失败");
            }
        }
    };
    /**
     * Requests page currentPage of the section with this id and appends the returned array to the
     * kept adapter for its component. If that adapter is null, the page is parsed and dropped.
     */
    private void loadMoreData(int id,final String component) {
        JSONObject j = new JSONObject();
        try {
            j.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // The page number travels separately from the JSON body, which holds only the section id.
        RetrofitRequest.getService().getLastInfo(currentPage,j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        if ("product".equals(component)) {
                            List prods = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<ShopProductData.ShopProduct>>() {
                            }.getType());
                            // Appends to the adapter's own list and hands it back to setDatas,
                            // which redraws the grid.
                            if (productAdapter != null) {
                                List<ShopProductData.ShopProduct> datas = productAdapter.getDatas();
                                datas.addAll(prods);
                                productAdapter.setDatas(datas);
                            }
                        } else if ("shop".equals(component)) {
                            List prods = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<ShopData.Shop>>() {
                            }.getType());
                            if (shopAdapter != null) {
                                List<ShopData.Shop> datas = shopAdapter.getDatas();
                                datas.addAll(prods);
                                shopAdapter.setDatas(datas);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Rolls back the increment made in onTouch, so the next drag at the bottom
                        // asks for the same page again; returnNot200 below does the same for a
                        // non-200 reply.
                        currentPage--;
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        super.returnNot200(msg, code);
                        currentPage--;
                    }
                });
    }

    /**
     * Reached through the proxy when code 14 is granted; the layout load then waits for the
     * location fix.
     */
    @PermissionsGranted(14)
    public void granted(int code){
        location();
    }

    /**
     * Without location permission the page is loaded at once, and shop rows show no distance.
     */
    @PermissionsDenied(14)
    public void denied(int code){
        showToast("您已禁止定位权限");
        requestLayoutData(requestId);
    }

    /**
     * The intent comes from Permissions4M and is started only if the user confirms the dialog.
     */
    @PermissionsNonRationale(14)
    public void nonRationale(int code, Intent intent){
        showOpenPermissionDialog("定位权限申请：\n我们需要您开启定位权限",intent);
    }

    /**
     * Permissions4M receives the result first and dispatches it through the proxy to granted,
     * denied or nonRationale.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The confirm button starts the given intent; cancel only closes the dialog.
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
     * Cancels queued and posted banner steps and releases the location client before the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(messgeWhat);
        handler.removeCallbacks(runnable);
        container.removeAllViews();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Holds the inflated row view for the adapters; only itemView is read. The static counters are
     * changed only by construction and finalization.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Incremented on construction and decremented when the garbage collector finalizes a
         * holder, so it approximates how many holders are still alive.
         */
        public static volatile int existing = 0;
        /**
         * Total holders ever constructed; it is never decremented.
         */
        public static int createdTimes = 0;

        public MainViewHolder(View itemView) {
            super(itemView);
            createdTimes++;
            existing++;
        }

        @Override
        protected void finalize() throws Throwable {
            existing--;
            super.finalize();
        }
    }

}
