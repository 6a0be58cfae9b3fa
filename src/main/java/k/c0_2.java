/*
 * Holds the tint for a TextView's compound drawables. f reads it from attributes, l and m replace
 * it, and b paints it onto the drawables. Painting reuses p_2's mode parsing and applyTint, so
 * backgrounds and compound drawables are tinted the same way. The setters only store values, so b
 * must run after them, or after the drawables change, for the tint to show.
 */
package k;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Compound-drawable tint and text appearance of A_2.
 */
public final class c0_2 {
    public final TextView view;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    public c0_2(TextView view) {
        this.view = view;
    }

    public final void f(AttributeSet attributeSet, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(
                this.view.getContext(), attributeSet, R.styleable.AppCompatTextView, defStyleAttr, 0);
        if (a.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
            // Without the attribute, tintList keeps its current value, which is null for a new
            // helper; it is not cleared.
            this.tintList = a.getColorStateList(R.styleable.AppCompatTextView_drawableTint);
        }
        // -1 matches no mode, so an absent or unknown drawableTintMode leaves tintMode null.
        this.tintMode = p_2.parseTintMode(a.getInt(R.styleable.AppCompatTextView_drawableTintMode, -1));
        a.recycle();
    }

    /** Applies the tint to every compound drawable, absolute and relative. */
    public final void b() {
        // With neither a list nor a mode set, the drawables are left as they are instead of
        // receiving a null tint.
        if (this.tintList == null && this.tintMode == null) {
            return;
        }
        // Both the absolute and the relative arrays are walked, so start and end drawables are
        // covered; a drawable that appears in both arrays is tinted twice with the same values.
        for (Drawable[] drawables : new Drawable[][] {
                this.view.getCompoundDrawables(), this.view.getCompoundDrawablesRelative()}) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // Passing the view's current state lets a state-list tint pick its colour,
                    // such as the disabled colour, at once.
                    p_2.applyTint(drawable, this.tintList, this.tintMode, this.view.getDrawableState());
                }
            }
        }
    }

    public final ColorStateList d() {
        return this.tintList;
    }

    public final PorterDuff.Mode e() {
        return this.tintMode;
    }

    public final void l(ColorStateList colorStateList) {
        // This only stores the list; nothing is repainted until b runs.
        this.tintList = colorStateList;
    }

    public final void m(PorterDuff.Mode mode) {
        this.tintMode = mode;
    }

    /** A text appearance set later: its textAllCaps (app attribute) applies too. */
    public final void g(Context context, int resId) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, resId, R.styleable.TextAppearance);
        // textAllCaps is applied only when the appearance defines it, so an appearance without it
        // keeps the view's current caps setting.
        if (a.hasValue(R.styleable.TextAppearance_textAllCaps)) {
            this.view.setAllCaps(a.getBoolean(R.styleable.TextAppearance_textAllCaps, false));
        }
        a.recycle();
    }
}
