/*
 * Multi-token autocomplete text view that builds three helpers at construction and routes view
 * changes to them. The constructor reads one styled attribute for the dropdown background, then
 * creates f_2, g and h with the same attributes and style value. Later, each background change
 * goes to f_2, and each compound drawable, drawable state, tint or text appearance change goes to
 * g. Key listeners and input connections pass through h before the view uses them.
 */
package k;

import android.content.Context;
import android.content.res.ColorStateList;
import androidx.appcompat.widget.TintTypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;

public final class A_2 extends MultiAutoCompleteTextView implements androidx.core.widget.TintableCompoundDrawablesView {
    /**
     * One-attribute array, so index 0 in the styled array below refers to this single entry.
     */
    public static final int[] i = {16843126};
    public final p_2 f_2;
    public final c0_2 g;
    public final C_2 h;

    public A_2(Context context, AttributeSet attributeSet) {
        // The same style value goes to the styled array and to each helper, so all of them read
        // the same defaults.
        super(context, attributeSet, 2130903102);
        androidx.appcompat.widget.TintContextWrapper.wrap(context);
        androidx.appcompat.widget.ThemeUtils.checkAppCompatTheme(this, getContext());
        TintTypedArray tintArray = TintTypedArray.obtainStyledAttributes(getContext(), attributeSet, i, 2130903102, 0);
        // The dropdown background changes only when the attribute is present; otherwise the
        // default stays.
        if (tintArray.hasValue(0)) {
            setDropDownBackgroundDrawable(tintArray.getDrawable(0));
        }
        // Recycled once read, and the array is not used after this.
        tintArray.recycle();
        p_2 backgroundHelper = new p_2(this);
        this.f_2 = backgroundHelper;
        backgroundHelper.d(attributeSet, 2130903102);
        c0_2 compoundTintHelper = new c0_2(this);
        this.g = compoundTintHelper;
        compoundTintHelper.f(attributeSet, 2130903102);
        compoundTintHelper.b();
        this.h = new C_2(this);
        this.h.b(attributeSet, 2130903102);
        // Wrap the key listener while keeping the view's input state
        KeyListener keyListener = getKeyListener();
        // Number key listeners are left as they are, and the constructor ends here.
        if (keyListener instanceof NumberKeyListener) {
            return;
        }
        // TextView.setKeyListener resets focusable, clickable, long-clickable and input type from
        // the new listener, so these are saved first and restored below.
        boolean isFocusable = isFocusable();
        boolean isClickable = isClickable();
        boolean isLongClickable = isLongClickable();
        int inputType = getInputType();
        KeyListener wrappedListener = this.h.a(keyListener);
        // Nothing is replaced or restored when h.a hands back the same listener.
        if (wrappedListener != keyListener) {
            super.setKeyListener(wrappedListener);
            // setRawInputType restores the type without changing the key listener again, as
            // setInputType would.
            setRawInputType(inputType);
            setFocusable(isFocusable);
            setClickable(isClickable);
            setLongClickable(isLongClickable);
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        p_2 backgroundHelper = this.f_2;
        // The superclass constructor can call this override before the fields are assigned, so
        // each helper may still be null here.
        if (backgroundHelper != null) {
            backgroundHelper.a();
        }
        c0_2 compoundTintHelper = this.g;
        if (compoundTintHelper != null) {
            compoundTintHelper.b();
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        p_2 backgroundHelper = this.f_2;
        if (backgroundHelper != null) {
            return backgroundHelper.b();
        }
        // Null only while the helper is not yet assigned during superclass construction.
        return null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        p_2 backgroundHelper = this.f_2;
        if (backgroundHelper != null) {
            return backgroundHelper.c();
        }
        return null;
    }

    public ColorStateList getSupportCompoundDrawablesTintList() {
        return this.g.d();
    }

    public PorterDuff.Mode getSupportCompoundDrawablesTintMode() {
        return this.g.e();
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection connection = super.onCreateInputConnection(editorInfo);
        // editorInfo and the new connection go to C2.e_2.I first; the connection returned by h.c
        // is what the input method gets.
        C2.e_2.I(editorInfo, connection, this);
        return this.h.c(connection, editorInfo);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        p_2 backgroundHelper = this.f_2;
        if (backgroundHelper != null) {
            // Called after super, so it runs once the new drawable is set.
            backgroundHelper.e();
        }
    }

    @Override
    public void setBackgroundResource(int i) {
        super.setBackgroundResource(i);
        p_2 backgroundHelper = this.f_2;
        if (backgroundHelper != null) {
            backgroundHelper.f(i);
        }
    }

    @Override
    public final void setCompoundDrawables(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        super.setCompoundDrawables(drawable, drawable2, drawable3, drawable4);
        c0_2 compoundTintHelper = this.g;
        if (compoundTintHelper != null) {
            compoundTintHelper.b();
        }
    }

    @Override
    public final void setCompoundDrawablesRelative(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        super.setCompoundDrawablesRelative(drawable, drawable2, drawable3, drawable4);
        c0_2 compoundTintHelper = this.g;
        if (compoundTintHelper != null) {
            compoundTintHelper.b();
        }
    }

    @Override
    public void setDropDownBackgroundResource(int i) {
        // The id is resolved through AppCompatResources and then handled by the drawable setter.
        setDropDownBackgroundDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(getContext(), i));
    }

    public void setEmojiCompatEnabled(boolean z) {
        this.h.d(z);
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // Unlike the constructor, this passes every listener, number ones included, through h.a
        // and saves no view state.
        super.setKeyListener(this.h.a(keyListener));
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        p_2 backgroundHelper = this.f_2;
        if (backgroundHelper != null) {
            backgroundHelper.h(colorStateList);
        }
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        p_2 backgroundHelper = this.f_2;
        if (backgroundHelper != null) {
            backgroundHelper.i(mode);
        }
    }

    @Override
    public void setSupportCompoundDrawablesTintList(ColorStateList colorStateList) {
        c0_2 compoundTintHelper = this.g;
        compoundTintHelper.l(colorStateList);
        // b() runs after each tint list or mode change, as after drawable changes.
        compoundTintHelper.b();
    }

    @Override
    public void setSupportCompoundDrawablesTintMode(PorterDuff.Mode mode) {
        c0_2 compoundTintHelper = this.g;
        compoundTintHelper.m(mode);
        compoundTintHelper.b();
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        c0_2 compoundTintHelper = this.g;
        if (compoundTintHelper != null) {
            // g gets the context and resource id after super has applied the appearance.
            compoundTintHelper.g(context, i);
        }
    }
}
