/*
 * Scans the media store on a background thread to find folders that hold images, then shows every
 * image in those folders newest first in a grid, so the user can pick one. getImages fills
 * mImageFloders and posts to mHandler, which closes the progress dialog and calls selected() on
 * the main thread. selected() lists each folder again through filefiter, sorts the files with
 * FileComparator and feeds their paths to MyAdapter. The intent extra "flag" decides what a tap
 * does. An empty flag, "accountId" or "studentId" sends the path to ClipPictrueActivity, and the
 * last two pass the flag on. Any other value stores selectImgPath and runs MyThread, which builds
 * upload params from a compressed copy of the image and hands them to handler.
 */
package com.norsazo.xuexi.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.ImageFloder;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.BitmapCompressor;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.DialogUtil;
import com.norsazo.xuexi.util.OnImageDirSelected;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 单选
 */
public class SelectImageSingleActivity extends BaseActivity implements OnImageDirSelected {
    /**
     * Shown when getImages starts scanning and dismissed by mHandler once the scan ends.
     */
    private ProgressDialog mProgressDialog;
    private List<String> mImgs = new ArrayList<String>();
    private MyAdapter mAdapter;
    /**
     * Used during the scan so each parent directory is recorded once, however many media rows
     * point into it.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * Largest image count found in any single folder during the scan.
     */
    private int mPicsSize;
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    /**
     * Sum of the per-folder counts, each taken from the folder's file listing, not from the number
     * of media rows.
     */
    int totalCount = 0;
    private GridView mGirdView;
    /**
     * Created during construction on the main thread, so handleMessage runs there and selected()
     * may touch views once the worker thread posts its message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mProgressDialog.dismiss();
            selected();
        }

        ;
    };
    /**
     * Read from the launching intent and checked only when an image is tapped.
     */
    String flag = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_photo);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        initView();
        getImages();
        // The bottom bar of the shared layout is hidden because a single pick needs no confirm
        // step.
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        flag = getIntent().getStringExtra("flag");
    }

    private void getImages() {
        // Without mounted external storage it returns before any dialog or thread starts, so
        // mHandler never fires and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null projection, selection and sort order ask for every column of every image
                // row.
                Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = SelectImageSingleActivity.this
                        .getContentResolver();
                Cursor mCursor = mContentResolver.query(mImgUri, null, null,
                        null, null);
                Log.e("TAG", mCursor.getCount() + "");
                String firstImage = null;
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    if (path == null)
                        continue;
                    Log.e("TAG", path);

                    // The first row with a non-null path is remembered as firstImage.
                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    // Only the first row seen in a new directory creates an ImageFloder, and that
                    // row's path becomes the folder's first image.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                    }
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);

                    // This suffix test is case sensitive and has no .webp, while filefiter
                    // lowercases and accepts .webp, so "A.JPG" is left out of this count but still
                    // appears in the grid.
                    String[] list = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.endsWith(".jpg")
                                    || filename.endsWith(".png")
                                    || filename.endsWith(".jpeg")) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    int picSize = 0;
                    // File.list returns null when the directory cannot be read, and that folder
                    // then counts 0.
                    if (list != null) {
                        picSize = list.length;
                    }
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;

                    }
                }

                mCursor.close();

                // The set is only needed to skip duplicates inside the loop above.
                mDirPaths = null;
                // The message value is not read; handleMessage reacts to any message the same way.
                mHandler.sendEmptyMessage(0x110);

            }
        }).start();

    }

    private void initView() {
        initTitle("选择照片");
        mGirdView = (GridView) findViewById(R.id.imageGrid);

    }

    @Override
    public void selected() {
        // Lists each folder from disk again, so the grid shows every matching file in the folder,
        // not only the rows the media store returned.
        for (ImageFloder floder : mImageFloders) {
            File[] imgFiles = new File(floder.getDir()).listFiles(filefiter);
            if (null != imgFiles)
                for (File f : imgFiles) {
                    mList.add(f);

                }

        }
        // Sorting the File objects before their paths are copied keeps mImgs newest first.
        Collections.sort(mList, new FileComparator());
        for (File f : mList) {
            mImgs.add(f.getPath());

        }
        // The adapter is built on the first call and later calls only notify it, since it holds
        // the same mImgs list.
        if (mAdapter == null) {
            mAdapter = new MyAdapter(getApplicationContext(), mImgs,
                    R.layout.grid_item);
            mGirdView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive suffix filter used when the grid is built: "photo.PNG" becomes "photo.png"
     * and passes.
     */
    private FileFilter filefiter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName().toLowerCase();
            if (filename.endsWith(".png") || filename.endsWith(".jpg")
                    || filename.endsWith(".jpeg") || filename.endsWith(".webp")) {
                return true;
            }
            return false;
        }
    };

    class MyAdapter extends CommonAdapter<String> {

        public MyAdapter(Context context, List<String> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);

        }

        @Override
        public void convert(ViewHolder helper, final String item, int position) {
            // Every bound row first gets the placeholder and the unselected mark, so a recycled
            // row never shows its old image while the new one loads.
            helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
            helper.setImageResource(R.id.id_item_select,
                    R.drawable.picture_unselected);
            helper.setImageUrl(R.id.id_item_image, item);
            final ImageView ivIcon = (ImageView) helper.getView(R.id.id_item_image);
            final ImageView itemSelect = (ImageView) helper.getView(R.id.id_item_select);
            // Single choice needs no tick or dim effect, so both are cleared on every bind.
            itemSelect.setVisibility(View.GONE);
            ivIcon.setColorFilter(null);
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Tool.isEmpty(flag)) {
                        // This screen is finished before the crop screen opens, so going back from
                        // cropping skips the picker.
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("imagePath", item);
                        openActivity(ClipPictrueActivity.class, bundle);
                    } else if ("accountId".equals(flag)) {
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("imagePath", item);
                        bundle.putString("flag", "accountId");
                        openActivity(ClipPictrueActivity.class, bundle);
                    } else if ("studentId".equals(flag)) {
                        finish();
                        Bundle bundle = new Bundle();
                        bundle.putString("imagePath", item);
                        bundle.putString("flag", "studentId");
                        openActivity(ClipPictrueActivity.class, bundle);
                    } else {
                        // The path must be stored before upLoadImage, because MyThread reads it
                        // from this field and not from an argument.
                        selectImgPath = item;
                        upLoadImage();
                    }
                }
            });
        }

    }

    /**
     * Filled by selected() and read only there to build mImgs.
     */
    private ArrayList<File> mList = new ArrayList<File>();

    /**
     * Runs on the main thread to close the progress shown by upLoadImage once MyThread has built
     * the params.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            DialogUtil.dismissProgress();
            AjaxParams params = (AjaxParams) msg.obj;

        }

        ;
    };
    String selectImgPath = "";

    private void upLoadImage() {
        // 获取图片文件
        DialogUtil.showProgress(this, "正在处理图片...");
        // Compression runs off the main thread, and the progress stays until handler gets
        // MyThread's message.
        new MyThread().start();
    }

    class MyThread extends Thread {
        public void run() {

            AjaxParams params = new AjaxParams();
            // Attaches the compressed image stream under the key "files", with the selected path
            // as its file name.
            params.put("files", BitmapCompressor
                    .decodeInputStreamFromImagePathArticle(selectImgPath), selectImgPath);
            Message msg = handler.obtainMessage();
            msg.obj = params;
            handler.sendMessage(msg);
        }
    }

    /**
     * Newest first. If A was modified at 2000 and B at 1000, compare(A, B) returns -1, so A sorts
     * before B. Equal times fall back to a case-insensitive name order.
     */
    private class FileComparator implements Comparator<File> {
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() == rhs.lastModified()) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            } else if (lhs.lastModified() < rhs.lastModified()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

}
