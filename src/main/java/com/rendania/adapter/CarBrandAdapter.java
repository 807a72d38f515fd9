/*
 * Feeds a list of car brands into a ListView and implements SectionIndexer so that rows are
 * grouped under letter headers. getView reuses rows through a view holder. It asks
 * getSectionForPosition for the row's letter code and getPositionForSection for the first row with
 * that code, and shows the header text only when the two positions match. Each row also loads a
 * brand logo through ImageLoader and shows the brand name.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.mh.library.bean.CarCardInfo;
import com.mh.library.util.image.ImageLoader;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter implements SectionIndexer{

    private Context context;
    private List<CarCardInfo> cars = null;

    public CarBrandAdapter(Context context, List<CarCardInfo> cars) {
        super();
        this.context = context;
        this.cars = cars;
    }

    // 替换品牌列表并刷新
    public void setCars(List<CarCardInfo> cars){
        this.cars=cars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public Object getItem(int position) {
        return cars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarBrandViewHolder holder = null;
        final CarCardInfo brand = cars.get(position);

        // A row is inflated only when no recycled view is supplied. The holder stored as the tag
        // saves repeated findViewById calls on reused rows.
        if (convertView == null) {
            holder = new CarBrandViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_card_selected_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.car_bands_title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.logoView = (ImageView) convertView.findViewById(R.id.img_selected_car_bands);
            convertView.setTag(holder);
        } else {
            holder = (CarBrandViewHolder) convertView.getTag();
        }

		/*根据position获取分类的首字母的char ascii值*/
        int section = getSectionForPosition(position);

        /*如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现*/
        if(position == getPositionForSection(section)) {
            // Example: with initial B at positions 3 and 4, both rows get section 66 and the scan
            // returns 3, so only row 3 shows the B header. Rows that share an initial must be next
            // to each other, or later runs of that letter get no header.
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(brand.getInitials());

        } else {
            // GONE rather than INVISIBLE, so rows after the first take no header space. It is set
            // on every bind because a recycled row may still show an earlier header.
            holder.catalogView.setVisibility(View.GONE);
        }

        // The logo path from the item is appended to a fixed base address to form the full image
        // URL.
        String logoUrl="http://www.logo-host.example/"+cars.get(position).getVehicleLogoUrl();

        ImageLoader.displayImage(context, logoUrl, holder.logoView);
        holder.titleView.setText(cars.get(position).getBrandName());
        return convertView;
    }

    static final class CarBrandViewHolder {
        TextView titleView;
        TextView catalogView;
        ImageView logoView;
    }

    @Override
    public int getSectionForPosition(int position) {
        //返回当前获得汉字拼音的首字母的Char ascii值
        try{
            // Returns the first character of the initials as an int code, so "B" gives 66. Any
            // exception, such as missing or empty initials, falls back to 0.
            return cars.get(position).getInitials().charAt(0);
        }catch (Exception e){
            return 0;
        }
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that runs for every row drawn. It upper-cases each item's initials and
        // returns the first index whose leading character equals the section code, or -1 when none
        // does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cars.get(i).getInitials().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
