/*
 * Lists all reminders from RemindDao sorted by happen time, grouped under a date header each time
 * the day changes, and scrolls to the first one still in the future. On creation it first converts
 * rows from the old table into the new one, then loads the list, binds the adapter and selects the
 * nearest entry. onRestart reloads the list so changes made in other screens show up. The reminds
 * list is shared with the adapter and with ItemOpenListener, which maps a row position back to its
 * bean.
 */
package com.elnoren.reminder.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reminder.R;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.bean.RemindOldBean;
import com.elnoren.reminder.db.RemindDao;
import com.elnoren.reminder.db.WeekFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RemindBoxActivity extends AppCompatActivity {
    public ImageView backIcon;
    public TextView rightText;
    public TextView titleView;
    public TextView emptyView;
    public ListView remindList;
    public ImageView addIcon;

    /**
     * loadReminds replaces this list with a new one; the adapter reads the field on every call
     * rather than keeping its own copy, so reassigning it plus notifyDataSetChanged is enough.
     */
    public List<RemindBean> reminds = new ArrayList<>();
    public RemindListAdapter adapter;
    /**
     * Set when the activity is constructed and again in onRestart; the past/upcoming colouring
     * compares against this moment, while findNearestIndex uses the live clock.
     */
    public Long now = System.currentTimeMillis();

    /**
     * substring(5,10) on its output gives the "MM-dd" header and substring(10) gives " HH:mm" for
     * the row time.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");


    /**
     * 初始化视图：各个组件的声明及其监听器的注册
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_box);
        backIcon = (ImageView)findViewById(R.id.actionbar_iv_left);
        rightText = (TextView)findViewById(R.id.actionbar_tv_right);
        titleView = (TextView)findViewById(R.id.actionbar_tv_mid);
        emptyView = (TextView)findViewById(R.id.no_remind);
        remindList = (ListView)findViewById(R.id.remind_box_lv);
        addIcon = (ImageView)findViewById(R.id.actionbar_iv_add);

        addIcon.setOnClickListener(new AddRemindClickListener(this));
        backIcon.setOnClickListener(new FinishClickListener(this));
        titleView.setText("提醒");
        rightText.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);

        // Migration runs before loadReminds so converted rows appear in the first listing.
        migrateOldReminds();
        loadReminds();
        adapter = new RemindListAdapter();
        remindList.setAdapter(adapter);
        // Selecting after setAdapter makes the returned position exist in the list view.
        remindList.setSelection(findNearestIndex());
        // itemClickListener is a field set during construction; ItemOpenListener reads reminds
        // only when clicked, so it sees whatever list is current at that moment.
        remindList.setOnItemClickListener(itemClickListener);
    }

    /**
     * 旧数据迁移
     */
    public void migrateOldReminds(){
        RemindDao remindDao = new RemindDao(this);
        ArrayList<RemindOldBean> oldReminds = remindDao.getOldReminds();
        ArrayList<RemindBean> newReminds = new ArrayList<>();
        // A null or empty result skips both the insert and the delete of old rows.
        if(oldReminds!=null && oldReminds.size()>0){
            for(RemindOldBean bean:oldReminds){
                try{
                    Long remindTime = Long.valueOf(0);
                    // Old rows keep times as "yyyy-MM-dd HH:mm" strings; both times are parsed
                    // from the happen string, so a migrated row's creation time equals its happen
                    // time.
                    Long happenTime = dateFormat.parse(bean.getHappenTime()).getTime();
                    Long createTime = dateFormat.parse(bean.getHappenTime()).getTime();
                    String remindContent = bean.getRemindContent();
                    newReminds.add(new RemindBean(0,createTime,happenTime,remindTime,remindContent,1));
                }catch (Exception e){
                    Toast.makeText(RemindBoxActivity.this,"数据出错",Toast.LENGTH_SHORT).show();
                }
            }
            remindDao.insertReminds(newReminds);
            remindDao.deleteOldReminds();
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshed here so the grey or blue colouring reflects the moment the user came back.
        now = System.currentTimeMillis();
        reminds.clear();
        loadReminds();
        // The adapter's count and rows come from the replaced list, so it must be told to redraw.
        adapter.notifyDataSetChanged();
        remindList.setSelection(findNearestIndex());
    }

    /**
     * 加载提醒列表数据并排序
     */
    public void loadReminds(){
        RemindDao remindDao = new RemindDao(this);
        // Sorted ascending by happen time in place; later code relies on this order for day
        // headers and for findNearestIndex.
        reminds = remindDao.getAllReminds();
        RemindTimeComparator comparator = new RemindTimeComparator();
        Collections.sort(reminds,comparator);
        // Only the placeholder text is toggled; the list view stays in the layout either way.
        if(reminds==null || reminds.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 视图列表init完成后，列表滑动到离当前最近的未过期的提醒
     */
    public int findNearestIndex(){
        if(reminds!=null && reminds.size()>0){
            for (int i=0;i<reminds.size();i++){
                // Returns the first entry strictly after the live clock; with times now-1h, now+2h
                // and now+5h this gives index 1, and when every entry is past it falls back to 0.
                if(reminds.get(i).getHappenTime()>System.currentTimeMillis()){
                    return i;
                }
            }
            return 0;
        }else{
            return 0;
        }
    }

    //适配器
    public class RemindListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // A null list counts as empty, so the list view asks for no rows.
            return reminds == null ? 0:reminds.size();
        }

        @Override
        public Object getItem(int position) {
            return reminds == null ? null:reminds.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; ItemOpenListener looks beans up by position, not
            // by this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered; otherwise its cached
            // ViewHolder is reused, so every field below must be set each time.
            if(convertView == null){
                convertView = View.inflate(RemindBoxActivity.this,R.layout.item_remind_list,null);
                holder = new ViewHolder();
                holder.iconView = (ImageView)convertView.findViewById(R.id.item_clock_icon);
                holder.lineView = convertView.findViewById(R.id.item_remind_line);
                holder.timeView = (TextView)convertView.findViewById(R.id.item_remind_time);
                holder.contentView = (TextView)convertView.findViewById(R.id.item_remind_content);
                holder.dateView = (TextView)convertView.findViewById(R.id.item_remind_date);
                holder.weekView = (TextView)convertView.findViewById(R.id.item_remind_week);
                holder.headerLayout = (LinearLayout)convertView.findViewById(R.id.item_remind_header);
                holder.unreadDot = (TextView)convertView.findViewById(R.id.red_icon);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // A row is grey when now is later than its time and blue otherwise, so a time equal to
            // now counts as upcoming; the red dot shows for any read flag other than 1.
            try {
                long time = reminds.get(position).getHappenTime();
                holder.timeView.setBackgroundResource(now > time ? R.mipmap.h_time_grey : R.mipmap.h_time_blue);
                holder.iconView.setImageResource(now>time ? R.mipmap.h_clock_grey: R.mipmap.h_clock_blue);
                holder.lineView.setBackgroundColor(now>time ? Color.GRAY : Color.parseColor("#007BBB"));
                holder.unreadDot.setVisibility(reminds.get(position).getIsRead()==1 ? View.GONE:View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The first row always carries a header; later rows show one only when their day
            // string differs from the previous row's, which with sorted data marks each new day.
            // Rows at day A 09:00, day A 14:00 and day B 08:00 get headers on rows 0 and 2.
            if(position==0){
                holder.headerLayout.setVisibility(View.VISIBLE);
                holder.dateView.setText(dateFormat.format(new Date(reminds.get(position).getHappenTime())).substring(5,10));
                holder.weekView.setText(WeekFormatter.format(reminds.get(position).getHappenTime()));
                holder.timeView.setText(dateFormat.format(new Date(reminds.get(position).getHappenTime())).substring(10));
                holder.contentView.setText(reminds.get(position).getRemindContent());
            }else{
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = formatter.format(new Date(reminds.get(position).getHappenTime()));
                String lastDate = formatter.format(new Date(reminds.get(position-1).getHappenTime()));
                if(currentDate.equals(lastDate)){
                    // Recycled views may arrive with the header visible, so it has to be hidden
                    // explicitly here.
                    holder.headerLayout.setVisibility(View.GONE);
                }else{
                    holder.headerLayout.setVisibility(View.VISIBLE);
                    holder.dateView.setText(dateFormat.format(new Date(reminds.get(position).getHappenTime())).substring(5,10));
                    holder.weekView.setText(WeekFormatter.format(reminds.get(position).getHappenTime()));
                }
                holder.timeView.setText(dateFormat.format(new Date(reminds.get(position).getHappenTime())).substring(10));
                holder.contentView.setText(reminds.get(position).getRemindContent());
            }
            return convertView;
        }
    }

    /**
     * Holds one row's child views in its tag so getView skips findViewById for recycled rows.
     */
    public class ViewHolder{
        public TextView unreadDot;
        public ImageView iconView;
        public View lineView;
        public TextView timeView;
        public TextView dateView;
        public TextView weekView;
        public TextView contentView;
        public LinearLayout headerLayout;
    }


    //比较器
    public class RemindTimeComparator implements Comparator{
        @Override
        public int compare(Object o1,Object o2){
            RemindBean r1 = (RemindBean)o1;
            RemindBean r2 = (RemindBean)o2;
            // Casts both sides to RemindBean and compares the boxed happen times, earliest first;
            // Collections.sort is stable, so equal times keep their loaded order.
            return r1.getHappenTime().compareTo(r2.getHappenTime());
        }
    }

    //item的listener
    AdapterView.OnItemClickListener itemClickListener = new ItemOpenListener(this);
}
