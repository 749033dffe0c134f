/*
 * Background thread that POSTs a parameter list to a URL and reports the outcome to a Handler. A
 * reply that parses as JSON arrives as a message with what 1 and a JSONObject. Any failure,
 * including a reply that is not JSON, arrives with what 0 and the exception text.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.os.Handler;
import android.os.Message;

import com.qihoo.gamecenter.sdk.buildin.utils.HttpUtils;
import com.qihoo.gamecenter.sdk.buildin.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

final class d extends Thread
{
  final b d;
  final String a;
  final ArrayList b_5;
  final Handler c;

  d(b client, String url, ArrayList params, Handler handler)
  {
    this.d = client;
    this.a = url;
    this.b_5 = params;
    this.c = handler;
  }

  @Override
  public final void run()
  {
    Message localMessage = new Message();
    try
    {
      LogUtil.a("qhopensdk.Http", "request : " + this.a + "\nparams:" + this.b_5.toString());
      String str = b.a(HttpUtils.post(this.d.b, this.a, this.b_5));
      localMessage.what = 1;
      localMessage.obj = new JSONObject(str);
      // The Handler processes the message on its own thread's looper, not on this worker thread.
      this.c.sendMessage(localMessage);
      return;
    }
    catch (Exception localException)
    {
      localMessage.what = 0;
      localMessage.obj = localException.toString();
      this.c.sendMessage(localMessage);
    }
  }
}
