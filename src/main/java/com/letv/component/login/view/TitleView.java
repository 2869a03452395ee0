/*
 * Custom title bar that inflates its own layout and forwards taps on its left and right buttons to
 * a single listener. The icon setters make the matching button visible and swap its image, and the
 * title setters set the text at a fixed size. Each child lookup is null-checked, so a layout
 * without one of these ids leaves the related setter or click wiring doing nothing.
 */
package com.letv.component.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.component.login.R;

public class TitleView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Null until setTitleButtonClickListener is called; clicks before then are ignored.
	 */
	private TitleButtonClickListener mListener;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet set) {
		super(context, set);
		// Inflates into this layout, so the findViewById calls below look inside it; it must come
		// before them.
		inflate(context, R.layout.login_title_view, this);
		View button = findViewById(R.id.title_left_btn);
		if(button != null){
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.title_right_btn);
		if(button != null){
			button.setOnClickListener(this);
		}
		setFocusable(true);
		setClickable(true);
		setBackgroundResource(R.drawable.title_bg);
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if(resId == R.id.title_left_btn){
			if(mListener != null){
				mListener.onLeftButtonClick(v);
			}
		}else if(resId == R.id.title_right_btn){
			if(mListener != null){
				mListener.onRightButtonClick(v);
			}
		}
	}
	
	public void setLeftIcon(Drawable icon){
		View button = findViewById(R.id.title_left_btn);
		if(button != null){
			// A button hidden in the layout becomes visible as soon as an icon is set; the
			// right-side setter does the same.
			if(button.getVisibility() != View.VISIBLE){
				button.setVisibility(View.VISIBLE);
			}
			ImageView image = (ImageView)button.findViewById(R.id.title_left_img);
			if(image != null){
				image.setImageDrawable(icon);
			}
		}
	}
	
	public void setLeftIcon(int iconId){
		// Resolved through Resources.getDrawable, which throws Resources.NotFoundException for an
		// unknown id.
		Drawable icon = getContext().getResources().getDrawable(iconId);
		setLeftIcon(icon);
	} 
	
	public void setRightIcon(Drawable icon){
		View button = findViewById(R.id.title_right_btn);
		if(button != null){
			if(button.getVisibility() != View.VISIBLE){
				button.setVisibility(View.VISIBLE);
			}
			ImageView image = (ImageView)button.findViewById(R.id.title_right_img);
			if(image != null){
				image.setImageDrawable(icon);
			}
		}
	}
	
	public void setRightIcon(int iconId){
		Drawable icon = getContext().getResources().getDrawable(iconId);
		setRightIcon(icon);
	}
	
	public void setTitle(CharSequence title){
		TextView txt = (TextView)findViewById(R.id.title_txt);
		if(txt != null){
			txt.setText(title);
			// The size is reset to 21 dip on every call, overriding any size set in the layout.
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		}
	}
	
	public void setTitle(int resId){
		TextView txt = (TextView)findViewById(R.id.title_txt);
		if(txt != null){
			txt.setText(resId);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
		}
	}
	
	public void setTitleButtonClickListener(TitleButtonClickListener l){
		mListener = l;
	}
	
	/**
	 * Both callbacks receive the clicked button view, not the TitleView.
	 */
	public interface TitleButtonClickListener{
		public void onLeftButtonClick(View v);
		public void onRightButtonClick(View v);
	}
}
