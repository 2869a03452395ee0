/*
 * Lets the user crop a picked image to a square and returns the result to the caller. The caller
 * starts it through one of the start helpers, with the image URI as intent data. onCreate
 * normalises that URI and uses Picasso to load a centre square, scaled to the screen width, into
 * cropTarget, which keeps the bitmap in cropBitmap. The toggle button swaps between that square
 * and the whole image scaled to fit. Confirming writes cropBitmap as a JPEG and returns its file
 * URI with RESULT_OK.
 */
package com.ralreren.camera.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.util.FileUtil;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProducerAlbumCropActivity extends BaseActivity {

    private static final String TAG="ProducerAlbumCrop";
    public static  String imageDir="/sdcard/liveman/img";//存照片的文件路径
    @Bind(R.id.cropImageView)
    ImageView cropImageView;
    @Bind(R.id.cropChange)
    ImageView cropChange;
    /**
     * Image to crop, taken from the launching intent's data. When it is null, nothing is loaded
     * and confirming only shows the cropping toast.
     */
    Uri sourceUri;
    /**
     * True while the square crop is shown; cropChange reads it to pick the other mode, then flips
     * it.
     */
    private boolean showSquareCrop = true;
    /**
     * Display width in pixels, read in onCreate before any load; both transformations size their
     * output from it.
     */
    private int screenWidth;
    /**
     * Last bitmap delivered to cropTarget. It is null until the first square load finishes, and
     * while it is null, confirming shows a toast instead of saving.
     */
    private Bitmap cropBitmap;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target. It stores the
     * delivered bitmap for saving and shows it. The failure and prepare callbacks do nothing, so a
     * failed load leaves cropBitmap unchanged.
     */
    private Target cropTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            cropBitmap = bitmap;
            cropImageView.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    private Transformation squareTransform = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            // Centre square: for a 1080x1920 source, size is 1080, x is 0 and y is (1920-1080)/2 =
            // 420, so 420 rows are cut from both the top and the bottom.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
            // createBitmap can return the source itself when the crop covers all of it, and
            // recycling it then would destroy the bitmap still in use. The identity checks here
            // and below prevent that.
            if (squaredBitmap != source) {
                source.recycle();
            }

            // Scales the square to screenWidth by screenWidth, matching the square image view set
            // up in onCreate.
            Bitmap result = Bitmap.createScaledBitmap(squaredBitmap,
                    screenWidth,
                    screenWidth,
                    false);
            if (result != squaredBitmap) {
                squaredBitmap.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // Picasso folds this key into its cache key, so each transformation needs a distinct
            // one to keep cached square and full results apart.
            return "crop";
        }
    };

    private Transformation fullTransform = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            // The shorter side becomes screenWidth and the longer side follows the aspect ratio.
            // Picasso expects the input to be recycled when a new bitmap is returned, so recycle
            // is true here.
            return scaleBitmap(source, screenWidth, true);
        }

        @Override
        public String key() {
            return "full";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.activity_v2_producer_albumcrop);

        // Display.getWidth gives the width in pixels; the image view is then made a square of that
        // size.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,
                screenWidth);
        cropImageView.setLayoutParams(layoutParams);
        setRightTextColor(getResources().getColor(R.color.green));
        setRightText("确认");
        // The URI is round-tripped through FileUtil. If that throws IOException, the original
        // intent URI is kept and still loaded.
        sourceUri = getIntent().getData();
        try {
            if (sourceUri != null)
                sourceUri = FileUtil.toUri(FileUtil.fromUri(sourceUri, this));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts in square mode, matching the initial value of showSquareCrop.
        loadSquareCrop();
        Log.d(TAG, "onCreate: "+getIntent().getData());
    }

    @Override
    protected void onRightTextClick() {
        //产生图片
        if (cropBitmap != null) {
            //productimage
            Intent data = getIntent();
            File saved = saveCroppedFile();
            if (saved == null) {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The launching intent is reused as the result, with its data replaced by the saved
            // file's URI.
            data.setData(Uri.fromFile(saved));
            setResult(RESULT_OK, data);
            finish();
        } else {
            // cropBitmap is still null while the first square load is in progress, or if that load
            // failed.
            Toast.makeText(this, "正在裁剪...", Toast.LENGTH_SHORT).show();
        }

    }

    private File saveCroppedFile() {
        // Timestamped name in the same directory as imageDir, so each confirm writes a new file.
        // The delete before writing only matters if a name collides.
        File file = new File("/sdcard/liveman/img/live_album" + System.currentTimeMillis() + ".jpg");
        // Shorter side scaled to 1080 pixels. recycle is false because cropBitmap is still shown
        // in cropImageView.
        Bitmap scaledBitmap = scaleBitmap(cropBitmap, 1080, false);
        try {
            file.delete();

            // Creates the directory tree on the first save; if that fails, opening the stream
            // below throws FileNotFoundException.
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            // If the stream cannot be opened, null is returned and no result is sent back.
            FileOutputStream out = new FileOutputStream(file);
            // 100 is the maximum JPEG quality. A failure on close is only logged, and the file is
            // still returned.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return file;
    }
    private void deleteImagesInDir(String imageDir) {
        File file = new File(imageDir);

        if (file.isDirectory())
        {
            if (!file.exists())
            {
                file.mkdirs();
            }

            for (File  currentFile : file.listFiles())
            {
                // 删除数据库中的媒体信息
                String path = currentFile.getAbsolutePath();
                if (!TextUtils.isEmpty(path))
                {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{path});
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(path)));
                    sendBroadcast(intent);
                }
                // 删除文件
                if (currentFile.exists())
                {
                    currentFile.delete();
                }
            }
        }
    }
    private void deleteLatestImage(){
        String[] CONTENT = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN };
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String order = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
        Cursor cursor = managedQuery(baseUri, CONTENT, null, null, order);
        if (cursor != null) {
            cursor.moveToFirst();
            String id = cursor.getString(0);
            getContentResolver().delete(baseUri, MediaStore.Images.ImageColumns._ID + "=" + id, null);
        }
    }
    @OnClick(R.id.cropChange)
    void cropChange()
    {
        // Loads the mode opposite to the current one, then flips the flag so the next tap goes
        // back.
        if (showSquareCrop) {
            loadFullImage();
        }
        else {
            loadSquareCrop();
        }
        showSquareCrop = !showSquareCrop;
    }

    private void loadSquareCrop()
    {
        if (sourceUri != null){
            // Goes through cropTarget so the result is both displayed and kept in cropBitmap for
            // saving.
            PicassoHelper.getPicasso(this).load(sourceUri).transform(squareTransform).into(cropTarget);
        }
    }

    private void loadFullImage()
    {
        // Loads straight into the view rather than through cropTarget, so cropBitmap keeps the
        // last square result, and that is what confirming saves.
        PicassoHelper.getPicasso(this).load(sourceUri).transform(fullTransform).into(cropImageView);
    }

    /**
     * Starts the crop screen with uri as intent data. The saved file URI comes back to the
     * activity's onActivityResult under requestCode.
     */
    public static void start(Activity activity, Uri uri, int requestCode) {
        Intent data = new Intent();
        data.setData(uri);
        data.setClass(activity, ProducerAlbumCropActivity.class);
        activity.startActivityForResult(data, requestCode);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's onActivityResult.
     */
    public static void start(Fragment fragment, Uri uri, int requestCode) {
        Intent data = new Intent();
        data.setData(uri);
        data.setClass(fragment.getActivity(), ProducerAlbumCropActivity.class);
        fragment.startActivityForResult(data, requestCode);
    }

    /**
     * newHeight is the target for the shorter side; newWidth1 becomes the output width and
     * newWidth the output height. For 1080x1920 and newHeight 720, the width is the shorter side,
     * so the output is 720 by 1920*720/1080 = 1280.
     */
    private Bitmap scaleBitmap(Bitmap origin, int newHeight, boolean recycle) {
        int min = Math.min(origin.getWidth(), origin.getHeight());
        int newWidth;
        int newWidth1;
        if (origin.getWidth() == min) {
            newWidth1 = newHeight;
            newWidth = origin.getHeight() * newHeight / origin.getWidth();
        }else {
            newWidth1 =origin.getWidth()* newHeight / origin.getHeight();
            newWidth = newHeight;
        }
        Bitmap result = Bitmap.createScaledBitmap(origin, newWidth1, newWidth, false);
        // Recycles the input only when asked and only when a new bitmap was made, since
        // createScaledBitmap may return the input unchanged.
        if (result != origin && recycle) {
            origin.recycle();
        }
        return result;
    }
}
