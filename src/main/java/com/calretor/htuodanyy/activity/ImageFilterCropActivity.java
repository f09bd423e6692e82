/*
 * Loads the picture whose path is passed in and shows it. On OK it cuts the largest centred square
 * from the picture, writes that square as a JPEG into the app's image folder and returns the new
 * file's path. The loaded bitmap is kept in a field, so the crop works on the same image that is
 * shown.
 */
package com.calretor.htuodanyy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calretor.htuodanyy.R;
import com.calretor.htuodanyy.application.PathConfig;
import com.calretor.htuodanyy.util.BitmapUtils;
import com.calretor.htuodanyy.util.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows the picture at "path"; OK saves its centred square as a JPEG and hands back its path in "path". */
public class ImageFilterCropActivity extends BaseActivity {

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_filter_crop);
		ScreenHelper.initToolbar(this, getText(R.string.crop_title));
		bitmap = BitmapUtils.loadBitmap(getIntent().getStringExtra("path"));
		((ImageView) findViewById(R.id.iv_picture)).setImageBitmap(bitmap);
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				crop();
			}
		});
	}

	private void crop() {
		// Without a loaded bitmap nothing is written and the screen stays open.
		if (bitmap == null) {
			DialogUtils.showToast(mContext, R.string.file_unreadable);
			return;
		}
		// A 4000x3000 picture gives a side of 3000 and offsets of 500 and 0, cutting out the
		// middle 3000x3000.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
				side, side);
		// Creates the folder first, so opening the file does not fail because the directory is
		// missing.
		new File(PathConfig.IMAGE_DIR).mkdirs();
		// The millisecond timestamp gives each crop its own file name.
		String path = PathConfig.IMAGE_DIR + "crop_" + System.currentTimeMillis() + ".jpg";
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Quality 100 is the least compression JPEG allows.
			square.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			DialogUtils.showToast(mContext, R.string.file_unsaved);
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}
}
