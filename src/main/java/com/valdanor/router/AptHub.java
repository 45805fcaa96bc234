/*
 * Holds the router's static lookup tables: route key to target class name, target class name to an
 * ordered list of interceptor names, and a pair of type/url tables where the first registration
 * wins. The static block calls initRouter, which fills routeTable and targetInterceptorsTable. So
 * the first touch of any member, such as ComponentInterceptor reading routeTable, runs the whole
 * registration. The JVM's class-initialization lock makes those writes visible to every thread
 * that later uses the class. All tables are static, so the public getters and same-package readers
 * share one copy.
 */
package com.valdanor.router;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AptHub {
    /**
     * Maps a route key to the fully qualified name of the class to open; the key is the URI path
     * with one leading slash removed, as ComponentInterceptor passes it. The field is declared as
     * Map but built as TypeNodeMap. getSiblingsRouteType casts to that concrete type, so building
     * it as a plain HashMap would make that cast throw ClassCastException.
     */
    static final Map<String, String> routeTable = new TypeNodeMap<>(512);

    static final Map<String, String> interceptorTable = new HashMap<>(16);

    /**
     * Keys are strings and values are RouteInterceptor objects, the same interface
     * ComponentInterceptor implements; being package-private, only code in this package reads it.
     */
    static final Map<String, RouteInterceptor> interceptorInstances = new HashMap<>();

    /**
     * Keyed by target class name, which matches the values of routeTable and not its keys. Each
     * list holds interceptor names in the order they were added, and LinkedHashMap keeps the
     * targets in registration order when iterated.
     */
    static final Map<String, List<String>> targetInterceptorsTable = new LinkedHashMap<String, List<String>>(256);

    /**
     * Appends to the target's list and creates a LinkedList on first use. Repeating the same pair
     * adds a duplicate rather than being ignored, so adding names a then b for one target yields
     * [a, b].
     */
    private static void addTargetInterceptor(@NonNull String targetClassName, @NonNull String interceptorName) {
        List<String> interceptors = targetInterceptorsTable.get(targetClassName);
        if (interceptors == null) {
            interceptors = new LinkedList<>();
            targetInterceptorsTable.put(targetClassName, interceptors);
        }
        interceptors.add(interceptorName);
    }

    /**
     * key: type
     * value: url
     */
    private static final Map<String, String> sTypeUrlTable = new HashMap<>(512);
    /**
     * key: url
     * value: type
     */
    private static final Map<String, String> sUrlTypeTable = new HashMap<>(512);

    static {
        // Runs once at class initialization and must stay below the field declarations above.
        // Static initializers execute in textual order, so if this block came first, routeTable
        // and targetInterceptorsTable would still be null when initRouter writes to them.
        initRouter();
    }

    /**
     * 只记录每个 type 的第一个 url 和每个 url 的第一个 type，空值不作为 key。
     */
    private static void putTypeAndUrl(@NonNull String routerType, @NonNull String routerUrl) {
        // Tests get(...) == null rather than containsKey, so each key is written at most once. A
        // type mapped to an empty url keeps that non-null empty string and blocks later urls.
        // Example: ("a","x") then ("a","y") leaves type a -> x, while url y still maps to a
        // because y was new.
        if (!TextUtils.isEmpty(routerType) && sTypeUrlTable.get(routerType) == null) {
            sTypeUrlTable.put(routerType, routerUrl);
        }
        // An empty type is still stored as a value: ("", "z") skips the type table but records url
        // z -> empty string.
        if (!TextUtils.isEmpty(routerUrl) && sUrlTypeTable.get(routerUrl) == null) {
            sUrlTypeTable.put(routerUrl, routerType);
        }
    }

    /**
     * Tests key presence only, so a type registered with an empty url still counts as contained.
     */
    public static boolean containsType(@NonNull String routerType) {
        return sTypeUrlTable.containsKey(routerType);
    }

    /**
     * Returns null for a url never registered or one that was empty at registration, since empty
     * urls never become keys.
     */
    @Nullable
    public static String getRouterType(@NonNull String routerUrl) {
        return sUrlTypeTable.get(routerUrl);
    }

    /**
     * Returns the first url registered for the type, or null if the type is unknown or was empty.
     */
    @Nullable
    public static String getRouterUrl(@NonNull String routerType) {
        return sTypeUrlTable.get(routerType);
    }

    /**
     * The unchecked cast works only because routeTable is constructed as TypeNodeMap<String,
     * String>. The argument goes through unchanged, and the list, or null, comes straight from
     * getTypeNode.
     */
    @Nullable
    public static List<String> getSiblingsRouteType(@NonNull String fqcnFrom) {
        return ((TypeNodeMap<String, String>) routeTable).getTypeNode(fqcnFrom);
    }

    /**
     * Each value is a class-name string that ComponentInterceptor resolves later with
     * Class.forName, so the compiler never checks it. A moved or renamed class leaves its entry in
     * place, and its route then fails at runtime: ClassNotFoundException is logged and intercept
     * returns false.
     */
    private static void initRouter() {
        // Keys mix snake_case and camelCase, for example helpSellPageV2 and homePage below.
        // ComponentInterceptor passes the path without changing its case, so a URI must spell the
        // key exactly as written here.
        routeTable.put("group_buy_tabs_host", "com.xm.kuaituantuan.groupbuy.GroupBuyIxviLinListFragment");
        routeTable.put("group_buy_list_v2", "com.xm.kuaituantuan.groupbuy.GroupBuyListFragmentV2");
        routeTable.put("group_buy_search", "com.xm.kuaituantuan.groupbuy.GroupBuySearchListFragment");
        routeTable.put("my_ktt_group_management_page", "com.xm.kuaituantuan.groupbuy.KttGroupManageFragment");
        routeTable.put("ktt_group_manage_list", "com.xm.kuaituantuan.groupbuy.KttGroupManageListFragmentV2");
        routeTable.put("helpSellPageV2", "com.xm.kuaituantuan.groupbuy.KttSupplierHomePageFragment");
        routeTable.put("group_buy_ranking_list", "com.xm.kuaituantuan.groupbuy.GroupBuyRankingListFragment");
        routeTable.put("group_buy_ranking_item", "com.xm.kuaituantuan.groupbuy.GroupBuyRankingItemFragment");
        routeTable.put("group_buy_detail", "com.valdanor.kuaituantuan.talvivex.groupbuy.GroupBuyDetailFragment");
        routeTable.put("ixviLinPage", "com.xm.kuaituantuan.groupbuy.KttPersonalPageFragment");
        routeTable.put("personal_group_buy_list", "com.xm.kuaituantuan.groupbuy.KttPersonalGroupBuyListFragment");
        routeTable.put("copy_help_sell_setting_page", "com.xm.kuaituantuan.help_sell.CopyIxviLinSettingFragment");
        routeTable.put("edit_ixvilin", "com.xm.kuaituantuan.help_sell.EditToIxviLinFragment");
        routeTable.put("first_order_coupon_setting_page", "com.xm.kuaituantuan.help_sell.FirstOrderCouponSettingFragment");
        routeTable.put("help_sell_multi_sku_setting_page", "com.xm.kuaituantuan.help_sell.IxviLinMultiSkuSettingFragment");
        routeTable.put("new_member_first_order_coupon_page", "com.xm.kuaituantuan.help_sell.NewerFirstOrderCouponInfoFragment");
        routeTable.put("share_help_sell_setting_page", "com.xm.kuaituantuan.help_sell.ShareIxviLinSettingFragment");
        routeTable.put("surprise_red_packet_info_page", "com.xm.kuaituantuan.help_sell.SurpriseRedPacketInfoFragment");
        routeTable.put("surprise_red_packet_setting_page", "com.xm.kuaituantuan.help_sell.SurpriseRedPacketSettingFragment");
        routeTable.put("my_supplier_list", "com.xm.kuaituantuan.purchase.MySupplierListFragment");
        routeTable.put("purchase_order_list", "com.xm.kuaituantuan.purchase.PurchaseOrderListFragment");
        routeTable.put("purchase_push_order_list", "com.xm.kuaituantuan.purchase.PurchasePushOrderListFragment");
        routeTable.put("purchase_settle_order_list", "com.xm.kuaituantuan.purchase.PurchaseSettleOrderListFragment");
        routeTable.put("relate_activity_list", "com.xm.kuaituantuan.purchase.RelateActivityListFragment");
        routeTable.put("setting_auto_urge_order", "com.xm.kuaituantuan.purchase.SettingAutoUrgeOrderFragment");
        routeTable.put("urge_order_detail", "com.xm.kuaituantuan.purchase.SupplyDetailFragment");
        routeTable.put("chat_file_preview_page", "com.valdanor.im.chat.detail.ui.ChatFilePreviewFragment");
        // Which launch path an entry takes depends only on whether its class is assignable to
        // Activity or to a Fragment type at runtime, not on its key. Activities are started
        // directly with the URI as Intent data, and a class that is neither makes intercept return
        // false.
        routeTable.put("chat_message_page", "com.valdanor.im.chat.detail.ui.ChatMessageActivity");
        routeTable.put("chat_remind_setting_page", "com.valdanor.im.chat.detail.ui.ChatRemindSettingFragment");
        routeTable.put("customer_chat_setting_page", "com.valdanor.im.chat.detail.ui.CustomerChatSettingFragment");
        routeTable.put("customer_search_list_page", "com.valdanor.im.chat.detail.ui.CustomerSearchListFragment");
        routeTable.put("customer_service_list_page", "com.valdanor.im.chat.detail.ui.CustomerServiceListFragment");
        routeTable.put("activity_feeds_list_page", "com.valdanor.im.chat.detail.ui.auto_reply.ActivityFeedsListFragment");
        routeTable.put("auto_reply_faq_list_page", "com.valdanor.im.chat.detail.ui.auto_reply.AutoReplyFaqListFragment");
        routeTable.put("auto_reply_manage_faq_page", "com.valdanor.im.chat.detail.ui.auto_reply.AutoReplyManageFaqFragment");
        routeTable.put("auto_reply_offline_setting_page", "com.valdanor.im.chat.detail.ui.auto_reply.AutoReplyOfflineSettingFragment");
        routeTable.put("auto_reply_setting_page", "com.valdanor.im.chat.detail.ui.auto_reply.AutoReplySettingFragment");
        routeTable.put("auto_reply_welcome_setting_page", "com.valdanor.im.chat.detail.ui.auto_reply.AutoReplyWelcomeSettingFragment");
        routeTable.put("message_receiver_list_page", "com.valdanor.im.chat.detail.ui.receiver.MessageReceiverListFragment");
        routeTable.put("message_receiver_setting_page", "com.valdanor.im.chat.detail.ui.receiver.MessageReceiverSettingFragment");
        routeTable.put("customer_quick_reply_list_page", "com.valdanor.im.chat.detail.ui.reply.CustomerQuickReplyListFragment");
        routeTable.put("customer_quick_reply_manage_group_page", "com.valdanor.im.chat.detail.ui.reply.CustomerQuickReplyManageGroupFragment");
        routeTable.put("customer_quick_reply_manage_message_page", "com.valdanor.im.chat.detail.ui.reply.CustomerQuickReplyManageMessageFragment");
        routeTable.put("transfer_setting_page", "com.valdanor.im.chat.detail.ui.transfer.CustomerTransferSettingFragment");
        routeTable.put("input_method_guide", "com.valdanor.ktt.ktt.KttInputGuideFragment");
        routeTable.put("input_method_guide_setting", "com.valdanor.ktt.ktt.KttInputGuideSettingFragment");
        routeTable.put("input_method_introduce", "com.valdanor.ktt.ktt.KttInputIntroduceFragment");
        routeTable.put("chat_setting", "com.valdanor.kuaituantuan.chat.ChatSettingFragment");
        routeTable.put("chat", "com.valdanor.kuaituantuan.chat.ConvListFragmentV2");
        routeTable.put("group_announce_page", "com.valdanor.kuaituantuan.chat.GroupAnnounceFragment");
        routeTable.put("group_manager_list_page", "com.valdanor.kuaituantuan.chat.GroupManagerListFragment");
        routeTable.put("group_member_list_page", "com.valdanor.kuaituantuan.chat.GroupMemberListFragment");
        routeTable.put("couponSettings", "com.valdanor.kuaituantuan.chat_order.SendExclusiveCouponDialog");
        // ComponentInterceptor sends every Fragment target to this key, with the class name in the
        // target extra. Removing or renaming it therefore breaks all Fragment routes, and its
        // class is also the one given an interceptor at the end of initRouter.
        routeTable.put("new_page", "com.valdanor.kuaituantuan.common.activity.NewPageActivity");
        routeTable.put("moment_detail", "com.valdanor.kuaituantuan.talvivex.TalviVexDetailFragment");
        routeTable.put("feeds_flow_home", "com.valdanor.kuaituantuan.talvivex.TalviVexHomeFragment");
        routeTable.put("feeds_flow_image_viewer", "com.valdanor.kuaituantuan.talvivex.TalviVexImageViewerFragment");
        routeTable.put("feeds_flow_list", "com.valdanor.kuaituantuan.talvivex.TalviVexListFragment");
        routeTable.put("album_main", "com.valdanor.kuaituantuan.talvivex.TalviVexPersonalFragment");
        routeTable.put("feeds_flow_search", "com.valdanor.kuaituantuan.talvivex.TalviVexSearchFragment");
        routeTable.put("feed_home", "com.valdanor.kuaituantuan.talvivex.FeedsHomeFragment");
        routeTable.put("choose_label_page", "com.valdanor.kuaituantuan.talvivex.PersonalChooseLabelFragment");
        routeTable.put("label_detail_list", "com.valdanor.kuaituantuan.talvivex.PersonalTagDetailFragment");
        routeTable.put("transfer_record", "com.valdanor.kuaituantuan.talvivex.TransferRecordFragment");
        routeTable.put("feeds_flow_batch_share", "com.valdanor.kuaituantuan.talvivex.batch_share.BatchShareFragment");
        routeTable.put("batch_share_task_info_page", "com.valdanor.kuaituantuan.talvivex.batch_share.BatchShareTaskInfoFragment");
        routeTable.put("chain_home", "com.valdanor.kuaituantuan.goods_publish.ChainHomeFragment");
        routeTable.put("publish_page", "com.valdanor.kuaituantuan.goods_publish.PublishMomentFragment");
        routeTable.put("multi_spec_setting", "com.valdanor.kuaituantuan.goods_publish.ui.MultiSpecSettingFragment");
        routeTable.put("remark_edit", "com.valdanor.kuaituantuan.goods_publish.ui.RemarkEditFragment");
        routeTable.put("publish", "com.valdanor.kuaituantuan.goods_publish.ui.activity.MiddleBlankPageActivity");
        routeTable.put("goods_publish_preview", "com.valdanor.kuaituantuan.goods_publish.ui.activity.PublishPreviewActivity");
        routeTable.put("homePage", "com.valdanor.kuaituantuan.home.MainFrameActivity");
        routeTable.put("launch_guide", "com.valdanor.kuaituantuan.home.launch.activity.GuideActivity");
        routeTable.put("image_preview_page", "com.valdanor.kuaituantuan.image_edit.kit.ImagePreviewActivity");
        routeTable.put("log_off", "com.valdanor.kuaituantuan.login.LogOffFragment");
        routeTable.put("login", "com.valdanor.kuaituantuan.login.LoginActivity");
        routeTable.put("mobile_login", "com.valdanor.kuaituantuan.login.MobileLoginFragment");
        routeTable.put("map_search_page", "com.valdanor.kuaituantuan.map.MapSearchFragment");
        routeTable.put("map_view_page", "com.valdanor.kuaituantuan.map.ViewLocationFragment");
        routeTable.put("message_main", "com.valdanor.kuaituantuan.message.MessageHomeFragment");
        routeTable.put("logistic_edit_page", "com.valdanor.kuaituantuan.order.LogisticInfoEditFragment");
        routeTable.put("album_order_list", "com.valdanor.kuaituantuan.order.list.AlbumOrderListFragment");
        routeTable.put("ktt_order_list", "com.valdanor.kuaituantuan.order.list.KttOrderListFragment");
        routeTable.put("scan_page", "com.valdanor.kuaituantuan.qrcode.ScanFragment");
        routeTable.put("normal_change_price_page", "com.valdanor.kuaituantuan.raise_price.NormalChangePriceFragment");
        routeTable.put("price_setting_page", "com.valdanor.kuaituantuan.raise_price.PriceSettingFragment");
        routeTable.put("transfer_change_price_page", "com.valdanor.kuaituantuan.raise_price.TransferChangePriceFragment");
        routeTable.put("safe_mode_page", "com.valdanor.kuaituantuan.safemode.SafeModeFragment");
        routeTable.put("app_info_page", "com.valdanor.kuaituantuan.user_center.AppInfoFragment");
        routeTable.put("my_card_setting", "com.valdanor.kuaituantuan.user_center.BusinessCardSettingFragment");
        routeTable.put("copywriter_template", "com.valdanor.kuaituantuan.user_center.CopyWriterTemplateFragment");
        routeTable.put("my_wallet", "com.valdanor.kuaituantuan.user_center.MyWalletFragment");
        routeTable.put("photo_album_setting", "com.valdanor.kuaituantuan.user_center.PhotoAlbumSettingFragment");
        routeTable.put("upload_log_info", "com.valdanor.kuaituantuan.user_center.UploadLogInfoFragment");
        routeTable.put("user_center_contact", "com.valdanor.kuaituantuan.user_center.UserCenterContactFragment");
        routeTable.put("user_center", "com.valdanor.kuaituantuan.user_center.UserCenterFragment");
        routeTable.put("user_manage_panels", "com.valdanor.kuaituantuan.user_center.UserManagePanelsFragment");
        routeTable.put("my_qrcode", "com.valdanor.kuaituantuan.user_center.UserQRCodeFragment");
        routeTable.put("group_share_chat_page", "com.valdanor.kuaituantuan.user_center.group_share.GroupShareChatFragment");
        routeTable.put("group_share_choose_target_page", "com.valdanor.kuaituantuan.user_center.group_share.GroupShareChooseTargetFragment");
        routeTable.put("group_share_page", "com.valdanor.kuaituantuan.user_center.group_share.GroupShareContentFragment");
        routeTable.put("group_share_friends_page", "com.valdanor.kuaituantuan.user_center.group_share.GroupShareFriendsFragment");
        routeTable.put("group_share_search_page", "com.valdanor.kuaituantuan.user_center.group_share.GroupShareSearchFragment");
        routeTable.put("group_share_text", "com.valdanor.kuaituantuan.user_center.group_share.GroupShareTextFragment");
        routeTable.put("material_choose_page", "com.valdanor.kuaituantuan.user_center.group_share.MaterialChooseFragment");
        routeTable.put("img_watermark", "com.valdanor.kuaituantuan.watermark.ImgWatermarkFragment");
        routeTable.put("text_watermark", "com.valdanor.kuaituantuan.watermark.TextWatermarkActivity");
        routeTable.put("watermark_setting", "com.valdanor.kuaituantuan.watermark.WatermarkSettingFragment");
        // The _deprecated suffix is just part of the key string; nothing here treats such keys
        // differently, so the route stays reachable.
        routeTable.put("ant_helper_list_deprecated", "com.valdanor.kuaituantuan.web.ant.WebAntHelperFragmentV2");
        routeTable.put("ant_helper_select", "com.valdanor.kuaituantuan.web.ant.WebAntSelectionFragmentV2");
        routeTable.put("web_media_preview_page", "com.valdanor.kuaituantuan.web.ant.WebMediaPreviewFragmentV2");
        routeTable.put("ant_helper_view", "com.valdanor.kuaituantuan.web_ant.WebAntWebViewFragment");
        // ComponentInterceptor.webRouter builds this key, with the final url in the url extra, for
        // http URIs and unregistered .html paths, so it must stay registered.
        routeTable.put("web_page", "com.valdanor.kuaituantuan.webview.WebPageFragment");
        routeTable.put("web_page_raw", "com.valdanor.kuaituantuan.webview.WebPageRawFragment");
        routeTable.put("keyguard", "com.valdanor.kuaituantuan.webview.jsmodule.KeyguardFragment");
        routeTable.put("share_empty_page", "com.valdanor.pinduoduo.tiny.share.ui.activity.ShareEmptyPageActivity");
        routeTable.put("poster_splice_page", "com.valdanor.pinduoduo.tiny.share.ui.fragment.PosterSpliceFragment");
        routeTable.put("transmit_setting_page", "com.valdanor.pinduoduo.tiny.share.ui.fragment.TransmitSettingFragment");
        // Keyed by class name rather than route key, so the interceptor name is tied to this
        // target whichever key resolves to it. Here that is new_page, which also carries every
        // Fragment route.
        addTargetInterceptor("com.valdanor.kuaituantuan.common.activity.NewPageActivity", "router_page");
    }
}
