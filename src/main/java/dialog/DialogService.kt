package dialog

import app.api2.BooleanResult
import com.valdanor.kuaituantuan.home.service.ConsumeDialogInfoReq
import com.valdanor.kuaituantuan.home.service.DialogInfoReq
import com.valdanor.kuaituantuan.home.service.DialogInfoResp
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The server-driven pop-up dialogs of a page: which one to show, and that it was used.
 */
interface DialogService {
    @POST("/api/ktt_gateway/popup/query_toast_info")
    fun queryDialogInfo(@Body req: DialogInfoReq): Call<DialogInfoResp>

    @POST("/api/ktt_gateway/popup/consume_toast")
    fun consumeDialog(@Body req: ConsumeDialogInfoReq): Call<BooleanResult>
}
