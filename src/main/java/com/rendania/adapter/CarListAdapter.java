/*
 * Binds one car per row from the quick-adapter's data list. It fills plate, brand, style and
 * service end text, loads the logo, and shows a selected mark. Three status labels are tinted cyan
 * or red depending on ownership, installed equipment and bound keys.
 */
package com.rendania.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rendania.jvdian.R;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.util.image.ImageLoader;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;

import java.util.List;

public class CarListAdapter extends BaseQuickAdapter {

    public CarListAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every data item must be a UserCarsMessage, or this cast throws.
        bindCar(helper, (UserCarsMessage) item);
    }

    protected void bindCar(BaseViewHolder helper, UserCarsMessage car) {
        // split(" ")[0] keeps only the text before the first space, so "A B" shows as "A";
        // getEffectiveEndTime must not be null here.
        helper.setText(R.id.car_license_plate, car.getLicensePlate())
                .setText(R.id.brand_name, car.getBrandName())
                .setText(R.id.style_name, car.getStyleName())
                .setText(R.id.end_time, "服务截止时间：" + car.getEffectiveEndTime().split(" ")[0]);

        // Appending "" turns a null logo value into the string "null" rather than passing null to
        // the loader.
        ImageLoader.displayImage(mContext, car.getVehicleLogo() + "", (ImageView) helper.getView(R.id.car_loge));

        // The selected mark shows only when the chose flag is exactly "1"; any other value,
        // including null, hides it.
        if (StringUtils.isEqual(car.getChoseFlag(), "1"))
            helper.getView(R.id.list_image_selected).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.list_image_selected).setVisibility(View.GONE);

        TextView isOwnerCar = (TextView) helper.getView(R.id.car_owner);
        // Owner flag "1" gives cyan text, any other value red.
        if (StringUtils.isEqual("1", car.getOwnerFlag())) {
            isOwnerCar.setText("");
            isOwnerCar.setTextColor(mContext.getResources().getColor(R.color.cyan));
        } else {
            isOwnerCar.setText("");
            isOwnerCar.setTextColor(Color.RED);
        }
        TextView isInstallEquipment = (TextView) helper.getView(R.id.car_equipment);
        // No equipment id gives red text; any id gives cyan.
        if (StringUtils.isEmpty(car.getEquipmentId())) {
            isInstallEquipment.setText("");
            isInstallEquipment.setTextColor(Color.RED);
        } else {
            isInstallEquipment.setText("");
            isInstallEquipment.setTextColor(mContext.getResources().getColor(R.color.cyan));
        }
        TextView isBindKey = (TextView) helper.getView(R.id.car_bind);
        // An empty key list gives red text; otherwise the label shows the bound-key text in cyan.
        if (ListUtils.isEmpty(car.getKeyinfos())) {
            isBindKey.setText("");
            isBindKey.setTextColor(Color.RED);
        } else {
            isBindKey.setText("液晶钥匙已绑定");
            isBindKey.setTextColor(mContext.getResources().getColor(R.color.cyan));
        }
    }
}
