package software.torrozo.orborous.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

public class CustomAvatarView extends CircleImageView {
    public int strokeColor = Color.rgb(255, 0, 0);

    public CustomAvatarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The image is drawn first so that the ring paints over it.
        super.onDraw(canvas);
        float strokeWidth = (float) canvas.getWidth() * 0.04F;
        // For a 100 px canvas the stroke is 4 and the radius is 48, so the ring spans radii 46 to
        // 50. Odd widths truncate here: 101 gives 50.
        float radius = (float) (canvas.getWidth() / 2) - strokeWidth / 2.0F;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(this.strokeColor);
        canvas.drawCircle((float) canvas.getWidth() / 2.0F, (float) canvas.getHeight() / 2.0F, radius, paint);
    }
}
