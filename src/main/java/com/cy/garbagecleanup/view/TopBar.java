/*
 * Builds a bar from three child views created in code: a left button, a centred title and a right
 * button, each styled from TopBar attributes. Button clicks go to one optional listener. Each
 * click checks for null, so clicks before setTopBarClickListener are ignored.
 */
package com.cy.garbagecleanup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.garbagecleanup_ce.R;

/**
 * 顶部导航栏：左按钮、标题、右按钮，外观由styleable TopBar设置
 */
public class TopBar extends RelativeLayout {
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TopBarClickListener listener;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
		leftButton = new Button(context);
		rightButton = new Button(context);
		titleView = new TextView(context);

		titleView.setText(ta.getString(R.styleable.TopBar_title));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ta.getDimension(R.styleable.TopBar_titleTextSize, titleView.getTextSize()));
		titleView.setTextColor(ta.getColor(R.styleable.TopBar_titleTextColor, Color.WHITE));
		titleView.setGravity(Gravity.CENTER);
		setup(leftButton, ta, R.styleable.TopBar_leftText, R.styleable.TopBar_leftTextColor,
				R.styleable.TopBar_leftBackground);
		setup(rightButton, ta, R.styleable.TopBar_rightText, R.styleable.TopBar_rightTextColor,
				R.styleable.TopBar_rightBackground);
		ta.recycle();

		// The buttons fill the bar's height and wrap their text. The title is centred on the whole
		// bar rather than between the buttons.
		LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftParams.addRule(ALIGN_PARENT_LEFT, TRUE);
		addView(leftButton, leftParams);
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		addView(rightButton, rightParams);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleParams.addRule(CENTER_IN_PARENT, TRUE);
		// The title is added last, so it draws above the buttons wherever they overlap.
		addView(titleView, titleParams);

		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.leftBtnClick();
				}
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.rightBtnClick();
				}
			}
		});
	}

	/**
	 * 按钮没有文字也没有背景时隐藏
	 */
	private void setup(Button button, TypedArray ta, int text, int color, int background) {
		// getString gives null when the attribute is absent, which leaves the button with no text.
		button.setText(ta.getString(text));
		button.setTextColor(ta.getColor(color, Color.WHITE));
		if (ta.hasValue(background)) {
			button.setBackground(ta.getDrawable(background));
		}
		// A button with only a colour set is still hidden; either text or a background alone keeps
		// it visible.
		if (!ta.hasValue(text) && !ta.hasValue(background)) {
			button.setVisibility(GONE);
		}
	}

	public void setTopBarClickListener(TopBarClickListener listener) {
		this.listener = listener;
	}
}
