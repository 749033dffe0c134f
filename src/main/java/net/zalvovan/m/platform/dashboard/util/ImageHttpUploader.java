/*
 * Uploads one bitmap in the background and reports the result to a Handler. The bitmap is
 * JPEG-compressed and written as a single multipart form part to the URL from Constants. The reply
 * is parsed as a JSON array, and the first object's "url" goes out as message 1001 under the
 * "result" key, or "Error" if it is absent. doFileUpload returns 1 after sending that message and
 * 0 on any exception. onPostExecute then sends "Error" for any result except 1. setHandler must be
 * called before execute, because both paths send through m_handler.
 */
package net.zalvovan.m.platform.dashboard.util;

import android.graphics.Bitmap;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.zalvovan.m.platform.dashboard.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageHttpUploader extends AsyncTask<Bitmap, byte[], Integer> {
	
	/**
	 * The URL is read once, when the task object is created.
	 */
	private final String FILE_UPLOAD_URL = Constants.getFileUploadUrl();
	private Handler m_handler = null;
	
	public void setHandler(Handler handler) {
		m_handler = handler;
	}
	
	@Override
	protected Integer doInBackground(Bitmap... params) {
		int serverResponseCode = 0;
		try {
			// Only the first bitmap passed to execute is uploaded.
			serverResponseCode = doFileUpload(params[0]);
		} catch (ParseException e) {
			e.printStackTrace();
			serverResponseCode = 1;
		}
		return serverResponseCode;
	}
	
	private byte[] bitmapToByteArray(Bitmap bmp) {
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	// Quality 50 of 100 trades image detail for a smaller upload.
    	bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        return stream.toByteArray();
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		 // Result 1 means the background upload already delivered the URL. Any other value
		 // produces one "Error" message, sent from the UI thread.
		 switch (result) {
         case 1:
              break;
         default:
        	 Bundle tmpData = new Bundle();
 			 tmpData.putString("result", "Error");
 			 Message msg = new Message();
             msg.what = 1001;
             msg.setData(tmpData);
			 m_handler.sendMessage(msg);
             break;
		 }
	}
	
	public Integer doFileUpload(Bitmap image){
		DataInputStream ios = null;
		DataOutputStream dos = null;
        byte[] data;
        try{      
        	URL url = new URL(FILE_UPLOAD_URL);
        	URLConnection con = url.openConnection();
            
            // This same boundary must appear in the header and in the opening and closing
            // delimiters written below, or the body cannot be split into parts.
            String boundary = "0xKhTmLbOuNdArY";
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
            con.setDoOutput(true);
            
            dos = new DataOutputStream( con.getOutputStream());
            // The body starts with CRLF and a delimiter, and the closing delimiter written later
            // ends with an extra "--".
            dos.writeBytes("\r\n--" + boundary + "\r\n");
            // The single form part is named userFile.
            dos.writeBytes("Content-Disposition: form-data; name=\"userFile\";filename=\"zalvovanHybrid.png\"\r\n");  
            dos.writeBytes("Content-Type: application/octet-stream" + "\r\n\r\n");
            
            data = bitmapToByteArray(image);
            dos.write(data, 0, data.length);
            dos.writeBytes("\r\n--" + boundary + "--\r\n");
            
            dos.flush();
            
            // The header map is requested and then discarded before the body stream is opened.
            con.getHeaderFields();
            ios = new DataInputStream(con.getInputStream());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024]; 
            // The whole reply is read to the end and parsed as JSON.
            int n;
            // The reply is read in chunks of at most 1024 bytes until read returns -1 at end of
            // stream.
            while ((n = ios.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            String readStr = new String(reply.toByteArray());
			
			// A reply that is not a JSON array, or an empty array, throws here and falls through
			// to return 0.
			JSONArray jsonArray = new JSONArray(readStr);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String urlResultStr = "Error";
			if(jsonObject.has("url")) {
				urlResultStr = jsonObject.getString("url");
			}
			
			Bundle tmpData = new Bundle();
			tmpData.putString("result", urlResultStr);
			Message msg = new Message();
            msg.what = 1001;
            msg.setData(tmpData);
			// This message is sent from the background thread, and the Handler delivers it on its
			// own looper.
			m_handler.sendMessage(msg);
            
            return 1;
        } catch (Exception e){
              e.printStackTrace();
              return 0;
        } finally {
              // Each stream is closed on its own, so a failure closing one does not stop the other
              // from closing.
              try { if (ios != null) ios.close(); } catch (Exception e) { }
              try { if (dos != null) dos.close(); } catch (Exception e) { }
        }
	}
}
