/*
 * Holds one stroke of an image edit: a path with its mode, colour and width, where each
 * constructor fills in defaults (DOODLE, red, 72) and passes to the full one. Each draw method
 * paints only when the stroke's mode matches its own, so a renderer can call both on every stroke.
 * Lombok generates getters for all fields and setters only for mode and width.
 */
package app.util3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.valdanor.kuaituantuan.image_edit.core.common.ImageEditMode;

import lombok.Getter;
import lombok.Setter;

@Getter
public class EditStroke {
    public Path path;

    @Setter
    public ImageEditMode mode;

    public int color = Color.RED;

    @Setter
    public float width = 72;

    public void transformPath(Matrix matrix){
        // Changes the stored path in place; the constructor keeps the caller's Path reference, so
        // the caller sees the change too.
        path.transform(matrix);
    }

    public EditStroke() {
        this(new Path());
    }

    public EditStroke(Path path){
        this(path, ImageEditMode.DOODLE);
    }

    public EditStroke(Path path, ImageEditMode mode) {
        this(path, mode, Color.RED);
    }

    public EditStroke(Path path, ImageEditMode mode, int color) {
        this(path, mode, color, 72);
    }

    public EditStroke(Path path, ImageEditMode mode, int color, float width) {
        this.path = path;
        this.mode = mode;
        this.color = color;
        this.width = width;
        // EVEN_ODD is set only here, on the caller's path; changing mode to MOSAIC later through
        // the setter leaves the fill type as it was.
        if(mode == ImageEditMode.MOSAIC) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    public void drawMosaic(Canvas canvas, Paint paint) {
        if(mode == ImageEditMode.MOSAIC) {
            // The width is set on the caller's Paint and stays there after the call.
            paint.setStrokeWidth(width);
            canvas.drawPath(path, paint);
        }
    }

    public void drawDoodle(Canvas canvas, Paint paint) {
        if(mode == ImageEditMode.DOODLE) {
            paint.setColor(color);
            // Doodles use a fixed stroke width of 20 and the stored colour, not the width field.
            paint.setStrokeWidth(20);
            canvas.drawPath(path, paint);
        }
    }
}
