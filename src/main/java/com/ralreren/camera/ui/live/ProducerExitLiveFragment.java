/*
 * A fragment version of the end-of-stream summary that shows the broadcaster's avatar, name,
 * title, audience count and a result message. It inflates the same layout as ProducerExitActivity
 * and binds it in onCreateView. It fills the views in onViewCreated from the "live" and "liveTime"
 * arguments, and closing finishes the host activity.
 */
package com.ralreren.camera.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralreren.camera.bean.Live;
import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.camera.ui.view.CircleTransform;
import com.ralreren.geneliveman.R;
import com.squareup.picasso.Picasso;

public class ProducerExitLiveFragment extends BaseFragment {

    @Bind(R.id.user_avatar)
    ImageView mUserAvat;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.live_title)
    TextView mLiveTitle;
    @Bind(R.id.audience_num)
    TextView mAudienceNum;
    @Bind(R.id.live_des)
    TextView mLiveDes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_producer_close_live, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires arguments holding a "live" Parcelable and a "liveTime" long. If no arguments
        // were set, getArguments() returns null and this throws.
        Live live = getArguments().getParcelable("live");
        long liveTime = getArguments().getLong("liveTime");

        // liveTime is compared to 30 as given, with no unit conversion, so a value of 31 selects
        // the success text and 30 selects the error text.
        if (liveTime > 30) {
            mLiveDes.setText(R.string.live_des_succes);
        } else {
            mLiveDes.setText(R.string.live_des_error);
        }

        Picasso.with(getActivity())
                .load(live.getLiver().getHeadImageUrl())
                .placeholder(R.drawable.item_home_liver)
                .error(R.drawable.item_home_liver)
                .transform(new CircleTransform())
                .tag(this)
                .into(mUserAvat);

        mUserName.setText(live.getLiver().getNickName());
        // Uses getAudienceNum, while the activity shows getTotalAudienceNum. The "" prefix keeps
        // setText from reading the number as a resource id.
        mAudienceNum.setText("" + live.getAudienceNum());
        mLiveTitle.setText(live.getTitle());

        Log.i("exitlive ", live.getBeginTime() + "," + live.getEndTime());
    }

    @OnClick(R.id.user_close)
    protected void exitLive() {
        // Closing ends the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
