/*
 * Custom view that draws an audio waveform. setupVisualizerFx attaches a Visualizer to a session;
 * its waveform callback stores the latest bytes and invalidates the view, and onDraw turns those
 * bytes into joined line segments. releaseVisualizerFx must be called when playback ends, because
 * setup only releases an earlier instance.
 */
package com.valnerex.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform of the audio session that setupVisualizerFx attaches to.
 */
public class VisualizerView extends View {
	/** Samples per capture, within every device's range (128 to 1024). */
	private static final int CAPTURE_SIZE = 256;
	private Visualizer mVisualizer;
	private byte[] mBytes;
	/**
	 * Reused between draws and regrown only when a capture needs more room; it holds four floats
	 * per segment.
	 */
	private float[] mPoints;
	private final Paint mPaint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(2f);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.rgb(0, 200, 255));
	}

	/** Starts capturing the waveform of the session; each capture redraws the view. */
	public void setupVisualizerFx(int audioSessionId) {
		// Drops any earlier Visualizer first, so only one capture runs when setup is called again
		// for a new session.
		releaseVisualizerFx();
		mVisualizer = new Visualizer(audioSessionId);
		mVisualizer.setCaptureSize(CAPTURE_SIZE);
		// Callbacks come at half the maximum capture rate, with waveform capture on and FFT
		// capture off, so onFftDataCapture is never given data.
		mVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			@Override
			public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				mBytes = bytes;
				invalidate();
			}

			@Override
			public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		mVisualizer.setEnabled(true);
	}

	public void releaseVisualizerFx() {
		if (mVisualizer != null) {
			mVisualizer.setEnabled(false);
			mVisualizer.release();
			mVisualizer = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// There is nothing to draw before the first capture, or with fewer than two samples, since
		// no segment could be formed.
		if (mBytes == null || mBytes.length < 2) {
			return;
		}
		if (mPoints == null || mPoints.length < (mBytes.length - 1) * 4) {
			mPoints = new float[(mBytes.length - 1) * 4];
		}
		// The samples are unsigned 8-bit, 128 being silence: each becomes a height about the
		// middle line, joined to the next by a line.
		int width = getWidth();
		int height = getHeight();
		for (int i = 0; i < mBytes.length - 1; i++) {
			// x uses integer division: with width 1080 and 256 samples, point 1 sits at 1080 / 255
			// = 4.
			mPoints[i * 4] = width * i / (mBytes.length - 1);
			// With height 200, a sample of 255 is stored as -1, shifts to 127 and lands at 100 +
			// 127 * 100 / 128 = 199; a sample of 128 lands at 100.
			mPoints[i * 4 + 1] = height / 2 + ((byte) (mBytes[i] + 128)) * (height / 2) / 128;
			mPoints[i * 4 + 2] = width * (i + 1) / (mBytes.length - 1);
			mPoints[i * 4 + 3] = height / 2 + ((byte) (mBytes[i + 1] + 128)) * (height / 2) / 128;
		}
		canvas.drawLines(mPoints, mPaint);
	}
}
