/*
 * Shows a teacher's classes as swipeable cards in a ViewPager, one card for each class map parsed
 * from the server's "data" field. Requests go out through the host XBaseActivity's pushEvent, and
 * every result comes back to onEventRunEnd, which branches on the event code. A class-list result
 * rebuilds the adapter. Create and dissolve results show a toast and ask for the list again. Card
 * buttons find their class through the page position stored in each view's tag, and a long press
 * on a card's QR image opens a save popup held in the shared popup field. The fragment listens for
 * evevnt_run from onCreate until onDestroy, so its activity must be an XBaseActivity.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.FileHelper;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.dialog.SaveFilePopup;
import com.garrenex.mrobot2.httprunner.cls.DissolutionClassRunner;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;
import com.garrenex.mrobot2.httprunner.cls.TchMyClsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.TchClsMemberActivity;
import com.garrenex.mrobot2.ui.cls.TchClsSetStartWeekActivity;
import com.garrenex.mrobot2.ui.cls.TchClsTaskActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyClsTchFragment extends BaseFragment implements EventManager.OnEventListener {

	/**
	 * One page per class; it stays hidden until the first successful class list arrives.
	 */
	@ViewInject(R.id.viewpager2)
	private ViewPager mViewPager;

	/**
	 * Replaced by a new instance on every successful list load, so no old page state carries over.
	 */
	private MyPagerAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_tchmyclass;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((XBaseActivity) getActivity()).addAndroidEventListener(R.id.evevnt_run, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((XBaseActivity) getActivity()).removeEventListener(R.id.evevnt_run, this);
	}

	@Override
	protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
		super.onInitView(inflater, container, savedInstanceState, root);
		ViewUtils.inject(this, root);
		// Hiding the pager keeps an empty pager off screen until data arrives, and the offscreen
		// limit of 3 keeps up to three built pages on each side of the current one.
		mViewPager.setPageTransformer(true, new ScalePageTransformer(0.0F, 0.0F));
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setVisibility(View.GONE);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Player.playRaw(getActivity(), R.raw.ui_page);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The first load starts as soon as the views are injected.
		onRefresh();
	}

	/**
	 * The list result comes back as tch_mycls; this is called again after a create or a dissolve
	 * succeeds, so the cards show the server's current state.
	 */
	private void onRefresh() {
		((XBaseActivity) getActivity()).pushEvent(new TchMyClsRunner(), this);
	}

	@Override
	public void onEventRunEnd(Event event) {
		((XBaseActivity) getActivity()).onEventRunEnd(event);
		// Every event is handed to the activity first, so its shared handling runs before the
		// fragment's own case below.
		switch (event.getEventCode()) {
		case R.id.evevnt_create_qrcode:
			// Param 0 is the text to encode and param 1 the target ImageView. On success, return
			// value 0 is a local file for the generated image. On failure, the image is fetched
			// from an online QR service built from the same text.
			if (event.getParamsAtIndex(1) != null && event.getParamsAtIndex(1) instanceof ImageView) {
				ImageView iv = (ImageView) event.getParamsAtIndex(1);
				if (event.isSuccess()) {
					HImageLoader.setBitmapFile((String) event.getReturnParamsAtIndex(0), iv, HImageLoader.createOptions(R.color.white, 0));
				} else {
					HImageLoader.displayImage("http://qr.topscan.com/api.php?bg=00ffffff&text=" + event.getParamsAtIndex(0), iv, R.color.white);
				}
			}
			break;
		case R.id.evevnt_run:
			// Only a tch_createcls action id is acted on; its runner is re-posted with this
			// fragment as listener, so the outcome returns under the tch_createcls case.
			if ((Integer) event.getParamsAtIndex(0) == R.id.tch_createcls) {
				((XBaseActivity) getActivity()).pushEvent((TchCreateClsRunner) event.getParamsAtIndex(1), this);
			}
			break;
		case R.id.tch_createcls:
			if (event.isSuccess()) {
				JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
				CustomToast.showRightToast(getActivity(), "班级创建成功");
				// The list reload and the start-week screen both start here; the response's "data"
				// string is passed to that screen.
				onRefresh();
				TchClsSetStartWeekActivity.launch(getActivity(), object.optString("data"));
			} else {
				CustomToast.showWorningToast(getActivity(), "创建失败");
			}
			break;
		case R.id.tch_disscls:
			if (event.isSuccess()) {
				JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
				CustomToast.showRightToast(getActivity(), Constants.getErrorMsg(object, "班级已解散"));
				onRefresh();
			} else {
				CustomToast.showWorningToast(getActivity(), event.getMessage("解散班级出错"));
			}
			break;
		case R.id.tch_mycls:
			if (event.isSuccess()) {
				JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
				// A fresh adapter is attached before setData fills it. A null parse result leaves
				// an empty pager, because setData skips null. On failure only the adapter is
				// cleared, and the visibility is left as it was.
				List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil.jsonToList(object.optString("data"));
				mAdapter = new MyPagerAdapter();
				mViewPager.setAdapter(mAdapter);
				mAdapter.setData(list);
				mViewPager.setVisibility(View.VISIBLE);
			} else {
				mViewPager.setAdapter(null);
				CustomToast.showErrorToast(getActivity(), event.getMessage("获取班级失败"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * At most one save popup is tracked; dissmissPopup runs before a new one is created.
	 */
	private SaveFilePopup popup;

	private void dissmissPopup() {
		// The field is cleared only when the popup is showing, so a popup that is no longer
		// showing stays referenced until it is replaced.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
		}
	}

	/**
	 * Builds each card in getView and binds it in setView; button clicks are handled here through
	 * the tag position.
	 */
	private class MyPagerAdapter extends LimPagerAdapter implements View.OnClickListener {

		/**
		 * Kept in server order, so an index equals the pager position written into the button
		 * tags.
		 */
		private List<Map<String, Object>> mTchCls;

		/**
		 * Set only on tablets and left at zero elsewhere, where getView never reads them.
		 */
		private int maxW, maxH;

		public MyPagerAdapter() {
			mTchCls = new ArrayList<Map<String, Object>>();
			if (SystemUtils.isTablet(getActivity())) {
				maxW = AppDroid.getCoverWidth(220, 0.75f);
				// The height is three fifths of the width, capped by the screen height minus
				// 240dp; for example, maxW 600 gives 360 unless that cap is smaller. The pager is
				// narrowed to the same width.
				maxH = Math.min((int) (maxW * 3.0f / 5.0f), AppDroid.getScreenHeight() - AppDroid.dipToPixel(240));
				mViewPager.getLayoutParams().width = maxW;
			}
		}

		@Override
		public void onClick(final View v) {
			// A bad tag or index throws inside the try, is printed, and the click then does
			// nothing.
			try {
				switch (v.getId()) {
				case R.id.tvClsMember:
					final int pos = (Integer) v.getTag();
					Map<String, Object> map = mTchCls.get(pos);
					TchClsMemberActivity.launch(getActivity(),
							JsonUtil.getItemString(map, "ClassId"),
							JsonUtil.getItemString(map, "Name"),
							JsonUtil.getItemBoolean(map, "isClass"));
					break;
				case R.id.tvClsTask:
					int pos2 = (Integer) v.getTag();
					Map<String, Object> map2 = mTchCls.get(pos2);
					TchClsTaskActivity.launch(v.getContext(), JsonUtil.getItemString(map2, "ClassId"));
					break;
				case R.id.tvDisbandCls:
					((XBaseActivity) getActivity()).showYesOrNoDialog("提示!", "解散", "再想想", "确认解散该班级？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// The position is read only after the user confirms. The dissolve
								// result returns to this fragment as tch_disscls.
								int pos = (Integer) v.getTag();
								Map<String, Object> map = mTchCls.get(pos);
								((XBaseActivity) getActivity()).showProgressDialog(null, "正在解散");
								((XBaseActivity) getActivity()).pushEventEx(false, null, new DissolutionClassRunner(JsonUtil.getItemString(map, "ClassId")), MyClsTchFragment.this);
							}
						}
					});
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Copies the items into the adapter's own list; null clears all cards.
		 */
		public void setData(List<Map<String, Object>> data) {
			mTchCls.clear();
			if (data != null) {
				mTchCls.addAll(data);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTchCls.size();
		}

		@Override
		protected View getView(View container, int position) {
			// Only the layout and the listeners are set here; per-class text, tags and the QR
			// image are bound in setView. On tablets the card takes maxW by maxH, with a square QR
			// image of half maxH.
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_mycls_tch, null);
			v.findViewById(R.id.tvClsMember).setOnClickListener(this);
			v.findViewById(R.id.tvClsTask).setOnClickListener(this);
			v.findViewById(R.id.tvClsMsg).setOnClickListener(this);
			v.findViewById(R.id.tvDisbandCls).setOnClickListener(this);
			v.findViewById(R.id.tvDisbandCls).setVisibility(View.VISIBLE);
			View vItem = v.findViewById(R.id.vItem);
			if (SystemUtils.isTablet(vItem.getContext())) {
				vItem.getLayoutParams().width = maxW;
				vItem.getLayoutParams().height = maxH;
				View ivCode = v.findViewById(R.id.ivQrCode);
				ivCode.getLayoutParams().width = ivCode.getLayoutParams().height = maxH / 2;
			}
			return v;
		}

		private void setRCode(ImageView iv, final String qrcode, final String clsName) {
			HImageLoader.displayImage(qrcode, iv, R.color.white);
			// A long press is only attached when a QR address exists. The image is loaded again on
			// save, and a null bitmap or a failed gallery write both show the failure toast.
			if (!TextUtils.isEmpty(qrcode)) {
				iv.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						dissmissPopup();
						popup = new SaveFilePopup(getActivity(), "保存二维码至手机", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dissmissPopup();
								HImageLoader.loadImge(qrcode, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String arg0, View arg1) {

									}

									@Override
									public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
										CustomToast.showWorningToast(getContext(), "二维码保存失败");
									}

									@Override
									public void onLoadingComplete(String arg0, View arg1, Bitmap loadedImage) {
										if (loadedImage == null || !FileHelper.saveBitmapToGallery(getActivity(), loadedImage, clsName, "扫一扫加入班级")) {
											CustomToast.showWorningToast(getContext(), "二维码保存失败");
										} else {
											CustomToast.showRightToast(getActivity(), "二维码已保存");
										}
									}

									@Override
									public void onLoadingCancelled(String arg0, View arg1) {

									}
								});
							}
						});
						popup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
						return true;
					}
				});
			}
		}

		@Override
		protected void setView(View view, int position) {
			// A QR error is caught separately, so the card still shows its name and working
			// buttons.
			Map<String, Object> map = mTchCls.get(position);
			((TextView) view.findViewById(R.id.tvName)).setText(JsonUtil.getItemString(map, "Name"));
			view.findViewById(R.id.tvClsMember).setTag(position);
			view.findViewById(R.id.tvClsTask).setTag(position);
			view.findViewById(R.id.tvClsMsg).setTag(position);
			view.findViewById(R.id.tvDisbandCls).setTag(position);

			try {
				String qrcode = JsonUtil.getItemString(map, "QrCode");
				setRCode((ImageView) view.findViewById(R.id.ivQrCode), qrcode, JsonUtil.getItemString(map, "Name"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
