/*
 * Pages through an array of picture addresses. It creates one full-size, centre-cropped ImageView
 * per page, which Glide fills, and removes that view when the pager drops the page.
 */
package com.calretor.htuodanyy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;

/**
 * The profile's pictures, one a page.
 */
public class PicPagerAdapter extends PagerAdapter {

	private String[] mPics;
	private Context mContext;

	public PicPagerAdapter(String[] pics, Context context) {
		mPics = pics;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mPics.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page's key, so a page matches only
		// its own view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(mContext).load(mPics[position]).placeholder(R.drawable.user_face).into(image);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Undoes the addView from instantiateItem, so dropped pages leave the container.
		container.removeView((View) object);
	}
}
