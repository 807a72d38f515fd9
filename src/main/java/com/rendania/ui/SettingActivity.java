/*
 * Settings menu. ButterKnife binds ten title and menu views after setContentView. onViewClicked,
 * which the generated binding attaches to the back text and seven menu rows, handles the taps.
 * Each tap first resets the seven rows' text colour and right-hand arrow, then highlightItem marks
 * the tapped row, then the switch opens the matching screen through openActivity. The equipment
 * and collision-alert rows are gated: CarPromptDialog.isNoCarStatus must return true and the
 * selected car's owner flag must equal "1". onClick repeats the same reset, highlight and routing
 * for View.OnClickListener callers, without the back and collision-alert cases.
 */
package com.rendania.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.CarPromptDialog;
import com.rendania.jvdian.R;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;

/**
 * @explain 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are package-private rather than private because the generated
     * SettingActivity_ViewBinding assigns them directly from the same package.
     */
    @BindView(R.id.TextView_title)
    TextView TextViewTitle;
    @BindView(R.id.TextView_title_center)
    TextView TextViewTitleCenter;
    @BindView(R.id.TextView_title_right)
    TextView TextViewTitleRight;
    @BindView(R.id.tv_finally_equipment)
    TextView tvFinallyEquipment;
    @BindView(R.id.gesture_password)
    TextView gesturePassword;
    @BindView(R.id.tv_state_switch)
    TextView tvStateSwitch;
    @BindView(R.id.tv_change_pwd)
    TextView tvChangePwd;
    @BindView(R.id.tv_collision_alert)
    TextView tvCollisionAlert;
    @BindView(R.id.tv_customer_tell)
    TextView tvCustomerTell;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;

    /**
     * ========================================================================
     * 方法区
     * =======================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_setting);
        // Binding must follow setContentView because it looks the views up in the inflated
        // content. Run earlier, the required views would not be found and binding would throw.
        ButterKnife.bind(this);
        // 设置标题
        initTitle();
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        // This only sets the title.
        TextViewTitleCenter.setText("设置");
    }

    /**
     * Does the same reset, highlight and routing as onViewClicked for the ids it lists. An id with
     * no case is still restyled but opens nothing.
     */
    @Override
    public void onClick(View view) {
        //重置控件
        tvFinallyEquipment.setTextColor(getResources().getColor(R.color.text_color));
        tvCustomerTell.setTextColor(getResources().getColor(R.color.text_color));
        tvStateSwitch.setTextColor(getResources().getColor(R.color.text_color));
        tvChangePwd.setTextColor(getResources().getColor(R.color.text_color));
        gesturePassword.setTextColor(getResources().getColor(R.color.text_color));
        tvCollisionAlert.setTextColor(getResources().getColor(R.color.text_color));
        tvFeedback.setTextColor(getResources().getColor(R.color.text_color));
        // One drawable instance serves all seven rows. Its bounds are set to its minimum size
        // because setCompoundDrawables draws with the drawable's current bounds, which are empty
        // until set.
        Drawable leftLearnDrawable = getResources().getDrawable(R.drawable.sliding_left_mean);
        leftLearnDrawable.setBounds(0, 0, leftLearnDrawable.getMinimumWidth(), leftLearnDrawable.getMinimumHeight());
        tvFinallyEquipment.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvCustomerTell.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvStateSwitch.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvChangePwd.setCompoundDrawables(null, null, leftLearnDrawable, null);
        gesturePassword.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvCollisionAlert.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvFeedback.setCompoundDrawables(null, null, leftLearnDrawable, null);
        //处于点击状态的控件样式改变
        highlightItem(view);
        // Highlighting happens before routing, so the tapped row is yellow even when a gate below
        // blocks navigation.
        switch (view.getId()) {
            case R.id.gesture_password:
                //更多手机解锁模式
                openActivity(SafeActivity.class);
                break;
            case R.id.tv_change_pwd://修改密码
                openActivity(ChangePasswordActivity.class);
                break;
            case R.id.tv_customer_tell://官方客服电话
                openActivity(AfterSaleTellActivity.class);
                break;
            case R.id.tv_feedback://客户反馈
                openActivity(CustomerFeedbackActivity.class);
                break;
            case R.id.tv_finally_equipment:
                // When the car-status check fails, the prompt dialog is shown and the method
                // returns, so the owner flag is never read.
                if (!CarPromptDialog.isNoCarStatus(this)) {
                    CarPromptDialog.showStatusPrompt(this);
                    return;
                }
                // The owner flag is compared as the string "1". Any other value, including another
                // number, gets the "not the owner" toast.
                if (StringUtils.isEqual("1", AppContext.userCarsMessage.getOwnerFlag())) {
                    openActivity(TerminalSettingsActivity.class);
                } else {
                    AppInitHelper.showToast(SettingActivity.this, "您不是选定车辆的车主，不能进行此项操作");
                }
                break;
            case R.id.tv_state_switch:
                openActivity(StateSwitchActivity.class);
                break;
        }
    }

    /**
     * 处于点击状态的控件样式改变
     *
     * @param view
     */
    private void highlightItem(View view) {
        // The back text is never highlighted. Every other view passed here is cast to TextView, so
        // it must be one.
        if (view.getId() != R.id.TextView_title) {

            TextView textView = (TextView) view;
            // Example: tapping tv_feedback first returns all seven rows to text_color with the
            // plain arrow, and then only tv_feedback turns lightyello with the pressed arrow.
            textView.setTextColor(getResources().getColor(R.color.lightyello));
            // The pressed arrow is loaded as a separate drawable and needs its own bounds for the
            // same reason as the plain one.
            Drawable leftLearnDrawable = getResources().getDrawable(R.drawable.sliding_left_mean_press);
            leftLearnDrawable.setBounds(0, 0, leftLearnDrawable.getMinimumWidth(), leftLearnDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null, null, leftLearnDrawable, null);

        }
    }

    /**
     * This id list decides which views the generated binding gives a listener. Each listed id must
     * exist in the layout, because the binding looks them up as required views.
     */
    @OnClick({
            R.id.TextView_title, R.id.tv_finally_equipment, R.id.tv_customer_tell,
            R.id.tv_state_switch, R.id.tv_change_pwd, R.id.gesture_password,
            R.id.tv_collision_alert, R.id.tv_feedback
    })
    public void onViewClicked(View view) {
        //重置控件
        tvFinallyEquipment.setTextColor(getResources().getColor(R.color.text_color));
        tvCustomerTell.setTextColor(getResources().getColor(R.color.text_color));
        tvStateSwitch.setTextColor(getResources().getColor(R.color.text_color));
        tvChangePwd.setTextColor(getResources().getColor(R.color.text_color));
        gesturePassword.setTextColor(getResources().getColor(R.color.text_color));
        tvCollisionAlert.setTextColor(getResources().getColor(R.color.text_color));
        tvFeedback.setTextColor(getResources().getColor(R.color.text_color));
        Drawable leftLearnDrawable = getResources().getDrawable(R.drawable.sliding_left_mean);
        leftLearnDrawable.setBounds(0, 0, leftLearnDrawable.getMinimumWidth(), leftLearnDrawable.getMinimumHeight());
        tvFinallyEquipment.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvCustomerTell.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvStateSwitch.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvChangePwd.setCompoundDrawables(null, null, leftLearnDrawable, null);
        gesturePassword.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvCollisionAlert.setCompoundDrawables(null, null, leftLearnDrawable, null);
        tvFeedback.setCompoundDrawables(null, null, leftLearnDrawable, null);
        //处于点击状态的控件样式改变
        highlightItem(view);
        switch (view.getId()) {
            // The back text still goes through the reset above, so all rows lose their highlight
            // just before the screen finishes.
            case R.id.TextView_title:    //退出
                //返回上一页
                this.finish();
                break;
            case R.id.gesture_password:
                //更多手机解锁模式
                openActivity(SafeActivity.class);
                break;
            case R.id.tv_change_pwd://修改密码
                openActivity(ChangePasswordActivity.class);
                break;
            case R.id.tv_customer_tell://官方客服电话
                openActivity(AfterSaleTellActivity.class);
                break;
            case R.id.tv_feedback://客户反馈
                openActivity(CustomerFeedbackActivity.class);
                break;
            case R.id.tv_finally_equipment:
                // The same two gates as in onClick: the car-status check comes first, and then the
                // owner flag must equal "1".
                if (!CarPromptDialog.isNoCarStatus(this)) {
                    CarPromptDialog.showStatusPrompt(this);
                    return;
                }

                if (StringUtils.isEqual("1", AppContext.userCarsMessage.getOwnerFlag())) {
                    openActivity(TerminalSettingsActivity.class);
                } else {
                    AppInitHelper.showToast(SettingActivity.this, "您不是选定车辆的车主，不能进行此项操作");
                }

                break;
            case R.id.tv_state_switch:
                openActivity(StateSwitchActivity.class);
                break;
            case R.id.tv_collision_alert://追尾预警
                // The collision alert uses the same two gates as the equipment row, with its own
                // toast text, and opens CollisionAlertContactListActivity.
                if (!CarPromptDialog.isNoCarStatus(this)) {
                    CarPromptDialog.showStatusPrompt(this);
                    return;
                }
                if (StringUtils.isEqual(AppContext.userCarsMessage.getOwnerFlag(), "1")) {
                    openActivity(CollisionAlertContactListActivity.class);
                } else {
                    AppInitHelper.showToast(SettingActivity.this, "您不是选中车辆的车主，不能使用此功能！");
                }
                break;
        }

    }

}
