/*
 * Declares a Retrofit POST endpoint that sends a BindRequest as the body and emits an RxJava
 * Observable of Unit.
 */
package device2;

import retrofit2.http.Body;
import retrofit2.http.POST;

import app.bind.BindRequest;
import io.reactivex.Observable;
import kotlin.Unit;

public interface DeviceInfoApi {

    @POST("/api/ws/user/record_device_info")
    Observable<Unit> recordDeviceInfo(@Body BindRequest req);

}
