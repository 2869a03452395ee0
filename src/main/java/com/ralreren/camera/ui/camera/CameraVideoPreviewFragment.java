/*
 * Shows one video file from the camera album: a cover image and play button over a video view with
 * its controller, plus the inherited download button and progress indicator. onViewCreated wires
 * the views and asks DownloadManager3 whether the URI is downloaded. It plays from the saved local
 * path if so and from the URI otherwise, and sets the download button from that same check. The
 * play button hides the cover and starts playback, and playback is paused when the view is
 * destroyed.
 */
package com.ralreren.camera.ui.camera;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.ralreren.camera.api2.PicassoHelper;
import com.ralreren.camera.download.DownloadManager3;
import com.ralreren.camera.ui.view.LoadingView;
import com.ralreren.camera.ui.view.VideoController;
import com.ralreren.camera.ui.view.VideoViewForAlbum;
import com.letv.loginsdk.R;
import com.squareup.picasso.Callback;

public class CameraVideoPreviewFragment extends CameraFilePreviewFragment implements
        MediaPlayer.OnBufferingUpdateListener{

    @Bind(com.ralreren.geneliveman.R.id.preview_image)
    ImageView previewImageView;
    @Bind(com.ralreren.geneliveman.R.id.play_button)
    View playButton;
    @Bind(com.ralreren.geneliveman.R.id.video_videw)
    VideoViewForAlbum videoView;
    @Bind(com.ralreren.geneliveman.R.id.video_controller)
    VideoController videoController;
    @Bind(R.id.loading)
    LoadingView loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.ralreren.geneliveman.R.layout.activity_video_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hidden until onBufferingUpdate reports 0 percent.
        loading.setVisibility(View.GONE);
        previewImageView = (ImageView) view.findViewById(com.ralreren.geneliveman.R.id.preview_image);
        playButton = view.findViewById(com.ralreren.geneliveman.R.id.play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });
        videoView = (VideoViewForAlbum) view.findViewById(com.ralreren.geneliveman.R.id.video_videw);
        videoController = (VideoController) view.findViewById(com.ralreren.geneliveman.R.id.video_controller);

        int screenWidth = getScreenWidth();
        previewImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String videoUrl = getFileAttr().getUri();
        // A file that is already downloaded starts with its cover invisible; the cover image is
        // still requested below.
        if(DownloadManager3.isDownloaded(videoUrl)){
            previewImageView.setVisibility(View.INVISIBLE);
        }
        // The download button is made visible only once the cover loads; if loading fails its
        // visibility is left unchanged.
        PicassoHelper.getPicasso(getContext()).load(getFileAttr().getUri())
                .placeholder(R.color.transparent).error(R.color.transparent)
                .resize(screenWidth, 0).centerCrop().into(previewImageView, new Callback() {
            @Override
            public void onSuccess() {
                download.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });
        // Link the video view and controller to each other and send buffering progress to
        // onBufferingUpdate, all before the data source is set.
        videoView.setVideoController(videoController);
        videoView.setOnBufferringListener(this);
        videoController.setMediaPlayer(videoView);
        // Play the local copy once it has been downloaded
        videoView.setDataSource(DownloadManager3.isDownloaded(videoUrl) ? DownloadManager3.getSavePath(videoUrl) : videoUrl);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        // Once the file is downloaded the button stops taking clicks and shows the normal icon;
        // otherwise it stays clickable with the pressed icon.
        download.setClickable(!DownloadManager3.isDownloaded(getFileAttr().getUri()));
        download.setImageResource(DownloadManager3.isDownloaded(getFileAttr().getUri()) ?
                com.ralreren.geneliveman.R.drawable.ic_v2_download_normal : com.ralreren.geneliveman.R.drawable.ic_v2_download_pressed);
        // White progress indicator whose radii are one sixth of the shared outRadius and
        // innerRadius dimensions.
        progressBar.setColor(Color.parseColor("#ffffff"));
        progressBar.setOutRadius(getResources().getDimension(com.ralreren.geneliveman.R.dimen.outRadius) / 6);
        progressBar.setInnerRadius(getResources().getDimension(com.ralreren.geneliveman.R.dimen.innerRadius) /6);
    }

    private void setControlsVisibility(int visibility) {
        playButton.setVisibility(visibility);
        previewImageView.setVisibility(visibility);
    }

    /**
     * Run by the play button: hides the button and cover through setControlsVisibility, then
     * starts the video view.
     */
    public void playVideo(){
        setControlsVisibility(View.INVISIBLE);
        videoView.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pause only if playback is running, so leaving the screen stops the video.
        if(videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected String getDialogTitle(){
        return getString(com.ralreren.geneliveman.R.string.delete_video);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only the exact values 0 and 100 act: 0 shows the loading view, 100 hides it, and a value
        // such as 45 leaves it as it was.
        if (percent == 0){
            loading.setVisibility(View.VISIBLE);
        }else if (percent == 100){
            loading.setVisibility(View.GONE);
        }
    }
}
