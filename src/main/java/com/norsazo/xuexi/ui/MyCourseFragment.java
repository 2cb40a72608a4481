/*
 * Shows one study year's courses at a time in a grid, with a credit total, and opens either a
 * book's detail screen or the full schedule. initLayout binds the views and adapter, then starts
 * the user-info and book requests. Only a successful user-info reply loads year "1" and attaches
 * the tab and schedule click listeners, so taps do nothing before then. A tab tap recolors the
 * tabs, requests that year's courses and sets gradeName. The course reply fills both courses,
 * which is sent to the schedule screen, and bookList, which the grid draws.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.GlideRoundTransform;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyCourseFragment extends BaseFragment {
    BaseAdapter adapter;
    GridView gv;
    TextView tv_credit, tv_class_schedule, tv_1, tv_2, tv_3, tv_4;
    /**
     * Each item is a course map whose "book" entry holds the book fields and whose "learnHour"
     * appears under the cover.
     */
    List<Map<String, Object>> bookList = new ArrayList<>();
    /**
     * Holds the same course list as bookList, typed as an ArrayList so putExtra can send it to the
     * schedule screen as a Serializable extra.
     */
    ArrayList<Map<String, Object>> courses = new ArrayList();
    /**
     * Starts at the first year to match the grade that getUserInfo loads first.
     */
    String gradeName = "大一";
    /** The grade asked for last; an earlier grade's late reply is dropped. */
    String lastGradeSub;

    @Override
    public int initData() {
        return R.layout.fragment_my_course;
    }

    @Override
    public void initLayout() {
        tv_credit = (TextView) view.findViewById(R.id.tv_credit);
        tv_class_schedule = (TextView) view.findViewById(R.id.tv_class_schedule);
        tv_1 = (TextView) view.findViewById(R.id.tv_1);
        tv_2 = (TextView) view.findViewById(R.id.tv_2);
        tv_3 = (TextView) view.findViewById(R.id.tv_3);
        tv_4 = (TextView) view.findViewById(R.id.tv_4);
        gv = (GridView) view.findViewById(R.id.gv);
        // Uses the same grid item layout as the bookshelf, but here the book map is nested one
        // level down under "book".
        adapter = new CommonAdapter<Map<String, Object>>(getActivity(), bookList, R.layout.item_bookcase) {

            @Override
            public void convert(ViewHolder helper, Map<String, Object> item, int position) {
                // Each course must carry a "book" map, which is read without a null check.
                Map<String, Object> book = (Map<String, Object>) item.get("book");
                helper.setText(R.id.tv_bookname, book.get("bookName") + "");
                helper.setText(R.id.tv_num, item.get("learnHour") + "");
                ImageView iv_book = helper.getView(R.id.iv_book);
                Glide.with(getActivity()).load(book.get("bookimgURL") + "")
                        .transform(new GlideRoundTransform(getActivity(), 5)).error(R.color.white).into(iv_book);
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends only the ISBN, the book id from Tool.getLongValue and isLoad "yes".
                Map<String, Object> map = (Map<String, Object>) bookList.get(position).get("book");
                String isbnNo = map.get("isbnNo") + "";
                String bookId = Tool.getLongValue(map.get("id"));

                Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                intent.putExtra("isLoad", "yes");
                intent.putExtra("isbnNo", isbnNo);
                intent.putExtra("id", bookId);
                startActivity(intent);
            }
        });
        // The user-info reply gates the first course load and every click listener. getMyBooks
        // runs alongside it and does not touch the grid.
        getUserInfo();
        getMyBooks();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every grade click first grays all four tabs; each grade case then colors only the tapped one.
        int color = getResources().getColor(R.color.c8ac050);
        int gray = getResources().getColor(R.color.gray_font);
        // The schedule button is excluded here, so the highlighted year stays as it was.
        if (v.getId() != R.id.tv_class_schedule) {
            tv_1.setTextColor(gray);
            tv_2.setTextColor(gray);
            tv_3.setTextColor(gray);
            tv_4.setTextColor(gray);
        }
        switch (v.getId()) {
            case R.id.tv_1:
                tv_1.setTextColor(color);
                getCoures("1");
                gradeName = "大一";
                break;
            case R.id.tv_2:
                tv_2.setTextColor(color);
                getCoures("2");
                gradeName = "大二";
                break;
            case R.id.tv_3:
                tv_3.setTextColor(color);
                getCoures("3");
                gradeName = "大三";
                break;
            case R.id.tv_4:
                tv_4.setTextColor(color);
                getCoures("4");
                gradeName = "大四";
                break;
            case R.id.tv_class_schedule:
                //跳转到课表
                Intent intent = new Intent(getActivity(), CourseListActivity.class);
                // courses holds the list from the latest accepted reply, and gradeName holds the
                // label of the last tapped year.
                intent.putExtra("courses", courses);
                intent.putExtra("grade", gradeName);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取课程表
     */
    private void getCoures(final String gradeSub) {
        // Set before posting, so a later call overwrites it and the earlier callback sees a
        // mismatch.
        lastGradeSub = gradeSub;
        // Read from SPUtils with "" as the default, so an empty major id is sent if none is
        // stored.
        String schMajorId = (String) SPUtils.get(getActivity(), "schMajorId", "");
        AjaxParams params = new AjaxParams();
        params.put("gradeSub", gradeSub);
        params.put("schMajorId", schMajorId);
        params.put("pageNumber", "1");
        params.put("pageSize", "1000");
        Http.postALLCallBack(getActivity(), getString(R.string.courses), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        // For example, tap year 2 and then year 3: lastGradeSub becomes "3", and
                        // when the "2" reply arrives later, "2".equals("3") is false, so it
                        // returns before touching the lists or the credit text.
                        if (!gradeSub.equals(lastGradeSub)) return;
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                        // Both lists are cleared and refilled from the same reply, which keeps the
                        // grid rows and the schedule's courses in step.
                        courses.clear();
                        courses.addAll(list);
                        // A credit of 12 gives "已完成12学分", replacing the previous year's text.
                        int credit = Tool.getIntValue(data.get("credit"));
                        tv_credit.setText("已完成" + credit + "学分");
                        bookList.clear();
                        bookList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 获取我的教材
     */
    private void getMyBooks() {
        AjaxParams params = new AjaxParams();
        params.put("pageNumber", "1");
        params.put("pageSize", "1000");
        Http.postALLCallBack(getActivity(), getString(R.string.myBooks), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                        // Its only effect is a toast when the list is empty; the returned books
                        // are not stored.
                        if (list.isEmpty()) {
                            Tool.Toast(getActivity(), "最近阅读为空");
                        }
                    }
                });
    }

    /**
     * 获取学校
     */
    private void getSchools() {
        AjaxParams params = new AjaxParams();
        params.put("pageNumber", "1");
        params.put("pageSize", "1000");
        Http.postALLCallBack(getActivity(), getString(R.string.schools), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
                        if (list.isEmpty()) {
                            Tool.Toast(getActivity(), "最近阅读为空");
                        }
                    }
                });
    }

    /**
     * 获取信息
     */
    private void getUserInfo() {
        String userId = (String) SPUtils.get(getActivity(), "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        Http.postALLCallBack(getActivity(), getString(R.string.getUser), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        Map<String, Object> data = (Map<String, Object>) map.get("data");
                        // If the reply has no "data", no listeners are attached and no courses
                        // load; nothing here retries.
                        if (data != null) {
                            getCoures("1");
                            tv_1.setOnClickListener(MyCourseFragment.this);
                            tv_2.setOnClickListener(MyCourseFragment.this);
                            tv_3.setOnClickListener(MyCourseFragment.this);
                            tv_4.setOnClickListener(MyCourseFragment.this);
                            tv_class_schedule.setOnClickListener(MyCourseFragment.this);
                        }
                    }
                });
    }

}
