/*
 * Binds the composite live fragment's seven views by id from source into its package-private
 * fields, and clears them again on unbind. Each lookup goes through findRequiredView, which fails
 * with the quoted field description when the id is absent. Most lookups also go through castView,
 * which checks that the view has the field's type.
 */
package com.ralreren.camera.ui.live;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralreren.geneliveman.R;

public class CustomerCompositeLiveFragment$$ViewBinder<T extends CustomerCompositeLiveFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mMainLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'"), R.id.main_layout, "field 'mMainLayout'");
        target.mAssistLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.assist_layout, "field 'mAssistLayout'"), R.id.assist_layout, "field 'mAssistLayout'");
        target.mMainSurface = (TextureView) finder.castView((View) finder.findRequiredView(source, R.id.main, "field 'mMainSurface'"), R.id.main, "field 'mMainSurface'");
        // The generic castView form gives the same TextureView result as the explicit casts on the
        // other lines.
        target.mAssistSurface = finder.<TextureView>castView((View) finder.findRequiredView(source, R.id.assist, "field 'mAssistSurface'"), R.id.assist, "field 'mAssistSurface'");
        // loadingView is declared as a plain View, so it needs no castView.
        target.loadingView = (View) finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
        target.mLive1Break = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.live1_break_off_text, "field 'mLive1Break'"), R.id.live1_break_off_text, "field 'mLive1Break'");
        target.mLive2Break = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.live2_break_off_text, "field 'mLive2Break'"), R.id.live2_break_off_text, "field 'mLive2Break'");
    }

    @Override
    public void unbind(T target) {
        target.mMainLayout = null;
        target.mAssistLayout = null;
        target.mMainSurface = null;
        target.mAssistSurface = null;
        target.loadingView = null;
        target.mLive1Break = null;
        target.mLive2Break = null;
    }
}
