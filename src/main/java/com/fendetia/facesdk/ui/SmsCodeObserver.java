/*
 * Watches the SMS inbox and, on each change, fills the code field with the digits of the newest
 * unread message from one fixed sender. It then records how long after markStart and markEnd that
 * message arrived. markStart and markEnd should be called before a message arrives, since unset
 * times are 0 and the recorded spans would be full epoch milliseconds.
 */
package com.fendetia.facesdk.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.fendetia.facesdk.stats.StatsRecorder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver
{
  public static final String INBOX_URI = "content://sms/inbox";
  private Activity activity = null;
  private String code = "";
  private EditText codeInput = null;
  private long endTime;
  private long receiveTime;
  private long startTime;

  public SmsCodeObserver(Activity paramActivity, Handler paramHandler, EditText paramEditText)
  {
    super(paramHandler);
    this.activity = paramActivity;
    this.codeInput = paramEditText;
  }

  public void markEnd()
  {
    this.endTime = System.currentTimeMillis();
  }

  public void markStart()
  {
    this.startTime = System.currentTimeMillis();
  }

  @Override
  public void onChange(boolean paramBoolean)
  {
    super.onChange(paramBoolean);
    // Selects unread messages from that one sender, newest first, so only the latest one is used.
    Cursor localCursor = this.activity.managedQuery(Uri.parse("content://sms/inbox"), new String[] { "_id", "address", "body", "read" }, "address=? and read=?", new String[] { "10000000000000", "0" }, "date desc");
    if (localCursor != null)
    {
      localCursor.moveToFirst();
      if (localCursor.moveToFirst())
      {
        String str = localCursor.getString(localCursor.getColumnIndex("body"));
        // Keep only the digits of the message as the code.
        Matcher localMatcher = Pattern.compile("[^0-9]").matcher(str);
        new ContentValues().put("read", "1");
        // For example, "Code 4821, valid 5 min" yields "48215", because every digit in the body is
        // kept.
        this.code = localMatcher.replaceAll("").trim();
        // The field and the stats are updated only while the activity is still alive.
        if ((this.activity != null) && (!this.activity.isFinishing()))
        {
          this.codeInput.setText(this.code);
          this.receiveTime = System.currentTimeMillis();
          StatsRecorder.getInstance(this.activity).recordSinceStart(this.receiveTime - this.startTime);
          StatsRecorder.getInstance(this.activity).recordSinceEnd(this.receiveTime - this.endTime);
        }
      }
    }
  }
}
