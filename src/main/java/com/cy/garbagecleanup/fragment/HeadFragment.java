/*
 * Shows the shared top bar, a title text and a back image whose tap finishes the hosting activity.
 * onCreateView inflates the layout, looks up both views and attaches the click listener, so
 * setTitle works only after the view has been created.
 */
package com.cy.garbagecleanup.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.garbagecleanup_ce.R;

/**
 * 上部的组件
 */
public class HeadFragment extends Fragment {
    
    private View view;
    private Activity parent;
    
    private TextView head_frament_title;
    private ImageView head_btn_back;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_head_fragment, container, false);
        // The activity is captured once here, and the back listener later finishes this same
        // instance.
        parent = getActivity();
        // initView must run before bindEvent, because bindEvent uses the back view that initView
        // looks up.
        this.initView();
        this.bindEvent();
        return view;
    }
    
    /**
     * 初始化界面元素
     */
    private void initView()
    {
        head_frament_title = (TextView) view.findViewById(R.id.head_frament_title);
        head_btn_back = (ImageView) view.findViewById(R.id.head_btn_back);
    }
    
    /**
     * 给控件添加事件
     */
    private void bindEvent()
    {
        head_btn_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                parent.finish();
            }
            
        });
    }
    
    /**
     * 给头部Title设置text
     * @param name 需要设置的title文本
     */
    public void setTitle(String name)
    {
        head_frament_title.setText(name);
    }
	
}
