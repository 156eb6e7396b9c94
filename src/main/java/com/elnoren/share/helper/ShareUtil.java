/*
 * Shares a ShareBean through a handler chosen by its platform number, first turning a raw URL or
 * parameter list into a share link when needed. Link creation calls a backend that returns JSON
 * with a result flag and an id, and that id is formatted into URL_FORMAT_SHARE. Those calls block,
 * so share hands them to ShareUrlThread, which posts the finished bean back through
 * postToMainThread. Failure toasts are posted via a main-looper Handler so the network methods can
 * run on any thread. It also resolves an email compose intent and converts a bitmap to PNG bytes.
 */
package com.elnoren.share.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.elnoren.share.ShareConfig;
import com.elnoren.share.ShareHandler;
import com.elnoren.share.ShareHandlerType123;
import com.elnoren.share.ShareHandlerType45;
import com.elnoren.share.ShareHandlerType6;
import com.elnoren.share.ShareHandlerType8;
import com.elnoren.share.document.ShareBean;
import com.fanzhou.util.HttpUtil;
import com.fanzhou.util.ProductConfig;
import com.fanzhou.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtil {	
	/**
	 * Replaced on every share call with a non-null bean, and set to null when the platform has no
	 * handler.
	 */
	static ShareHandler currentHandler;
	//给后台的url地址
	public static final String URL_FORMAT_BY_ID = "http://mc.share.example/apis/other/getUrlHandle.jspx?id=%s";
	//生成分享地址id的接口
	public static final String URL_HANDLE = "http://mc.share.example/apis/other/getUrlHandle.jspx?";
	//分享地址从后台配置
	public static final String URL_FORMAT_SHARE = "http://mc.share.example/url.ht?id=%s";
	
	public static void share(Context context,ShareBean shareBean){
		if(shareBean==null){
			return;
		}
		currentHandler = createHandler(shareBean.getPlatform());
		if(currentHandler != null){
			String shareUrl = shareBean.getUrl();
			List<NameValuePair> list = shareBean.getListParm();
			// && binds tighter than ||, so the bean is shared at once when both url and list are
			// missing, or when its type is 5 or 7 whatever url or list it holds. For example, url
			// set, list null and type 3 start a thread that resolves the url.
			if(TextUtil.isEmpty(shareUrl)&& list == null||shareBean.getType() == 5 || shareBean.getType() == 7){
				currentHandler.share(context, shareBean);
			}else{//需要新创url
				new ShareUrlThread(list, context, shareBean, shareUrl).start();
			}
		}
	}
	
	private static ShareHandler createHandler(int platform){
		// Platforms 1–3 and platforms 4–5 each share one handler class; any other number, such as
		// 0 or 7, returns null and share then does nothing.
		ShareHandler handler = null;
		if(platform == 8){
			handler = new ShareHandlerType8();
		}else if(platform == 6){
			handler = new ShareHandlerType6();
		}else if(platform == 1 
				|| platform == 2
				|| platform == 3){
			handler = new ShareHandlerType123();
		}else if(platform == 4 
				|| platform == 5){
			handler = new ShareHandlerType45();
		}
		return handler;
	}

	/*
	 * 可能是 异步的url 定制拿到 从后台。在把得到的bean投递到主线程去处理，保证主线程修改UI的安全
	 * */
	static void postToMainThread(Context context,
			ShareBean shareBean) { 
		// ShareMainThreadTask is posted to the main looper, so it runs on the UI thread whichever
		// thread calls this.
		new Handler(context.getMainLooper()).post(new ShareMainThreadTask(
				context, shareBean));
	}
	//即时生成分享地址
	public static String getShareUrl(String shareUrl,Context context){
		// Type -1 never matches 4 or 5, so the link never gets the appType suffix.
		return getShareUrlWithType(shareUrl, context, -1);
	}
	
	public static String getShareUrlWithType(String shareUrl,Context context,int type){
		// Bound to the main looper so the toast runs on the UI thread even when this method runs
		// on ShareUrlThread.
		Handler handler = new Handler(context.getMainLooper());	
		String result = null;
		// shareUrl is appended raw after the '?' of URL_HANDLE, so it must already be query text;
		// productId and shareId follow as further parameters.
		String urlHandle = URL_HANDLE + shareUrl;
		urlHandle += "&productId=" + ProductConfig.productId;
		urlHandle += "&shareId=" + ShareConfig.shareId;
		String response = HttpUtil.requestString(urlHandle);
		if(response == null){
			handler.post(new ShowShareFailureToast(context));
			return null;
		}
		try{
			JSONObject jsonResult = new JSONObject(response);
			// Success needs result equal to the string "1". A missing key or a non-object msg
			// throws JSONException, which is logged and falls through to the failure toast. For
			// example, a msg id of " 42 " is trimmed to "42" and placed into URL_FORMAT_SHARE,
			// plus the appType suffix for type 4 or 5.
			if("1".equals(jsonResult.getString("result"))){
				JSONObject msgObject = jsonResult.getJSONObject("msg");
				String id = msgObject.getString("id");
				if(!TextUtil.isEmpty(id)){
					if(type == 4 || type == 5)
						result = String.format(URL_FORMAT_SHARE+"&appType=wx", id.trim());
					else
						result = String.format(URL_FORMAT_SHARE, id.trim());
					return result;
				}
			}
		} catch (JSONException e) {
			Log.w("ShareUtil", "getShareUrl error!", e);
		}
		// Reached on any non-success: a wrong result, an empty id or a parse error.
		handler.post(new ShowShareFailureToast(context));
		return null;
	}
	
	public static String getShareUrlFromParamsWithType(List<NameValuePair> list,Context context,int type){
		Handler handler = new Handler(context.getMainLooper());
		String result = null;
		// requestShareUrl shows no toast itself, so this one toast covers network, parse and
		// empty-id failures alike.
		String id = requestShareUrl(list, context);
		if(!TextUtil.isEmpty(id)){
			if(type == 4 || type == 5)
				result = String.format(URL_FORMAT_SHARE+"&appType=wx", id.trim());
			else
				result = String.format(URL_FORMAT_SHARE, id.trim());
		}else{
			handler.post(new ShowShareEmptyToast(context));
		}
		return result;
	}
	
	public static String getShareUrlFromParams(List<NameValuePair> list,Context context){
		return getShareUrlFromParamsWithType(list, context, -1);
	}
	
	/**
	 * Returns the trimmed id, or null on any failure, without showing a toast.
	 */
	public static String requestShareUrl(List<NameValuePair> list,Context context){
		String result = null;
		// The list is sent with URL_HANDLE through HttpUtil; a null response returns null at once.
		String response = HttpUtil.requestStringWithParams(URL_HANDLE, list);
		if(response == null){
			return result;
		}
		try{
			JSONObject jsonResult = new JSONObject(response);
			if("1".equals(jsonResult.getString("result"))){
				JSONObject msgObject = jsonResult.getJSONObject("msg");
				String id = msgObject.getString("id");
				if(!TextUtil.isEmpty(id)){
					result = id.trim();
				}
			}
		} catch (JSONException e) {
			Log.w("ShareUtil", "getShareUrl error!", e);
		}
		return result;
	}
	    /**
	     * Checks if an Intent can be resolved, i.e. a Receiver is available to perform the
	     * desired Intent
	     * @param context The Context by which to check resolvability
	     * @param intent The Intent to check
	     * @return True if the Intent can be resolved
	     */
	    public static boolean isIntentResolvable(Context context, Intent intent) {
	        ResolveInfo receiver = context.getPackageManager()
	                .resolveActivity(intent, 0);
	        return receiver != null;
	    }
	    
	    public static Intent buildEmailIntent(Context context) {
	        // First try the stock email client
	        Intent intent = new Intent(Intent.ACTION_SEND);
	        // An explicit component makes the intent target only that activity, so resolveActivity
	        // checks it is installed before it is kept.
	        intent.setComponent(new ComponentName("com.android.email",
	        "com.android.email.activity.MessageCompose"));
	            if (!isIntentResolvable(context, intent)) {
	                // Then, try to launch gmail directly
	                intent.setComponent(new ComponentName("com.google.android.gm",
	                "com.google.android.gm.ComposeActivityGmail"));
	                if (!isIntentResolvable(context, intent)) {
	                    // Neither is available: leave the component unset
	                    intent.setComponent(null);
	                }
	            }
	        // Set after the component choice; the rfc822 MIME type marks the content as an email
	        // message for whichever app handles it.
	        intent.setType("message/rfc822");
	        return intent;
	    }
	    
    /** 
     * bitmap转为png格式
     */  
	    public static byte[] bitmapToPng(Bitmap bmp, boolean needRecycle) { 
	        ByteArrayOutputStream output = new ByteArrayOutputStream();  
	        // PNG is lossless, so the quality value 100 has no effect on the output.
	        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
	        
	        // Recycling comes after compress, once the pixels are already encoded into the stream;
	        // when needRecycle is true the caller must not use bmp afterwards.
	        if (needRecycle) {  
	            bmp.recycle();  
	        }  
	        
	        byte[] result = output.toByteArray();  
	        // Closing a ByteArrayOutputStream has no effect; the bytes were already taken by
	        // toByteArray.
	        try { 
	            output.close();  
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	        
	        return result;  
	    }
}
