/*
 * Shows a read-only list of courses handed over by the launching screen. The intent supplies a
 * serialized list of course maps and a grade label. Each row shows the nested book's name, the
 * course's credit and a pass state.
 */
package com.norsazo.xuexi.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;

import java.util.ArrayList;
import java.util.Map;

public class CourseListActivity extends BaseActivity {

TextView tv_grade;
    ArrayList<Map<String,Object>> courses;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_list);
        initTitle("查看课程");
        // The caller must put an ArrayList of maps under "courses". The cast is unchecked, and the
        // list is read once here and never refetched.
        courses= (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("courses");


        tv_grade= (TextView) findViewById(R.id.tv_grade);
        tv_grade.setText(getIntent().getStringExtra("grade"));

        ListView lv= (ListView) findViewById(R.id.lv);
        lv.setAdapter(new CommonAdapter<Map<String,Object>>(CourseListActivity.this,courses,R.layout.item_course_list) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> item, int position) {
                // Name and state come from the book map nested under "book", while the credit is
                // read from the course map itself.
                Map<String,Object> book=(Map<String, Object>)item.get("book");
                holder.setText(R.id.tv_bookname, book.get("bookName") + "");
                holder.setText(R.id.tv_num, Tool.getLongValue(item.get("credit")) + "学分");
                // Only a state equal to the string "1" shows as not passed. Any other value,
                // including a missing key or the number 1, shows as passed.
                holder.setText(R.id.tv_status,"1".equals(book.get("state"))?"未通过":"通过");
            }
        });

    }


}
