/*
 * Builds a horizontal tab bar with one equally wide cell for each adapter entry, each inflated
 * from a layout holding an icon, a title and a count badge. setAdapter gives the adapter a
 * Handler, so notifyDataSetChange rebuilds every cell through __initView, and each rebuild
 * reapplies the remembered selection. Selecting, by a click or by calling setCurTabview, recolors
 * every cell, swaps backgrounds and tells the listener. setAdapter must come before setCurTabview,
 * which reads the adapter without a null check.
 */
package com.brinedor.commonlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabView extends LinearLayout {

	private List<View> mTabViews=new ArrayList<View>();
	
	/**
	 * Kept across rebuilds but never clamped, so if getCount shrinks below it, no cell matches and
	 * every cell shows as normal.
	 */
	private int mCurSelIndex=0;

	public interface OnTabViewChangedListener
	{
		public void onChange(int index);
	}
	
	public static abstract class NavigationTabViewAdapter{
		
		/**
		 * Set only by setAdapter, so notifyDataSetChange does nothing until the adapter is
		 * attached.
		 */
		private Handler mHandler=null;
		
		public void notifyDataSetChange()
		{
			if(mHandler!=null)
			{
				// The message is handled later on the handler's looper thread, so the rebuild does
				// not run inside this call.
				mHandler.sendEmptyMessage(0);
			}
		}
		
		public ScaleAnimation getTextViewAnimation()
		{
			// Returning null means no animation; an override is started on every title at each
			// rebuild.
			return null;
		}

		public abstract boolean isShowText();
		
		public abstract int getTextSize();
		
		public abstract Drawable getNormalBackground();
		public abstract Drawable getCheckedBackground();

	     public abstract Drawable getImageSelectorDrawable(int index);

	     public abstract int getNormalTextColor();
	     public abstract int getCheckedTextColor();
	     public abstract String getTabText(int index);
	     
	     /**
	      * A value of zero or less hides the badge.
	      */
	     public abstract int getTipCount(int index);
	     
	     public abstract int getCount();
	}
	
	private OnTabViewChangedListener mListener;
	private NavigationTabViewAdapter mAdapter;
	
	public NavigationTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public NavigationTabView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public NavigationTabView(Context context) {
		super(context);
	}
	
	public void setOnTabViewChangedListener(OnTabViewChangedListener listener)
	{
		mListener=listener;
	}
	
	public void setAdapter(NavigationTabViewAdapter adapter)
	{
		mAdapter=adapter;
		if(mAdapter!=null){
			// The no-argument Handler binds to the looper of the thread calling setAdapter, so
			// rebuilds run on that thread.
			mAdapter.mHandler=new Handler(){
			    @Override
			    public void handleMessage(Message msg) {
			    	__initView();
			        super.handleMessage(msg);
			    }
			};
		}
		__initView();
	}
	
	@SuppressLint("InflateParams")
	private void __initView()
	{
		if(mAdapter!=null)
		{
			// Clearing both keeps mTabViews in step with the child views, which setCurTabview
			// indexes by position.
			removeAllViews();
			mTabViews.clear();
			
			int count=mAdapter.getCount();
			for(int i=0;i<count;i++)
			{
				View view=LayoutInflater.from(getContext()).inflate(R.layout.navi_tabview_cell, null);
				// The id equals the position, which the click listener hands to setCurTabview.
				view.setId(i);
				TabviewHolder holder=new TabviewHolder();
				holder.mImageView=(ImageView)view.findViewById(R.id.tabview_image);
				holder.mTextView=(TextView)view.findViewById(R.id.tabview_title);
				holder.mCountView=(TextView)view.findViewById(R.id.tabview_count);
				view.setTag(holder);
				Drawable imgDrawable=mAdapter.getImageSelectorDrawable(i);
				if(imgDrawable!=null)
				{
					holder.mImageView.setImageDrawable(imgDrawable);
				}
				else {
					holder.mImageView.setVisibility(View.GONE);
				}
				
				if(mAdapter.isShowText())
				{
					holder.mTextView.setVisibility(View.VISIBLE);
					holder.mTextView.setText(mAdapter.getTabText(i));
					final int textSize=mAdapter.getTextSize();
					holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
					
					// With no icon, the title is centered vertically; the cast needs the title to
					// sit inside a RelativeLayout in the cell layout.
					if(imgDrawable==null)
					{
						RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.mTextView.getLayoutParams();
						params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						holder.mTextView.setLayoutParams(params);
					}
					
					// The adapter's getTextViewAnimation is called once per cell, so a new
					// instance can be returned each time.
					ScaleAnimation scaleAnimation=mAdapter.getTextViewAnimation();
					if(scaleAnimation!=null)
					{
						holder.mTextView.startAnimation(scaleAnimation);
					}

				}else {
					holder.mTextView.setVisibility(View.GONE);
					
					if(imgDrawable!=null)
					{
						// With no title, the icon is centered vertically instead.
						RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.mImageView.getLayoutParams();
						params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						holder.mImageView.setLayoutParams(params);
					}
				}
				
				final int tipCount=mAdapter.getTipCount(i);
				if(tipCount>0)
				{
					holder.mCountView.setVisibility(View.VISIBLE);
					holder.mCountView.setText(""+tipCount);
				}else {
					holder.mCountView.setVisibility(View.GONE);
				}
				
				view.setClickable(true);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						setCurTabview(v.getId());
					}
				});
				
				mTabViews.add(view);
				// Zero width with weight 1 splits the bar equally, so four tabs each take a
				// quarter of the width.
				LayoutParams params=new LayoutParams(0, LayoutParams.WRAP_CONTENT);
				params.weight=1.0f;
				addView(view,params);
			}
			
			// Reapplies the stored selection after a rebuild, which also fires the listener each
			// time.
			setCurTabview(mCurSelIndex);
		}
	}
	
	public void setCurTabview(int index)
	{
		mCurSelIndex=index;
		
		final int normalColor=mAdapter.getNormalTextColor();
		final int checkedColor=mAdapter.getCheckedTextColor();
		
		final Drawable normalBG=mAdapter.getNormalBackground();
		final Drawable checkedBG=mAdapter.getCheckedBackground();
		
		final int count=mTabViews.size();
		for(int i=0;i<count;i++)
		{
			View view=mTabViews.get(i);
			TabviewHolder holder=(TabviewHolder)view.getTag();
			
			if(i==index)
			{
				// The selector drawable from getImageSelectorDrawable can pick its image from this
				// enabled state.
				holder.mImageView.setEnabled(true);
				holder.mTextView.setTextColor(checkedColor);
				// A null background leaves the cell's current background unchanged.
				if(checkedBG!=null)
				{		
					view.setBackgroundDrawable(checkedBG);
				}
				
			}else {
				holder.mImageView.setEnabled(false);
				holder.mTextView.setTextColor(normalColor);
				if(normalBG!=null)
				{
					view.setBackgroundDrawable(normalBG);
				}
			}
		}
		
		if(mListener!=null)
		{
			// Fires even when index equals the previous selection.
			mListener.onChange(index);
		}
	}
	
	class TabviewHolder
	{
		public ImageView mImageView;
		public TextView mTextView;
		public TextView mCountView;
	}
}
