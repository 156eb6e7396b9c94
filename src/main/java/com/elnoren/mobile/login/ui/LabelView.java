/*
 * Lays out FriendGroup names as tappable labels that wrap into horizontal rows, optionally
 * followed by an input box for typing a new label. setLabels rebuilds every row on each call,
 * asking the ItemOperateListener which positions are selected. Clicks, Enter or IME done with
 * text, Delete on an empty input, and every text change are forwarded to that listener.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.DisplayUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;

import java.util.List;

public class LabelView extends LinearLayout {
	private Context context;
	/**
	 * Both are set only by the two-argument constructor used when inflating from XML: screenWidth
	 * is the display width in pixels, and spacing is 12dp in pixels, used as each label's left
	 * margin.
	 */
	private int screenWidth;
	private int spacing;
	
	EditText editText;
	
	/**
	 * May be null; every callback checks it before use.
	 */
	ItemOperateListener listener;
	
	interface ItemOperateListener{
		public boolean isItemSelected(int position);
		public void onItemClick(int position);
		public void onItemAdd(String labelName);
		public void onEditTextChanged(String text);
		public void onRemoveLastItem();
	}
	
	public LabelView(Context context) {
		super(context);
		this.context = context;
	}
	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		screenWidth = this.getScreenWidth();
		spacing = DisplayUtils.dpToPx(this.context, 12);
	}
	
	public void setLabels(List<FriendGroup> groups, boolean showEditText){
		// The current input text and focus are captured before removeAllViews so the recreated
		// EditText can restore them.
		String text = "";
		boolean hadFocus = false;
		if(this.getChildCount() > 0){
			text = this.getEditTextVal();
			if(editText != null)
				hadFocus = editText.isFocused();
			this.removeAllViews();
		}
			
		int itemTotalWidth = 0;
		boolean newRow = true;
		LinearLayout hl = null;
		LinearLayout.LayoutParams 	hlp = null,
									rlp = new LinearLayout.LayoutParams(
												LayoutParams.MATCH_PARENT, 
												LayoutParams.WRAP_CONTENT) ;
		LinearLayout.LayoutParams vlp = null;
					  
		for(int i = 0; i < groups.size(); i++){
			if(newRow){
				hl = new LinearLayout(context);
				hl.setOrientation(LinearLayout.HORIZONTAL);
				hlp = new LinearLayout.LayoutParams(
											LayoutParams.MATCH_PARENT, 
											LayoutParams.WRAP_CONTENT);
				hlp.topMargin = 15;
				newRow = false;
			}
			vlp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT);
			vlp.leftMargin = spacing;
			
			View item = createItemView(i, groups.get(i).getName());
			// Running width of the current row, with each label counting its natural width plus
			// one gap. With screenWidth 1080 and spacing 36, labels 300 wide give 336, 672 and
			// 1008; the check 1008 + 36 = 1044 fits, while a fourth label reaching 1344 closes the
			// row.
			itemTotalWidth += (measureWidth(item) + spacing);
			if(itemTotalWidth + spacing > this.screenWidth && hl.getChildCount() > 0){
				// row is full: close it and retry this item on a new row (an item wider than an
				// empty row takes that row alone)
				this.addView(hl, hlp);
				i--;
				newRow = true;
				itemTotalWidth = 0;
				continue;
			} else {
				hl.addView(item, vlp);
			}
		}
		if(hl != null){
			this.addView(hl, hlp);
		}
		
		if(showEditText){
			createEditText(text, hadFocus);
			// After the loop itemTotalWidth is the width of the last row, so the input joins that
			// row only if at least 305 pixels remain. Otherwise it takes its own row, with a 15
			// pixel top margin unless there are no label rows.
			if(hl != null && itemTotalWidth + 305 <= this.screenWidth){
				hl.addView(editText, rlp);
			} else {
				if(hl != null)
					rlp.topMargin = 15;
				this.addView(editText, rlp);
			}
		}
	}

	private void createEditText(String val, boolean hadFocus) {
		editText = (EditText)LayoutInflater.from(context).inflate(R.layout.labelinputview, null);
				
		if(val != null){
			editText.setText(val);
			editText.setSelection(val.length());
		}
		if(hadFocus)
			editText.requestFocus();
		
		editText.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Delete on an empty input asks the listener to drop the last label. Every branch
				// returns false, so the EditText still handles the key itself.
				if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
					if(editText.length() == 0){
						if(listener != null)
							listener.onRemoveLastItem();
						return false;
					}
				} else if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					if(editText.length() > 0){
						if(listener != null){
							listener.onItemAdd(getEditTextVal());
							// Clearing the field also fires afterTextChanged, so the listener gets
							// onEditTextChanged with an empty string right after onItemAdd.
							LabelView.this.editText.setText("");
						}else {
							return false;
						}
					}
				}
				return false;
			}
		});
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done and unspecified actions are reported as consumed even when the field is
				// empty, so their default handling does not run; other actions pass through.
				if(actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					if(editText.length() > 0){
						if(listener != null){
							listener.onItemAdd(getEditTextVal());
							editText.setText("");
						}else {
							return false;
						}
					}
					return true;
				}
				return false;
			}
		});
		
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
			}
			
			public void afterTextChanged(Editable s) {
				if(listener != null)
					listener.onEditTextChanged(getEditTextVal());
			}
		});
	}

	private View createItemView(final int position, String labelName){
		View item = LayoutInflater.from(context).inflate(R.layout.labelitemview, null);
		TextView tv = (TextView)item;
		
		// Selection is read from the listener only when the view is built, so a changed selection
		// shows only after setLabels runs again.
		boolean selected = false;
		
		if(listener != null)
			selected = listener.isItemSelected(position);
		
		if(selected){
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.bg_rect_0099ff);
		} else {
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setBackgroundResource(R.drawable.bg_rect_white);
		}
		tv.setText(labelName);
		
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) { 
				if(listener != null)
					listener.onItemClick(position);
			}
		});
		return item;
	}
	
	private int measureWidth(View view){
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}
	
	private int getScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public String getEditTextVal(){
		if(editText != null){
			return editText.getText().toString(); 
		}
		return "";
	}
	
	public void setItemOperateListener(ItemOperateListener listener){
		this.listener = listener;
	}
}
