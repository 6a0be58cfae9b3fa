/*
 * Rebuilds saved button state from a Parcel. The kind field lets one creator class serve several
 * saved-state types. Only kind 4 is handled; any other kind makes both createFromParcel and
 * newArray return null.
 */
package app.button;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; kind 4 creates CheckedSavedState.
 */
public final class CheckedSavedStateCreator implements Parcelable.ClassLoaderCreator {
    // Selects the class this instance creates
    public final int kind;

    public CheckedSavedStateCreator(int kind) {
        this.kind = kind;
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
        // Without a class loader the call passes null on to the two-argument form, so
        // CheckedSavedState receives null.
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
