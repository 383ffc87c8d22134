package b.b;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * PagerActivity's page: an ImageView that two fingers zoom between the fitted size and 5 times
 * that, around the point between the fingers.
 */
public class ScaleImageView extends ImageView {

	ScaleGestureDetector detector;
	Matrix matrix = new Matrix();
	float scale = 1f;

	public ScaleImageView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The first zoom starts from the matrix that the fitting scale type drew with.
				if (getScaleType() != ScaleType.MATRIX) {
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// The zoom is clamped to 1 to 5. For example, scale 4.5 times factor 1.5 gives
				// 6.75, which becomes 5.
				float next = Math.max(1f, Math.min(scale * d.getScaleFactor(), 5f));
				// The matrix already holds the old scale, so only the ratio is applied: 5 / 4.5 is
				// about 1.11.
				matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
				scale = next;
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
