/*
 * Carries a result receiver across processes as a Parcelable: writing parcels one binder, and
 * reading wraps that binder in an IResultReceiver proxy. When the writing side has no callback
 * yet, writeToParcel creates a CallbackStub. Its send passes the code and Bundle to deliverResult,
 * either directly or posted through handler as a DeliverRunnable.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultCarrier implements Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor, which reads the single strong binder that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<ResultCarrier> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new ResultCarrier(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new ResultCarrier[size];
        }
    };
    public IResultReceiver callback;
    public final Handler handler = null;

    @Override
    public int describeContents() {
        return 0;
    }

    public void deliverResult(int code, Bundle bundle) {
    }

    public ResultCarrier(Parcel parcel) {
        // On the reading side, callback is the writer's receiver, so each send call crosses back
        // to the process that wrote the parcel.
        this.callback = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    // Receives results over the binder and hands them on, through the handler when one is set.
    public class CallbackStub extends IResultReceiver.Stub {
        @Override
        public void send(int code, Bundle extras) {
            if (handler != null) {
                // Posting makes deliverResult run later on the handler's thread instead of on the
                // binder thread that called send.
                handler.post(new DeliverRunnable(code, extras));
            } else {
                deliverResult(code, extras);
            }
        }
    }

    public class DeliverRunnable implements Runnable {
        public final int code;
        public final Bundle data;

        public DeliverRunnable(int code, Bundle data) {
            this.code = code;
            this.data = data;
        }

        @Override
        public void run() {
            deliverResult(code, data);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The lock makes concurrent writes share one CallbackStub rather than each creating its
        // own.
        synchronized (this) {
            // Create the local callback lazily so the receiving side can call back into this process.
            if (callback == null) {
                callback = new CallbackStub();
            }
            parcel.writeStrongBinder(callback.asBinder());
        }
    }
}
