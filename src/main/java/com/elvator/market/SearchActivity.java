/*
 * Lets the user enter a search key and queries a market server for matching files. startSearch
 * strips punctuation and, if anything is left, runs searchRunnable on a background thread, which
 * posts type and key as a form, counts three JSON arrays in the reply and sends a result code to
 * handler. On the main thread the handler broadcasts whether the search succeeded, speaks the
 * outcome and on success opens the result screen with the raw JSON and closes this one. A search
 * starts from the soft right key, or at once when launched with the voice search action.
 */
package com.elvator.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.elvator.common.AppUtil;
import com.elvator.common.SpeakManager;
import com.elvator.common.TouchFormActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends TouchFormActivity { 
	/**
	 * Sent as the type parameter; defaults to 4 and is replaced by the key_search_type extra.
	 */
	int searchType = 4;
	private EditText searchInput = null;
	String searchKey = null;
	/**
	 * Written by the search thread before it posts code 1, then read by the handler.
	 */
	String resultJson = null;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    Intent intent = new Intent("com.elvator.dmvoice.searchapp");
		    // Only code 1 counts as success; 0, 2 and 3 all broadcast false.
		    intent.putExtra("success", msg.what == 1);
            sendBroadcast(intent);
            switch(msg.what){
			   case 0:SpeakManager.getInstance().speak("搜索失败");break;
			   case 1:{SpeakManager.getInstance().queueSpeak("搜索成功");
			   
			   SearchResultActivity.start(SearchActivity.this, resultJson);
				finish();
			   }break;
			   case 2:SpeakManager.getInstance().speak("搜索不到相关内容");break;
			   case 3:SpeakManager.getInstance().speak("服务器忙,请稍后再试");break;
			   default:break;
			}
		}	
	};
	
	private Thread searchThread = null;
	private Runnable searchRunnable = new Runnable(){
		@Override
		public void run() {
			// Stays 0 after a caught network or JSON error and for any status besides 200 and 404;
			// the handler speaks 0 as a failed search.
			int resultCode = 0;
			
			final HttpClient client = new DefaultHttpClient();
			final HttpPost post = new HttpPost("http://market.example/market/search.do");
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>(2);
			pairs.add(new BasicNameValuePair("type", String.valueOf(searchType)));
			pairs.add(new BasicNameValuePair("key", searchKey));
			
			try {
				post.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
				HttpResponse response = client.execute(post);
				int responseCode = response.getStatusLine().getStatusCode();
				if(responseCode == 200){
					HttpEntity entity = response.getEntity();
					String result = EntityUtils.toString(entity);
					
		            JSONObject jsonObject = new JSONObject(result);
		            resultJson = result;
		            // Each missing array is skipped on its own, so a reply holding only a
		            // two-entry textfiles array gives counts 2 and code 1; no arrays, or only
		            // empty ones, give code 2.
		            int counts = 0;
		            try{
		                JSONArray apkInfos = jsonObject.getJSONArray("apkfiles");
		                counts +=apkInfos.length();
		            }catch(JSONException e){
		            	//ignore
		            }
		            try{
		                JSONArray txtInfos = jsonObject.getJSONArray("textfiles");
		                counts +=txtInfos.length();
		            }catch(JSONException e){
		            	//ignore
		            }
		            try {
		            	JSONArray musicInfos = jsonObject.getJSONArray("musicfiles");
		            	counts +=musicInfos.length();
		            } catch (JSONException ex) {
						//ignore
					}
                                        if(counts > 0){resultCode=1;} else{resultCode=2;}
				} else if(responseCode == 404){resultCode=3;}
				
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Sent after caught exceptions too, so the user still hears an outcome.
			handler.sendEmptyMessage(resultCode);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchkeyinput);
		Intent intent = getIntent();
		searchType = intent.getIntExtra("key_search_type", 4);
		searchInput = (EditText)findViewById(R.id.searchkey);
		searchInput.requestFocus();
		mEnterString = getString(R.string.search_key_input_s);
		mContextHelpString = mEnterString + getString(R.string.input_searchkey);
		if("com.elvator.dmvoice.marketsearch".equals(intent.getAction())) {
		    // Loads MarketUtils.packageInfos here if it is still empty.
		    if (MarketUtils.packageInfos.isEmpty()) {
		        MarketUtils.refreshInstalledPackages(this);
		    }
		    String key = intent.getStringExtra("searchKey");
		    searchInput.setText(key);
		    searchInput.setSelection(key.length());
		    // Binds the speak service of the phoneapp package only when both it and this app are
		    // installed.
		    if (AppUtil.isPackageInstalled(this, getPackageName())
		            && AppUtil.isPackageInstalled(this, "com.elvator.phoneapp")) {
		        Intent serviceIntent = new Intent("com.elvator.phoneapp.SpeakServiceForApp").setPackage("com.elvator.phoneapp");
		        bindService(serviceIntent, SpeakServiceHelper.connection, Context.BIND_AUTO_CREATE);
		    }
		    startSearch();
		}else {
		    SpeakManager.getInstance().speak(mContextHelpString);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(event.getKeyCode()) {
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			startSearch();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void startSearch(){
		// ASCII punctuation is removed before the empty check, so "a.b" becomes "ab" and an input
		// of only "?!" counts as empty.
		searchKey = searchInput.getText().toString().replaceAll("[\\p{Punct}]","");
		if(searchKey!=null && searchKey.length()>0){
			SpeakManager.getInstance().speak("正在搜索");
			// A new thread starts only when none exists or the last has finished, so a key press
			// during a search sends no second request, though "正在搜索" is still spoken.
			if(searchThread == null || (searchThread != null && !searchThread.isAlive())){
				searchThread = new Thread(searchRunnable);
				searchThread.start();
			}
		}else{
			SpeakManager.getInstance().speak("搜索关键字不能为空，请输入搜索关键字");
		}
	}

}
