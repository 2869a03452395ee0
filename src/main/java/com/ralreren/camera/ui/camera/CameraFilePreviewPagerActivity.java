/*
 * Shows a swipeable list of camera files, one photo or video preview fragment per page, starting
 * at the index passed in the intent. The list from the intent drives the adapter: page count,
 * fragment choice, item ids and positions all come from it, so removing a file and notifying the
 * adapter drops that page. The tracked current fragment and the current pager item pick the file
 * for share and download. Files removed after a confirmed delete are collected and returned to the
 * caller as a result when back is pressed.
 */
package com.ralreren.camera.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.ralreren.camera.download.DownloadManager2;
import com.ralreren.camera.download.MaterialDownloadTask;
import com.ralreren.camera.ui.component.BaseActivity;
import com.ralreren.geneliveman.R;
import com.ralreren.geneliveman.wifi.LivemanWifiManager;
import com.ralreren.geneliveman.wifi.WifiApi;
import com.ralreren.geneliveman.wifi.WifiApiConnection;
import com.ralreren.geneliveman.wifi.bean.FileAttr;
import com.ralreren.geneliveman.wifi.bean.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;

public class CameraFilePreviewPagerActivity extends BaseActivity {
    public static final String EXTRA_FILES = "files";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_DELETED_FILES = "deleted_files";
    public static final String DCIM_DIR = "/DCIM/LIVEMAN/";
    /**
     * Result code used only when at least one file was deleted; it differs from RESULT_OK, so
     * callers must test for this value.
     */
    public static final int RESULT_FILES_DELETED = 2;
    private File storageDir;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    private ArrayList<FileAttr> files;
    private UMShareListener shareListener;
    private DownloadManager2 downloadManager;
    /**
     * Files confirmed deleted on the camera, in deletion order, sent back to the caller from
     * onBackPressed.
     */
    private ArrayList<FileAttr> deletedFiles = new ArrayList<>();
    private int currentIndex;
    private WifiApi wifiClient;
    /**
     * Set by the adapter's setPrimaryItem each time the pager settles on a page, and null until
     * the first page is shown.
     */
    Fragment currentFragment;

    {
        // Each share outcome shows a short toast made of the platform name followed by the
        // matching message string.
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(CameraFilePreviewPagerActivity.this.getApplicationContext(),
                        platform + CameraFilePreviewPagerActivity.this.getString(R.string.share_sucess), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(CameraFilePreviewPagerActivity.this.getApplicationContext(),
                        platform + CameraFilePreviewPagerActivity.this.getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(CameraFilePreviewPagerActivity.this.getApplicationContext(),
                        platform + CameraFilePreviewPagerActivity.this.getString(R.string.share_cancle), Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_files_preview);
        wifiClient = new WifiApi(LivemanWifiManager.getInstance().getCurrentApiServer());
        downloadManager = DownloadManager2.getInstance();

        // The intent must carry the file list and an index inside it, since the title is read from
        // files.get(currentIndex) below; a missing index defaults to the first file.
        files = getIntent().getParcelableArrayListExtra(EXTRA_FILES);
        currentIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);

        storageDir = new File(Environment.getExternalStorageDirectory(), DCIM_DIR);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                FileAttr file = files.get(position);
                Fragment fragment = null;
                // Images are checked first, so a file that reports both kinds gets the photo
                // preview; the file reaches the fragment as its "file" argument.
                if (file.isImage()) {
                    fragment = new CameraPhotoPreviewFragment();
                } else if (file.isVideo()) {
                    fragment = new CameraVideoPreviewFragment();
                }
                Bundle arguments = new Bundle();
                arguments.putParcelable("file", file);
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags cached fragments with this id, so keying by the file
                // rather than the position keeps a fragment tied to its file when earlier files
                // are removed.
                return files.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                // Finds where the fragment's file now sits in the list: with [a, b, c] and b
                // removed, c's fragment moves to position 1 and b's gets POSITION_NONE, which
                // makes the pager drop that page.
                CameraFilePreviewFragment fragment = (CameraFilePreviewFragment) object;
                FileAttr file = fragment.getFileAttr();
                int pos = files.indexOf(file);
                return pos < 0 ? POSITION_NONE : pos;
            }


            @Override
            public void notifyDataSetChanged() {
                // The title is refreshed because the current item may now show a different file.
                // The lookup is skipped once the list is empty.
                super.notifyDataSetChanged();
                if (!files.isEmpty()) {
                    setTitle(files.get(viewPager.getCurrentItem()).getName());
                }
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // Remembered so clickShare can tell whether a photo or a video is on screen.
                currentFragment = (Fragment) object;
            }


        });
        // The page-change listener is added after this jump, so the starting title is set directly
        // instead of through onPageSelected.
        viewPager.setCurrentItem(currentIndex);
        setTitle(files.get(currentIndex).getName());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle(files.get(position).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @OnClick(R.id.share)
    public void clickShare() {
        if (currentFragment instanceof CameraPhotoPreviewFragment) {
        }
        if (currentFragment instanceof CameraVideoPreviewFragment) {
        }
    }

    @OnClick(R.id.download)
    public void clickDownload() {
        // Uses the pager's current item rather than currentIndex, which only holds the starting
        // page.
        FileAttr file = files.get(viewPager.getCurrentItem());
        // The download is queued with the download manager; the toast only reports that it was
        // added, not that it finished.
        downloadManager.submit(new MaterialDownloadTask(file));
        Toast.makeText(this, file.getName() + getString(R.string.add_to_task), Toast.LENGTH_SHORT).show();
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.deleteSure)
                .theme(Theme.DARK)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        CameraFilePreviewPagerActivity.this.getApplicationContext();
                        // The file is captured when the user confirms, so the response removes
                        // that file even if another page is shown by the time it arrives.
                        final FileAttr finalAttr = files.get(viewPager.getCurrentItem());
                        // The request carries the camera media directory path joined with the file
                        // name, and a response with rval 0 counts as a successful delete.
                        wifiClient.sendRequestWithArgs(WifiApi.CMD_GET_VIDEO_SETTINGS, WifiApi.MEDIA_DIR_PATH_M1 + finalAttr.getName(), null, new WifiApiConnection.ResponseListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResponse(Response response) {
                                if (response != null && response.getRval() == 0) {
                                    Toast.makeText(CameraFilePreviewPagerActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                    // The list change and adapter refresh are posted to the UI
                                    // thread because the pager's adapter data may only be changed
                                    // there; getItemPosition then removes the deleted page and
                                    // notifyDataSetChanged refreshes the title.
                                    CameraFilePreviewPagerActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            deletedFiles.add(finalAttr);
                                            files.remove(finalAttr);
                                            viewPager.getAdapter().notifyDataSetChanged();
                                        }
                                    });

                                } else {
                                    Toast.makeText(CameraFilePreviewPagerActivity.this, R.string.delete_failed, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {

                            }
                        });
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // The result is set only when something was deleted, so a visit with no deletions leaves
        // the caller with the default canceled result.
        if (!deletedFiles.isEmpty()) {
            setResult(RESULT_FILES_DELETED, new Intent().putParcelableArrayListExtra(EXTRA_DELETED_FILES, deletedFiles));
        }
        super.onBackPressed();
    }
}
