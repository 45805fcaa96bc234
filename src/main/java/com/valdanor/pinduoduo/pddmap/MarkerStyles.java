/*
 * Builds inline style strings for map markers in a brace-delimited key/value syntax.
 * getStylingString resets a shared StringBuilder, lets proceedStylingString append properties,
 * then trims the trailing comma and closes the brace. Subclasses for points, text, polygons and
 * polylines override proceedStylingString and call super first, so the common properties always
 * come before their own. Setters return the self type T so calls can be chained. For a default
 * Point the output is "{  style: 'points',  interactive: false, collide: false, color: '#ffffff'
 * }".
 */
package com.valdanor.pinduoduo.pddmap;

import android.graphics.Color;

import androidx.annotation.NonNull;

/**
 * T is the concrete subclass itself, which lets the base setters return that subclass for
 * chaining.
 */
public class MarkerStyles<T extends MarkerStyles> {

    /**
     * toString yields the lowercase hyphenated text, so TOP_LEFT is written as top-left. Because
     * an Anchor is not a String, appendProperty writes it unquoted.
     */
    public enum Anchor {
        NONE("none"),
        CENTER("center"),
        TOP("top"),
        BOTTOM("bottom"),
        LEFT("left"),
        TOP_LEFT("top-left"),
        BOTTOM_LEFT("bottom-left"),
        RIGHT("right"),
        TOP_RIGHT("top-right"),
        BOTTOM_RIGHT("bottom-right");

        private final String text;

        Anchor(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Stored already wrapped in single quotes by the constructor, so it is inserted into the
     * output as is.
     */
    public String styleName = "";
    public int color = Color.WHITE;
    public boolean interactive = false;
    public boolean collide = false;
    public Anchor anchor = Anchor.NONE;
    public int order = 0;


    /**
     * Reused across calls and cleared by beginStylingString, so a string from an earlier call is
     * lost on the next one.
     */
    public StringBuilder styleBuilder = new StringBuilder();

    public MarkerStyles(String styleName) {
        this.styleName = String.format("'%s'", styleName);
    }

    /**
     * Values are joined with ", " inside brackets and not quoted, so ("offset", "3px", "-2px")
     * appends " offset: [3px, -2px],".
     */
    public void appendListProperty(@NonNull String key, @NonNull Object... argv) {
        styleBuilder.append(" ").append(key).append(": [");
        for (int i = 0; i < argv.length; i++) {
            styleBuilder.append(argv[i]);
            if (i != argv.length - 1) {
                styleBuilder.append(", ");
            }
        }
        styleBuilder.append("],");
    }

    /**
     * String values are quoted through appendStringProperty, while numbers, booleans and enums are
     * appended with toString and left unquoted.
     */
    public void appendProperty(@NonNull String key, @NonNull Object value) {
        if (value instanceof String) {
            appendStringProperty(key, (String) value);
        } else {
            styleBuilder.append(" ").append(key).append(": ").append(value).append(",");
        }
    }

    public void beginStylingString() {
        styleBuilder.setLength(0);
        styleBuilder.append("{ ");
        styleBuilder.append(" style: ").append(styleName).append(", ");
    }

    /**
     * Must follow beginStylingString, which leaves the builder non-empty. The final comma is
     * replaced with a space rather than removed, which explains the double space before the
     * closing brace.
     */
    public String endStylingString() {
        if (styleBuilder.charAt(styleBuilder.length() - 1) == ',') {
            styleBuilder.setCharAt(styleBuilder.length() - 1, ' ');
        }
        styleBuilder.append(" }");
        return styleBuilder.toString();
    }

    public String getStylingString() {
        beginStylingString();
        proceedStylingString();
        return endStylingString();
    }

    /**
     * order and anchor are written only when they differ from their defaults. interactive, collide
     * and color are always written, so the builder ends with a comma here.
     */
    public void proceedStylingString() {
        if (order != 0) {
            appendProperty("order", order);
        }
        if (anchor != Anchor.NONE) {
            appendProperty("anchor", anchor);
        }
        appendProperty("interactive", interactive);
        appendProperty("collide", collide);
        // Masking drops the alpha byte, so 0x80336699 becomes "#336699".
        appendStringProperty("color", String.format("#%06x", 0xFFFFFF & color));
    }

    public void appendStringProperty(@NonNull String key, @NonNull String s) {
        styleBuilder.append(" ").append(key).append(": '").append(s).append("',");
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public int getColor() {
        return color;
    }

    public int getOrder() {
        return order;
    }

    public boolean isCollide() {
        return collide;
    }

    public boolean isInteractive() {
        return interactive;
    }



    /**
     * The unchecked cast is correct only when a subclass passes itself as T, as every nested
     * subclass here does.
     */
    public T setAnchor(Anchor anchor) {
        this.anchor = anchor;
        return (T) this;
    }

    public T setCollide(boolean collide) {
        this.collide = collide;
        return (T) this;
    }

    public T setColor(int color) {
        this.color = color;
        return (T) this;
    }

    public T setInteractive(boolean interactive) {
        this.interactive = interactive;
        return (T) this;
    }

    public T setOrder(int order) {
        this.order = order;
        return (T) this;
    }


    /**
     * Adds pixel offset, size, rotation angle and flat to the common properties. Zero pairs, a
     * zero angle and false flat are left out of the output.
     */
    public static class Point extends MarkerStyles<Point> {
        public int[] offset = {0, 0};
        public int[] size = {0, 0};
        public int angle = 0;
        public boolean flat = false;

        public Point(String styleName) {
            super(styleName);
        }

        public Point() {
            super("points");
        }

        public int getAngle() {
            return angle;
        }

        /**
         * Returns copies, so callers cannot change the style through the returned arrays. Changes
         * go only through setOffset and setSize.
         */
        public int[] getOffset() {
            return offset.clone();
        }

        public int[] getSize() {
            return size.clone();
        }

        public boolean isFlat() {
            return flat;
        }

        public Point setAngle(int angle) {
            this.angle = angle;
            return this;
        }

        public Point setFlat(boolean flat) {
            this.flat = flat;
            return this;
        }

        public Point setOffset(int x, int y) {
            this.offset[0] = x;
            this.offset[1] = y;
            return this;
        }

        public Point setSize(int width, int height) {
            this.size[0] = width;
            this.size[1] = height;
            return this;
        }


        @Override
        public void proceedStylingString() {
            super.proceedStylingString();
            if (offset[0] != 0 || offset[1] != 0) {
                // An offset of (3, -2) is written as " offset: [3px, -2px],".
                appendListProperty("offset", "" + offset[0] + "px", "" + offset[1] + "px");
            }
            if (size[0] != 0 || size[1] != 0) {
                appendListProperty("size", "" + size[0] + "px", "" + size[1] + "px");
            }
            if (angle != 0) {
                appendProperty("angle", angle);
            }
            if (flat) {
                appendProperty("flat", true);
            }
        }
    }




    /**
     * A Point whose default style name is "text". Because T is fixed to Point, the chained setters
     * return Point, not Text.
     */
    public static class Text extends Point {

        public Text(String styleName) {
            super(styleName);
        }

        public Text() {
            super("text");
        }
    }

    /**
     * Writes only the common properties, under the default style name "polygons".
     */
    public static class Polygon extends MarkerStyles<Polygon> {
        public Polygon(String styleName) {
            super(styleName);
        }

        public Polygon() {
            super("polygons");
        }


    }

    /**
     * Join and cap are written by enum name, such as ROUND, and only when not NONE. A zero width
     * is omitted, while a width of 2.5 is written as " width: 2.5,".
     */
    public static class Polyline extends MarkerStyles<Polyline> {

        public enum Cap {
            NONE,
            BUTT,
            SQUARE,
            ROUND,
        }

        public enum Join {
            NONE,
            BEVEL,
            ROUND,
            MITER,
        }

        public Join join = Join.NONE;
        public Cap cap = Cap.NONE;
        public float width = 0f;

        public Polyline(String styleName) {
            super(styleName);
        }

        public Polyline() {
            super("lines");
        }

        public Cap getCap() {
            return cap;
        }

        public Join getJoin() {
            return join;
        }

        public float getWidth() {
            return width;
        }


        public Polyline setCap(Cap cap) {
            this.cap = cap;
            return this;
        }


        public Polyline setJoin(Join join) {
            this.join = join;
            return this;
        }

        public Polyline setWidth(float width) {
            this.width = width;
            return this;
        }



        @Override
        public void proceedStylingString() {
            super.proceedStylingString();
            if (join != Join.NONE) {
                appendProperty("join", join);
            }
            if (cap != Cap.NONE) {
                appendProperty("cap", cap);
            }
            if (width != 0f) {
                appendProperty("width", width);
            }
        }
    }
}
