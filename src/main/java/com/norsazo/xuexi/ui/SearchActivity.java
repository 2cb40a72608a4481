/*
 * Lets the user type a keyword, posts it to the books endpoint and lists the returned books;
 * tapping a row opens BookInfoActivity with that book's fields. The search button checks the input
 * and calls getBookContent, whose callback refills bookList in place and tells the adapter to
 * redraw. The adapter and the row-click handler read the same bookList, so a clicked position
 * always matches the row drawn there. The record button only shows a toast.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    EditText et_input;
    ListView lv;
    BaseAdapter adapter;
    /**
     * The only list of results: the adapter built in onCreate holds this instance, so it is
     * changed in place with clear and addAll and never reassigned.
     */
    List<Map<String, Object>> bookList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        et_input = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.iv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Tool.Toast(getApplication(), "点击了录音");

            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = Tool.getTvString(et_input);
                // An empty keyword shows a prompt and sends no request, so the current results
                // stay on screen.
                if (Tool.isEmpty(input)) {
                    Tool.Toast(getApplication(), "请输入关键字");
                } else {
                    getBookContent(input);
                }
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(this,
                bookList, R.layout.item_book_list_new) {
            @Override
            public void convert(ViewHolder holder, Map<String, Object> map, int position) {
                // The "" + prefix turns a missing map value into the text "null" instead of
                // throwing on a null.
                holder.setText(R.id.tv_bookname, "" + map.get("bookName"));
                holder.setText(R.id.tv_bookauthor, "作者：" + map.get("bookAuthor"));
                ImageView iv_book = (ImageView) holder.getView(R.id.iv_book);
                // Concatenation makes a missing URL the text "null" rather than a null reference,
                // and that text is what the isEmpty check below sees.
                String imgUrl = "" + map.get("bookimgURL");
                if (Tool.isEmpty(imgUrl)) {
                    iv_book.setImageResource(R.drawable.ic_launcher_background);
                } else {
                    Picasso.with(SearchActivity.this).load(imgUrl)
                            .into(iv_book);
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes bookList directly; this holds because the adapter was built
                // over this same list.
                Map<String, Object> map = bookList.get(position);
                Intent it = new Intent(SearchActivity.this, BookInfoActivity.class);
                it.putExtra("bookPress", "" + map.get("bookPress"));
                it.putExtra("bookimgURL", "" + map.get("bookimgURL"));
                it.putExtra("isbnNo", "" + map.get("isbnNo"));
                // The id goes through Tool.getLongValue, while every other field is sent as
                // concatenated text.
                it.putExtra("id", Tool.getLongValue(map.get("id")));
                it.putExtra("bookAuthor", "" + map.get("bookAuthor"));
                it.putExtra("bookName", "" + map.get("bookName"));
                it.putExtra("subjectName", "" + map.get("subjectName"));
                it.putExtra("remark", "" + map.get("remark"));
                startActivity(it);
            }
        });
    }


    private void getBookContent(final String input) {
        AjaxParams params = new AjaxParams();
        params.put("searchCode", input);
        // Only page 1, with up to 1000 items, is ever requested, so any results past the first
        // 1000 are never loaded.
        params.put("pageNumber", "1");
        params.put("pageSize", "1000");
        Http.postALLCallBack(this, getString(R.string.books), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        // The reply is expected to hold a "data" object with a "list" of book
                        // maps; both casts are unchecked.
                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) map
                                .get("data");
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data
                                .get("list");
                        // Clearing first means each search replaces the earlier results rather
                        // than adding to them.
                        bookList.clear();
                        bookList.addAll(list);
                        adapter.notifyDataSetChanged();
                        // The check comes after the refresh, so an empty result leaves an empty
                        // list and a toast that quotes the keyword.
                        if (bookList.isEmpty()) {
                            Tool.Toast(getApplication(), "未搜索到与\"" + input + "\"相关的内容");
                        }
                    }

                });
    }
}
