/*
 * Gets an image from one of two sources: a file path passed in, or a photo the camera writes to a
 * fixed cache file. It decodes the image through BitmapCompressor, cuts out the largest centred
 * square and keeps it in clipped. When 确定 is tapped, clipped is compressed to JPEG in memory and
 * posted as a file part. The screen closes on a success code, or when the image can't be read or
 * the camera is cancelled.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.BitmapCompressor;
import com.norsazo.xuexi.util.DialogUtil;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * New avatar: the image at "imagePath", or (extra "action_photo") a photo taken first, cut to its
 * centre square, shown, and uploaded by 确定 as the avatar.
 */
public class ClipPictrueActivity extends BaseActivity {
	/**
	 * Request code for the camera; onActivityResult ignores results that carry any other code.
	 */
	private static final int CAMERA_WITH_DATA = 10001;
	private File photoFile;
	private ImageView iv_image;
	/**
	 * Null until showImage succeeds, so tapping 确定 before an image is shown does nothing.
	 */
	private Bitmap clipped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		initTitle("裁剪头像");
		iv_image = (ImageView) findViewById(R.id.iv_image);
		findViewById(R.id.tv_ok).setOnClickListener(this);

		// Same file each time, so a screen recreated while the camera runs still finds it.
		photoFile = new File(getExternalCacheDir(), "photo.jpg");
		// No "action_photo" extra means path mode: the image is shown at once and the camera is
		// never started.
		if (getIntent().getStringExtra("action_photo") == null) {
			showImage(getIntent().getStringExtra("imagePath"));
		} else if (savedInstanceState == null) {
			// A file:// output uri; lift the check that refuses to hand one to another app.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			// Launched only when savedInstanceState is null, so a recreated screen waits for the
			// pending result instead of opening a second camera.
			startActivityForResult(in, CAMERA_WITH_DATA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CAMERA_WITH_DATA) {
			return;
		}
		// The camera wrote the photo into photoFile. Any other result code, such as a cancel,
		// closes the screen without an avatar.
		if (resultCode == RESULT_OK) {
			showImage(photoFile.getPath());
		} else {
			finish();
		}
	}

	/** Loads the image scaled down, keeps its centre square and shows it. */
	private void showImage(String path) {
		Bitmap bm = BitmapFactory.decodeStream(BitmapCompressor.decodeInputStreamFromImagePathArticle(path));
		// A path or photo that can't be decoded ends the screen after the toast.
		if (bm == null) {
			Tool.Toast(this, "图片读取失败");
			finish();
			return;
		}
		// The side of the square is the shorter edge. For example, 800×600 gives size 600 and
		// offsets ((800-600)/2, 0) = (100, 0).
		int size = Math.min(bm.getWidth(), bm.getHeight());
		clipped = Bitmap.createBitmap(bm, (bm.getWidth() - size) / 2, (bm.getHeight() - size) / 2, size, size);
		iv_image.setImageBitmap(clipped);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_ok && clipped != null) {
			upload();
		}
	}

	private void upload() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 into memory; no temporary file is written.
		clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		AjaxParams params = new AjaxParams();
		// Sent as part "files" with file name "head.jpg", streamed from the in-memory bytes.
		params.put("files", new ByteArrayInputStream(out.toByteArray()), "head.jpg");
		// Both callbacks dismiss this progress dialog before showing their toast.
		DialogUtil.showProgress(this, "正在上传...");
		Http.postALLCallBack(this, getString(R.string.uploadHeadImg), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> m) {
				super.onSuccess(m);
				DialogUtil.dismissProgress();
				// Success is a code that Tool.getLongValue turns into "0". Any other code keeps
				// the screen and clipped, shows the server's msg, and 确定 can be tapped again.
				if ("0".equals(Tool.getLongValue(m.get("code")))) {
					Tool.Toast(ClipPictrueActivity.this, "头像上传成功");
					finish();
				} else {
					Tool.Toast(ClipPictrueActivity.this, Tool.getStringValue(m.get("msg")));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				DialogUtil.dismissProgress();
				Tool.Toast(ClipPictrueActivity.this, "上传失败");
			}
		});
	}
}
