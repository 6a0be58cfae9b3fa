/*
 * Keeps the styling values of one MaterialButton and builds its background from them. The
 * background is a RippleDrawable whose content is an InsetDrawable around a two-layer
 * LayerDrawable, with a transparent surface at index 0 and a tinted background at index 1, and
 * whose mask is a white shape. rebuildBackground installs that tree and keeps the ripple in
 * `button`, and the lookup methods walk back into it, so they return null before the first
 * rebuild. The update methods push changed fields into the layers already built; updateInsets also
 * rebuilds unless toggled is set.
 */
package app.button;

import com.google.android.material.color.MaterialColors;

import com.google.android.material.ripple.RippleUtils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import com.google.android.material.shape.MaterialShapeDrawable;

import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

public final class ButtonStateHelper {
    public MaterialShapeDrawable backgroundSet0;
    public PorterDuff.Mode iconTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    /**
     * Root of the background tree set by rebuildBackground; it is null until then, and each lookup
     * method checks it first.
     */
    public RippleDrawable button;
    public final MaterialButton elevated;
    /**
     * When set, the surface layer's stroke takes a theme color instead of staying transparent.
     */
    public boolean disabled = false;
    public ShapeAppearanceModel backgroundSet;
    public ColorStateList rippleColor;
    /**
     * When set, updateInsets stores the new insets and shifts padding but does not rebuild the
     * background.
     */
    public boolean toggled = false;
    public boolean adjusted = false;
    public boolean active = true;
    public boolean enabled;
    /**
     * Used as the stroke width of both shape layers.
     */
    public int cornerRadius;
    public int spacing;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int elevation;

    public ButtonStateHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        elevated = materialButton;
        backgroundSet = shapeAppearanceModel;
    }

    /**
     * With the ripple built by rebuildBackground (content plus mask, two layers), this returns
     * layer 1, the mask shape; a third layer, if present, would be chosen instead. It is null with
     * no ripple or a single layer.
     */
    public final Shapeable getStrokeDrawable() {
        LayerDrawable layerDrawable = button;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            return button.getNumberOfLayers() > 2
                    ? (Shapeable) button.getDrawable(2)
                    : (Shapeable) button.getDrawable(1);
        }
        return null;
    }

    /**
     * The casts assume the tree built by rebuildBackground: ripple layer 0 is the InsetDrawable
     * whose inner LayerDrawable holds the surface at 0 and the background at 1, and surfaceLayer
     * picks between them.
     */
    public final MaterialShapeDrawable getMaterialDrawable(boolean surfaceLayer) {
        LayerDrawable layerDrawable = button;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) button.getDrawable(0))
                    .getDrawable())
                    .getDrawable(!surfaceLayer ? 1 : 0);
        }
        return null;
    }

    public final void updateShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
        // Stored first so a later rebuildBackground also uses the new shape, even when no layers
        // exist yet.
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
        MaterialButton materialButton = this.elevated;
        // Padding is read before any rebuild and then shifted by the inset change: top padding 10
        // with insetTop going from 6 to 4 becomes 10 + 4 - 6 = 8.
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldInsetTop = this.insetTop;
        int oldInsetBottom = this.insetBottom;
        this.insetBottom = newInsetBottom;
        this.insetTop = newInsetTop;
        if (!this.toggled) {
            rebuildBackground();
        }
        materialButton.setPaddingRelative(paddingStart, paddingTop + newInsetTop - oldInsetTop, paddingEnd,
                paddingBottom + newInsetBottom - oldInsetBottom);
    }

    public final void rebuildBackground() {
        MaterialShapeDrawable backgroundDrawable = new MaterialShapeDrawable(this.backgroundSet);
        MaterialButton materialButton = this.elevated;
        backgroundDrawable.initializeElevationOverlay(materialButton.getContext());
        backgroundDrawable.setTintList(this.backgroundTint);
        // A null iconTintMode leaves the drawable's default tint mode in place.
        PorterDuff.Mode mode = this.iconTintMode;
        if (mode != null) {
            backgroundDrawable.setTintMode(mode);
        }
        float strokeWidth = this.cornerRadius;
        ColorStateList strokeColor = this.strokeColor;
        backgroundDrawable.setStrokeWidth(strokeWidth);
        // Redraws after the stroke width change.
        backgroundDrawable.invalidateSelf();
        if (backgroundDrawable.getStrokeColor() != strokeColor) {
            backgroundDrawable.setStrokeColor(strokeColor);
        }
        MaterialShapeDrawable surfaceDrawable = new MaterialShapeDrawable(this.backgroundSet);
        // Tint 0 makes the surface fill fully transparent, so only its stroke can show.
        surfaceDrawable.setTint(0);
        float surfaceStrokeWidth = this.cornerRadius;
        // The surface stroke is transparent (0) unless disabled, when it takes a theme color from
        // MaterialColors.
        int surfaceColor = this.disabled ? MaterialColors.getColor(materialButton, 2130903331) : 0;
        surfaceDrawable.setStrokeWidth(surfaceStrokeWidth);
        surfaceDrawable.invalidateSelf();
        ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
        if (surfaceDrawable.getStrokeColor() != surfaceStrokeColor) {
            surfaceDrawable.setStrokeColor(surfaceStrokeColor);
        }
        this.backgroundSet0 = new MaterialShapeDrawable(this.backgroundSet);
        // Tint -1 is opaque white; as the ripple mask it limits where the ripple draws to the
        // shared shape.
        this.backgroundSet0.setTint(-1);
        // The surface comes first, so it is drawn beneath the tinted background layer.
        LayerDrawable layerDrawable =
                new LayerDrawable(new Drawable[]{surfaceDrawable, backgroundDrawable});
        materialButton.setBackground(
                this.button = new RippleDrawable(
                        RippleUtils.sanitizeRippleDrawableColor(this.rippleColor),
                        new InsetDrawable(
                                layerDrawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom),
                        this.backgroundSet0));
        // Looked up again from the installed tree to give the background layer its elevation and
        // the button's current drawable state, so state-based tints match at once.
        MaterialShapeDrawable materialDrawable = getMaterialDrawable(false);
        if (materialDrawable != null) {
            materialDrawable.setElevation(this.elevation);
            materialDrawable.setState(materialButton.getDrawableState());
        }
    }

    /**
     * Applies the current cornerRadius, strokeColor and disabled values to the existing layers
     * without rebuilding. Nothing happens before the first rebuild, and the surface layer is only
     * touched when the background layer exists.
     */
    public final void updateStrokeColors() {
        MaterialShapeDrawable materialDrawable = getMaterialDrawable(false);
        MaterialShapeDrawable surfaceDrawable = getMaterialDrawable(true);
        if (materialDrawable != null) {
            float strokeWidth = this.cornerRadius;
            ColorStateList strokeColor = this.strokeColor;
            materialDrawable.setStrokeWidth(strokeWidth);
            materialDrawable.invalidateSelf();
            if (materialDrawable.getStrokeColor() != strokeColor) {
                materialDrawable.setStrokeColor(strokeColor);
            }
            if (surfaceDrawable != null) {
                float surfaceStrokeWidth = this.cornerRadius;
                int surfaceColor = this.disabled ? MaterialColors.getColor(this.elevated, 2130903331) : 0;
                surfaceDrawable.setStrokeWidth(surfaceStrokeWidth);
                surfaceDrawable.invalidateSelf();
                ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
                if (surfaceDrawable.getStrokeColor() != surfaceStrokeColor) {
                    surfaceDrawable.setStrokeColor(surfaceStrokeColor);
                }
            }
        }
    }

}
