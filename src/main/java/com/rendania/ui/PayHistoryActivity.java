/*
 * Hosts two payment-history fragments in one container and switches between them with a radio
 * group, keeping both alive by hiding and showing instead of replacing them. initViews starts with
 * the service fragment shown, and currentFragment tracks which one is visible so switchFragment
 * knows what to hide. Each radio choice also shows its own underline view and hides the other one.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.fragment.FluxPayHistoryFragment;
import com.rendania.fragment.ServicePayHistoryFragment;
import com.rendania.jvdian.R;

public class PayHistoryActivity extends BaseActivity implements OnClickListener {

    private RadioGroup historyGroup;
    /**
     * Once initViews has run, currentFragment is always one of the two fragments created there;
     * switchFragment hides it, so it must not be null.
     */
    private Fragment currentFragment, fluxFragment, serviceFragment;
    private FragmentTransaction fragmentTransaction;
    private TextView titleCenterView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pay_history);
        initViews();
        initHistoryGroup();
    }

    private void initHistoryGroup() {
        historyGroup = (RadioGroup) findViewById(R.id.rg_pay_history);
        historyGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_flux_pay_history:// 流量充值历史点击
                        switchFragment(fluxFragment);
                        // The underline under each tab is set by hand, so exactly one of the two
                        // is visible after each switch.
                        findViewById(R.id.rb_flux_pay_history_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.rb_service_pay_history_bottom).setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_service_pay_history:// 套餐充值历史点击
                        switchFragment(serviceFragment);
                        findViewById(R.id.rb_service_pay_history_bottom).setVisibility(View.VISIBLE);
                        findViewById(R.id.rb_flux_pay_history_bottom).setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void switchFragment(Fragment targetFragment) {
        // Choosing the fragment already shown does nothing. Otherwise the current one is hidden,
        // and the target is added on first use or simply shown after that, so each fragment keeps
        // its state between switches.
        if (currentFragment != targetFragment) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            if (!targetFragment.isAdded())
                trx.hide(currentFragment)
                        .add(R.id.fl_pay_history, targetFragment).commit();
            else
                trx.hide(currentFragment).show(targetFragment).commit();
            currentFragment = targetFragment;
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.TextView_title);
        titleView.setOnClickListener(this);
        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterView.setText("充值历史");
        titleCenterView.setVisibility(View.VISIBLE);
        fluxFragment = new FluxPayHistoryFragment();
        serviceFragment = new ServicePayHistoryFragment();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The removals and the first add go into one transaction and are committed together, so
        // the container never holds old and new fragments at the same time.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            fragmentTransaction.remove(restored);// 重建时恢复的旧页面换成新建的
        }
        // The service fragment is shown first; the flux fragment is only added when its radio
        // button is first checked.
        fragmentTransaction.add(R.id.fl_pay_history, serviceFragment).commit();
        currentFragment = serviceFragment;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_title:// 顶部返回按钮
                finish();
                break;
            default:
                break;
        }
    }
}
