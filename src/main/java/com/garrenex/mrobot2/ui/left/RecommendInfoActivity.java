/*
 * Shows the user's own recommendation code and its QR image, and the name of the person who
 * recommended them. onCreate pushes a ReferencesInfoRunner with no arguments and starts
 * DownLoadImage on the url field, and init reads Referrer and ReferrerQrCode from
 * AppDroid.getUserInfo. Replies with the recommend_url or references code put the recommender's
 * BindName on screen and hide both binding buttons. The save button sends the text shown in
 * recommendName to BindingRecommendRunner, and a scanned code returned to onActivityResult is
 * written into recommendName.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.BindingRecommendRunner;
import com.garrenex.mrobot2.httprunner.ReferencesInfoRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class RecommendInfoActivity extends XBaseActivity {
	//我的推荐码
	@ViewInject(R.id.MyReferrer)
	private TextView MyReferrer;
	//我的推荐码图片
	@ViewInject(R.id.MyReferrerQrCode)
	private ImageView MyReferrerQrCode;
	// 推荐人
	@ViewInject(R.id.RecommendName)
	private TextView recommendName;	
	// 推荐人的头像
	@ViewInject(R.id.RecommendLogo)
	private ImageView recommendLogo;
	//扫码绑定
	@ViewInject(R.id.btn_scan)
	private Button btn_scan;
	//推荐人	
	@ViewInject(R.id.RecommendNametest)
	private TextView RecommendNametest;
	@ViewInject(R.id.btn_save_scan)
	private Button btn_save_scan;
	/**
	 * Set from AppDroid.getUserInfo in setUserInfo. When it is null, the code text and url stay
	 * unchanged.
	 */
	JSONObject user ;
	String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		pushEvent(new ReferencesInfoRunner());
		// The download runs in the background and posts the bitmap to MyReferrerQrCode. It uses
		// whatever url holds at the moment execute is called.
		new DownLoadImage(MyReferrerQrCode).execute(url);
	}

	@Override
	protected void init() {
		super.init();
		setUserInfo();

	}

	/**
	 * 用户信息
	 */
	private void setUserInfo() {
		user = AppDroid.getUserInfo();
		if (user != null) {
			try {
				// optString does not throw for a missing key, so these reads fill url and the code
				// text directly from the stored user object.
				url = user.optString("ReferrerQrCode");
				MyReferrer.setText(user.optString("Referrer"));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@OnClick({ R.id.btn_scan,R.id. btn_save_scan})
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan:
			SweepRecommendActivity.launch(this);
			break;
		case R.id.btn_save_scan:
			//绑定接口 BindingRecommendRunner  BindInfo 绑定码
			String name = recommendName.getText().toString();
			// The current text of the recommender view is sent as the bind code; after a scan,
			// that text is the scanned code.
			pushEventEx(true, null, new BindingRecommendRunner(name), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		Log.i("event", "event" + event);
		switch (event.getEventCode()) {
		// 获取用户的推荐码
		case R.id.recommend_url:
			if (event.isSuccess()) {
				Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				map = (Map<String, Object>) map.get("data");
				if (map != null) {
					// Both result codes leave the same screen state: a recommender line and hidden
					// scan and save buttons, so a bound user sees no binding controls.
					recommendName.setText("推荐人:"+JsonUtil.getItemString(map, "BindName"));
					btn_scan.setVisibility(View.GONE);
					btn_save_scan.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.references:
			if (event.isSuccess()) {
				Map<String, Object> json = (Map<String, Object>) event.getReturnParamsAtIndex(0);
				String BindName = JsonUtil.getItemString((Map<String, Object>) json.get("data"), "BindName");
				recommendName.setText("推荐人："+BindName);
				btn_scan.setVisibility(View.GONE);
				btn_save_scan.setVisibility(View.GONE);
			} else {
				Log.i("false","false");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == RecommenNumberActivity.REQUEST_SWEEPCODE) {
			// The scanner's qr_code extra goes into recommendName, where the save button later
			// reads it.
			String result = data.getStringExtra("qr_code");// 二维码/条形码
			if (!TextUtils.isEmpty(result)) {
				recommendName.setText(result);
			}
		}
	}

	public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {
		ImageView imageView;

		public DownLoadImage(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(String... URL) {

			// Only the first argument is used, because onCreate calls execute with a single url.
			String imageURL = URL[0];

			Bitmap bitmap = null;
			InputStream inp = null;
			try {
				// 通过URL读取图片，传递给bitmap
				inp = new URL(imageURL).openStream();
				bitmap = BitmapFactory.decodeStream(inp);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inp != null) {
					try {
						// The stream is closed in finally whether decoding succeeded or threw. Any
						// failure leaves bitmap null, and that null is then set on the image view.
						inp.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		/**
		 * Runs on the UI thread and sets the activity's MyReferrerQrCode field rather than the
		 * imageView passed to the constructor; in onCreate's call both are the same view.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			// 在界面更新ImageView
			MyReferrerQrCode.setImageBitmap(result);
		}
	}

}
