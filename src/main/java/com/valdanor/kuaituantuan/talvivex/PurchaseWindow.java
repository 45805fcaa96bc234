/*
 * Shows a bottom-sheet dialog for choosing quantities of one goods item's SKUs, then adds them to
 * the cart or routes to an order page. The setters fill the SKU, price and stock fields, and
 * onCreate reads them to build the views, so they must run before the dialog is first shown. With
 * exactly one SKU the dialog works on a single count. Otherwise setSkus groups specs into
 * dataList, selectList holds one choice per group, and package2Amount keeps an amount for each
 * full combination. numText's TextWatcher is the hub: the plus and minus buttons only rewrite the
 * text, and afterTextChanged clamps the value and stores it. show() queries the cart, and the cart
 * amounts it caches are added to what add-to-cart sends.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.AddCartGoodsInfo;
import com.valdanor.kuaituantuan.data.service.CartGoodsInfo;
import com.valdanor.kuaituantuan.data.service.CartInfo;
import com.valdanor.kuaituantuan.data.service.CartResp;
import com.valdanor.kuaituantuan.data.service.CartSku;
import com.valdanor.kuaituantuan.data.service.GoodsSkuInfo;
import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo;
import com.valdanor.kuaituantuan.data.service.MomentInfo;
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.router.Router;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api2.MomentApi;
import compat.ColorCompat;
import apm.file.SensitiveApiGuard;
import io.reactivex.disposables.Disposable;
import app.info.LoginSession;
import app.net.retrofit.RetrofitManager;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Observer;
import retrofit2.Response;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements OnSelectionChangedListener so that each SkuChooseItem created in onCreate reports
 * spec clicks back through onSelectionChanged.
 */
public class PurchaseWindow extends SafeBottomSheetDialog implements OnSelectionChangedListener {

    /**
     * True while selectPackageLayout replaces rootLayout; the back button collapses that panel
     * before it will dismiss the dialog.
     */
    public Boolean isExpanded = false;

    /**
     * Quantity mirrored in numText; in multi-SKU mode it is the amount for the currently complete
     * combination, and it is 0 while the combination is incomplete.
     */
    public int count = 0;

    public String momentId = "";

    public long goodsId = -1;

    /**
     * Spec groups built by setSkus, one per distinct parent spec id in first-seen order, each
     * holding its distinct child specs.
     */
    public List<SkuSpecGroup> dataList = new ArrayList<>();

    /**
     * Index-aligned with dataList; an entry whose spec id is -1 is a placeholder carrying only the
     * group's name and id, meaning nothing is chosen in that group.
     */
    public List<GoodsSkuSpecInfo> selectList = new ArrayList<>();

    public String thumbUrl;

    public String titleText;

    /**
     * A size of exactly 1 switches every handler into single-SKU mode; any other size uses the
     * spec groups and package2Amount.
     */
    public List<GoodsSkuInfo> mSkuList = new ArrayList<>();

    /**
     * Index-aligned with dataList, so a group index from findGroupIndex addresses both lists.
     */
    public List<SkuChooseItem> skuItems = new ArrayList<>();

    /**
     * Total for single-SKU mode in display units, built from count times unitPrice divided by 100.
     */
    public BigDecimal totalPrice;

    /**
     * Price in hundredths of the displayed unit; every display divides it by 100, so 1990 shows as
     * ¥19.90.
     */
    public long unitPrice;

    /**
     * -1 means no SKU is resolved, which the add-to-cart and buy-now handlers reject in single-SKU
     * mode.
     */
    public long selectedSkuId = -1L;

    /**
     * The SKU's quantity when its quantity type is 0, otherwise Long.MAX_VALUE; the text watcher
     * further caps input at 1000.
     */
    public long maxCount = Long.MAX_VALUE;

    /**
     * Only compared with 0 to pick the in-stock or no-stock tip and, in single-SKU mode, the
     * starting count.
     */
    public long totalStock = 0;

    /**
     * Insertion-ordered amounts per full combination, holding at most 25 keys. When a key is first
     * stored, setStartTime receives unitPrice, setEndTime receives selectedSkuId and setMinValue
     * receives maxCount. computeTotal and the two order handlers read back getStartTime as the
     * price and getEndTime as the SKU id.
     */
    public LinkedHashMap<SkuSpecSelection, Integer> package2Amount = new LinkedHashMap<>();

    /**
     * Null until loadCart succeeds; getCartAmount returns 0 while it is null or empty.
     */
    public List<CartInfo> cartInfos;

    public SkuListAdapter adapter;

    /**
     * Passed unchanged to the image viewer opened from the thumbnail.
     */
    public MomentInfo momentInfo;
    //<editor-fold desc="Views">
    public RelativeLayout rootView;

    public ImageView pic;

    public TextView mainTitle;

    public TextView price;

    public TextView goodsSpec;

    public TextView cartCountView;

    public LinearLayout specLayout;

    public ImageButton minusBtn;

    /**
     * Its text is the single source for count: button handlers write it, and the TextWatcher
     * parses, clamps and stores it.
     */
    public CustomEditText numText;

    public ImageButton addBtn;

    public LinearLayout settleLayout;

    public TextView countText;

    public ImageView arrow;

    public TextView totalPriceTV;

    public TextView addCart;

    public TextView payNow;

    public TextView tipText;

    public LinearLayout rootLayout;

    public LinearLayout mainLayout;

    public LinearLayout selectPackageLayout;

    public TextView selectPackageCount;

    public ImageView backIv;

    public RecyclerView recyclerView;

    public LinearLayout emptyLayout;

    //</editor-fold>
    public PurchaseWindow(@NonNull Context context) {
        // The content view is set in the constructor so the design_bottom_sheet container exists
        // for the behavior calls that follow.
        super(context);
        setContentView(R.layout.purchase_window);
        getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.sheet_background);
        // Opens the sheet fully expanded; setHideable(false) stops a drag from hiding it.
        BottomSheetBehavior<View> mSheetBehavior = BottomSheetBehavior.from(getWindow().findViewById(R.id.design_bottom_sheet));
        mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mSheetBehavior.setHideable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = findViewById(R.id.root_view);
        pic = findViewById(R.id.goods_pic);
        mainTitle = findViewById(R.id.main_title);
        price = findViewById(R.id.goods_price);
        goodsSpec = findViewById(R.id.goods_spec);
        cartCountView = findViewById(R.id.cart_count);
        specLayout = findViewById(R.id.spec_layout);
        minusBtn = findViewById(R.id.minus_btn);
        numText = findViewById(R.id.num_text);
        addBtn = findViewById(R.id.add_btn);
        settleLayout = findViewById(R.id.settle_layout);
        countText = findViewById(R.id.count_text);
        arrow = findViewById(R.id.arrow);
        totalPriceTV = findViewById(R.id.total_price);
        addCart = findViewById(R.id.add_cart);
        payNow = findViewById(R.id.pay_now);
        tipText = findViewById(R.id.tip_text);
        rootLayout = findViewById(R.id.root_layout);

        mainLayout = findViewById(R.id.main_layout);
        // On API 23 and lower the main layout is switched to vertical, given a background and
        // fixed at 85dp tall.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 85));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            mainLayout.setBackgroundResource(R.color.main_layout_background);
            mainLayout.setLayoutParams(layoutParams);
        }

        selectPackageLayout = findViewById(R.id.select_package_layout);
        selectPackageCount = findViewById(R.id.select_package_count);
        backIv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.empty_layout);
        findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);
        // Shows the goods thumbnail first; refreshSelection and the single-SKU branch below swap
        // in a SKU-specific image when there is one.
        GlideUtils.with(getContext()).load(thumbUrl).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(pic);
        if (!TextUtils.isEmpty(titleText)) {
            mainTitle.setVisibility(View.VISIBLE);
            mainTitle.setText(titleText);
        } else {
            mainTitle.setVisibility(View.GONE);
        }
        price.setTypeface(TalviVexTypefaceProvider.getTypeface());
        // Example: unitPrice 1990 becomes 19.90f and is formatted as ¥19.90.
        price.setText(String.format("¥%.2f", unitPrice / 100f));
        numText.setText(String.valueOf(count));
        // count * unitPrice is a long; it becomes a float before dividing, so count 2 and
        // unitPrice 1990 yield 39.8, which is then passed to BigDecimal through its string form.
        totalPrice = new BigDecimal(String.valueOf(count * unitPrice * 1f / 100));
        totalPriceTV.setTypeface(TalviVexTypefaceProvider.getTypeface());
        // Creates the adapter that onExpandClick later fills; refreshSummary then writes the
        // starting count and total.
        initRecycler();
        refreshSummary();

        rootView.setOnClickListener(this::onCloseClick);
        minusBtn.setOnClickListener(this::onDecreaseClick);
        addBtn.setOnClickListener(this::onIncreaseClick);
        settleLayout.setOnClickListener(this::onExpandClick);
        // Every quantity control starts disabled; single-SKU mode re-enables them just below, and
        // multi-SKU mode does so only once refreshSelection resolves a SKU.
        minusBtn.setEnabled(false);
        addBtn.setEnabled(false);
        numText.setEnabled(false);
        // With one SKU there is no package list to open, so the settle bar is not clickable and
        // the arrow is hidden.
        if (mSkuList.size() != 1) {
            settleLayout.setClickable(true);
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.ic_arrow_collapsed);
        } else {
            settleLayout.setClickable(false);
            arrow.setVisibility(View.GONE);
            price.setText(String.format("¥%.2f", unitPrice / 100f));
            // maxCount of 0 or less means the only SKU is out of stock, so the add button stays
            // disabled.
            if (maxCount > 0) {
                addBtn.setEnabled(true);
                numText.setEnabled(true);
            } else {
                addBtn.setEnabled(false);
            }
            tipText.setVisibility(View.VISIBLE);
            minusBtn.setEnabled(count > 0);
        }
        // In multi-SKU mode totalStock is Integer.MAX_VALUE as soon as any SKU has quantity type
        // 1, so the in-stock tip shows.
        if (totalStock > 0) {
            tipText.setTextColor(tipText.getContext().getColor(R.color.active_text));
            tipText.setText(R.string.in_stock_tip);
        } else {
            tipText.setTextColor(tipText.getContext().getColor(R.color.no_stock_text));
            tipText.setText(R.string.no_stock_tip);
        }
        // Multi-SKU setup: the total starts at ¥0.00, one SkuChooseItem is added per group, and
        // selectList gets a placeholder per group in the same order.
        if (dataList.size() != 0) {
            totalPrice = new BigDecimal(String.valueOf("0"));
            totalPriceTV.setText(String.format("¥%.2f", totalPrice));
            goodsSpec.setVisibility(View.VISIBLE);
            for (int i = 0; i < dataList.size(); i++) {
                SkuChooseItem single = new SkuChooseItem(getContext());
                skuItems.add(single);
                single.setSku(dataList.get(i));
                long id = dataList.get(i).id;
                String name = dataList.get(i).name;
                single.setSelectListener(this);
                specLayout.addView(single);
                // Placeholder layout: empty first field, group name, spec id -1, group id;
                // resetSelection and onSelectionChanged rebuild it the same way.
                selectList.add(new GoodsSkuSpecInfo("", name, -1L, id));
            }
            // Marks which specs each group can still offer and shows the price range before
            // anything is chosen.
            refreshPrices();
            arrow.setVisibility(View.VISIBLE);
        }
        numText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            // Normalises every text change into count. It clamps count to the stock and 1000
            // limits, stores it under the current combination in multi-SKU mode, then writes the
            // result back and refreshes totals and button styling.
            @Override
            public void afterTextChanged(Editable e) {
                PLog.i("PurchaseWindow", "afterTextChanged : " + e.toString());

                // Empty text counts as 0, so clearing the field zeroes the quantity.
                if (!TextUtils.isEmpty(e)) {
                    count = Integer.parseInt(e.toString());
                } else {
                    count = 0;
                }
                if (count < 0) {
                    count = 0;
                    minusBtn.setEnabled(false);
                } else {
                    minusBtn.setEnabled(count != 0);
                }
                // The cap is the smaller of maxCount and 1000; maxCount 5 gives 5, and
                // Long.MAX_VALUE gives 1000.
                int maximum;
                if (maxCount > 1000) {
                    maximum = 1000;
                } else {
                    maximum = (int) maxCount;
                }
                // Reaching the cap disables plus. Going past it also toasts: the purchase-limit
                // message when the 1000 cap applied, otherwise the stock message. Example:
                // maxCount 5 and typed 8 shows the stock toast and sets count to 5.
                if (count >= maximum) {
                    if (count > maxCount || count > 1000) {
                        if (1000L < maxCount) {
                            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToastMessage(ResourceUtils.getString(R.string.max_buy_limit)));
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToastMessage(ResourceUtils.getString(R.string.exceed_stock)));
                        }
                    }
                    // A zero or negative maxCount gives a cap of 0 or less, so count ends at 0.
                    count = maximum;
                    if (count < 0) {
                        count = 0;
                    }
                    addBtn.setEnabled(false);
                } else {
                    addBtn.setEnabled(true);
                }
                // The key comes from the current selectList. An existing key is updated, or
                // removed when count drops to 0, and a new one is added only for a positive count.
                if (mSkuList.size() != 1) {
                    SkuSpecSelection one = new SkuSpecSelection(selectList);
                    if (package2Amount.containsKey(one)) {
                        // Dropping to 0 removes the entry, so package2Amount never holds a zero
                        // amount from this path.
                        if (count > 0) {
                            package2Amount.put(one, count);
                        } else {
                            package2Amount.remove(one);
                        }
                    } else {
                        // A 26th combination is refused: count resets to 0 and a toast explains
                        // the limit.
                        if (count > 0) {
                            if (package2Amount.size() < 25) {
                                // Records the price, SKU id and stock cap of the resolved SKU on
                                // the new key; these values stay fixed for that entry even if the
                                // selection later changes.
                                one.setStartTime(unitPrice);
                                one.setEndTime(selectedSkuId);
                                one.setMinValue(maxCount);
                                package2Amount.put(one, count);
                            } else {
                                count = 0;
                                minusBtn.setEnabled(false);
                                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.sku_limit_reached));
                            }
                        }
                    }
                }

                // The listener is detached while the clamped value is written back, so setText
                // does not re-enter afterTextChanged.
                numText.removeTextChangedListener(this);
                numText.setText(String.valueOf(count));
                numText.addTextChangedListener(this);
                // Recomputes the single-SKU total from the clamped count.
                totalPrice = new BigDecimal(String.valueOf((count * unitPrice) * 1f / 100));
                // Action buttons look active when there is a count in single-SKU mode, or any
                // stored combination in multi-SKU mode.
                if (mSkuList.size() == 1) {
                    updateActionButtons(count != 0);
                } else {
                    updateActionButtons(package2Amount.size() != 0);
                }
                refreshSummary();
            }
        });
        // On focus loss the soft keyboard is hidden, and an empty field is filled with 0 so the
        // field never stays blank.
        numText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(getContext(), Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (TextUtils.isEmpty(numText.getText())){
                    count = 0;
                    numText.setText(String.valueOf(0));
                }
            }
        });
        // Returning false lets the default handling of the editor action run after focus is
        // cleared.
        numText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                numText.clearFocus();
            }
            return false;
        });
        addCart.setOnClickListener(this::onAddToCartClick);
        payNow.setOnClickListener(this::onBuyNowClick);
        // Applies the starting button style before any input.
        if (mSkuList.size() == 1) {
            updateActionButtons(count != 0);
        } else {
            updateActionButtons(package2Amount.size() != 0);
        }
        pic.setOnClickListener(this::onThumbClick);
        // A single SKU that has specs shows their names joined with trailing spaces, such as "Red
        // L ", plus the SKU's own image when it has one.
        if (mSkuList.size() == 1 && mSkuList.get(0).getSpecList() != null && mSkuList.get(0).getSpecList().size() > 0) {
            goodsSpec.setVisibility(View.VISIBLE);
            goodsSpec.setTextColor(ColorCompat.getColor(goodsSpec.getContext(), R.color.spec_text));
            String fact = "";
            Iterator<GoodsSkuSpecInfo> iterator = mSkuList.get(0).getSpecList().iterator();
            while (iterator.hasNext()) {
                fact = fact + iterator.next().getName() + " ";
            }
            goodsSpec.setText(getContext().getString(R.string.goods_spec, fact));

            // Falls back to the goods thumbnail when the SKU has no image.
            String cover = TextUtils.isEmpty(mSkuList.get(0).getThumb()) ? thumbUrl : mSkuList.get(0).getThumb();
            GlideUtils.with(getContext()).load(cover).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(pic);
        }
    }

    //<editor-fold desc="Interaction">
    private void onBackClick(View view) {
        // Back first closes the expanded package list; only when it is already collapsed does it
        // dismiss the dialog.
        if (isExpanded) {
            isExpanded = false;
            collapse();
        } else {
            dismiss();
        }
    }

    /**
     * Bound to backIv in initRecycler; it switches panels without changing isExpanded.
     */
    private void onCollapseClick(View view) {
        collapse();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The minus button only lowers count and rewrites the text; the TextWatcher then updates or
     * removes the map entry.
     */
    private void onDecreaseClick(View view) {
        if (count > 0) {
            if (mSkuList.size() == 1) {
                count--;
            } else {
                // createSelection returns null for an incomplete selection, and null is never
                // stored as a key, so nothing is decremented then.
                SkuSpecSelection one = createSelection(selectList);
                if (package2Amount.containsKey(one)) {
                    count--;
                }
            }
            numText.setText(String.valueOf(count));
        }
        // Keeps minus disabled once the count reaches 0.
        minusBtn.setEnabled(count > 0);
    }

    /**
     * The plus button raises count and rewrites the text; the TextWatcher clamps it to the stock
     * and 1000 limits.
     */
    private void onIncreaseClick(View view) {
        if (mSkuList.size() == 1) {
            count++;
        } else {
            SkuSpecSelection one = createSelection(selectList);
            // Refuses to start a new combination once 25 are stored; raising an already stored
            // combination is still allowed.
            if (!package2Amount.containsKey(one) && package2Amount.size() == 25) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.sku_limit_reached));
                return;
            }
            count++;
        }
        numText.setText(String.valueOf(count));
        minusBtn.setEnabled(count > 0);
    }

    /**
     * Toggles between the spec panel and the list of stored combinations; collapsing goes through
     * collapse().
     */
    private void onExpandClick(View view) {
        isExpanded = !isExpanded;
        if (isExpanded) {
            rootLayout.setVisibility(View.INVISIBLE);
            selectPackageLayout.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.ic_arrow_expanded);
            // The header shows the total quantity across all stored combinations.
            selectPackageCount.setText(String.format(getContext().getResources().getString(R.string.select_package_count), getSelectedTotal()));
            if (package2Amount.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
            // Hands the current map to the adapter each time the list opens, so it reflects
            // changes made on the spec panel.
            adapter.updateSkus(package2Amount);
        } else {
            collapse();
        }
    }

    /**
     * Checks that something is selected, then builds one cart line per SKU and hands the batch to
     * PurchaseWindowHelper.
     */
    private void onAddToCartClick(View view) {
        if (count == 0 && package2Amount.size() == 0) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.select_count_tip));
            return;
        }
        List<AddCartGoodsInfo> selectedCartGoodsInfoList = new ArrayList<>();
        // Single-SKU mode also needs a resolved SKU and stock above 0 before anything is sent.
        if (mSkuList.size() == 1) {
            if (selectedSkuId == -1L) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.select_sku_tip));
                return;
            }
            if (maxCount <= 0) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.out_of_stock));
                return;
            }
            PLog.e("PurchaseWindow", "sku id: " + selectedSkuId);
            // Sends the chosen count plus the amount already cached for that SKU in the cart; for
            // example 2 chosen with 3 in the cart sends 5.
            selectedCartGoodsInfoList.add(new AddCartGoodsInfo(goodsId,
                    selectedSkuId, momentId, count + getCartAmount(selectedSkuId)));
        } else {
            if (package2Amount.size() == 0) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.select_sku_tip));
                return;
            }
            // One line per stored combination, using the SKU id kept through setEndTime and adding
            // that SKU's cached cart amount.
            for (Map.Entry<SkuSpecSelection, Integer> entry : package2Amount.entrySet()) {
                PLog.e("PurchaseWindow", "sku id: " + entry.getKey().getEndTime() + "");
                selectedCartGoodsInfoList.add(new AddCartGoodsInfo(goodsId, entry.getKey().getEndTime(), momentId, entry.getValue() + getCartAmount(entry.getKey().getEndTime())));
            }
        }
        // onBatchAddCartSuccess reloads the cart so the next add sums fresh amounts.
        PurchaseWindowHelper.INSTANCE.batchAddToCart(this, selectedCartGoodsInfoList);
    }


    /**
     * Builds a goods_list JSON from the selection and opens the order page through the router,
     * then resets and dismisses.
     */
    private void onBuyNowClick(View view) {
        // Stops when the session uin differs from the stored one.
        if (!LoginSession.getUin().equals(LoginSession.getUinFromStore())){
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.account_mismatch));
            return;
        }
        if (count == 0 && package2Amount.size() == 0) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.select_count_tip));
            return;
        }
        JsonArray array = new JsonArray();
        // Single-SKU mode checks the resolved SKU, the stock and the 1000 cap before building its
        // one entry.
        if (mSkuList.size() == 1) {
            if (selectedSkuId == -1L) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.select_sku_tip));
                return;
            }
            if (maxCount <= 0) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.out_of_stock));
                return;
            } else if (count > 1000) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.max_buy_limit));
                return;
            }
            // Each entry has goods_id, goods_number, moments_id and sku_id, for example
            // {"goods_id":7,"goods_number":2,"moments_id":"m","sku_id":9}.
            JsonObject object = new JsonObject();
            object.addProperty("goods_id", goodsId);
            object.addProperty("goods_number", count);
            object.addProperty("moments_id", momentId);
            object.addProperty("sku_id", selectedSkuId);
            array.add(object);
        } else {
            if (package2Amount.size() == 0) {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.select_sku_tip));
                return;
            }
            for (Map.Entry<SkuSpecSelection, Integer> entry : package2Amount.entrySet()) {
                PLog.e("PurchaseWindow", "info : goods_id = " + goodsId + " goods_number = " + entry.getValue() + " moments_id = " + momentId + " sku_id = " + entry.getKey().getEndTime());
                JsonObject object = new JsonObject();
                object.addProperty("goods_id", goodsId);
                object.addProperty("goods_number", entry.getValue());
                object.addProperty("moments_id", momentId);
                object.addProperty("sku_id", entry.getKey().getEndTime());
                array.add(object);
            }
        }

        // The array is wrapped as {"goods_list":[...]} before being placed in the URL.
        JsonObject tempObject = new JsonObject();
        tempObject.add("goods_list", array);
        PLog.e("PurchaseWindow", tempObject.toString());

        // The JSON is percent-encoded with Uri.encode and then set with encodedQuery, so braces
        // and quotes survive without being encoded a second time.
        String url = new Uri.Builder()
                .path("wsa_place_an_order.html")
                .encodedQuery("goods_list=" + Uri.encode(tempObject.toString()))
                .build()
                .toString();
        // The selection is reset only after navigation starts, so the URL already holds the
        // amounts.
        Router.build(url).go(getContext());
        resetSelection();
        dismiss();
    }

    /**
     * Opens the image viewer in SKU mode at the image of the resolved SKU, and picks a SKU when
     * the viewer reports one back.
     */
    private void onThumbClick(View view) {
        int index = -1;
        // Finds the list position of the resolved SKU; it stays -1 when no SKU is resolved or none
        // matches.
        if (selectedSkuId != -1) {
            for (int i = 0; i < mSkuList.size(); i++) {
                if (mSkuList.get(i).getSkuId() == selectedSkuId) {
                    index = i;
                    break;
                }
            }
        }
        // In multi-SKU mode the viewer index is the list position plus one; the result handler
        // subtracts the same one.
        if (mSkuList.size() > 1 && index >= 0) {
            index++;
        }
        // With no match the viewer opens at index 0.
        if (index < 0) {
            index = 0;
        }
        // Ties the callback to the host lifecycle and wraps it in a WeakMainResultReceiver.
        Lifecycle lifecycle = getHostLifecycle();
        Bundle args = new Bundle();
        args.putSerializable("KEY_MOMENT_INFO", momentInfo);
        // Reacts only to result code 4 and only in multi-SKU mode, turning the returned image
        // index back into a list position.
        args.putParcelable("callback", new WeakMainResultReceiver(new LifecycleReceiver(lifecycle) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Any other result code is ignored.
                if (resultCode != 4) {
                    return;
                }
                if (mSkuList.size() <= 1) {
                    return;
                }
                // Defaults to 0 when the key is absent, which becomes -1 after the shift and is
                // rejected by the range check below.
                int pos = resultData.getInt("KEY_IMAGE_INDEX", 0);
                if (mSkuList.size() > 1) {
                    pos--;
                }
                if (pos < 0 || pos >= mSkuList.size()) {
                    return;
                }
                GoodsSkuInfo selectedInfo = mSkuList.get(pos);
                // Applies the returned SKU only when it has stock (quantity type other than 0, or
                // quantity above 0) and at least one price.
                if (selectedInfo.getQuantityType() != 0 || selectedInfo.getQuantity() > 0) {
                    // 有库存
                    if (selectedInfo.getPriceList() != null && selectedInfo.getPriceList().size() != 0) {
                        // 有价格
                        List<Long> templist = selectedInfo.getSpecIdList();
                        // Selects each of the SKU's spec ids inside the SkuChooseItem of its
                        // group.
                        for (Long specId : templist) {
                            int groupIndex = findGroupIndex(specId);
                            skuItems.get(groupIndex).selectBySpecId(specId);
                        }
                        templist = selectedInfo.getSpecIdList();
                        for (Long specId : templist) {
                            int groupIndex = findGroupIndex(specId);
                            skuItems.get(groupIndex).selectBySpecId(specId);
                        }
                    }
                }
            }
        }));
        // Starting index and SKU mode flag read by the viewer.
        args.putInt("KEY_IMAGE_INDEX", index);
        args.putBoolean("KEY_IMAGE_VIEWER_SKU_MODE", true);
        Router.build("feeds_flow_image_viewer").with(args).go(getContext());
    }
    //</editor-fold>

    //<editor-fold desc="Data Operations">

    public void resetSelection() {
        // Single-SKU mode goes back to a count of 1. Multi-SKU mode collapses the list, turns
        // every choice back into a placeholder, clears the stored combinations and disables the
        // quantity controls.
        if (mSkuList.size() == 1) {
            count = 1;
            numText.setText(String.valueOf(1));
        } else {
            // collapse writes the current combination's amount into numText; the later setText(0)
            // replaces it once the map is cleared.
            collapse();
            // Placeholders are rebuilt from each entry's parent name and parent spec id, keeping
            // the group order of selectList.
            List<GoodsSkuSpecInfo> allReadySelect = new ArrayList<>();
            for (GoodsSkuSpecInfo oneDate : selectList) {
                allReadySelect.add(new GoodsSkuSpecInfo("", oneDate.getParentName(), -1, oneDate.getParentSpecId()));
            }
            selectList.clear();
            selectList.addAll(allReadySelect);
            for (SkuChooseItem skuChooseItem : skuItems) {
                skuChooseItem.clearSelection();
            }
            // Clearing the map drops every amount, so totals computed later read 0.
            package2Amount.clear();
            count = 0;
            numText.setText(String.valueOf(count));
            selectedSkuId = -1;
            goodsSpec.setVisibility(View.GONE);
            cartCountView.setVisibility(View.INVISIBLE);
            refreshPrices();
            minusBtn.setEnabled(false);
            addBtn.setEnabled(false);
            numText.setEnabled(false);
        }
    }

    /**
     * Handles a spec being chosen or cleared in one group. It updates the summary text, and when
     * every group is chosen it loads that combination's amount and resolves its SKU; otherwise it
     * clears the SKU. It then recomputes spec availability and the total.
     */
    @Override
    public void onSelectionChanged(long specId, boolean cancel) {
        // The group is found by scanning the specs of each group; an unknown spec id falls back to
        // group 0.
        int groupIndex = findGroupIndex(specId);
        String groupName = dataList.get(groupIndex).name;
        long groupID = dataList.get(groupIndex).id;
        // Choosing copies the group's own spec object into selectList; cancelling puts back the
        // placeholder with spec id -1.
        if (!cancel) {
            for (GoodsSkuSpecInfo original : dataList.get(groupIndex).specs) {
                if (specId == original.getSpecId()) {
                    selectList.set(groupIndex, original);
                    break;
                }
            }
        } else {
            selectList.set(groupIndex, new GoodsSkuSpecInfo("", groupName, -1, groupID));
        }
        // Joins the chosen spec names with trailing spaces, skipping placeholders; choosing Red
        // only gives "Red ".
        String fact = "";
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getSpecId() != -1) {
                fact = fact + selectList.get(i).getName() + " ";
            }
        }
        // INVISIBLE rather than GONE keeps the line's space when nothing is chosen.
        if (!TextUtils.isEmpty(fact)) {
            goodsSpec.setVisibility(View.VISIBLE);
            goodsSpec.setText(getContext().getString(R.string.goods_spec, fact));
            goodsSpec.setTextColor(getContext().getResources().getColor(R.color.spec_text));
        } else {
            goodsSpec.setVisibility(View.INVISIBLE);
        }
        // The combination is complete only if no entry in selectList is a placeholder.
        boolean allSelected = true;
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i).getSpecId() == -1) {
                allSelected = false;
            }
        }
        // Loads the stored amount for this combination, or 0, then lets refreshSelection set the
        // price, stock cap and SKU id before the text is written.
        if (allSelected) {
            SkuSpecSelection one = new SkuSpecSelection(selectList);
            if (package2Amount.containsKey(one)) {
                count = package2Amount.get(one);
            } else {
                count = 0;
            }
            refreshSelection();
            numText.setText(String.valueOf(count));
            if (count == 0) {
                minusBtn.setEnabled(false);
            }
            // This overrides refreshSelection's enabling: plus stays usable only below both
            // maxCount and 1000.
            addBtn.setEnabled(count < maxCount && count < 1000);
        } else {
            // 没有选完
            selectedSkuId = -1;
            // An incomplete choice drops back to the goods image and zeroes the count and total,
            // with the quantity controls disabled.
            GlideUtils.with(getContext()).load(thumbUrl).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(pic);
            cartCountView.setVisibility(View.INVISIBLE);
            totalPrice = new BigDecimal(0);
            count = 0;
            numText.setText(String.valueOf(0));
            minusBtn.setEnabled(false);
            addBtn.setEnabled(false);
            numText.setEnabled(false);
        }
        // Availability and the price range depend on the new selection, so they are recomputed
        // after every change.
        refreshPrices();
        // The shown total is the sum over stored combinations; for example 1990×2 plus 2990×1 is
        // 6970, shown as ¥69.70.
        totalPriceTV.setText(String.format("¥%.2f", new BigDecimal(String.valueOf(computeTotal() * 1f / 100))));
    }

    /**
     * Linear scan over every group's specs; the first group containing the id wins.
     */
    public final int findGroupIndex(long specId) {
        for (int i = 0; i < dataList.size(); i++) {
            for (GoodsSkuSpecInfo original : dataList.get(i).specs) {
                if (original.getSpecId() == specId) {
                    return i;
                }
            }
        }
        // Returns 0 when no group has the id, so callers treat it as the first group.
        return 0;
    }

    /**
     * Returns null unless every group has a real spec, so lookups with an incomplete selection
     * never match a key.
     */
    public final SkuSpecSelection createSelection(List<GoodsSkuSpecInfo> selected) {
        boolean allSelected = true;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getSpecId() == -1) {
                allSelected = false;
                break;
            }
        }
        return allSelected ? new SkuSpecSelection(selected) : null;
    }

    /**
     * Resolves the chosen combination to a SKU and shows its price, image, stock cap and cart
     * amount.
     */
    public final void refreshSelection() {

        // A SKU matches when each of its specs equals the chosen spec of the same group. For
        // example, with Red and L chosen, {Red, L} matches and {Red, M} fails at the size group.
        // The first match wins.
        for (GoodsSkuInfo singleSku : mSkuList) {
            boolean flag = true;
            for (GoodsSkuSpecInfo skuSpec : singleSku.getSpecList()) {
                for (GoodsSkuSpecInfo selectedSku : selectList) {
                    if (selectedSku.getParentSpecId() == skuSpec.getParentSpecId()) {
                        if (selectedSku.getSpecId() != skuSpec.getSpecId()) {
                            flag = false;
                            break;
                        }
                    }
                }
                if (!flag) {
                    break;
                }
            }
            if (!flag) {
                continue;
            }
            // The first price in the SKU's price list is used as the unit price.
            unitPrice = singleSku.getPriceList().get(0).getPriceAmount();
            String url;
            if (TextUtils.isEmpty(singleSku.getThumb())) {
                url = thumbUrl;
            } else {
                url = singleSku.getThumb();
            }
            GlideUtils.with(getContext()).load(url).imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN).into(pic);
            // Quantity type 0 limits the count by the SKU's quantity; any other type means no
            // stock limit.
            maxCount = singleSku.getQuantityType() == 0 ? singleSku.getQuantity() : Long.MAX_VALUE;
            if (maxCount > 0) {
                addBtn.setEnabled(true);
                numText.setEnabled(true);
            }
            // Recording the SKU id here is what add-to-cart and new map keys read as the chosen
            // SKU.
            selectedSkuId = singleSku.getSkuId();
            break;
        }
        // The price label and total follow unitPrice; without a match they keep the earlier
        // values.
        price.setText(String.format("¥%.2f", unitPrice / 100f));
        totalPrice = new BigDecimal(String.valueOf(count * unitPrice * 1f / 100));
        // Shows how many of this SKU are already in the cached cart, hiding the label when there
        // are none.
        int cartAmount = getCartAmount(selectedSkuId);
        if (cartAmount > 0) {
            cartCountView.setText(getContext().getString(R.string.cart_amount, cartAmount));
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs the cart request synchronously with execute(), so it must be called off the main
     * thread, as loadCart does.
     */
    public static Response<CartResp> queryCart() throws Exception {
        return RetrofitManager.getInstance().createService(MomentApi.class).queryShoppingCart().execute();
    }

    public void onBatchAddCartSuccess() {
        // The cached cart amounts are summed into the next add, so they are fetched again.
        loadCart();
    }

    /**
     * Fetches the cart on the io scheduler and handles the result on the main thread, caching it
     * in cartInfos and updating the cart label.
     */
    public final void loadCart() {
        Single.fromCallable(PurchaseWindow::queryCart)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Response<CartResp>>() {
                    @Override
                    public void onSuccess(Response<CartResp> response) {
                        // Replaces the cached cart that getCartAmount and add-to-cart read.
                        cartInfos = response.body().getGoodsList();
                        int amount = getCartAmount(selectedSkuId);
                        if (amount > 0) {
                            // An empty dataList means single-SKU mode, which uses its own label
                            // string.
                            if (dataList.size() == 0) {
                                cartCountView.setText(getContext().getString(R.string.cart_amount_single, amount));
                            } else {
                                cartCountView.setText(getContext().getString(R.string.cart_amount, amount));
                            }
                            cartCountView.setVisibility(View.VISIBLE);
                        } else {
                            cartCountView.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        PLog.e("PurchaseWindow", "get cart info error: " + e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Walks every store, then every goods entry, then every SKU in the cached cart. It returns the
     * amount of the first SKU with the given id under this goodsId.
     */
    public final int getCartAmount(long selectedId) {
        if (cartInfos != null && cartInfos.size() > 0) {
            for (CartInfo cartInfo : cartInfos) {
                for (CartGoodsInfo cartGoodsInfo : cartInfo.getGoods()) {
                    if (cartGoodsInfo.getGoodsId() == goodsId) {
                        for (CartSku sku : cartGoodsInfo.getSkuList()) {
                            if (sku.getSkuId() == selectedId) {
                                return sku.getAmount();
                            }
                        }
                    }
                }
            }
        }
        // Returns 0 when nothing matches or no cart is cached yet.
        return 0;
    }

    /**
     * For each group, marks which specs can still be chosen given the other groups' choices, and
     * tracks the lowest and highest first price among the matching SKUs.
     */
    public final void refreshPrices() {
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        // Each group gets a fresh flag list, index-aligned with its specs, that starts all false.
        for (int groupIndex = 0; groupIndex < dataList.size(); groupIndex++) {
            List<Boolean> temp = new ArrayList<>();
            for (int i = 0; i < dataList.get(groupIndex).specs.size(); i++) {
                temp.add(false);
            }
            // SKUs without stock (quantity type 0 and quantity at most 0) or without any price
            // never enable a spec.
            for (GoodsSkuInfo skuInfo : mSkuList) {
                if (skuInfo.getQuantityType() == 0 && skuInfo.getQuantity() <= 0) {
                    // 无库存
                    continue;
                }
                if (skuInfo.getPriceList() != null && skuInfo.getPriceList().size() != 0) {
                    // 有价格
                } else {
                    continue;
                }
                // Takes the SKU's spec in this group as the candidate. Any chosen spec in another
                // group that differs from the SKU's spec there rules the SKU out.
                long specId = -1;
                boolean flag = true;
                for (GoodsSkuSpecInfo skuSpec : skuInfo.getSpecList()) {
                    if (skuSpec.getParentSpecId() == dataList.get(groupIndex).id) {
                        specId = skuSpec.getSpecId();
                    } else {
                        for (GoodsSkuSpecInfo selectedSku : selectList) {
                            if (selectedSku.getSpecId() != -1) {
                                if (selectedSku.getParentSpecId() != dataList.get(groupIndex).id) {
                                    if (selectedSku.getParentSpecId() == skuSpec.getParentSpecId()) {
                                        if (selectedSku.getSpecId() != skuSpec.getSpecId()) {
                                            flag = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A compatible SKU enables its spec in this group. Its price counts toward the
                // range only while this group has no spec chosen.
                if (flag) {
                    for (int i = 0; i < dataList.get(groupIndex).specs.size(); i++) {
                        if (specId == dataList.get(groupIndex).specs.get(i).getSpecId()) {
                            temp.set(i, true);
                        }
                    }
                    // Finds this group's entry in selectList; the break stops after that one group
                    // entry.
                    for (GoodsSkuSpecInfo selectedSku : selectList) {
                        if (selectedSku.getParentSpecId() == dataList.get(groupIndex).id) {
                            if (selectedSku.getSpecId() == -1) {
                                if (skuInfo.getPriceList().get(0).getPriceAmount() < min) {
                                    min = skuInfo.getPriceList().get(0).getPriceAmount();
                                }
                                if (skuInfo.getPriceList().get(0).getPriceAmount() > max) {
                                    max = skuInfo.getPriceList().get(0).getPriceAmount();
                                }
                            }
                            break;
                        }
                    }
                }
            }
            skuItems.get(groupIndex).setBtnClickable(temp);
        }
        // The price label is rewritten here only while no SKU is resolved; otherwise
        // refreshSelection owns it.
        if (selectedSkuId == -1) {
            if (min != max) {
                // If no SKU counted, min stays Long.MAX_VALUE and max Long.MIN_VALUE, and ¥0.00 is
                // shown.
                if (min == Long.MAX_VALUE) {
                    price.setText(String.format("¥%.2f", 0f));
                } else {
                    // Range ends use String.valueOf of a float, so 1990 and 2990 appear as 19.9
                    // and 29.9.
                    price.setText(getContext().getString(R.string.price_range,
                            String.valueOf(min / 100f), String.valueOf(max / 100f)));
                }
            } else {
                price.setText(String.format("¥%.2f", min / 100f));
            }
        }
    }

    /**
     * Sum of each stored combination's kept unit price times its amount, in hundredths of the
     * displayed unit.
     */
    public final long computeTotal() {
        long total = 0;
        for (Map.Entry<SkuSpecSelection, Integer> entrySet : package2Amount.entrySet()) {
            total += entrySet.getKey().getStartTime() * entrySet.getValue();
        }
        return total;
    }

    /**
     * Returns to the spec panel and shows the amount stored for the current combination, or 0 when
     * it is incomplete or not stored; the text watcher then syncs count.
     */
    public final void collapse() {
        selectPackageLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.VISIBLE);
        arrow.setImageResource(R.drawable.ic_arrow_collapsed);
        int amount = 0;
        // createSelection yields null for an incomplete choice, and containsKey(null) finds
        // nothing here, so the amount stays 0.
        SkuSpecSelection temp = createSelection(selectList);
        if (package2Amount.containsKey(temp)) {
            amount = package2Amount.get(temp);
        }
        if (amount < 0) {
            amount = 0;
        }
        numText.setText(String.valueOf(amount));
    }

    /**
     * Changes only colours and backgrounds; both click handlers still validate the selection
     * themselves.
     */
    public final void updateActionButtons(boolean active) {
        if (active) {
            addCart.setTextColor(getContext().getColor(R.color.active_text));
            addCart.setBackground(getContext().getDrawable(R.drawable.add_cart_active_bg));
            payNow.setBackground(getContext().getDrawable(R.drawable.pay_now_active_bg));
        } else {
            addCart.setTextColor(getContext().getColor(R.color.inactive_text));
            addCart.setBackground(getContext().getDrawable(R.drawable.add_cart_inactive_bg));
            payNow.setBackground(getContext().getDrawable(R.drawable.pay_now_inactive_bg));
        }
    }
    //</editor-fold>

    public final void refreshSummary() {
        // Single-SKU mode shows count and totalPrice. Multi-SKU mode shows the quantity summed
        // over stored combinations and computeTotal divided by 100, and also updates the list
        // header.
        if (mSkuList.size() == 1) {
            countText.setText(String.format(getContext().getResources().getString(R.string.count_format), count));
            totalPriceTV.setText(String.format("¥%.2f", totalPrice));
        } else {
            int total = getSelectedTotal();
            countText.setText(String.format(getContext().getResources().getString(R.string.count_format), total));
            totalPriceTV.setText(String.format("¥%.2f", new BigDecimal(String.valueOf(computeTotal() * 1f / 100))));
            selectPackageCount.setText(String.format(getContext().getResources().getString(R.string.select_package_count), getSelectedTotal()));
        }
    }

    public final void initRecycler() {
        // The list panel's back arrow only collapses the panel.
        backIv.setOnClickListener(this::onCollapseClick);
        adapter = new SkuListAdapter(getContext());
        // Changes from the list rows affect only combinations already in the map. An amount of 0
        // removes the entry and its row and updates the empty view; any other amount is stored and
        // the row refreshed.
        adapter.setListener((selection, amount, skuIndex) -> {
            PLog.i("PurchaseWindow", "update : " + amount + " " + skuIndex);
            selection.setSelectedIndex(0);
            if (package2Amount.containsKey(selection)) {
                if (amount == 0) {
                    package2Amount.remove(selection);
                    if (package2Amount.size() == 0){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }else{
                        emptyLayout.setVisibility(View.GONE);
                    }
                    adapter.removeSkuItem(skuIndex);
                } else {
                    package2Amount.put(selection, amount);
                    selection.setSelectedIndex(amount);
                    adapter.postRefreshItem(skuIndex, selection);
                }
                refreshSummary();
            }
        });
        // The list starts with the current map, and the empty view shows when it holds no
        // combinations.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.updateSkus(package2Amount);
        if (package2Amount.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    //<editor-fold desc="Getters">
    public final int getSelectedTotal() {
        // Total pieces across all stored combinations; for example amounts 2 and 1 give 3.
        int total = 0;
        for (Integer n : package2Amount.values()) {
            total += n;
        }
        return total;
    }


    @Override
    public void show() {
        // Each time the dialog is shown the cart is queried again, so the cached amounts follow
        // the server.
        super.show();
        loadCart();
    }
    //</editor-fold>

    //<editor-fold desc=">Setters>">
    public PurchaseWindow setGoodsId(long goodsId) {
        // Every setter returns this so calls can be chained before show().
        this.goodsId = goodsId;
        return this;
    }

    public PurchaseWindow setMoment(MomentInfo momentInfo) {
        // A moment without content info changes nothing. Only the first goods entry and the first
        // resource are used.
        if (momentInfo.getContentInfo() != null) {
            this.momentInfo = momentInfo;
            setMomentId(momentInfo.getContentInfo().getMomentId());
            if (momentInfo.getContentInfo().getGoods() != null && momentInfo.getContentInfo().getGoods().size() > 0) {
                setGoodsId(momentInfo.getContentInfo().getGoods().get(0).getGoodsId());
                setTitleText(momentInfo.getContentInfo().getGoods().get(0).getGoodsName());
                setSkus(momentInfo.getContentInfo().getGoods().get(0).getSkuList());
            }
            if (momentInfo.getContentInfo().getResources() != null && momentInfo.getContentInfo().getResources().size() > 0) {
                MomentResourceInfo res = momentInfo.getContentInfo().getResources().get(0);
                // A resource of type 0 uses its URL as the thumbnail; any other type uses its
                // cover.
                setThumbUrl(res.getType() == 0 ? res.getUrl() : res.getCover());
            }
        }
        return this;
    }

    public PurchaseWindow setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        return this;
    }

    public PurchaseWindow setMomentId(String momentId) {
        this.momentId = momentId;
        return this;
    }

    public PurchaseWindow setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public PurchaseWindow setSkus(List<GoodsSkuInfo> list) {
        // A null or empty list is ignored and the previous SKUs stay in place.
        if (list == null || list.size() < 1) {
            return this;
        }
        mSkuList = list;
        dataList.clear();
        // The only SKU's price, id, stock cap and stock are taken only when it has a price. An
        // unlimited SKU gets Long.MAX_VALUE as its cap and Integer.MAX_VALUE as its stock.
        if (mSkuList.size() == 1) {
            // only one sku
            if (list.get(0).getPriceList() != null && list.get(0).getPriceList().size() != 0) {
                unitPrice = list.get(0).getPriceList().get(0).getPriceAmount();
                selectedSkuId = list.get(0).getSkuId();
                maxCount = list.get(0).getQuantityType() == 0 ? list.get(0).getQuantity() : Long.MAX_VALUE;
                totalStock = list.get(0).getQuantityType() == 0 ? list.get(0).getQuantity() : Integer.MAX_VALUE;
            }
            // Starts at 1 when there is stock, otherwise 0.
            count = totalStock > 0 ? 1 : 0;
        } else {
            // Groups specs by parent spec id in first-seen order, skipping repeated child ids. For
            // example, SKUs {Red,S}, {Red,M} and {Blue,S} give Color [Red, Blue] and Size [S, M].
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < list.get(i).getSpecList().size(); j++) {
                    boolean flag = false;
                    for (SkuSpecGroup oneSpec : dataList) {
                        if (oneSpec.id == list.get(i).getSpecList().get(j).getParentSpecId()) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        SkuSpecGroup single = new SkuSpecGroup();
                        single.id = list.get(i).getSpecList().get(j).getParentSpecId();
                        single.name = list.get(i).getSpecList().get(j).getParentName();
                        single.specs = new ArrayList<>();
                        single.specs.add(list.get(i).getSpecList().get(j));
                        dataList.add(single);
                    } else {
                        long id = list.get(i).getSpecList().get(j).getParentSpecId();
                        long sonId = list.get(i).getSpecList().get(j).getSpecId();
                        for (SkuSpecGroup certain : dataList) {
                            if (id == certain.id) {
                                boolean sonFlag = false;
                                for (GoodsSkuSpecInfo oneSon : certain.specs) {
                                    if (sonId == oneSon.getSpecId()) {
                                        sonFlag = true;
                                        break;
                                    }
                                }
                                if (!sonFlag) {
                                    certain.specs.add(list.get(i).getSpecList().get(j));
                                }
                            }
                        }
                    }
                }
                // Once any SKU has quantity type 1, totalStock becomes Integer.MAX_VALUE and is
                // not changed again; otherwise it is updated from each SKU's quantity.
                if (totalStock != Integer.MAX_VALUE) {
                    GoodsSkuInfo skuInfo = list.get(i);
                    totalStock = skuInfo.getQuantityType() == 1 ? Integer.MAX_VALUE : (totalStock += Math.min(skuInfo.getQuantity() + totalStock, Integer.MAX_VALUE));
                }
            }
            // Multi-SKU mode starts at 0 until a full combination is chosen.
            count = 0;
        }
        return this;
    }

    //</editor-fold>
    public final int dpToPx(Context context, float dp) {
        // Converts dp to pixels with the display density and truncates; 85dp at density 2.75 gives
        // 233.75, returned as 233.
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return (int) px;
    }
}
