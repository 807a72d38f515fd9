/*
 * Shows the users bound to the current vehicle and lets the owner delete the checked users or
 * switch each user's control authorization on and off. onCreate builds the views and an adapter
 * over the shared userList, then loadUsers fills that list from the server. Delete first removes
 * the checked rows from userList, then sends their ids in one request; on failure the request puts
 * back a copy taken beforehand. Each row's switch calls updateControlFlag, which on success stores
 * the new flag at that row's position and on failure restores the old flag before redrawing.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.SwitchButton;
import com.mh.library.bean.CarBindingUserInfo;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述：安全授权
 */
public class MoreSetSafeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView backButton = null;
	private TextView titleCenterText = null;
	private TextView selectAllButton = null;
	private TextView deleteButton = null;
	private ListView userListView = null;
	private UserListAdapter userAdapter = null;
	// 请求失败回滚开关状态时，忽略由此触发的一次回调
	boolean ignoreCheckChange;
	/**
	 * The one list instance the adapter also holds; it is cleared and refilled rather than
	 * replaced, so the adapter keeps seeing the current contents.
	 */
	private List<CarBindingUserInfo> userList;
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_set_safe);
		initView();
		initAdapter();
		// The vehicle id is read from AppContext.userCarsMessage without a null check here and in
		// every request below, so it must be set before this screen opens.
		loadUsers(AppContext.userCarsMessage.getVehicleId());
	}

	private void initView() {
		// One loading dialog is shared by the load, delete and authorization requests; each
		// callback dismisses it only if it is still showing.
		loadingDialog = LoadingDialog.create(this, "");
		backButton = (TextView) findViewById(R.id.TextView_title);
		backButton.setOnClickListener(this);
		titleCenterText = (TextView) findViewById(R.id.TextView_title_center);
		titleCenterText.setText(com.mh.library.R.string.mh_more_ser_safe);
		titleCenterText.setVisibility(View.VISIBLE);
		deleteButton = (TextView) findViewById(R.id.btnDelete);
		deleteButton.setOnClickListener(this);
		selectAllButton = (TextView) findViewById(R.id.btnSelectAll);
		selectAllButton.setOnClickListener(this);
		userListView = (ListView) findViewById(R.id.lvListView);
		userListView.setOnItemClickListener(this);
	}

	private void initAdapter() {
		userList = new ArrayList<CarBindingUserInfo>();
		// The adapter is given the same list object, not a copy, so later changes to userList
		// appear after notifyDataSetChanged.
		userAdapter = new UserListAdapter(this, userList);
		userListView.setAdapter(userAdapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.TextView_title) {
			finish();
		} else if (id == R.id.btnDelete) {
			// The network is checked before anything is removed, so an offline tap leaves the list
			// and the checks untouched.
			if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
				AppInitHelper.showToast("当前网络不可用，请检查您的网络设置");
				return;
			}
			// Keys in this map are row positions as they were when the rows were drawn, while the
			// list shrinks during the loop below.
			Map<Integer, Boolean> checkedStates = userAdapter.getCheckedStates();
			// 删除失败时用于恢复列表
			final List<CarBindingUserInfo> shownUsers = new ArrayList<CarBindingUserInfo>(userList);
			// totalCount is fixed before the loop while getCount() falls with each removal, so
			// their difference is the number of rows removed so far.
			int totalCount = userAdapter.getCount();
			boolean hasChecked = false;
			// Example: four rows with positions 1 and 3 checked; at i=1 realIndex is 1 and that
			// row is removed; at i=3 one row is gone, so realIndex is 3-(4-3)=2, which now holds
			// the old row 3.
			int realIndex = -1;
			String userIds = "";
			for (int i = 0; i < totalCount; i++) {
				// 已删除的条目会使后面的下标前移
				realIndex = i - (totalCount - userAdapter.getCount());
				// A missing key counts as unchecked; the null test also keeps the Boolean from
				// being unboxed when it is null.
				if ((checkedStates.get(i) != null) && (checkedStates.get(i) == true)) {
					CarBindingUserInfo carBindingUserInfo = (CarBindingUserInfo) userAdapter
							.getItem(realIndex);
					hasChecked = true;
					userAdapter.getCheckedStates().remove(i);
					userAdapter.removeItem(realIndex);
					// Ids are joined with commas in list order, giving "id1,id2" for two checked
					// users.
					userIds = userIds.equals("") ? carBindingUserInfo.getId() : userIds
							+ "," + carBindingUserInfo.getId();
				}
			}
			// When nothing was checked nothing was removed, so only a toast is shown and no
			// request is sent.
			if (hasChecked) {
				deleteUsers(AppContext.userCarsMessage.getVehicleId(), userIds, shownUsers);
			} else {
				AppInitHelper.showToast("请至少选中一个用户");
			}
		} else if (id == R.id.btnSelectAll) {
			// The branch depends on whether the button's current text is blank: the first branch
			// checks every removable user, the second clears all checks. setAllChecked changes
			// only the map, so notifyDataSetChanged is needed to redraw the boxes.
			String selectAllText = this.selectAllButton.getText().toString();
			if (selectAllText.trim().equals("")) {
				userAdapter.setAllChecked(true);
				userAdapter.notifyDataSetChanged();
				selectAllButton.setText("");
			} else {
				userAdapter.setAllChecked(false);
				userAdapter.notifyDataSetChanged();
				selectAllButton.setText("");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// The tag is the UserViewHolder stored in getView; toggling the box fires its listener,
		// which records the new state in checkedStates.
		Object tag = view.getTag();
		if (tag instanceof UserViewHolder) {
			UserViewHolder viewHolder = (UserViewHolder) tag;
			// 不可删除的用户没有复选框，点行不选中
			if (viewHolder.checkBox.getVisibility() == View.VISIBLE) {
				viewHolder.checkBox.toggle();
			}
		}
	}

	/**
	 * Caches a row's four child views so a recycled row does not look them up again.
	 */
	public static class UserViewHolder {
		public TextView titleView = null;
		public CheckBox checkBox = null;
		public TextView timeView = null;
		public SwitchButton switchButton = null;

		public void bindViews(View parentView) {
			this.titleView = (TextView) parentView.findViewById(R.id.tvTitle);
			this.checkBox = (CheckBox) parentView.findViewById(R.id.cbCheckBox);
			this.timeView = (TextView) parentView.findViewById(R.id.tv_time);
			this.switchButton = (SwitchButton) parentView.findViewById(R.id.empower_switch);
		}
	}

	/**
	 * Adapter over the shared user list that keeps each row's check state by position in
	 * checkedStates; the switch listeners come from the activity's createCheckListener.
	 */
	public class UserListAdapter extends BaseAdapter {

		private Context context = null;
		private List<CarBindingUserInfo> users = null;
		private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

		public UserListAdapter(Context context, List<CarBindingUserInfo> users) {
			this.users = users;
			this.context = context;
			// At construction the list is still empty, so this adds no entries; getView fills in
			// false for each position the first time that row is drawn.
			setAllChecked(false);
		}

		public void setAllChecked(boolean isChecked) {
			for (int i = 0; i < users.size(); i++) {
				// 不可删除的用户不选中
				checkedStates.put(i, isChecked && users.get(i).isCanRemove());
			}
		}

		@Override
		public int getCount() {
			if (users == null) {
				return 0;
			} else {
				return users.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row brings its holder in the view tag; only a new row is inflated and
			// given a new holder.
			View itemView = view;
			final UserViewHolder holder;
			if (itemView == null) {
				holder = new UserViewHolder();
				itemView = (ViewGroup) LayoutInflater.from(this.context)
						.inflate(R.layout.listview_item_layout, parent, false);
				holder.bindViews(itemView);
				itemView.setTag(holder);
			} else {
				holder = (UserViewHolder) itemView.getTag();
			}
			final CarBindingUserInfo user = users.get(position);
			boolean canRemove = user.isCanRemove();
			holder.titleView.setText(user.getUserName());
			holder.timeView.setText(user.getCreateTime());
			// The listener is replaced before setChecked below, so restoring the state on a
			// recycled row writes to this row's position, not to the position the row showed
			// before.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkedStates.put(position, isChecked);
						}
					});
			if (!canRemove) {
				holder.checkBox.setVisibility(View.GONE);
				holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);
				// On the first draw of a removable row, its position defaults to unchecked.
				if (checkedStates.get(position) == null) {
					checkedStates.put(position, false);
				}
				holder.checkBox.setChecked(checkedStates.get(position));
			}
			// Only a control flag equal to "1" turns the switch on.
			boolean hasControl = StringUtils.isEqual(user.getControlFlag(), "1");
			// The tag is set to this user's id before setChecked, so a listener left from an
			// earlier binding that fires now acts only if it belongs to the same user; see the id
			// check in createCheckListener.
			holder.switchButton.setTag(user.getId());
			holder.switchButton.setChecked(hasControl);
			holder.switchButton
					.setOnCheckedChangeListener(createCheckListener(user,
							position));
			return itemView;
		}

		public void removeItem(int i) {
			// Removing by index shifts later items down, so callers must pass the current index,
			// which is why onClick computes realIndex.
			this.users.remove(i);
		}

		/**
		 * Returns the live map, so onClick's removals through it change the adapter's state
		 * directly.
		 */
		public Map<Integer, Boolean> getCheckedStates() {
			return this.checkedStates;
		}
	}

	/**
	 * 加载车辆共享用户列表
	 */
	private void loadUsers(String vehicleId) {
		loadingDialog.show();
		VehicleApi vehicleApi = new VehicleApi();
		vehicleApi.searchBoundUsers(vehicleId, new ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Clearing and refilling keeps the list object the adapter holds, so
				// notifyDataSetChanged is enough to show the new users.
				userList.clear();
				List<CarBindingUserInfo> list = GsonUtil.fromJsonType(
						responseInfo,
						new TypeToken<List<CarBindingUserInfo>>() {
						});
				userList.addAll(list);
				userAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				NetworkResponseHandler.handleResponse(34,
						MoreSetSafeActivity.this, errorCode, errorInfo);
			}
		});
	}

	/**
	 * 删除车辆共享用户
	 */
	private void deleteUsers(String vehicleId, String userIds, final List<CarBindingUserInfo> shownUsers) {
		// userIds is the comma-joined id list, and the rows are already gone from userList;
		// shownUsers is the copy taken before removal.
		loadingDialog.show();
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.deleteBoundUsers(vehicleId, userIds, new ResponseCallback() {

			@Override
			public void onSuccess(String responseInfo) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// The rows were removed in onClick; this redraw is what shows them gone.
				userAdapter.notifyDataSetChanged();
				AppInitHelper.showToast("");
			}

			@Override
			public void onError(int errorCode, String errorInfo) {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// 删除前已从列表移除的用户放回
				userList.clear();
				userList.addAll(shownUsers);
				userAdapter.notifyDataSetChanged();
				NetworkResponseHandler.handleResponse(35,
						MoreSetSafeActivity.this, errorCode, errorInfo);
			}
		});
	}

	/**
	 * Captures the user and the row position at bind time; the request sends "1" when the switch
	 * turns on and "0" when it turns off.
	 */
	private CompoundButton.OnCheckedChangeListener createCheckListener(
			final CarBindingUserInfo carBindingUserInfo, final int position) {

		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				LogUtils.log("", isChecked + "");
				// The switch's tag is the id of the user the row currently shows; because rows are
				// recycled, the captured user may belong to an earlier binding.
				if (((buttonView.getTag()).equals(carBindingUserInfo.getId()))) {
					// The flag is cleared before returning, so only the first change after a
					// failed request is skipped.
					if (ignoreCheckChange == true) {
						ignoreCheckChange = false;
						return;
					}
					if (isChecked) {
						updateControlFlag(carBindingUserInfo, "1", buttonView,
								position);
					} else {

						updateControlFlag(carBindingUserInfo, "0", buttonView,
								position);
					}
				}

			}
		};
	}

	/**
	 * The switch has already moved when this runs; the request sends the user id, the vehicle id
	 * and the new flag, and the callbacks bring userList in line with the outcome.
	 */
	private void updateControlFlag(final CarBindingUserInfo carBindingUserInfo,
			final String controlFlag, final CompoundButton buttonView,
			final int position) {
		loadingDialog.show();
		VehicleApi vehicleApi = new VehicleApi();
		vehicleApi.authorizeControl(carBindingUserInfo.getId(),
				AppContext.userCarsMessage.getVehicleId(), controlFlag,
				new ResponseCallback() {

					@Override
					public void onSuccess(String responseInfo) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (StringUtils.isEqual(controlFlag, "0")) {
							AppInitHelper.showToast("取消授权成功");
						} else {
							AppInitHelper.showToast("");
						}
						// position indexes userList as it was when the row was drawn; writing the
						// new flag there keeps the switch where the user put it on the next
						// redraw.
						refreshControlFlag(userList);
					}

					private void refreshControlFlag(
							List<CarBindingUserInfo> userList) {

						if (StringUtils.isEqual(controlFlag, "1")) {
							userList.get(position).setControlFlag("1");
						} else {
							userList.get(position).setControlFlag("0");
						}
						userAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// Set before notifyDataSetChanged so a switch change reported while the
						// redraw puts the switch back is skipped instead of sending another
						// request.
						ignoreCheckChange = true;
						// Example: turning a switch on sends "1"; if that fails, the stored flag
						// becomes "0" and the redraw turns the switch off again.
						if (StringUtils.isEqual(controlFlag, "1")) {
							userList.get(position).setControlFlag("0");
						} else {
							userList.get(position).setControlFlag("1");
						}
						userAdapter.notifyDataSetChanged();
						NetworkResponseHandler.handleResponse(36,
								MoreSetSafeActivity.this, errorCode, errorInfo);
					}

				});
	}
}
