/*
 * Previews one camera photo in the pager. The image at the file's URI loads through the shared
 * Picasso instance, scaled to the screen width with height 0 so Picasso keeps the aspect ratio,
 * and a black drawable shows while it loads or if it fails. The download button becomes visible
 * only after the image loads and is disabled once the file counts as downloaded. The progress ring
 * is styled white with radii from dimension resources.
 */
package com.ralreren.camera.ui.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Callback;

public class CameraPhotoPreviewFragment extends CameraFilePreviewFragment {

    @Bind(R.id.img)
    ImageView imageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String url = getFileAttr().getUri();
        PicassoHelper.getPicasso(getContext())
                .load(url).resize(getScreenWidth(), 0)
                .placeholder(R.drawable.black).error(R.drawable.black)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        download.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // An already downloaded file gets an unclickable button with the normal icon; otherwise
        // the button stays clickable and shows the pressed icon.
        download.setClickable(!DownloadManager3.isDownloaded(getFileAttr().getUri()));
        download.setImageResource(DownloadManager3.isDownloaded(getFileAttr().getUri()) ? R.drawable.ic_v2_download_normal : R.drawable.ic_v2_download_pressed);
        progressBar.setColor(Color.parseColor("#ffffff"));
        progressBar.setOutRadius(getResources().getDimension(R.dimen.outRadius));
        progressBar.setInnerRadius(getResources().getDimension(R.dimen.innerRadius));
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.delete_pic);
    }

}
