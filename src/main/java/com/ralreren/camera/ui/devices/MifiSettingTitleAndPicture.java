/*
 * Lets the user set a live title and cover picture for the device named by the "imei" extra, then
 * opens MiFiSettingLiveActivity. onCreate has MiFiPresenter load the device, and onUpdate fills in
 * the title and picture. Choosing a picture runs the camera or the gallery, then the system crop
 * activity, then loads the cropped file into album through Picasso. clickNext either opens the
 * next screen at once or has the presenter update the device; onInfo then saves the title under a
 * per-user preferences key and may upload picPath with S3Uploader. photoTimestamp, set when a pick
 * starts, names both the capture file and the crop file, so getPhotoUri and getCropUri only match
 * within one pick flow.
 */
package com.ralreren.camera.ui.devices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.GeneCamera;
import com.ralreren.camera.Model.Devices.OneKeyStore;
import com.ralreren.camera.listener.InfoListener;
import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.ui.account.AccountHelper;
import com.ralreren.camera.presenter.MiFiPresenter;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.camera.ui.live.ProducerAlbumCropActivity;
import com.ralreren.camera.util.CheckUtil;
import com.ralreren.camera.util.DimenUtil;
import com.ralreren.camera.util.DisplayUtil;
import com.ralreren.camera.util.FileUtil;
import com.ralreren.camera.util.S3Uploader;
import com.ralreren.camera.util.SharedPrefsUtil;
import com.ralreren.camera.util.StatusBarUtil;
import com.ralreren.geneliveman.R;
import com.letv.loginsdk.utils.UITools;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MifiSettingTitleAndPicture extends BaseActivity implements InfoListener {
    @Bind(R.id.live_title)
    EditText title;

    /**
     * Set in onCreate and later passed to cropImage as the crop aspect and output size.
     */
    private int screenWidth;
    private int cropSize;
    @Bind(R.id.image)
    ImageView album;

    @Bind(R.id.loadProgressBar)
    ProgressBar progressBar;

    @Bind(R.id.upload_pic)
    TextView uploadPic;

    /**
     * requestLiveSetting is also the default code when the incoming intent has no "request_code"
     * extra.
     */
    private static final int requestLiveSetting = 1;
    private static final int requestPickAlbum = 2;
    private static final int requestCropPic = 3;
    private final int requestTakePhoto = 4;
    /**
     * Fourteen-digit second-resolution stamp set by takePhoto and pickFromAlbum; two picks in the
     * same second reuse the same file names.
     */
    String photoTimestamp = null;
    Date photoDate = null;

    /**
     * Local path of the cropped image, set in onActivityResult and cleared after a successful
     * upload; hasPicture tests it.
     */
    String picPath = null;
    /**
     * Last uri given to loadPicture; onInfo's upload task deletes it through FileUtil afterwards.
     */
    private Uri picUri;

    MiFiPresenter presenter = null;
    /**
     * width and height are the source's own, so both offsets work out to (w - w) / 2 = 0 and the
     * crop spans the whole bitmap before it is scaled to album's current size.
     */
    private Transformation cropTransform = new Transformation() {

        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            // createBitmap can hand back the same instance when the region is the whole bitmap, so
            // source is recycled only when a new bitmap was made.
            if (cropped != source) {
                source.recycle();
            }
            Bitmap scaled = null;
            try {
                // If album has not been laid out, its size is 0 and createScaledBitmap throws,
                // which leaves scaled null.
                scaled = Bitmap.createScaledBitmap(cropped, album.getWidth(), album.getHeight(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scaled != cropped) {
                cropped.recycle();
            }
            return scaled;
        }

        // Picasso folds key() into its cache key for transformed results, so this constant keeps
        // them apart from untransformed loads of the same uri.
        public String key() {
            return "small_crop";
        }
    };

    /**
     * The user id is read once, when the activity instance is constructed.
     */
    private final String titleKey = "mifi_live_title" + AccountHelper.getUserId(GeneCamera.getInstance());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.nav_color));
        setContentView(R.layout.mifi_setting_live_title_converpic);
        ButterKnife.bind(this);
        // The activity passes itself, and it implements InfoListener.
        presenter = new MiFiPresenter(this, getApplicationContext());
        presenter.loadMiFi(getIntent().getStringExtra("imei"));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 173 dp in pixels; at a density of 3 that is 519, so on a 1080-pixel-wide screen the crop
        // is 1080 by 519.
        cropSize = DimenUtil.dpToPx(this, 173.0F);
    }

    @OnClick(R.id.next)
    void clickNext() {
        // First branch: the stored video unique value fails CheckUtil.isValid, so a blocking
        // dialog is shown instead of saving.
        if (!CheckUtil.isValid(OneKeyStore.loadVideoUnique())) {
            showForbiddenDialog();
        } else if (isTitleChanged() && hasPicture()) {
            // The incoming request_code, defaulting to requestLiveSetting, is forwarded both as an
            // extra and as the request code.
            Intent intent = new Intent(this, MiFiSettingLiveActivity.class);
            intent.putExtra("request_code", this.getIntent().getIntExtra("request_code", requestLiveSetting));
            startActivityForResult(intent, this.getIntent().getIntExtra("request_code", requestLiveSetting));
        } else {
            // The progress bar stays up until onInfo or showFailDialog changes it; the last
            // argument is 1 when hasPicture is true and 2 otherwise.
            progressBar.setVisibility(View.VISIBLE);
            presenter.updateMiFi(getIntent().getExtras().getString("imei"), title.getText().toString().trim(),
                    hasPicture() ? 1 : 2);
        }
    }

    @OnClick(R.id.pic_lay)
    void clickUploadPic() {
        // Hides the upload hint once the user starts picking.
        uploadPic.setVisibility(View.INVISIBLE);
        showChoosePicturePopup();
    }

    /**
     * Used when onInfo gets an empty key or value, or when the upload fails; ok still moves on to
     * MiFiSettingLiveActivity.
     */
    void showFailDialog() {
        progressBar.setVisibility(View.GONE);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        final View view = getLayoutInflater().inflate(R.layout.mifi_setting_tile_pic_fail, null);
        dialog.setContentView(view);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.show();
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MifiSettingTitleAndPicture.this, MiFiSettingLiveActivity.class);
                intent.putExtra("request_code", getIntent().getIntExtra("request_code", requestLiveSetting));
                startActivityForResult(intent, getIntent().getIntExtra("request_code", requestLiveSetting));
            }
        });
    }

    //视频上传图片的popWindow
    void showChoosePicturePopup() {
        UITools.hideSoftkeyboard(this);
        View popupView = View.inflate(this, R.layout.popup_choose_picture, null);
        Window window = null;
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        window = dialog.getWindow();
        dialog.setContentView(popupView);
        dialog.show();
        // The minimum width is set after show(), once the decor view exists, so the bottom-gravity
        // sheet spans DisplayUtil.screenWidth.
        dialog.getWindow().getDecorView().setMinimumWidth(DisplayUtil.screenWidth);
        window.setGravity(Gravity.BOTTOM);
        popupView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePhoto starts the camera before the chooser closes; the result arrives in
                // onActivityResult with requestTakePhoto.
                takePhoto();
                dialog.dismiss();
            }
        });
        popupView.findViewById(R.id.take_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromAlbum();
                dialog.dismiss();
            }
        });
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled or closed by tapping outside it, so ok, which opens the live
     * settings, is the only way out.
     */
    private void showForbiddenDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.mifi_forbidden_setting_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(view);
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MifiSettingTitleAndPicture.this, MiFiSettingLiveActivity.class);
                intent.putExtra("request_code", getIntent().getIntExtra("request_code", requestLiveSetting));
                startActivityForResult(intent, getIntent().getIntExtra("request_code", requestLiveSetting));
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void takePhoto() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        photoDate = new Date();
        photoTimestamp = sdf.format(photoDate);
        // 跳转到相机Activity
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image into the getPhotoUri file, which onActivityResult then
        // passes to cropImage.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getPhotoUri());
        startActivityForResult(cameraIntent, requestTakePhoto);
    }

    private void pickFromAlbum() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        photoDate = new Date();
        photoTimestamp = sdf.format(photoDate);
        // The timestamp is set here too, because the crop output name in getCropUri depends on it.
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(albumIntent, requestPickAlbum);
    }

    private Uri getPhotoUri() {
        File dir = new File(ProducerAlbumCropActivity.imageDir);
        // The directory is created if it is missing; the mkdirs result is not checked.
        if (!dir.exists())
            dir.mkdirs();
        // The name is "lm" plus the fourteen-digit stamp plus ".png"; getCropUri adds "crop"
        // before the extension.
        return Uri.fromFile(new File(dir, "lm" + photoTimestamp + ".png"));
    }

    private Uri getCropUri() {
        File dir = new File(ProducerAlbumCropActivity.imageDir);
        if (!dir.exists())
            dir.mkdirs();
        return Uri.fromFile(new File(dir, "lm" + photoTimestamp + "crop.png"));
    }

    private void cropImage(Uri uri, Uri output, int width, int hei, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output size are both width by hei, so a call with screenWidth and cropSize
        // yields exactly that many pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", hei);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", hei);

        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // With return-data false the crop activity writes to output instead of putting a bitmap in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks are separate ifs, but RESULT_OK (-1) and 2 differ, so a given request and
        // result pair matches at most one block.
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册返回的数据
        if (requestCode == requestPickAlbum && resultCode == Activity.RESULT_OK) {
            // Gallery result: the picked content uri is cropped into the getCropUri file.
            cropImage(data.getData(), getCropUri(), screenWidth, cropSize, requestCropPic);
        }

        if (requestCode == requestCropPic && resultCode == Activity.RESULT_OK) {
            // Some crop activities return the output uri in data; when they don't, the file
            // written to getCropUri is used.
            Uri uri = data != null ? data.getData() : null;
            if (uri != null) {
                picPath = uri.getPath();
                loadPicture(uri);
            } else {
                Bitmap photo = (data != null && data.getExtras() != null)
                        ? (Bitmap) data.getExtras().get("data") : null;
                picPath = getCropUri().getPath();
                loadPicture(getCropUri());
            }
        }

        // 从照相机返回的数据
        if (requestCode == requestTakePhoto && resultCode == Activity.RESULT_OK) {
            cropImage(getPhotoUri(), getCropUri(), screenWidth, cropSize, requestCropPic);
        }

        if (requestCode == requestLiveSetting && resultCode == 2) {
            // Result code 2 from the live settings is passed on to this activity's caller, and the
            // activity closes.
            setResult(resultCode);
            finish();
        }

        if (requestCode == requestTakePhoto && resultCode == 2) {
            setResult(resultCode);
            finish();
        }
    }

    private void loadPicture(Uri uri) {
        Log.i("mifisetting", "pic=" + uri.getPath() + "," + uri);
        // picUri is recorded before the load starts, so it points at this uri even if Picasso
        // fails and shows the error drawable.
        picUri = uri;
        PicassoHelper.getPicasso(this).load(uri)
                .error(R.drawable.mifi_upload_converpic_ic)
                .transform(cropTransform)
                .into(album, new Callback() {

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public void onText(String responseString) {

    }

    @Override
    public void onInfo(final String key, final String value) {
        // An empty key or value counts as failure; showFailDialog also hides the progress bar.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            showFailDialog();
        } else {
            // The trimmed title is saved under titleKey before any upload, and isTitleChanged
            // compares against this saved value later.
            SharedPrefsUtil.putString(this, titleKey, title.getText().toString().trim());
            if (!hasPicture()) {
                // The upload runs on the thread pool executor, so it does not wait behind other
                // AsyncTasks, and onPostExecute returns to the UI thread.
                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        return S3Uploader.uploadFile(key, value, picPath);
                    }

                    @Override
                    protected void onPostExecute(Boolean rtn) {
                        // picPath is cleared only on success, but picUri goes through
                        // FileUtil.deleteFileFromUri in both outcomes.
                        if (rtn) {
                            picPath = null;
                            progressBar.setVisibility(View.GONE);
                            Intent intent = new Intent(MifiSettingTitleAndPicture.this, MiFiSettingLiveActivity.class);
                            intent.putExtra("request_code", getIntent().getIntExtra("request_code", requestLiveSetting));
                            startActivityForResult(intent, getIntent().getIntExtra("request_code", requestLiveSetting));
                        } else {
                            showFailDialog();
                        }
                        if (picUri != null) {
                            Log.v("mifisetting", "pic deleted? :"
                                    + FileUtil.deleteFileFromUri(MifiSettingTitleAndPicture.this, picUri));
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // This branch always uses requestLiveSetting as the request code, not the incoming
                // request_code.
                progressBar.setVisibility(View.INVISIBLE);
                startActivityForResult(new Intent(this, MiFiSettingLiveActivity.class), requestLiveSetting);
            }
        }
    }

    @Override
    public void onUpdate(String livetitle, String livepic) {
        // The title is written to preferences only on this branch; otherwise the text comes from
        // the mifi_live_title string with the account user name.
        if (!CheckUtil.isValid(livetitle)) {
            SharedPrefsUtil.putString(getApplicationContext(), titleKey, livetitle);
            title.setText(livetitle);
        } else {
            title.setText(getString(R.string.mifi_live_title, AccountHelper.getUserName(GeneCamera.getInstance())));
        }
        if (!CheckUtil.isValid(livepic)) {
            loadPicture(Uri.parse(livepic));
        } else {
            // Falls back to the account's head image url, so picUri may then hold a remote uri
            // rather than a local file.
            loadPicture(Uri.parse(AccountHelper.getHeadImageUrl(GeneCamera.getInstance())));
        }
    }

    private boolean isTitleChanged() {
        String savedTitle = SharedPrefsUtil.getString(this, titleKey, null);
        // Returns CheckUtil.isEqual of the untrimmed current text and the saved title, which is
        // null when nothing has been saved yet.
        return CheckUtil.isEqual(title.getText().toString(), savedTitle);
    }

    private boolean hasPicture() {
        // picPath is null until a crop result arrives and again after a successful upload.
        return CheckUtil.isValid(picPath);
    }
}
