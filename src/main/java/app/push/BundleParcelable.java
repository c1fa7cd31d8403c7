/*
 * Wraps a Bundle so it can be written to a Parcel as one field of a headed record, with CREATOR
 * (ParcelableCreator variant 1) reading it back.
 */
package app.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.collection.BundleHolder;
import app.parcel.ParcelableCreator;
import app.safeparcel.AbstractParcelable;
import app.serial.AbstractParcelDecoder;

public final class BundleParcelable extends AbstractParcelable {

    public static final Parcelable.Creator<BundleParcelable> CREATOR = new ParcelableCreator(1);
    public final Bundle bundle;
    public BundleHolder holder;

    /** @noinspection NullableProblems*/
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed to finishFieldHeader after all fields are
        // written, so the bundle, field id 2, lands between the two calls.
        int grantedObservable = AbstractParcelDecoder.beginFieldHeader(parcel, 20293);
        AbstractParcelDecoder.writeBundleField(parcel, 2, bundle);
        AbstractParcelDecoder.finishFieldHeader(parcel, grantedObservable);
    }

    public BundleParcelable(Bundle bundle) {
        this.bundle = bundle;
    }
}
