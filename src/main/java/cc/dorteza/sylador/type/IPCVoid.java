/*
 * A Parcelable that carries no data: writeToParcel writes nothing, and createFromParcel reads
 * nothing and builds a new instance, so an unparceled value is a different object from the shared
 * EMPTY.
 */
package cc.dorteza.sylador.type;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class IPCVoid implements Parcelable {
    public static final IPCVoid EMPTY = new IPCVoid();

    @NonNull
    public static IPCVoid getEmpty() {
        return EMPTY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
    }

    public static final Creator<IPCVoid> CREATOR = new Creator<IPCVoid>() {
        @Override
        public IPCVoid createFromParcel(Parcel source) {
            return new IPCVoid();
        }

        @Override
        public IPCVoid[] newArray(int size) {
            return new IPCVoid[size];
        }
    };
}
