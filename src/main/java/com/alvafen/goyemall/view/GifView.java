/*
 * Plays a GIF from a raw resource through Movie and keeps redrawing itself while visible. If Movie
 * cannot decode it, the first frame is decoded as a bitmap and drawn still. Both cases are scaled
 * to fit and centred. The frame shown is the uptime since the first drawn frame, taken modulo the
 * movie's duration.
 */
package com.alvafen.goyemall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 raw 里的 GIF 动画
 */
public class GifView extends View {
    /**
     * Used when the movie reports no duration, so the modulo never divides by zero.
     */
    private static final int DEFAULT_DURATION = 1000;
    private Movie mMovie;
    /**
     * Uptime of the first drawn frame; 0 means not started yet. Setting a new resource resets it,
     * so the new GIF starts from its beginning.
     */
    private long mMovieStart;
    // 无法解码成动画时（如 Robolectric），显示 GIF 的第一帧
    private Bitmap mFirstFrame;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int movieResId) {
        mMovie = Movie.decodeStream(getResources().openRawResource(movieResId));
        // Opens a fresh stream of the same resource, because the Movie attempt has already read
        // the first one. The bitmap is kept only when the Movie failed.
        mFirstFrame = mMovie == null ? BitmapFactory.decodeStream(getResources().openRawResource(movieResId)) : null;
        mMovieStart = 0;
        // The measured size depends on the movie's dimensions, so layout has to run again.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null && mMovie.width() > 0 && mMovie.height() > 0) {
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            // Without a usable movie, including the still-frame case, the size comes only from the
            // layout params.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null && mFirstFrame != null) {
            // Example: a 200x100 view and a 100x100 frame give s = min(2, 1) = 1, and an x offset
            // of (200 - 100) / 2 = 50.
            float s = Math.min((float) getWidth() / mFirstFrame.getWidth(), (float) getHeight() / mFirstFrame.getHeight());
            canvas.save();
            canvas.translate((getWidth() - mFirstFrame.getWidth() * s) / 2f, (getHeight() - mFirstFrame.getHeight() * s) / 2f);
            canvas.scale(s, s);
            canvas.drawBitmap(mFirstFrame, 0, 0, null);
            canvas.restore();
            return;
        }
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
        // Loops the animation: with a 1000 ms duration, 2350 ms elapsed shows the frame at 350.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // 等比缩放，居中
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Invalidating from onDraw requests the next frame, so playback continues only while the
        // view is VISIBLE.
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }
}
