/*
 * List adapter that shows country rows grouped by letter. Each row is a String[] as built by
 * CountryUtils.getCountryList: column 0 is the group letter, column 1 the name, and column 3 the
 * dialing code shown after "+". A letter header is drawn above a row only when it is the first row
 * of that letter, found by a linear scan, so rows must be ordered by group.
 */
package com.fendetia.facesdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetia.facesdk.common.ResUtils;

import java.util.ArrayList;

public class CountryCodeAdapter extends BaseAdapter
{
  private Context context;
  private ArrayList countries;
  /**
   * Holds the holder of the row bound last; getView reassigns it on every call.
   */
  ViewHolder holder = null;
  private LayoutInflater inflater;

  public CountryCodeAdapter(Context paramContext, ArrayList paramArrayList)
  {
    this.context = paramContext;
    this.countries = paramArrayList;
    this.inflater = LayoutInflater.from(paramContext);
  }

  /**
   * Returns the index of the first row whose group letter equals paramString, or -1; every call
   * scans from the start.
   */
  public int findPosition(String paramString)
  {
    for (int i = 0; i < getCount(); i++)
    {
      if (paramString.equals(((String[])this.countries.get(i))[0]))
        return i;
    }
    return -1;
  }

  @Override
  public int getCount()
  {
    return this.countries.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    // Returns the position itself, not the row.
    return Integer.valueOf(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return paramInt;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    if (paramView == null)
    {
      // The layout and view ids are looked up by name at run time through ResUtils.
      paramView = this.inflater.inflate(ResUtils.getResId(this.context, "layout", "superid_item_countrypage"), null);
      this.holder = new ViewHolder();
      this.holder.catalogText = ((TextView)paramView.findViewById(ResUtils.getResId(this.context, "id", "catalog")));
      this.holder.catalogLine = paramView.findViewById(ResUtils.getResId(this.context, "id", "linecatalog"));
      this.holder.countryNameText = ((TextView)paramView.findViewById(ResUtils.getResId(this.context, "id", "countryname")));
      this.holder.countryCodeText = ((TextView)paramView.findViewById(ResUtils.getResId(this.context, "id", "countrycode")));
      paramView.setTag(this.holder);
    }
    else
    {
      this.holder = ((ViewHolder)paramView.getTag());
    }
    // The catalog letter is shown only on the first item of its group.
    if (paramInt == findPosition(((String[])this.countries.get(paramInt))[0]))
    {
      // 0 is View.VISIBLE and 8 is View.GONE, so hidden headers take no space.
      this.holder.catalogText.setVisibility(0);
      this.holder.catalogLine.setVisibility(0);
      this.holder.catalogText.setText(((String[])this.countries.get(paramInt))[0]);
    }
    else
    {
      this.holder.catalogText.setVisibility(8);
      this.holder.catalogLine.setVisibility(8);
    }
    this.holder.countryNameText.setText(((String[])this.countries.get(paramInt))[1]);
    this.holder.countryCodeText.setText("+" + ((String[])this.countries.get(paramInt))[3]);
    return paramView;
  }

  static class ViewHolder
  {
    TextView catalogText;
    View catalogLine;
    TextView countryNameText;
    TextView countryCodeText;
  }
}
