package P;

import android.os.Parcel;
import android.os.Parcelable;

import app.button.CheckedSavedState;

/**
 * Parcelable creator; kind 4 creates CheckedSavedState.
 */
public final class b_2 implements Parcelable.ClassLoaderCreator {
    // Selects the class this instance creates
    public final int kind;

    public b_2(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 4:
                return new CheckedSavedState(parcel, classLoader);
        }
        return null;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 4:
                return new CheckedSavedState[size];
        }
        return null;
    }
}
