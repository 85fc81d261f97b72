/*
 * Lists the user's textbooks and lets them delete books, reorder them by dragging, and add books
 * through another screen. btnEdit switches an edit mode: the first press rebinds the rows to show
 * delete icons and allow dragging, and the second press sends the new order to the server and
 * switches the mode off. Dragging swaps entries in the adapter's data list through
 * ItemTouchHelper, so the save sends that list as it stands. A confirmed delete sends the book's
 * record with the request, and the success result removes that same record from the list. A
 * successful add makes the screen request the list again.
 */
package com.garrenex.mrobot2.ui.teach;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.SwipBaseActivity;
import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.teach.MyBookDelRunner;
import com.garrenex.mrobot2.httprunner.teach.MyBookListRunner;
import com.garrenex.mrobot2.httprunner.teach.SaveMyTextBookSortRunner;
import com.garrenex.mrobot2.ui.view.helper.ItemTouchHelperAdapter;
import com.garrenex.mrobot2.ui.view.helper.OnStartDragListener;
import com.garrenex.mrobot2.ui.view.helper.SimpleItemTouchHelperCallback;
import com.garrenex.mrobot2.utils.Player;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改书籍列表
 */
public class EditBookListActivity extends SwipBaseActivity implements OnStartDragListener {

	@ViewInject(R.id.lv_refrecyclerview)
	private RecyclerView mRecyclerView;
	private EditBookAdapter adapter;
	@ViewInject(R.id.btnAdd)
	private TextView btnAdd;
	@ViewInject(R.id.btnEdit)
	private TextView btnEdit;

	@Override
	protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
		toolbarAttribute.setHasToolbar(false);
		super.onInitToolbarAttribute(toolbarAttribute);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class sees this value during its own setup.
		mSwipeBackFinish = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editbooklist);
		// Registered here and removed in onDestroy, so create and delete results reach
		// onEventRunEnd only while this screen exists.
		addAndroidEventListener(R.id.teach_createmybook, this);
		addAndroidEventListener(R.id.teach_mybookdelete, this);
	};

	protected void onDestroy() {
		super.onDestroy();
		// Plays the closing sound as the screen is destroyed.
		Player.playRaw(this, R.raw.ui_click_out);
		removeEventListener(R.id.teach_createmybook, this);
		removeEventListener(R.id.teach_mybookdelete, this);
	};

	protected void init() {
		super.init();
		setupRecyclerView();
		// Loads the list straight away, after the adapter is in place to receive the result.
		onPullDown();
	}

	public void onPullDown() {
		pushEvent(new MyBookListRunner());
	}

	protected void setupRecyclerView() {
		adapter = new EditBookAdapter(this);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		// The callback forwards drags to the adapter's onItemMove; dragging is started by hand
		// from onStartDrag rather than by a long press.
		ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
	}

	private ItemTouchHelper mItemTouchHelper;

	@OnClick({ R.id.btnAdd, R.id.btnEdit })
	public void onUiClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			BookSelectActivity.launchForResult(EditBookListActivity.this, 5);
			
			break;
		case R.id.btnEdit:
			// Rows are rebound on both presses so every delete icon and drag handler reflects the
			// new state.
			if (!btnEdit.isSelected()) {
				btnEdit.setSelected(true);
				btnEdit.setText("保存");
				adapter.notifyDataSetChanged();
			} else {
				// The current order is saved from the adapter's data list as the drags left it,
				// and edit mode ends.
				pushEvent(new SaveMyTextBookSortRunner(adapter.getData()));
				btnEdit.setSelected(false);
				btnEdit.setText("编辑");
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 触摸列表以外区域时关闭页面
	 */
	public boolean onTouchEvent(MotionEvent  event){
		// Any touch not taken by a child view closes the screen, and the event is marked handled.
		finish();
		return true;
	};

	/**
	 * Holds only the most recent delete confirmation; opening a new one dismisses the old one.
	 */
	private Dialog dialog;

	@Override
	public void onEventRunEnd(Event event) {
		super.onEventRunEnd(event);
		switch (event.getEventCode()) {
		case R.id.teach_createmybook:
			if (event.isSuccess()) {
				onPullDown();
			} 
			break;
		case R.id.teach_mybookdelete:
			if (event.isSuccess()) {
				// Parameter 1 is the record passed to MyBookDelRunner, so the confirmed row is
				// removed without reloading the list.
				Map<String, Object> map= (Map<String, Object>) event.getParamsAtIndex(1);
				adapter.removeItem(map);
				CustomToast.showRightToast(this, event.getMessage("已删除"));
			} else {
				CustomToast.showWorningToast(this, event.getMessage("教材删除失败"));
			}

			break;
		case R.id.teach_mybooklist:
			if (event.isSuccess()) {
				// The result is a JSON object whose "data" array is turned into a list of maps,
				// and that list replaces the adapter's rows.
				List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil
						.jsonToList(((JSONObject) event.getReturnParamsAtIndex(0)).optJSONArray("data").toString());
				adapter.setData(list);
			} else {
				CustomToast.showWorningToast(this, event.getMessage("获取教材列表失败"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shares its data list with the drag callback, so the order shown on screen is the order that
	 * is saved.
	 */
	private class EditBookAdapter extends BaseRecyclerViewAdapter<Map<String, Object>>
			implements ItemTouchHelperAdapter {

		public EditBookAdapter(Context context) {
			super(context);

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ViewHolder(inflateView(parent, R.layout.adapter_editbook_item));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ViewHolder vh = (ViewHolder) holder;
			// The record is stored on the holder because the delete and drag listeners read it
			// when they fire.
			vh.map = (Map<String, Object>) getValueAt(position);
			vh.setData();
		}

		@Override
		public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
			super.onViewAttachedToWindow(holder);
			// Rebinding on attach keeps the delete icon and drag handler in step with the edit
			// mode when a row reappears.
			if (holder != null && holder instanceof ViewHolder) {
				((ViewHolder)holder).setData();
			}
		}

		@Override
		public void onItemDismiss(int position) {

		}

		@Override
		public boolean onItemMove(int fromPosition, int toPosition) {
			// Swaps the two entries: dragging row 0 onto row 1 exchanges them, and notifyItemMoved
			// animates the change.
			Collections.swap(getData(), fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			// Returning true accepts every move the callback reports.
			return true;
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			View view;
			TextView tv1, tv2;
			ImageView ivDel;
			Map<String, Object> map;

			public ViewHolder(View itemView) {
				super(itemView);
				view = BaseRecyclerViewAdapter.get(itemView, R.id.view_item);
				tv1 = BaseRecyclerViewAdapter.get(itemView, R.id.tv1);
				tv2 = BaseRecyclerViewAdapter.get(itemView, R.id.tv2);
				ivDel = BaseRecyclerViewAdapter.get(itemView, R.id.ivDel);
				
				// Hidden until setData finds a deletable row in edit mode.
				ivDel.setVisibility(View.GONE);
				
				ivDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (map != null) {
							// Only one confirmation is open at a time.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(EditBookListActivity.this)
									.setPositiveButton("删除", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

											// The whole record goes with the request so the
											// success result can remove exactly this row.
											pushEvent(new MyBookDelRunner(JsonUtil.getItemString(map, "TextBookItemId"),map));
										}
									}).setNegativeButton("取消", null);
							builder.setTitle("提示");
							builder.setMessage("是否删除该教材");

							dialog = builder.create();
							dialog.show();
							Player.playRaw(v.getContext(), R.raw.ui_warning);
						}
					}
				});
			}

			void setData() {
				// The background is reset on every bind because recycled views carry over the
				// previous row's state.
				view.setBackgroundResource(R.drawable.ic_choose_n);
				if(map!=null){
					// Only records with Type 2 can be deleted, and only while edit mode is on.
					ivDel.setVisibility(JsonUtil.getItemInt(map, "Type")==2&&btnEdit.isSelected()? View.VISIBLE : View.GONE);
				    if(map!=null){
				    	tv1.setText(JsonUtil.getItemString(map, "TextBookName")+"  "+JsonUtil.getItemString(map, "ClassName"));
					}
					 tv1.setOnTouchListener(new View.OnTouchListener() {
							@Override
				            public boolean onTouch(View v, MotionEvent event) {
				            	if(btnEdit.isSelected()){
				            		// Dragging starts as soon as a finger goes down on the title
				            		// in edit mode, without a long press.
				            		if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
				                        onStartDrag(ViewHolder.this);
				                    }
				            	}
				                // Returning false lets the touch carry on to the view's normal
				                // handling.
				                return false;
				            }
				        });
				}
			}
		}

	}

	/**
	 * Hands the holder to ItemTouchHelper, which then drives the drag through the callback into
	 * onItemMove.
	 */
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		mItemTouchHelper.startDrag(viewHolder);
	}
}
