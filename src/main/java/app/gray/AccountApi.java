package app.gray;

import com.valdanor.kuaituantuan.data.bean.OwnerAccountInfoRsp;
import com.valdanor.kuaituantuan.data.service.PersonalInfoReq;
import com.valdanor.kuaituantuan.data.service.PersonalInfoResp;
import com.valdanor.kuaituantuan.user_center.bean.BalanceRsp;
import com.valdanor.kuaituantuan.user_center.bean.BralaRioInfoResp;
import com.valdanor.kuaituantuan.user_center.bean.GoodsMaterialSettingReq;
import com.valdanor.kuaituantuan.user_center.bean.KttMenuInfoResp;
import com.valdanor.kuaituantuan.user_center.bean.KttRealDataResp;
import com.valdanor.kuaituantuan.user_center.bean.LogoutReq;
import com.valdanor.kuaituantuan.user_center.bean.LogoutRsp;
import com.valdanor.kuaituantuan.user_center.bean.MiniProgramCodeReq;
import com.valdanor.kuaituantuan.user_center.bean.MiniProgramCodeRsp;
import com.valdanor.kuaituantuan.user_center.bean.OrderNoticeResp;
import com.valdanor.kuaituantuan.user_center.bean.PersonalCenterResp;
import com.valdanor.kuaituantuan.user_center.bean.PhotoAlbumInfo;
import com.valdanor.kuaituantuan.user_center.bean.ShareCopyWriterInfoReq;
import com.valdanor.kuaituantuan.user_center.bean.ShareCopyWriterInfoRsp;
import com.valdanor.kuaituantuan.user_center.bean.UpdateInfoRsp;
import com.valdanor.kuaituantuan.user_center.bean.UserInfoResp;
import com.valdanor.kuaituantuan.user_center.service.PermissionResp;
import com.valdanor.kuaituantuan.user_center.service.PersonalTaskReq;
import com.valdanor.kuaituantuan.user_center.service.PersonalTaskRsp;
import com.valdanor.kuaituantuan.user_center.service.ShopStatisticInfoResp;
import com.valdanor.kuaituantuan.user_center.service.SwitchSettingInfo;
import com.valdanor.kuaituantuan.user_center.service.UpdatePhotoAlbumInfoReq;
import com.valdanor.kuaituantuan.user_center.service.UpdateSwitchStatusReq;
import com.valdanor.kuaituantuan.user_center.service.UpdateSwitchStatusRsp;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The signed-in account's own data: profile, album, menu, statistics, switches, share texts and
 * mini-program code, and log-out.
 */
public interface AccountApi {

    @POST("/api/ws/ant/user/query/user_info")
    Observable<UserInfoResp> getUserInfo();

    @POST("/api/ws/ant/personal/center/query")
    Observable<PersonalCenterResp> getPersonalCenter();

    @POST("/api/ws/ant/personal/ktt/real_data")
    Observable<KttRealDataResp> getKttRealData();

    @POST("/api/ws/ant/personal/brala_rio/query")
    Observable<BralaRioInfoResp> getBralaRioInfo();

    @POST("/api/ws/ant/personal/menu/query")
    Observable<KttMenuInfoResp> getKttMenuInfo(@Body KttMenuInfoResp.MenuDisplayTypeBean req);

    @POST("/api/ws/ant/personal/shop/statistic")
    Observable<ShopStatisticInfoResp> getShopStatisticInfo();

    @POST("/api/ws/ant/finance/balance/query")
    Observable<BalanceRsp> getBalance();

    @POST("/api/ws/ant/photo_album/info/query")
    Observable<PhotoAlbumInfo> getPhotoAlbumInfo();

    @POST("/api/ws/ant/personal/task/query")
    Observable<PersonalTaskRsp> getPersonalTask(@Body PersonalTaskReq req);

    @POST("/api/ws/ant/personal/order/notice")
    Observable<OrderNoticeResp> getOrderNotice();

    @POST("/api/ws/ant/goods/material/setting/query")
    Observable<SwitchSettingInfo> getGoodsMaterialSetting(@Body GoodsMaterialSettingReq req);

    @POST("/api/ktt_gateway/user/owner_account/list")
    Observable<OwnerAccountInfoRsp> getOwnerAccountList();

    @POST("/api/ktt_gateway/user_permission/query_permission")
    Observable<PermissionResp> getPermissions();

    @POST("/api/ws/ant/photo_album/info/update")
    Observable<UpdateInfoRsp> updatePhotoAlbumInfo(@Body UpdatePhotoAlbumInfoReq req);

    @POST("/api/ws/ant/switch/update/switch_status")
    Observable<UpdateSwitchStatusRsp> updateSwitchStatus(@Body UpdateSwitchStatusReq req);

    @POST("/api/ws/ant/user/logout")
    Observable<LogoutRsp> logout(@Body LogoutReq req);

    @POST("/api/ws/ant/share/copy_writer/query")
    Observable<ShareCopyWriterInfoRsp> getShareCopyWriterInfo(@Body ShareCopyWriterInfoReq req);

    @POST("/api/ws/user/self/mini_program_code/query")
    Observable<MiniProgramCodeRsp> getMiniProgramCode(@Body MiniProgramCodeReq req);

    @POST("/api/ws/user/personal_info/query")
    Observable<PersonalInfoResp> getPersonalInfo(@Body PersonalInfoReq req);
}
