/*
 * Keeps a view's background tint in step with its background. d reads backgroundTint and
 * backgroundTintMode from attributes, h and i replace them, and e and f are called after a
 * background change. Each of these ends by calling a. a passes the current background, the stored
 * tint and the view's drawable state to applyTint, which c0_2 also uses for compound drawables.
 */
package k;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Background tint of A_2: the tint list and mode from the attributes or the setters, applied to
 * whatever background the view has.
 */
public final class p_2 {
    public final View view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public p_2(View view) {
        this.view = view;
    }

    /** The tint mode of an attribute's enum value (src_over 3 … add 16), or null. */
    public static PorterDuff.Mode parseTintMode(int value) {
        // Callers pass -1 when the attribute is absent; like any unlisted value, it falls through
        // to null.
        switch (value) {
            case 3: return PorterDuff.Mode.SRC_OVER;
            case 5: return PorterDuff.Mode.SRC_IN;
            case 9: return PorterDuff.Mode.SRC_ATOP;
            case 14: return PorterDuff.Mode.MULTIPLY;
            case 15: return PorterDuff.Mode.SCREEN;
            case 16: return PorterDuff.Mode.ADD;
            default: return null;
        }
    }

    public final void d(AttributeSet attributeSet, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(
                this.view.getContext(), attributeSet, R.styleable.ViewBackgroundHelper, defStyleAttr, 0);
        if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
            // A missing attribute keeps whatever tintList was already stored.
            this.tintList = a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint);
        }
        // tintMode is always overwritten here and becomes null when the attribute is absent or
        // unknown.
        this.tintMode = parseTintMode(a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1));
        a.recycle();
        // Applied at once, so a background set in XML shows its tint on the first draw.
        a();
    }

    /** Applies the tint to the current background, in the view's drawable state. */
    public final void a() {
        Drawable background = this.view.getBackground();
        // With no background there is nothing to tint, and with neither value set the background
        // keeps its own colours.
        if (background == null || (this.tintList == null && this.tintMode == null)) {
            return;
        }
        applyTint(background, this.tintList, this.tintMode, this.view.getDrawableState());
    }

    /** Tints the drawable (mutated first, so drawables of the same resource keep theirs). */
    public static void applyTint(Drawable drawable, ColorStateList tintList, PorterDuff.Mode tintMode, int[] state) {
        // The returned instance is the one tinted; a drawable that cannot mutate returns itself.
        drawable = drawable.mutate();
        // setTintList runs even with a null list, which clears any earlier tint list, while the
        // mode below may still be set.
        drawable.setTintList(tintList);
        if (tintMode != null) {
            // A null mode leaves the drawable's current mode, which defaults to SRC_IN.
            drawable.setTintMode(tintMode);
        }
        if (drawable.isStateful()) {
            // Setting the state makes a state-list tint resolve now, for example to the disabled
            // colour on a disabled view, instead of at the next state change.
            drawable.setState(state);
        }
    }

    public final ColorStateList b() {
        return this.tintList;
    }

    public final PorterDuff.Mode c() {
        return this.tintMode;
    }

    /** A new background drawable: the tint goes on it too. */
    public final void e() {
        a();
    }

    /** A new background resource: the tint goes on it too. */
    public final void f(int resId) {
        a();
    }

    public final void h(ColorStateList colorStateList) {
        this.tintList = colorStateList;
        // Unlike c0_2's setters, h and i repaint at once.
        a();
    }

    public final void i(PorterDuff.Mode mode) {
        this.tintMode = mode;
        a();
    }
}
