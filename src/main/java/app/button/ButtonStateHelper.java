package app.button;

import C2.m_2;

import K.L_2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import p1.a_2;
import r1.f;
import r1.g_2;
import r1.k_2;
import r1.v_2;

/**
 * Builds and updates the button background: a ripple whose content is an inset pair of layers
 * (surface at index 0, fill at index 1) and whose mask is backgroundSet0.
 */
public final class ButtonStateHelper {
    public g_2 backgroundSet0;
    public PorterDuff.Mode iconTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public RippleDrawable button;
    public final MaterialButton elevated;
    public boolean disabled = false;
    public k_2 backgroundSet;
    public ColorStateList rippleColor;
    public boolean toggled = false;
    public boolean adjusted = false;
    public boolean active = true;
    public boolean enabled;
    public int cornerRadius;
    public int spacing;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int elevation;

    public ButtonStateHelper(MaterialButton materialButton, k_2 shapeAppearanceModel) {
        elevated = materialButton;
        backgroundSet = shapeAppearanceModel;
    }

    /**
     * Returns layer 2 when the ripple has more than two layers, otherwise layer 1; null when it
     * has fewer than two.
     */
    public final v_2 getStrokeDrawable() {
        LayerDrawable layerDrawable = button;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            return button.getNumberOfLayers() > 2
                    ? (v_2) button.getDrawable(2)
                    : (v_2) button.getDrawable(1);
        }
        return null;
    }

    /**
     * true returns the surface layer (index 0) and false the fill layer (index 1); null before the
     * first rebuildBackground.
     */
    public final g_2 getMaterialDrawable(boolean surfaceLayer) {
        LayerDrawable layerDrawable = button;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return (g_2) ((LayerDrawable) ((InsetDrawable) button.getDrawable(0))
                    .getDrawable())
                    .getDrawable(!surfaceLayer ? 1 : 0);
        }
        return null;
    }

    public final void updateShapeAppearance(k_2 shapeAppearanceModel) {
        // Stored first, so a later rebuild uses the new shape even when no drawables exist yet.
        backgroundSet = shapeAppearanceModel;
        if (getMaterialDrawable(false) != null) {
           getMaterialDrawable(false).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getMaterialDrawable(true) != null) {
            getMaterialDrawable(true).setShapeAppearanceModel(shapeAppearanceModel);
        }
        if (getStrokeDrawable() != null) {
            getStrokeDrawable().setShapeAppearanceModel(shapeAppearanceModel);
        }
    }

    public final void updateInsets(int newInsetTop, int newInsetBottom) {
        WeakHashMap weakHashMap = L_2.a;
        MaterialButton materialButton = this.elevated;
        // Padding is read before the insets change so it can be shifted by the difference.
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        if (!this.toggled) {
            // rebuildBackground reads insetTop and insetBottom, so they are assigned before it.
            // When toggled, the background keeps its old insets.
            rebuildBackground();
        }
        // Padding moves by the inset change; for example, paddingTop 10 with insetTop going from 6
        // to 4 gives 8.
        materialButton.setPaddingRelative(paddingStart, paddingTop + newInsetTop - oldInsetTop, paddingEnd,
                paddingBottom + newInsetBottom - oldInsetBottom);
    }

    public final void rebuildBackground() {
        g_2 backgroundDrawable = new g_2(this.backgroundSet);
        MaterialButton materialButton = this.elevated;
        backgroundDrawable.h(materialButton.getContext());
        backgroundDrawable.setTintList(this.backgroundTint);
        PorterDuff.Mode mode = this.iconTintMode;
        if (mode != null) {
            backgroundDrawable.setTintMode(mode);
        }
        // cornerRadius is the value written as the stroke width here.
        float strokeWidth = this.cornerRadius;
        ColorStateList strokeColor = this.strokeColor;
        backgroundDrawable.f.j = strokeWidth;
        backgroundDrawable.invalidateSelf();
        f backgroundState = backgroundDrawable.f;
        // Compared by reference; onStateChange runs only when a different instance is set.
        if (backgroundState.d != strokeColor) {
            backgroundState.d = strokeColor;
            backgroundDrawable.onStateChange(backgroundDrawable.getState());
        }
        g_2 surfaceDrawable = new g_2(this.backgroundSet);
        surfaceDrawable.setTint(0);
        float surfaceStrokeWidth = this.cornerRadius;
        // The surface stroke is transparent (0) unless disabled, when it takes a theme color from
        // m_2.r.
        int surfaceColor = this.disabled ? m_2.r(materialButton, 2130903331) : 0;
        surfaceDrawable.f.j = surfaceStrokeWidth;
        surfaceDrawable.invalidateSelf();
        ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
        f surfaceState = surfaceDrawable.f;
        if (surfaceState.d != surfaceStrokeColor) {
            surfaceState.d = surfaceStrokeColor;
            surfaceDrawable.onStateChange(surfaceDrawable.getState());
        }
        this.backgroundSet0 = new g_2(this.backgroundSet);
        // -1 is opaque white as an ARGB int, used for the ripple mask.
        this.backgroundSet0.setTint(-1);
        LayerDrawable layerDrawable =
                new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable});
        // this.button is assigned inside this call, and getMaterialDrawable below reads through
        // it, so elevation and state must be applied after.
        materialButton.setInternalBackground(
                this.button = new RippleDrawable(
                        a_2.a(this.rippleColor),
                        new InsetDrawable(
                                layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom),
                        this.backgroundSet0));
        g_2 materialDrawable = getMaterialDrawable(false);
        if (materialDrawable != null) {
            materialDrawable.i(this.elevation);
            materialDrawable.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Reapplies stroke width and colors to the existing layers without rebuilding. It does nothing
     * before the first rebuildBackground, and the surface is touched only when the fill layer
     * exists.
     */
    public final void updateStrokeColors() {
        g_2 materialDrawable = getMaterialDrawable(false);
        g_2 surfaceDrawable = getMaterialDrawable(true);
        if (materialDrawable != null) {
            float strokeWidth = this.cornerRadius;
            ColorStateList strokeColor = this.strokeColor;
            materialDrawable.f.j = strokeWidth;
            materialDrawable.invalidateSelf();
            f materialState = materialDrawable.f;
            if (materialState.d != strokeColor) {
                materialState.d = strokeColor;
                materialDrawable.onStateChange(materialDrawable.getState());
            }
            if (surfaceDrawable != null) {
                float surfaceStrokeWidth = this.cornerRadius;
                int surfaceColor = this.disabled ? m_2.r(this.elevated, 2130903331) : 0;
                surfaceDrawable.f.j = surfaceStrokeWidth;
                surfaceDrawable.invalidateSelf();
                ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
                f surfaceState = surfaceDrawable.f;
                if (surfaceState.d != surfaceStrokeColor) {
                    surfaceState.d = surfaceStrokeColor;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }

}
