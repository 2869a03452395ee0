/*
 * Shows one text-only guide page whose caption is chosen by the index passed to newInstance. The
 * index travels in the fragment arguments, is read back in onCreateView, and picks one of three
 * caption strings once the view exists.
 */
package com.ralreren.camera.ui.lead;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralreren.camera.ui.component.BaseFragment;
import com.ralreren.geneliveman.R;

public class LeadPageFragment extends BaseFragment {
  private View rootView;
  @Bind(R.id.page_textview)
  TextView pageText;
  private int pageIndex;

  /**
   * The index is stored under pageIndex in the arguments so it survives the fragment being
   * recreated.
   */
  public static LeadPageFragment newInstance(int index) {
    Bundle args = new Bundle();
    args.putInt("pageIndex", index);
    LeadPageFragment leadPageFragment = new LeadPageFragment();
    leadPageFragment.setArguments(args);
    return leadPageFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_lead_page, null);
    Bundle bd = getArguments();
    // Falls back to page 0 when no arguments are present.
    pageIndex = bd != null ? bd.getInt("pageIndex") : 0;
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(getActivity());
    setPageText();
  }

  private void setPageText() {
    // Indexes 0 to 2 each set one caption; any other index leaves the text as the layout defines
    // it.
    switch (pageIndex) {
      case 0:
        pageText.setText(getResources().getString(R.string.lead_page1_text));
        break;
      case 1:
        pageText.setText(getResources().getString(R.string.lead_page2_text));
        break;
      case 2:
        pageText.setText(getResources().getString(R.string.lead_page3_text));
        break;
      default:
        break;
    }
  }

}
