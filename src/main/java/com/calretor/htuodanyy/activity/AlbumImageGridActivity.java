/*
 * Collects the paths of every JPEG and PNG file under the public DCIM and Pictures folders,
 * subfolders included. It shows them in a grid of square thumbnails, three to a row, loaded with
 * Glide, and returns the tapped path to the caller. onCreate fills paths once before the adapter
 * reads it, and the click handler reads the same list by position.
 */
package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.adapter.base.BaseListAdapter;
import com.calretor.htuodanyy.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The pictures in the device's DCIM and Pictures folders; a tap hands the path back in "Images". */
public class AlbumImageGridActivity extends BaseActivity {

	/**
	 * DCIM files come first, then Pictures, each folder in the order listFiles gives.
	 */
	private final List<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_image_grid);
		ScreenHelper.initToolbar(this, getText(R.string.album_title));
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// A cell's side is a third of the screen width, so a 1080 px wide screen gives 360 px
		// squares.
		final int size = DialogUtils.getScreenWidth(mContext) / 3;
		GridView grid = findViewById(R.id.gv_album);
		grid.setAdapter(new BaseListAdapter<String>(mContext, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is an ImageView that is already sized and cropped, so only its
				// picture is reloaded.
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(mContext);
					image.setLayoutParams(new AbsListView.LayoutParams(size, size));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				Glide.with(mContext).load(getItem(position)).placeholder(R.drawable.user_face).into(image);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("Images", paths.get(position)));
				finish();
			}
		});
	}

	private void addImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder; such a folder adds nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addImages(file);
			} else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
				paths.add(file.getPath());
			}
		}
	}
}
