/*
 * Builds the country table from 26 string-array resources, one per letter, and finds a row by a
 * code held in its column 5.
 */
package com.fendetia.facesdk.ui;

import android.content.Context;

import com.fendetia.facesdk.common.ResUtils;

import java.util.ArrayList;

public class CountryUtils
{
  public static ArrayList getCountryList(Context paramContext)
  {
    ArrayList localArrayList = new ArrayList();
    for (char c = 'A'; c <= 'Z'; c++)
    {
      // The resource name uses the lowercase letter, while the stored prefix keeps uppercase c;
      // e.g. entry "Name,p,q,r,s" in group b becomes ["B","Name","p","q","r","s"].
      String str = "superid_country_group_" + Character.toLowerCase(c);
      String[] arrayOfString = paramContext.getResources().getStringArray(ResUtils.getResId(paramContext, "array", str));
      if (arrayOfString != null)
      {
        int k = arrayOfString.length;
        for (int m = 0; m < k; m++)
        {
          // Each row is prefixed with its group letter.
          localArrayList.add((c + "," + arrayOfString[m]).split(","));
        }
      }
    }
    return localArrayList;
  }

  /**
   * Returns the first row whose column 5 equals paramString or lists it among its '|'-separated
   * codes; returns null for null or empty input or when nothing matches. The whole table is
   * rebuilt from resources on every call.
   */
  public static String[] findCountry(Context paramContext, String paramString)
  {
    if (paramString == null || paramString.isEmpty())
      return null;
    ArrayList localArrayList = getCountryList(paramContext);
    for (int i = 0; i < localArrayList.size(); i++)
    {
      // Column 5 holds one or more codes separated by '|'.
      String str = ((String[])localArrayList.get(i))[5];
      if (str.contains("|"))
      {
        String[] arrayOfString = str.split("\\|");
        for (String code : arrayOfString)
        {
          if (paramString.equals(code))
            return (String[])localArrayList.get(i);
        }
      }
      else if (paramString.equals(str))
      {
        return (String[])localArrayList.get(i);
      }
    }
    return null;
  }
}
