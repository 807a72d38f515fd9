/*
 * Fragment that only inflates the flux payment history layout and keeps its root; its onClick is
 * empty and nothing here sets it as a listener.
 */
package com.rendania.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendania.jvdian.R;

public class FluxPayHistoryFragment extends Fragment implements View.OnClickListener{

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flux_pay_history, container, false);

        return rootView;
    }


    @Override
    public void onClick(View view) {
    }

}
