/*
 * Draws a grey ring with a coloured arc covering percent of the circle. percent moves one unit per
 * tick toward a target, driven by a main-thread Handler. toPercent makes one move; runAnimation
 * drops to 0 and then rises to the target. A move takes |target - percent| ticks of STEP_DELAY +
 * span ms, so going from 30 to 70 is 40 ticks of 40 ms, or 1.6 s.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cy.garbagecleanup_ce.R;

/**
 * 内存圆环：按百分比画出已用内存，逐步走到目标值
 */
public class RoundStatus extends View {
	/** 每走一步的间隔（毫秒），加上span */
	private static final int STEP_DELAY = 40;
	/** toPercent的waitAtEnd为true时，到达后等待这么久再调用完成回调 */
	private static final int POLL_DELAY = 1000;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float roundWidth;
	private int percent;
	private int span;
	private Handler handler = new Handler();
	/** 每次开始新的动画时加一，旧动画的步骤看到不同的值就停止 */
	private int generation;

	public RoundStatus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundStatus);
		roundWidth = ta.getDimension(R.styleable.RoundStatus_round_width, 20);
		ta.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * 调整每一步的间隔：负数更快，正数更慢
	 */
	public void setSpan(int span) {
		this.span = span;
	}

	/**
	 * 从当前值逐步走到target，每一步后运行onStep；到达后运行onEnd。
	 * waitAtEnd为true时到达后先等待一秒，onEnd再调用toPercent就成了定时刷新。
	 */
	public void toPercent(float target, boolean waitAtEnd, Runnable onEnd, Runnable onStep) {
		// span is reset here, so setSpan must be called after toPercent to change this move's
		// speed. The new value applies from the next tick.
		span = 0;
		step(++generation, clamp(target), waitAtEnd ? POLL_DELAY : 0, onEnd, onStep);
	}

	/**
	 * 清理动画：先降到0，再升到target，然后运行onEnd
	 */
	public void runAnimation(final float target, final Runnable onEnd, final Runnable onStep) {
		span = 0;
		final int gen = ++generation;
		step(gen, 0, 0, new Runnable() {
			@Override
			public void run() {
				step(gen, clamp(target), 0, onEnd, onStep);
			}
		}, onStep);
	}

	private void step(final int gen, final int target, final int endDelay, final Runnable onEnd,
			final Runnable onStep) {
		if (gen != generation) {
			return;
		}
		// At the target, onEnd is posted rather than run inline and is checked against generation
		// again. An animation started during endDelay therefore cancels it.
		if (percent == target) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (gen == generation) {
						onEnd.run();
					}
				}
			}, endDelay);
			return;
		}
		// Moves by exactly 1 per tick. The target is clamped to 0 to 100, so it is always reached.
		percent += target > percent ? 1 : -1;
		invalidate();
		onStep.run();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				step(gen, target, endDelay, onEnd, onStep);
			}
		}, Math.max(1, STEP_DELAY + span));
	}

	private static int clamp(float value) {
		// Rounds first, then clamps. For example, 100.6 rounds to 101 and becomes 100, and -3
		// becomes 0.
		return Math.max(0, Math.min(100, Math.round(value)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = roundWidth / 2;
		// Inset by half the stroke width so the stroke stays inside the view.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		// The arc starts at -90 degrees, the top, and runs clockwise at 3.6 degrees per percent.
		// It turns red above 80.
		paint.setColor(percent > 80 ? Color.RED : Color.GREEN);
		canvas.drawArc(oval, -90, percent * 3.6f, false, paint);
	}
}
