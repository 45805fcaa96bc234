/*
 * Shows a bottom-sheet dialog where the user picks one SKU of a group-buy product, by choosing one
 * spec per spec group, and a quantity, then routes to an order page. Callers configure it through
 * the chained setters, usually setMoment, before the first show, because onCreate reads those
 * fields to build the views. setSkuList groups the SKUs' specs into specGroups, and onCreate adds
 * one SkuChooseItem per group, so skuChooseItems, specGroups and selectedSpecs share one index.
 * Each selection callback updates selectedSpecs and, once every group has a choice, calls
 * refreshSelectedSku to fix the SKU, price and stock; refreshSkuState then disables specs that no
 * longer lead to an in-stock, priced SKU. A text watcher on the quantity field keeps quantity
 * within stock and a 1000-item cap, and submitOrder turns the selection into a goods_list query
 * for the order route.
 */
package com.valdanor.kuaituantuan.talvivex;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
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
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.kuaituantuan.baseview.CenteredDrawableSpan;
import com.valdanor.kuaituantuan.baseview.SafeBottomSheetDialog;
import com.valdanor.kuaituantuan.common.LifecycleReceiver;
import com.valdanor.kuaituantuan.common.WeakMainResultReceiver;
import com.valdanor.kuaituantuan.common.utils.PriceFormatUtils;
import com.valdanor.kuaituantuan.common.utils.ToastUtils;
import com.valdanor.kuaituantuan.data.service.CartGoodsInfo;
import com.valdanor.kuaituantuan.data.service.CartInfo;
import com.valdanor.kuaituantuan.data.service.CartSku;
import com.valdanor.kuaituantuan.data.service.GoodsSkuInfo;
import com.valdanor.kuaituantuan.data.service.GoodsSkuPriceInfo;
import com.valdanor.kuaituantuan.data.service.GoodsSkuSpecInfo;
import com.valdanor.kuaituantuan.data.service.MomentGoodsInfo;
import com.valdanor.kuaituantuan.data.service.MomentInfo;
import com.valdanor.kuaituantuan.data.service.MomentResourceInfo;
import com.valdanor.pinduoduo.glide.GlideUtils;
import com.valdanor.router.Router;

import apm.file.SensitiveApiGuard;
import app.info.LoginSession;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * <p>拼团商品选择浮层
 * <p>
 * <p>用于选择商品规格和数量
 * 包含：商品图、标题、价格、规格、数量选择、选择结果，最后是单独下单、拼团下单两个按钮
 */
public class GroupPurchaseWindow extends SafeBottomSheetDialog implements OnSelectionChangedListener {

    /**
     * View references are assigned in onCreate and stay null until the dialog is first created, so
     * methods that touch them must not run before then.
     */
    public RelativeLayout dismissArea;
    public ImageView productImage;
    public TextView titleText;
    public TextView priceText;
    public TextView selectedSpecText;
    public TextView cartCountText;
    public LinearLayout skuContainer;
    public ImageButton decreaseButton;
    public CustomEditText quantityInput;
    public ImageButton increaseButton;
    public TextView buyStatusText;
    public LinearLayout sheetContainer;
    public LinearLayout orderButton;
    public TextView unitPriceText;

    /**
     * 数量，即当前选择了几件商品
     */
    public int quantity = 0;
    /**
     * 当前选择的 Sku ID
     */
    public long selectedSkuId = -1;
    /**
     * Cart contents are assigned from outside; getCartAmount treats null or an empty list as
     * nothing in the cart.
     */
    public List<CartInfo> cartList;
    /**
     * 商品 Moment ID，下单时使用
     */
    public String momentId = "";
    /**
     * 商品 ID，下单时使用
     */
    public long goodsId = -1;
    /**
     * 拼团标题
     */
    public String groupName;
    /**
     * 默认展示的商品图 url
     * <p>当用户选全规格后，如果对应 Sku 有 Sku Thumnail 图，
     * 则会展示该 Sku 图，在规格未选全时再重新恢复到默认商品图
     */
    public String fallbackImageUrl;
    /**
     * 基础售价
     */
    public long basePrice;
    /**
     * 拼团价格
     */
    public Long groupPrice;
    /**
     * 规格组列表
     */
    public final List<SkuSpecGroup> specGroups = new ArrayList<>();
    /**
     * 当前已选择的规格组成员列表
     */
    public final List<GoodsSkuSpecInfo> selectedSpecs = new ArrayList<>();

    /**
     * 当前拼团商品的 sku 列表
     * <p>即 {@link MomentGoodsInfo#getSkuList()}
     */
    public List<GoodsSkuInfo> skuList = new ArrayList<>();
    /**
     * <p>SKU 规格选择器
     */
    public final List<SkuChooseItem> skuChooseItems = new ArrayList<>();
    /**
     * <p>当前选中 sku 的库存量
     * Long.MAX_VALUE 表示无库存限制
     */
    public long maxStock = Long.MAX_VALUE;

    /**
     * <p>所有 sku 的库存合计，用于判断是否售罄
     */
    public long totalStock = 0;
    /**
     * Stays empty with the one-argument constructor; when non-empty, submitOrder adds it to the
     * cart item as order_group_sn.
     */
    public String orderGroupSn = "";
    /**
     * Passed to the image viewer under KEY_MOMENT_INFO; setMoment stores it only when the moment
     * has content info.
     */
    public MomentInfo moment;
    /**
     * Bound in onCreate; shows either the group price range or the group total for the current
     * quantity.
     */
    public TextView groupPriceText;
    public LinearLayout groupBuyButton;

    /**
     * Inflates the sheet layout and configures the Material bottom-sheet container found by its
     * design_bottom_sheet id.
     */
    public GroupPurchaseWindow(@NonNull Context context) {
        super(context);

        // set content
        setContentView(R.layout.sheet_group_purchase);

        // The background goes on the bottom-sheet container itself, so it frames the inflated
        // content.
        getWindow()
            .findViewById(R.id.design_bottom_sheet)
            .setBackgroundResource(R.color.bl_dialog_transparent_6);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(getWindow()
            .findViewById(R.id.design_bottom_sheet));
        // Opening fully expanded shows the whole content at once, and non-hideable means a
        // downward drag cannot hide the sheet, so it closes only through the close button, the
        // dismiss area or a dismiss call.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setHideable(false);
    }

    /**
     * Same setup as the one-argument constructor, plus the order group serial that submitOrder
     * forwards with the order.
     */
    public GroupPurchaseWindow(@NonNull Context context, String orderGroupSn) {
        super(context);

        // set content
        setContentView(R.layout.sheet_group_purchase);

        getWindow()
            .findViewById(R.id.design_bottom_sheet)
            .setBackgroundResource(R.color.bl_dialog_transparent_6);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(getWindow()
            .findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setHideable(false);
        this.orderGroupSn = orderGroupSn;
    }

    /**
     * Builds the UI from fields that the setters filled earlier, so changing those fields after
     * the first show does not redraw the header, price or spec rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The sheet layout is expected to contain every id bound here; a missing one leaves a null
        // field that later calls would dereference.
        dismissArea = findViewById(R.id.dismiss_area);
        productImage = findViewById(R.id.product_image);
        titleText = findViewById(R.id.title_text);
        priceText = findViewById(R.id.price_text);
        selectedSpecText = findViewById(R.id.selected_spec_text);
        cartCountText = findViewById(R.id.cart_count_text);
        skuContainer = findViewById(R.id.sku_container);
        decreaseButton = findViewById(R.id.decrease_button);
        quantityInput = findViewById(R.id.quantity_input);
        increaseButton = findViewById(R.id.increase_button);
        buyStatusText = findViewById(R.id.buy_status_text);
        sheetContainer = findViewById(R.id.sheet_container);
        orderButton = findViewById(R.id.order_button);
        unitPriceText = findViewById(R.id.unit_price_text);
        groupBuyButton = findViewById(R.id.group_buy_button);
        groupPriceText = findViewById(R.id.group_price_text);

        // Android 6.0 及以下手动设置布局参数
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // On API 23 and below, the container gets an explicit vertical orientation, background
            // and an 85dp height through dpToPx.
            LinearLayout.LayoutParams npLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(getContext(), 85));
            sheetContainer.setOrientation(LinearLayout.VERTICAL);
            sheetContainer.setBackgroundResource(R.color.shape_dialog_top_radius_20);
            sheetContainer.setLayoutParams(npLayoutParams);
        }

        // Starts with the default image; the single-SKU branch further down or refreshSelectedSku
        // replaces it with a SKU thumbnail when one exists.
        findViewById(R.id.close_button).setOnClickListener(this::onCloseClick);
        GlideUtils.with(getContext())
            .load(fallbackImageUrl)
            .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
            .into(productImage);
        titleText.setVisibility(View.VISIBLE);

        // The title is a fixed two-character prefix, a space, then the group name when present; a
        // space alone follows the prefix when the name is empty.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        CenteredDrawableSpan drawableSpan = new CenteredDrawableSpan(getContext(),
            R.drawable.context_group);
        if (!TextUtils.isEmpty(groupName)) {
            spannableString.append("拼团 " + groupName);
        } else {
            spannableString.append("拼团 ");
        }

        // Range 0 to 2 covers exactly the two prefix characters, so the icon span draws in their
        // place and the group name stays as text.
        spannableString.setSpan(drawableSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(spannableString);
        priceText.setTypeface(TalviVexTypefaceProvider.getTypeface());
        // A SKU without a group price falls back to its base price, the same rule the quantity
        // watcher and onSelectionChanged use.
        if (groupPrice == null) {
            priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(basePrice));
        } else {
            priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(groupPrice));
        }
        // This text is set before the watcher is attached below, so the initial value is not
        // clamped or logged.
        quantityInput.setText(String.valueOf(quantity));
        dismissArea.setOnClickListener(this::onDismissAreaClick);
        decreaseButton.setOnClickListener(this::decreaseQuantity);
        increaseButton.setOnClickListener(this::increaseQuantity);
        // All quantity controls start disabled; only a fixed single SKU or a complete spec
        // selection enables them.
        decreaseButton.setEnabled(false);
        increaseButton.setEnabled(false);
        quantityInput.setEnabled(false);
        // With one SKU, setSkuList has already picked it and set quantity to 1, or 0 when it has
        // no stock, so the controls can be enabled right away.
        if (skuList.size() == 1) {
            if (groupPrice == null) {
                priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(basePrice));
            } else {
                priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(groupPrice));
            }
            if (maxStock > 0) {
                increaseButton.setEnabled(true);
                quantityInput.setEnabled(true);
            } else {
                increaseButton.setEnabled(false);
            }
            buyStatusText.setVisibility(View.VISIBLE);
            // Decrease is enabled at quantity 1, which lets the user go down to 0.
            decreaseButton.setEnabled(quantity > 0);
        }
        // totalStock is the combined stock computed by setSkuList; only its sign matters here, and
        // zero or below shows the sold-out label in red.
        if (totalStock > 0) {
            buyStatusText.setTextColor(buyStatusText.getContext().getColor(R.color.bl_text_color_4));
            buyStatusText.setText(R.string.bl_text_buy);
        } else {
            buyStatusText.setTextColor(buyStatusText.getContext().getColor(R.color.bl_red));
            buyStatusText.setText(R.string.bl_text_soldout);
        }
        // Each group gets one SkuChooseItem and one placeholder in selectedSpecs with spec id -1,
        // meaning nothing chosen; the loop-local groupName hides the field of the same name.
        if (specGroups.size() != 0) {
            selectedSpecText.setVisibility(View.VISIBLE);
            for (int i = 0; i < specGroups.size(); ++i) {
                SkuChooseItem skuChooseItem = new SkuChooseItem(getContext());
                skuChooseItems.add(skuChooseItem);
                skuChooseItem.setSku(specGroups.get(i));
                long groupId = specGroups.get(i).id;
                String groupName = specGroups.get(i).name;
                skuChooseItem.setSelectListener(this);
                skuContainer.addView(skuChooseItem);
                selectedSpecs.add(new GoodsSkuSpecInfo("", groupName, -1, groupId));
            }
            // Disables specs with no purchasable SKU and shows the group price range while nothing
            // is selected.
            refreshSkuState();
        }
        // Every change to the quantity field, including the setText calls from the buttons and
        // selection code, runs through this watcher, which recomputes quantity, button states and
        // totals.
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                PLog.i("GroupPurchaseWindow", "afterTextChanged : " + s.toString());

                // An empty field counts as 0.
                if (!TextUtils.isEmpty(s)) {
                    quantity = Integer.parseInt(s.toString());
                } else {
                    quantity = 0;
                }
                // Negative values are raised to 0, and decrease is enabled only when quantity is
                // above 0.
                if (quantity < 0) {
                    quantity = 0;
                    decreaseButton.setEnabled(false);
                } else {
                    decreaseButton.setEnabled(quantity != 0);
                }
                // The effective cap is the lower of the SKU stock and 1000. For example, with
                // stock 5, typing 8 reaches the stock toast and leaves 5; with unlimited stock,
                // typing 1200 gives the per-order toast and leaves 1000.
                int stock = maxStock > 1000 ? 1000 : (int) maxStock;
                // Reaching the cap exactly, such as 5 of 5, disables increase without a toast; the
                // toast appears only when the typed value goes past the cap.
                if (quantity >= stock) {
                    if (quantity > maxStock || quantity > 1000) {
                        //超过库存或单次购买上限
                        if (1000 < maxStock) {
                            // The toast is posted to the main looper so it runs after the current
                            // text-change callback returns.
                            new Handler(Looper.getMainLooper()).post(() -> showQuantityLimitToast());
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> showStockLimitToast());
                        }
                    }
                    quantity = stock;
                    // A SKU with zero or negative stock gives a negative cap, which is raised to 0
                    // here.
                    if (quantity < 0) {
                        quantity = 0;
                    }
                    increaseButton.setEnabled(false);
                } else {
                    increaseButton.setEnabled(true);
                }
                // 在调用 setText() 之前移除监听器以避免递归调用
                quantityInput.removeTextChangedListener(this);
                quantityInput.setText(String.valueOf(quantity));
                // 在调用 setText() 之后重新添加监听器
                quantityInput.addTextChangedListener(this);
                // Totals are unit price times quantity, for example 1250 times 3 gives 3750 before
                // formatting; the group total uses the base price when there is no group price.
                unitPriceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(basePrice * quantity));
                groupPriceText.setText("\uffe5" +
                    (PriceFormatUtils.formatFenToYuanPlain((groupPrice == null ? basePrice : groupPrice) * quantity)));
            }

            // Both helpers take their message text from string resources through ResourceUtils.
            private static void showQuantityLimitToast() {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.add_too_much_good));
            }

            private static void showStockLimitToast() {
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.over_stock_limit));
            }
        });
        // Focus loss and the keyboard Done action both end editing through the handlers below.
        quantityInput.setOnFocusChangeListener(this::onQuantityFocusChanged);
        quantityInput.setOnEditorActionListener(this::onEditorAction);

        // Sets the unit and group price labels to the ranges across all SKUs; the quantity watcher
        // later overwrites them with totals.
        updateGroupPrices();
        orderButton.setOnClickListener(this::onOrderClick);
        groupBuyButton.setOnClickListener(this::onGroupBuyClick);
        productImage.setOnClickListener(this::openImageViewer);
        // A lone SKU that has specs is shown as already chosen, with its spec names joined by
        // spaces and its thumbnail when present.
        if (skuList.size() == 1) {
            if (skuList.get(0).getSpecList() != null && skuList.get(0).getSpecList().size() > 0) {
                selectedSpecText.setVisibility(View.VISIBLE);
                selectedSpecText.setTextColor(ColorCompat.getColor(selectedSpecText.getContext(), R.color.bl_text_color_2));
                String selectString = "";
                for (GoodsSkuSpecInfo item : skuList.get(0).getSpecList()) {
                    selectString += item.getName() + " ";
                }
                selectedSpecText.setText(getContext().getString(R.string.selected_spec, selectString));

                String imageUrl;
                imageUrl = TextUtils.isEmpty(skuList.get(0).getThumb()) ? fallbackImageUrl : skuList.get(0).getThumb();
                GlideUtils.with(getContext())
                    .load(imageUrl)
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(productImage);
            }
        }
    }

    /**
     * Lowers quantity but not below 0; the setText call triggers the watcher, which updates the
     * totals and the increase button.
     */
    private void decreaseQuantity(View view) {
        if (quantity > 0) {
            quantity--;
        }
        quantityInput.setText(String.valueOf(quantity));
        decreaseButton.setEnabled(quantity > 0);
    }

    /**
     * Has no upper bound itself; the watcher clamps the new value to the stock and 1000 cap and
     * disables increase once the cap is reached.
     */
    private void increaseQuantity(View view) {
        quantity++;
        quantityInput.setText(String.valueOf(quantity));
        decreaseButton.setEnabled(quantity > 0);
    }

    /**
     * When focus leaves the field it hides the keyboard, with flag 2 being HIDE_NOT_ALWAYS, and
     * writes 0 back if the field was left empty so the text and quantity match.
     */
    private void onQuantityFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) SensitiveApiGuard.getSystemServiceByName(getContext(),
                Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
            if (TextUtils.isEmpty(quantityInput.getText())) {
                quantity = 0;
                quantityInput.setText(String.valueOf(quantity));
            }
        }
    }

    /**
     * Done only clears focus, which sends control through onQuantityFocusChanged; returning false
     * lets the editor continue its own handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            quantityInput.clearFocus();
        }
        return false;
    }

    /**
     * The close button and the dismiss area both close the dialog without resetting the selection.
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    private void onDismissAreaClick(View view) {
        dismiss();
    }

    /**
     * Opens the image viewer at the picture of the selected SKU and selects a SKU when the viewer
     * reports a different picture.
     */
    private void openImageViewer(View view) {
        // 通过selectedSkuId找到当前选中的sku，然后找到该sku所在的frame，然后跳转到该frame
        int frameIndex = -1;
        // Looks up the selected SKU's position in skuList; with no selected SKU, or an id not in
        // the list, the index stays -1.
        if (selectedSkuId != -1) {
            for (int i = 0; i < skuList.size(); ++i) {
                if (skuList.get(i).getSkuId() == selectedSkuId) {
                    frameIndex = i;
                    break;
                }
            }
        }
        // 主图也要加上所以也要加1
        if (skuList.size() > 1 && frameIndex >= 0) {
            frameIndex += 1;
        }
        // When no SKU is matched, the viewer opens at frame 0, the first image.
        frameIndex = frameIndex >= 0 ? frameIndex : 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_MOMENT_INFO", moment);
        // The receiver is bound to the lifecycle of the view's tree owner; requireNonNull throws
        // if the view has none.
        bundle.putParcelable("callback", new WeakMainResultReceiver(new LifecycleReceiver(
            Objects.requireNonNull(ViewTreeLifecycleOwner.get(view)).getLifecycle()) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Only result code 4 is handled, and only when there are at least two SKUs,
                // because a single SKU is already fixed.
                if (resultCode == 4) {
                    if (skuList.size() <= 1) {
                        return;
                    }
                    // The reported frame loses one for the main image, so frame 3 maps to SKU 2,
                    // and frame 0 gives -1, which the range check ignores.
                    int matchSkuPosition = resultData.getInt("KEY_IMAGE_INDEX", 0);
                    // 主图也要减1
                    if (skuList.size() > 1) {
                        matchSkuPosition -= 1;
                    }
                    if (matchSkuPosition >= 0 && matchSkuPosition < skuList.size()) {
                        // 找到指定图片的skuId的各spec成员
                        GoodsSkuInfo sku = skuList.get(matchSkuPosition);
                        // A SKU is applied only if its stock is unlimited or positive and it has
                        // at least one price, the same rule refreshSkuState uses to enable specs.
                        if ((sku.getQuantityType() != 0
                            || sku.getQuantity() > 0)
                            && sku.getPriceList() != null
                            && sku.getPriceList().size() != 0) {
                            // Each of the SKU's spec ids selects itself in the chooser of the
                            // group that findSpecGroupIndex maps it to.
                            for (long specId : sku.getSpecIdList()) {
                                skuChooseItems.get(findSpecGroupIndex(specId)).selectBySpecId(specId);
                            }

                            // 对指定图片的skuId的各spec成员进行选中
                            for (long specId : sku.getSpecIdList()) {
                                skuChooseItems.get(findSpecGroupIndex(specId)).selectBySpecId(specId);
                            }
                        }
                    }
                }
            }
        }));
        // Start frame and SKU mode flag for the viewer route, which receives the bundle through
        // Router.
        bundle.putInt("KEY_IMAGE_INDEX", frameIndex);
        bundle.putBoolean("KEY_IMAGE_VIEWER_SKU_MODE", true);
        Router.build("feeds_flow_image_viewer")
            .with(bundle)
            .go(getContext());
    }


    /**
     * The two order buttons differ only in the group-buy flag passed to submitOrder.
     */
    private void onOrderClick(View view) {
        submitOrder(false);
    }

    private void onGroupBuyClick(View view) {
        submitOrder(true);
    }

    /**
     * Checks run in order: login match, non-zero quantity, one item for group buy, a selected SKU,
     * stock above 0 and at most 1000 items; the first failure shows a toast and stops.
     */
    public final void submitOrder(boolean isGroupBuy) {
        // The current session uin is compared with the stored one, and a mismatch asks the user to
        // log in again before any order is built.
        if (!LoginSession.getUin().equals(LoginSession.getUinFromStore())) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.bl_text_relogin));
            return;
        }
        if (quantity == 0) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.bl_text_order_least));
            return;
        }
        // A group-buy order allows exactly one item, so quantity 2 is refused for the group button
        // but accepted for the single-order button.
        if (isGroupBuy && quantity > 1) {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.bl_text_participate_least));
            return;
        }
        JsonArray cartListArray = new JsonArray();
        if(selectedSkuId != -1){
            // maxStock belongs to the selected SKU, so a sold-out SKU is refused here even if
            // other SKUs have stock.
            if(maxStock <= 0){
               //库存不足
                ToastUtils.showToastMessage(ResourceUtils.getString(R.string.no_enough_stock));
               return;
            }else {
                if(quantity > 1000){
                    ToastUtils.showToastMessage(ResourceUtils.getString(R.string.add_too_much_good));
                    return;
                }
            }
            // Builds one cart entry, so the payload is always a goods_list array with a single
            // object.
            JsonObject cartItem = new JsonObject();
            cartItem.addProperty("goods_id", goodsId);
            cartItem.addProperty("goods_number", quantity);
            cartItem.addProperty("is_group_buy", isGroupBuy);
            cartItem.addProperty("moments_id", momentId);
            cartItem.addProperty("sku_id", selectedSkuId);
            // The order group serial is sent only when it is non-empty.
            if(!TextUtils.isEmpty(orderGroupSn)){
                cartItem.addProperty("order_group_sn",orderGroupSn);
            }
            cartListArray.add(cartItem);

            JsonObject cartListStr = new JsonObject();
            cartListStr.add("goods_list", cartListArray);
            PLog.e("GroupPurchaseWindow", cartListStr.toString());
            // Uri.encode percent-escapes the JSON so it can sit in the query as one goods_list
            // value on the relative order-page path.
            Uri uri = new Uri.Builder()
                .path("wsa_place_an_order.html")
                .encodedQuery("goods_list=" + Uri.encode(cartListStr.toString()))
                .build();
            Router.build(uri.toString())
                .go(getContext());
            // Clearing the selection before dismissing means that reopening this dialog starts
            // without a chosen SKU.
            resetSelection();
            dismiss();
        }else {
            ToastUtils.showToastMessage(ResourceUtils.getString(R.string.no_select_good_spec));
        }


    }

    /**
     * <p>设置拼团商品 sku 列表 {@link #skuList}，并按父规格整理规格组 {@link #specGroups}
     * <li>只有一个 sku 时直接初始化 {@link #basePrice}、{@link #groupPrice} 和库存
     */
    public GroupPurchaseWindow setSkuList(List<GoodsSkuInfo> skList) {
        // A null or empty list is ignored and leaves all earlier state as it was.
        if (skList != null && skList.size() >= 1) {
            skuList = skList;
            specGroups.clear();

            // For one SKU, the first price entry is the base price and quantity type 0 means
            // limited stock; if the SKU has no prices, the price, SKU id and stock fields keep
            // their earlier values.
            if (skuList.size() == 1) {
                if (skList.get(0).getPriceList() != null && skList.get(0).getPriceList().size() != 0) {
                    basePrice = skList.get(0).getPriceList().get(0).getPriceAmount();
                    groupPrice = skList.get(0).getGroupPrice();
                    selectedSkuId = skList.get(0).getSkuId();
                    maxStock = (skList.get(0).getQuantityType() == 0) ? skList.get(0).getQuantity() : Long.MAX_VALUE;
                    totalStock = (skList.get(0).getQuantityType() == 0) ? skList.get(0).getQuantity() : Integer.MAX_VALUE;
                }
                // A lone SKU starts at quantity 1 when any stock exists, otherwise at 0.
                quantity = (totalStock <= 0) ? 0 : 1;
            } else {
                // Specs are grouped by parent spec id in first-seen order, keeping each child spec
                // id once; for example (Red,S), (Red,M), (Blue,S) yields Color [Red, Blue] and
                // Size [S, M].
                for (int i = 0; i < skList.size(); ++i) {
                    for (int j = 0; j < skList.get(i).getSpecList().size(); ++j) {
                        boolean sameParentSpecId = false;
                        for (SkuSpecGroup sg : specGroups) {
                            if (skList.get(i).getSpecList().get(j).getParentSpecId() == sg.id) {
                                sameParentSpecId = true;
                                break;
                            }
                        }
                        if (!sameParentSpecId) {
                            SkuSpecGroup sg = new SkuSpecGroup();
                            sg.id = skList.get(i).getSpecList().get(j).getParentSpecId();
                            sg.name = skList.get(i).getSpecList().get(j).getParentName();
                            sg.specs = new ArrayList<>();
                            sg.specs.add(skList.get(i).getSpecList().get(j));
                            specGroups.add(sg);
                        } else {
                            long parentSpecId = skList.get(i).getSpecList().get(j).getParentSpecId();
                            long childSpecId = skList.get(i).getSpecList().get(j).getSpecId();
                            for (SkuSpecGroup sg : specGroups) {
                                if (parentSpecId == sg.id) {
                                    boolean sameChildSpecId = false;
                                    for (GoodsSkuSpecInfo ssi : sg.specs) {
                                        if (childSpecId == ssi.getSpecId()) {
                                            sameChildSpecId = true;
                                            break;
                                        }
                                    }
                                    if (!sameChildSpecId) {
                                        sg.specs.add(skList.get(i).getSpecList().get(j));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    GoodsSkuInfo sku = skList.get(i);
                    // Quantity type 1 marks unlimited stock, so the total becomes
                    // Integer.MAX_VALUE.
                    if (sku.getQuantityType() == 1) {
                        totalStock = Integer.MAX_VALUE;
                    } else {
                        long sumStock = totalStock + sku.getQuantity();

                        totalStock += Math.min(sumStock, Integer.MAX_VALUE);
                    }
                }
                // With several SKUs nothing is chosen yet, so quantity starts at 0 until every
                // group is selected.
                quantity = 0;
            }
        }
        return this;
    }

    /**
     * The id from the chooser is handled as a spec id: findSpecGroupIndex gives the group holding
     * it, and the matching spec becomes that group's entry in selectedSpecs; a cancel restores the
     * -1 placeholder for that group.
     */
    @Override
    public void onSelectionChanged(long groupId, boolean canceled) {
        int index = findSpecGroupIndex(groupId);
        String name = specGroups.get(index).name;
        long parentSpecId = specGroups.get(index).id;
        if (!canceled) {
            for (GoodsSkuSpecInfo spec : specGroups.get(index).specs) {
                if (groupId == spec.getSpecId()) {
                    selectedSpecs.set(index, spec);
                    break;
                }
            }
        } else {
            selectedSpecs.set(index, new GoodsSkuSpecInfo("", name, -1, parentSpecId));
        }
        // Joins the names of chosen specs in group order, each followed by a space; with nothing
        // chosen, the label is hidden but keeps its space.
        String selectString = "";
        for (int i = 0; i < selectedSpecs.size(); ++i) {
            if (selectedSpecs.get(i).getSpecId() != -1) {
                selectString += selectedSpecs.get(i).getName() + " ";
            }
        }
        if (!TextUtils.isEmpty(selectString)) {
            selectedSpecText.setVisibility(View.VISIBLE);
            selectedSpecText.setText(getContext().getString(R.string.selected_spec, selectString));
            selectedSpecText.setTextColor(getContext().getResources().getColor(R.color.bl_text_color_2));
        } else {
            selectedSpecText.setVisibility(View.INVISIBLE);
        }
        // The selection is complete only when no group still holds the -1 placeholder.
        boolean fullySelected = true;
        for (int i = 0; i < selectedSpecs.size(); ++i) {
            if (selectedSpecs.get(i).getSpecId() == -1) {
                fullySelected = false;
            }
        }
        if (fullySelected) {
            // Quantity resets to 1 for a new complete selection; the setText below runs the
            // watcher, which lowers it to 0 when the matched SKU has no stock, and that is why the
            // zero check follows.
            quantity = 1;
            refreshSelectedSku();
            quantityInput.setText(String.valueOf(quantity));
            if (quantity == 0) {
                decreaseButton.setEnabled(false);
            }
            // Increase stays enabled only while quantity is below both the SKU stock and the 1000
            // cap.
            increaseButton.setEnabled(quantity < maxStock && quantity < 1000);
            if (maxStock > 0) {
                buyStatusText.setTextColor(buyStatusText.getContext().getColor(R.color.bl_text_color_4));
                buyStatusText.setText(R.string.bl_text_buy);
            } else {
                buyStatusText.setTextColor(buyStatusText.getContext().getColor(R.color.bl_red));
                buyStatusText.setText(R.string.bl_text_soldout);
            }

            buyStatusText.setVisibility(View.VISIBLE);

            // After a complete selection the labels show per-unit prices, overriding the totals
            // the watcher just wrote.
            unitPriceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(basePrice));
            groupPriceText.setText("\uffe5" +
                (PriceFormatUtils.formatFenToYuanPlain((groupPrice == null ? basePrice : groupPrice))));
        } else {
            // An incomplete selection drops the SKU, goes back to the default image, zeroes the
            // quantity and disables every quantity control.
            selectedSkuId = -1;
            GlideUtils.with(getContext())
                .load(fallbackImageUrl)
                .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                .into(productImage);
            cartCountText.setVisibility(View.INVISIBLE);
            quantity = 0;
            quantityInput.setText(String.valueOf(quantity));
            decreaseButton.setEnabled(false);
            increaseButton.setEnabled(false);
            buyStatusText.setVisibility(View.GONE);
            quantityInput.setEnabled(false);
        }
        // Runs on every change so that spec availability always reflects the latest selection.
        refreshSkuState();
    }


    /**
     * Shows the unit and group price labels as one price or a low-high range across all SKUs; a
     * SKU without a group price counts as 0, and only price entries of type 0 count toward the
     * unit price range. For example, group prices 990 and 1290 show both formatted values joined
     * by a hyphen.
     */
    public final void updateGroupPrices() {
        long priceLowerBound;//最低价
        long priceUpperBound;//最高价
        long groupPriceLowerBound;//拼团最低价格
        long groupPriceUpperBound;//拼团最高价格
        groupPriceLowerBound = Long.MAX_VALUE;
        groupPriceUpperBound = Long.MIN_VALUE;
        priceLowerBound = Long.MAX_VALUE;
        priceUpperBound = Long.MIN_VALUE;
        for (GoodsSkuInfo goodsSkuInfo : skuList) {
            long defaultGroupPrice = goodsSkuInfo.getGroupPrice() == null ? 0 : goodsSkuInfo.getGroupPrice();

            if (defaultGroupPrice < groupPriceLowerBound) {
                groupPriceLowerBound = defaultGroupPrice;
            }
            if (defaultGroupPrice > groupPriceUpperBound) {
                groupPriceUpperBound = defaultGroupPrice;
            }

            List<GoodsSkuPriceInfo> priceList = goodsSkuInfo.getPriceList();

            PLog.i("GroupPurchaseWindow", "GoodsSkuInfo : " + goodsSkuInfo);

            // Several type-0 entries on one SKU all widen the range.
            for (GoodsSkuPriceInfo priceInfo : priceList) {
                if (priceInfo.getPriceType() == 0) {
                    if (priceInfo.getPriceAmount() < priceLowerBound) {
                        priceLowerBound = priceInfo.getPriceAmount();
                    }
                    if (priceInfo.getPriceAmount() > priceUpperBound) {
                        priceUpperBound = priceInfo.getPriceAmount();
                    }
                }
            }
        }
        // A lower bound of 0, such as when any SKU lacks a group price, or no SKUs at all leaves
        // that label unchanged.
        if (groupPriceLowerBound != 0 && groupPriceLowerBound != Long.MAX_VALUE) {
            //刷新拼购价
            if (groupPriceLowerBound == groupPriceUpperBound) {
                groupPriceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(groupPriceLowerBound));
            } else {
                String priceStr = "\uffe5" + PriceFormatUtils.formatFenToYuanPlain(groupPriceLowerBound) + "-" + PriceFormatUtils.formatFenToYuanPlain(groupPriceUpperBound);
                groupPriceText.setText(priceStr);
            }
        }
        if (priceLowerBound != 0 && priceLowerBound != Long.MAX_VALUE) {
            //刷新单独购买价
            if (priceLowerBound == priceUpperBound) {
                unitPriceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(priceLowerBound));
            } else {
                String priceStr = "\uffe5" + PriceFormatUtils.formatFenToYuanPlain(priceLowerBound) + "-" + PriceFormatUtils.formatFenToYuanPlain(priceUpperBound);
                unitPriceText.setText(priceStr);
            }
        }

    }

    /**
     * 反向查询模式，依据 Spec ID 寻找对应的 SpecGroup 的 Index
     *
     * @param id SpecId
     * @return Index，找不到的话返回 0
     */
    public final int findSpecGroupIndex(long id) {
        // The first group that contains the id wins, and the scan looks at every spec of every
        // group in the worst case.
        for (int i = 0; i < specGroups.size(); ++i) {
            for (GoodsSkuSpecInfo spec : specGroups.get(i).specs) {
                if (spec.getSpecId() == id) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * With one SKU, only quantity goes back to 1 and the SKU stays chosen; with several SKUs,
     * every group goes back to its placeholder and all quantity controls are disabled.
     */
    public final void resetSelection() {
        if (skuList.size() == 1) {
            quantity = 1;
            quantityInput.setText(String.valueOf(quantity));
        } else {
            // Placeholders are built from the current entries before the list is cleared, because
            // they reuse each entry's parent name and id.
            List<GoodsSkuSpecInfo> r = new ArrayList<>();
            for (GoodsSkuSpecInfo item : selectedSpecs) {
                r.add(new GoodsSkuSpecInfo("", item.getParentName(), -1, item.getParentSpecId()));
            }
            selectedSpecs.clear();
            //更新规格为无规格
            selectedSpecs.addAll(r);
            for (SkuChooseItem item : skuChooseItems) {
                item.clearSelection();
            }
            quantity = 0;
            quantityInput.setText(String.valueOf(quantity));
            selectedSkuId = -1;
            selectedSpecText.setVisibility(View.GONE);
            cartCountText.setVisibility(View.INVISIBLE);
            refreshSkuState();
            decreaseButton.setEnabled(false);
            increaseButton.setEnabled(false);
            quantityInput.setEnabled(false);
        }
    }

    /**
     * <p>刷新 {@link #skuChooseItems} 即规格标签每个规格的可点击状态（不可选的禁用），
     * 未选中 sku 时同时刷新价格区间
     */
    public final void refreshSkuState() {
        // The low and high bounds start at opposite extremes, so any collected price replaces
        // them; if none is collected they stay unequal.
        long minPrice = Long.MAX_VALUE;
        long maxPrice = Long.MIN_VALUE;
        // For each group, one flag per spec says whether some purchasable SKU that fits the other
        // groups' selections uses that spec.
        for (int i = 0; i < specGroups.size(); ++i) {
            List<Boolean> tempStates = new ArrayList<>();
            for (int k = 0; k < specGroups.get(i).specs.size(); ++k) {
                tempStates.add(false);
            }
            for (GoodsSkuInfo entry : skuList) {
                // Skips SKUs with limited stock at zero or below, and SKUs with no price.
                if ((entry.getQuantityType() == 0 &&
                    entry.getQuantity() <= 0) ||
                    entry.getPriceList() == null || entry.getPriceList().size() == 0) {
                    continue;
                }

                boolean discard = false;
                long currentSpec = -1;
                // A SKU is dropped when one of its specs outside group i differs from the
                // selection in that spec's group. For example, with Red chosen, (Blue,S) no longer
                // enables S, but (Red,M) still enables M; the choice in group i itself is ignored,
                // so the user can switch within that group.
                for (GoodsSkuSpecInfo ei : entry.getSpecList()) {
                    if (ei.getParentSpecId() == specGroups.get(i).id) {
                        currentSpec = ei.getSpecId();
                    } else {
                        for (GoodsSkuSpecInfo si : selectedSpecs) {
                            if (si.getSpecId() != -1 && si.getParentSpecId() != specGroups.get(i).id) {
                                if (si.getParentSpecId() == ei.getParentSpecId() && si.getSpecId() != ei.getSpecId()) {
                                    discard = true;
                                }
                            }
                        }
                    }
                }
                if (!discard) {
                    for (int j = 0; j < specGroups.get(i).specs.size(); ++j) {
                        if (currentSpec == specGroups.get(i).specs.get(j).getSpecId()) {
                            tempStates.set(j, true);
                        }
                    }
                    // 所在规格组未选择时，统计可选商品的拼团价区间
                    for (GoodsSkuSpecInfo si : selectedSpecs) {
                        if (si.getParentSpecId() == specGroups.get(i).id) {
                            if (si.getSpecId() == -1) {
                                long temp;
                                if (entry.getGroupPrice() == null) {
                                    temp = 0;
                                } else {
                                    temp = entry.getGroupPrice();
                                }
                                if (temp < minPrice) {
                                    minPrice = temp;
                                }
                                if (temp > maxPrice) {
                                    maxPrice = temp;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // Flags follow the order of the group's specs, which is the order of the chooser's
            // buttons.
            skuChooseItems.get(i).setBtnClickable(tempStates); // 仅刷新可选状态
        }

        // The range is drawn only while no SKU is chosen; with no candidate SKU the bounds stay at
        // their extremes and the label shows a formatted 0, and equal bounds show a single price.
        if (selectedSkuId == -1) {
            if (minPrice != maxPrice) {
                if (minPrice == Long.MAX_VALUE)
                    priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(0));
                else
                    priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(minPrice) + "-" + PriceFormatUtils.formatFenToYuanPlain(maxPrice));
            } else {
                priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(minPrice));
            }
        }
    }

    /**
     * <p>当所有规格组都已选中时，依据 {@link #selectedSpecs} 找到对应 sku 并刷新 sku 相关信息
     * <li>{@link #selectedSkuId} 选中的 skuID
     * <li>{@link #basePrice} 默认价格
     * <li>{@link #groupPrice} 拼团价格
     * <li>{@link #maxStock} 当前 sku 的库存量（若无限制则为 long 最大值）
     * <li>已加入购物车的数量
     * <p>由 {@link #onSelectionChanged(long, boolean)} 调用
     */
    public final void refreshSelectedSku() {
        // A SKU matches when each of its specs agrees with the selection held for the same parent
        // group; the first match in list order is used, and its first price entry becomes the base
        // price.
        for (GoodsSkuInfo item : skuList) {
            boolean matched = true;
            for (GoodsSkuSpecInfo si : item.getSpecList()) {
                for (GoodsSkuSpecInfo ssi : selectedSpecs) {
                    if (ssi.getParentSpecId() == si.getParentSpecId()) {
                        if (ssi.getSpecId() != si.getSpecId()) {
                            matched = false;
                            break;
                        }
                    }
                }
                if (!matched) {
                    break;
                }
            }
            if (matched) {
                selectedSkuId = item.getSkuId();
                basePrice = item.getPriceList().get(0).getPriceAmount();
                groupPrice = item.getGroupPrice();
                GlideUtils.with(getContext())
                    .load(TextUtils.isEmpty(item.getThumb()) ? fallbackImageUrl : item.getThumb())
                    .imageCDNParams(GlideUtils.ImageCDNParams.QUARTER_SCREEN)
                    .into(productImage);
                // Quantity type 0 means limited stock; any other type is treated as unlimited.
                maxStock = item.getQuantityType() == 0 ? item.getQuantity() : Long.MAX_VALUE;
                // Only enables the controls; when stock is zero they keep the state set earlier by
                // the caller.
                if(maxStock > 0){
                    increaseButton.setEnabled(true);
                    quantityInput.setEnabled(true);
                }
                break;
            }
        }
        // When no SKU matched, the price shown comes from the fields left over from before.
        if (groupPrice != null) {
            priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(groupPrice));
        } else {
            priceText.setText("\uffe5" + PriceFormatUtils.formatFenToYuanPlain(basePrice));
        }

        // Shows how many of this SKU are already in the cart, hiding the label when there are
        // none.
        int cartAmount = getCartAmount(selectedSkuId);
        if (cartAmount > 0) {
            cartCountText.setText(getContext().getString(R.string.in_cart_count, cartAmount));
            cartCountText.setVisibility(View.VISIBLE);
        } else {
            cartCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts with the display density and truncates, so 85dp at density 2.75 gives 233.75 and
     * then 233.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Walks carts, then goods whose id matches goodsId, then their SKUs, and returns the first
     * matching amount; with no match it returns 0.
     */
    public final int getCartAmount(long skuID) {
        if (cartList != null && cartList.size() > 0) {
            for (CartInfo cartInfo : cartList) {
                for (CartGoodsInfo goodsInfo : cartInfo.getGoods()) {
                    if (goodsInfo.getGoodsId() == this.goodsId) {
                        for (CartSku sku : goodsInfo.getSkuList()) {
                            if (sku.getSkuId() == skuID) {
                                return sku.getAmount();
                            }
                        }

                    }
                }
            }
        }
        return 0;
    }

    /**
     * Only delegates to the base dialog.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置默认展示的商品图 Url
     *
     * @param url 商品图 Url
     */
    public GroupPurchaseWindow setDefaultImageUrl(String url) {
        // Takes effect in onCreate and whenever a selection becomes incomplete, so set it before
        // the first show.
        fallbackImageUrl = url;
        return this;
    }

    /**
     * Sent as moments_id in the order payload.
     */
    public GroupPurchaseWindow setMomentId(String momentId) {
        this.momentId = momentId;
        return this;
    }

    /**
     * <p>设置拼团标题
     *
     * @param groupName 拼团标题
     */
    public GroupPurchaseWindow setGroupName(String groupName) {
        // Read only by onCreate when building the title.
        this.groupName = groupName;
        return this;
    }

    /**
     * 设置商品 Id
     *
     * @param goodsId 商品 Id
     */
    public GroupPurchaseWindow setGoodsId(long goodsId) {
        // Used both in the order payload and to match goods in the cart lookup.
        this.goodsId = goodsId;
        return this;
    }
    /**
     * A moment without content info is ignored entirely, moment field included. Otherwise the
     * first goods entry supplies id, name and SKUs, and the first resource supplies the default
     * image: its url for type 0, its cover for any other type.
     */
    public GroupPurchaseWindow setMoment(MomentInfo moment) {
        if(moment.getContentInfo() != null){
            this.moment = moment;
            setMomentId(moment.getContentInfo().getMomentId());
            if(moment.getContentInfo().getGoods() != null && moment.getContentInfo().getGoods().size() > 0){
                setGoodsId( moment.getContentInfo().getGoods().get(0).getGoodsId());
                setGroupName( moment.getContentInfo().getGoods().get(0).getGoodsName());
                setSkuList( moment.getContentInfo().getGoods().get(0).getSkuList());
            }
            if(moment.getContentInfo().getResources() != null && moment.getContentInfo().getResources().size() > 0){
                MomentResourceInfo resource = moment.getContentInfo().getResources().get(0);
                setDefaultImageUrl((resource.getType() == 0) ? resource.getUrl() : resource.getCover());
            }
        }
        return this;
    }
}
