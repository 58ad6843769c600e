/*
 * Holds a template's text layers as TextArt objects plus a background string and bitmap bytes, all
 * Java-serializable. Three static factories build TextArt layers. getTemplateTextArt maps a
 * template layer from bitmap pixels to the on-screen layout size and fills missing strings with
 * defaults. getDefaultTextArt makes a fixed starter layer around the given text, and
 * getSavedTextArt copies an edited layer for saving. TextArt stores its layout params as a
 * LayoutSnapshot and converts to and from RelativeLayout.LayoutParams in getParams and setParams,
 * because the Android params class cannot be serialized.
 */
package com.solsalin.christmasframes.model;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class TemplateData implements Serializable {

    /**
     * Fixed at 1 so saved objects stay readable after edits that keep the serialized fields
     * compatible; changing it makes older saved data fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private List<TextArt> TextArt;
    private String background;
    private byte[] bitmap;

    public TemplateData() {
    }

    /**
     * Returns a new layer and leaves textArt untouched. The id and no fields are never set, so
     * they keep their defaults of 0 and null.
     */
    public static TextArt getTemplateTextArt(TextArt textArt, String fontPath, RelativeLayout sticLayout, Bitmap bitmap) {
        TextArt mTextArt = new TextArt();

        // scale position and size from bitmap coordinates to layout coordinates
        mTextArt.x_position = ((int) textArt.getX_position()) * sticLayout.getWidth() / bitmap.getWidth();
        // Each coordinate is cut to an int first, then multiplied and integer-divided, and the
        // result is stored as a float. For example, y 301.9 with a layout height of 600 and a
        // bitmap height of 1200 gives 301 * 600 / 1200 = 150. A bitmap width or height of 0 throws
        // ArithmeticException.
        mTextArt.y_position = ((int) textArt.getY_position()) * sticLayout.getHeight() / bitmap.getHeight();

        // Depth and rotation are copied unscaled, since they do not depend on the layout size.
        mTextArt.z_position = textArt.getZ_position();
        mTextArt.width = ((int) textArt.getWidth()) * sticLayout.getWidth() / bitmap.getWidth();
        mTextArt.height = ((int) textArt.getHeight()) * sticLayout.getHeight() / bitmap.getHeight();
        mTextArt.rotation = textArt.getRotation();
        // The font name is appended to fontPath as is, with no separator added. A missing font
        // yields an empty string rather than fontPath alone.
        if (textArt.getFont() != null) {
            mTextArt.font = (fontPath + textArt.getFont());
        } else {
            mTextArt.font = ("");
        }

        if (textArt.getText() != null) {
            mTextArt.text = (textArt.getText());
        } else {
            mTextArt.text = ("");
        }

        // A missing colour becomes the string "0", produced by String.valueOf(0).
        if (textArt.getColor() != null) {
            mTextArt.color = (textArt.getColor());
        } else {
            mTextArt.color = (String.valueOf(0));
        }
        mTextArt.alignment = (textArt.getAlignment());
        // Missing border, shadow and background colours fall back to fixed hex strings, while
        // missing gradient colours become "0".
        if (textArt.getBorder_color() != null) {
            mTextArt.border_color = (textArt.getBorder_color());
        } else {
            mTextArt.border_color = ("#000000");
        }

        mTextArt.border_width = (textArt.getBorder_width());
        if (textArt.getStyle() != null) {
            mTextArt.style = (textArt.getStyle());
        } else {
            mTextArt.style = ("");
        }
        // Alpha is always 255 here; the template's own alpha is not read.
        mTextArt.alpha = (255);
        if (textArt.getGradient_start_color() != null) {
            mTextArt.gradient_start_color = (textArt.getGradient_start_color());
        } else {
            mTextArt.gradient_start_color = (String.valueOf(0));
        }
        if (textArt.getGradient_center_color() != null) {
            mTextArt.gradient_center_color = (textArt.getGradient_center_color());
        } else {
            mTextArt.gradient_center_color = (String.valueOf(0));
        }
        if (textArt.getGradient_end_color() != null) {
            mTextArt.gradient_end_color = (textArt.getGradient_end_color());
        } else {
            mTextArt.gradient_end_color = (String.valueOf(0));
        }
        mTextArt.shadow_radius = (textArt.getShadow_radius());
        mTextArt.shadow_x_offset = (textArt.getShadow_x_offset());
        mTextArt.shadow_y_offset = (textArt.getShadow_y_offset());
        mTextArt.inner_radius = (textArt.getInner_radius());
        mTextArt.inner_x_offset = (textArt.getInner_x_offset());
        mTextArt.inner_y_offset = (textArt.getInner_y_offset());
        if (textArt.getShadow_inner_color() != null) {
            mTextArt.shadow_inner_color = (textArt.getShadow_inner_color());
        } else {
            mTextArt.shadow_inner_color = ("#000000");
        }
        if (textArt.getShadow_outer_color() != null) {
            mTextArt.shadow_outer_color = (textArt.getShadow_outer_color());
        } else {
            mTextArt.shadow_outer_color = ("#000000");
        }
        mTextArt.underline = (textArt.getUnderline());
        mTextArt.italic = (textArt.isItalic());
        mTextArt.bold = (textArt.isBold());
        mTextArt.flip = (textArt.getFlip());
        mTextArt.line_space = (textArt.getLine_space());
        mTextArt.letter_space = (textArt.getLetter_space());
        // params stays null, so getParams on the result returns null until a caller stores layout
        // params.
        mTextArt.params = null;
        // Gravity is forced to CENTER and visibility to true, whatever the template holds.
        mTextArt.gravity = (Gravity.CENTER);
        mTextArt.freez = (textArt.isFreez());
        mTextArt.visible = (true);
        mTextArt.shadow_inner = (textArt.isShadow_inner());
        mTextArt.shadow_outer = (textArt.isShadow_outer());
        if (textArt.getBackground() != null) {
            mTextArt.background = (textArt.getBackground());
        } else {
            mTextArt.background = ("#FFFFFF");
        }
        mTextArt.bgOpacity = (textArt.getBgOpacity());
        return mTextArt;
    }

    /**
     * Builds a starter layer that shows the given text, with fixed position and size numbers,
     * white text and a white background at bgOpacity 0, and no border, gradient or shadow. Italic,
     * bold, line spacing and letter spacing are never assigned, so they keep the Java defaults of
     * false and 0.
     */
    public static TextArt getDefaultTextArt(String strings) {
        TextArt mTextArt = new TextArt();

        mTextArt.x_position = (25);
        mTextArt.y_position = (35);
        mTextArt.z_position = (0);
        mTextArt.width = (50);
        mTextArt.height = (30);
        mTextArt.rotation = (0);
        mTextArt.font = ("");
        // The text is stored as passed, null included.
        mTextArt.text = (strings);
        mTextArt.color = ("#FFFFFF");
        mTextArt.alignment = (1);
        // Border and gradient colours are left as empty strings here, whereas getTemplateTextArt
        // falls back to "#000000" and "0".
        mTextArt.border_color = ("");
        mTextArt.border_width = (0);
        mTextArt.style = ("");
        // Alpha here is 1.0f, while getTemplateTextArt sets 255.
        mTextArt.alpha = (1.0f);
        mTextArt.gradient_start_color = ("");
        mTextArt.gradient_center_color = ("");
        mTextArt.gradient_end_color = ("");
        mTextArt.shadow_radius = (0);
        mTextArt.shadow_x_offset = (0);
        mTextArt.shadow_y_offset = (0);
        mTextArt.inner_radius = (0);
        mTextArt.inner_x_offset = (0);
        mTextArt.inner_y_offset = (0);
        mTextArt.shadow_inner_color = ("#333333");
        mTextArt.shadow_outer_color = ("#000000");
        mTextArt.underline = (false);
        mTextArt.flip = (false);
        mTextArt.params = null;
        mTextArt.gravity = (Gravity.CENTER);
        mTextArt.freez = (false);
        mTextArt.visible = (true);
        mTextArt.shadow_inner = (false);
        mTextArt.shadow_outer = (false);
        mTextArt.background = ("#FFFFFF");
        mTextArt.bgOpacity = (0);

        return mTextArt;
    }

    /**
     * Copies textArt field by field into a new layer. Strings pass through unchanged, nulls
     * included, and unlike getTemplateTextArt no defaults or fontPath prefix are applied. The id
     * and no fields are not copied.
     */
    public static TextArt getSavedTextArt(TextArt textArt) {
        TextArt mTextArt = new TextArt();

        mTextArt.x_position = (textArt.getX_position());
        mTextArt.y_position = (textArt.getY_position());
        mTextArt.z_position = (textArt.getZ_position());
        mTextArt.width = (textArt.getWidth());
        mTextArt.height = (textArt.getHeight());
        mTextArt.rotation = (textArt.getRotation());
        mTextArt.font = (textArt.getFont());
        mTextArt.text = (textArt.getText());
        mTextArt.color = (textArt.getColor());
        mTextArt.alignment = (textArt.getAlignment());
        mTextArt.border_color = (textArt.getBorder_color());
        mTextArt.border_width = (textArt.getBorder_width());
        mTextArt.style = (textArt.getStyle());
        mTextArt.alpha = (textArt.getAlpha());
        mTextArt.gradient_start_color = (textArt.getGradient_start_color());
        mTextArt.gradient_center_color = (textArt.getGradient_center_color());
        mTextArt.gradient_end_color = (textArt.getGradient_end_color());
        mTextArt.shadow_radius = (textArt.getShadow_radius());
        mTextArt.inner_radius = (textArt.getInner_radius());
        mTextArt.shadow_x_offset = (textArt.getShadow_x_offset());
        mTextArt.shadow_y_offset = (textArt.getShadow_y_offset());
        mTextArt.inner_x_offset = (textArt.getInner_x_offset());
        mTextArt.inner_y_offset = (textArt.getInner_y_offset());
        mTextArt.shadow_inner = (textArt.isShadow_inner());
        mTextArt.shadow_outer = (textArt.isShadow_outer());
        mTextArt.shadow_inner_color = (textArt.getShadow_inner_color());
        mTextArt.shadow_outer_color = (textArt.getShadow_outer_color());
        mTextArt.underline = (textArt.getUnderline());
        mTextArt.flip = (textArt.getFlip());
        // textArt must already carry params: getParams returns null when it has none, and
        // setLayoutParams reads fields from its argument. The fresh snapshot means the copy and
        // the original never share params.
        LayoutSnapshot mSnapShot = new LayoutSnapshot();
        mSnapShot.setLayoutParams(textArt.getParams());
        mTextArt.params = (mSnapShot);
        mTextArt.gravity = (textArt.getGravity());
        mTextArt.freez = (textArt.isFreez());
        mTextArt.visible = (textArt.isVisible());
        mTextArt.underline = (textArt.getUnderline());
        mTextArt.italic = (textArt.isItalic());
        mTextArt.bold = (textArt.isBold());
        mTextArt.letter_space = (textArt.getLetter_space());
        mTextArt.line_space = (textArt.getLine_space());
        mTextArt.background = (textArt.getBackground());
        mTextArt.bgOpacity = (textArt.getBgOpacity());
        return mTextArt;
    }

    public String getBackground() {
        return background;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show in this object.
     */
    public List<TemplateData.TextArt> getTextArt() {
        return TextArt;
    }

    public void setTextArt(List<TemplateData.TextArt> textArt) {
        this.TextArt = textArt;
    }

    /**
     * One text layer: position, size, rotation, font, colours, border, gradient, shadows, spacing,
     * visibility and layout params. It is Serializable so layers can be stored with a template,
     * and Cloneable so clone() gives a field-by-field copy.
     */
    public static class TextArt implements java.io.Serializable, Cloneable {

        private static final long serialVersionUID = 1L;

        private int id;
        private float x_position;
        private float y_position;
        private int z_position;
        private float width;
        private float height;
        private float rotation;
        private String font;
        private String text;
        private String color;
        private int alignment;
        private String border_color;
        private float border_width;
        private String style;
        private float alpha;
        private String gradient_start_color;
        private String gradient_center_color;
        private String gradient_end_color;
        private float shadow_radius;
        private float inner_radius;
        private float shadow_x_offset;
        private float shadow_y_offset;
        private float inner_x_offset;
        private float inner_y_offset;
        private boolean shadow_inner;
        private boolean shadow_outer;
        private String shadow_inner_color;
        private String shadow_outer_color;
        private boolean underline;
        private boolean flip;
        private float line_space;
        private float letter_space;
        private boolean italic;
        private boolean bold;
        /**
         * Held as a LayoutSnapshot because RelativeLayout.LayoutParams is not Serializable. It is
         * read and written only through getParams and setParams, which do the conversion.
         */
        private LayoutSnapshot params;
        private int gravity;
        private boolean freez;
        private boolean visible;
        private String background;
        private float bgOpacity;
        private String no;

        public TextArt() {
        }

        /**
         * Object.clone makes a shallow copy, so the clone shares this params snapshot until either
         * object calls setParams, which replaces it with a new one.
         */
        @Override
        public Object clone()
                throws CloneNotSupportedException {
            return super.clone();
        }

        public int getAlignment() {
            return alignment;
        }

        public float getAlpha() {
            return alpha;
        }

        public String getBackground() {
            return background;
        }

        public float getBgOpacity() {
            return bgOpacity;
        }

        public String getBorder_color() {
            return border_color;
        }

        public float getBorder_width() {
            return border_width;
        }

        public String getColor() {
            return color;
        }

        public boolean getFlip() {
            return flip;
        }

        public String getFont() {
            return font;
        }

        public String getGradient_center_color() {
            return gradient_center_color;
        }

        public String getGradient_end_color() {
            return gradient_end_color;
        }

        public String getGradient_start_color() {
            return gradient_start_color;
        }

        public int getGravity() {
            return gravity;
        }

        public float getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public float getInner_radius() {
            return inner_radius;
        }

        public float getInner_x_offset() {
            return inner_x_offset;
        }

        public float getInner_y_offset() {
            return inner_y_offset;
        }

        public float getLetter_space() {
            return letter_space;
        }

        public float getLine_space() {
            return line_space;
        }

        public String getNo() {
            return no;
        }

        /**
         * Builds a new LayoutParams from the snapshot on every call, so edits to the returned
         * object change nothing here until they are passed back through setParams.
         */
        public RelativeLayout.LayoutParams getParams() {
            if (params == null) {
                return null;
            }
            return params.getLayoutParams();
        }

        public float getRotation() {
            return rotation;
        }

        public String getShadow_inner_color() {
            return shadow_inner_color;
        }

        public String getShadow_outer_color() {
            return shadow_outer_color;
        }

        public float getShadow_radius() {
            return shadow_radius;
        }

        public float getShadow_x_offset() {
            return shadow_x_offset;
        }

        public float getShadow_y_offset() {
            return shadow_y_offset;
        }

        public String getStyle() {
            return style;
        }

        public String getText() {
            return text;
        }

        public boolean getUnderline() {
            return underline;
        }

        public float getWidth() {
            return width;
        }

        public float getX_position() {
            return x_position;
        }

        public float getY_position() {
            return y_position;
        }

        public int getZ_position() {
            return z_position;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isFreez() {
            return freez;
        }

        public boolean isItalic() {
            return italic;
        }

        public boolean isShadow_inner() {
            return shadow_inner;
        }

        public boolean isShadow_outer() {
            return shadow_outer;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setAlignment(int paramAlignment) {
            alignment = paramAlignment;
        }

        public void setAlpha(float paramAlpha) {
            alpha = paramAlpha;
        }

        public void setBackground(String paramBackground) {
            background = paramBackground;
        }

        public void setBgOpacity(float paramBgOpacity) {
            bgOpacity = paramBgOpacity;
        }

        public void setBold(boolean paramBold) {
            bold = paramBold;
        }

        public void setBorder_color(String paramBorder_color) {
            border_color = paramBorder_color;
        }

        public void setBorder_width(float paramBorder_width) {
            border_width = paramBorder_width;
        }

        public void setColor(String paramColor) {
            color = paramColor;
        }

        public void setFlip(boolean paramFlip) {
            flip = paramFlip;
        }

        public void setFont(String paramFont) {
            font = paramFont;
        }

        public void setFreez(boolean paramFreez) {
            freez = paramFreez;
        }

        public void setGradient_center_color(String paramGradient_center_color) {
            gradient_center_color = paramGradient_center_color;
        }

        public void setGradient_end_color(String paramGradient_end_color) {
            gradient_end_color = paramGradient_end_color;
        }

        public void setGradient_start_color(String paramGradient_start_color) {
            gradient_start_color = paramGradient_start_color;
        }

        public void setGravity(int paramGravity) {
            gravity = paramGravity;
        }

        public void setHeight(float paramHeight) {
            height = paramHeight;
        }

        public void setId(int paramId) {
            id = paramId;
        }

        public void setInner_radius(float paramInner_radius) {
            inner_radius = paramInner_radius;
        }

        public void setInner_x_offset(float paramInner_x_offset) {
            inner_x_offset = paramInner_x_offset;
        }

        public void setInner_y_offset(float paramInner_y_offset) {
            inner_y_offset = paramInner_y_offset;
        }

        public void setItalic(boolean paramItalic) {
            italic = paramItalic;
        }

        public void setLetter_space(float paramLetter_space) {
            letter_space = paramLetter_space;
        }

        public void setLine_space(float paramLine_space) {
            line_space = paramLine_space;
        }

        public void setNo(String no) {
            this.no = no;
        }

        /**
         * Copies width, height and margins at call time into a new snapshot, so later changes to
         * paramLayoutParams are not seen. A null argument fails when setLayoutParams reads its
         * fields.
         */
        public void setParams(RelativeLayout.LayoutParams paramLayoutParams) {
            params = new LayoutSnapshot();
            params.setLayoutParams(paramLayoutParams);
        }

        public void setRotation(float paramRotation) {
            rotation = paramRotation;
        }

        public void setShadow_inner(boolean paramShadow_inner) {
            shadow_inner = paramShadow_inner;
        }

        public void setShadow_inner_color(String paramShadow_inner_color) {
            shadow_inner_color = paramShadow_inner_color;
        }

        public void setShadow_outer(boolean paramShadow_outer) {
            shadow_outer = paramShadow_outer;
        }

        public void setShadow_outer_color(String paramShadow_outer_color) {
            shadow_outer_color = paramShadow_outer_color;
        }

        public void setShadow_radius(float paramShadow_radius) {
            shadow_radius = paramShadow_radius;
        }

        public void setShadow_x_offset(float paramShadow_x_offset) {
            shadow_x_offset = paramShadow_x_offset;
        }

        public void setShadow_y_offset(float paramShadow_y_offset) {
            shadow_y_offset = paramShadow_y_offset;
        }

        public void setStyle(String paramStyle) {
            style = paramStyle;
        }

        public void setText(String paramText) {
            text = paramText;
        }

        public void setUnderline(boolean paramUnderline) {
            underline = paramUnderline;
        }

        public void setVisible(boolean paramVisible) {
            visible = paramVisible;
        }

        public void setWidth(float paramWidth) {
            width = paramWidth;
        }

        public void setX_position(float paramX_position) {
            x_position = paramX_position;
        }

        public void setY_position(float paramY_position) {
            y_position = paramY_position;
        }

        public void setZ_position(int paramZ_position) {
            z_position = paramZ_position;
        }

        // lists every declared field with its value via reflection
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            String lineSeparator = System.getProperty("line.separator");
            builder.append(getClass().getName());
            builder.append(" Object {");
            builder.append(lineSeparator);
            // getClass() gives the runtime class, and getDeclaredFields also returns static
            // fields, so serialVersionUID is listed alongside the instance fields.
            Field[] fields = getClass().getDeclaredFields();
            int count = fields.length;
            for (int index = 0; index < count; index++) {
                Field field = fields[index];
                builder.append("  ");
                try {
                    // The name and ": " are appended before field.get runs, so a failed read
                    // leaves a line with the name but no value. Null values print as "null", and
                    // params prints through LayoutSnapshot's default toString.
                    builder.append(field.getName()).append(": ").append(field.get(this));
                } catch (IllegalAccessException e) {
                    // The exception goes to standard output and the loop moves on to the next
                    // field.
                    System.out.println(e);
                }
                builder.append(lineSeparator);
            }
            builder.append("}");

            return builder.toString();
        }
    }
}
