/*
 * Shows a grid of lawyers fetched page by page through a signed HTTP POST, with dialogs for
 * filtering by province and city or by skill group and skill. The filter choices are kept in
 * fields that getData reads on every request. Picking an entry in either dialog resets page and
 * isLoadEnd, so the next response replaces the list instead of appending to it. The province, city
 * and skill lists come from the local CymevanDB, which the click listener creates before any
 * dialog is built. Tapping a lawyer opens a detail dialog whose text views are filled in when a
 * second request returns.
 */
package com.valnerex.fabaov2.recommend;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevan.model.BigSkill;
import com.cymevan.model.City;
import com.cymevan.model.Lawyer;
import com.cymevan.model.Provience;
import com.cymevan.model.SmallSkill;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.database.CymevanDB;
import com.valnerex.fabaov2.recommend.adapter.BigSkillAdapter;
import com.valnerex.fabaov2.recommend.adapter.CityAdapter;
import com.valnerex.fabaov2.recommend.adapter.LawyerAdapter;
import com.valnerex.fabaov2.recommend.adapter.ProvienceAdapter;
import com.valnerex.fabaov2.recommend.adapter.SmallSkillAdapter;
import com.valnerex.fabaov2.utils.CustomProgressDialog;
import com.valnerex.fabaov2.utils.HttpUtil;
import com.valnerex.fabaov2.utils.MD5;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLawyerActivity extends Activity {
    private static final String PAGE_NAME = "FindLawyerPage";

    /**
     * parent and child hold the two lists of whichever filter dialog was built last; both dialogs
     * inflate the same layout and overwrite these fields.
     */
    private ListView parent;
    private ListView child;
    /**
     * Title view of the last clicked parent row; the focus listener resizes it when the child list
     * gains or loses focus, and it stays null until a parent row is clicked.
     */
    private TextView tempTextView;
    private LinearLayout exper;
    private LinearLayout city;

    private BaseAdapter cityAdapter;


    List<BigSkill> bigSkills;
    List<SmallSkill> smallSkills;

    private BaseAdapter bigSkillAdapter;
    private BaseAdapter smallSkillAdapter;

    private GridView gridView;
    private BaseAdapter provienceAdapter;

    List<Provience> proviences;
    List<City> citys;


    private LawyerAdapter lawyerAdapter;

    /**
     * Created anew by clickListener on every click; dialogCityView and dialogExperView read it, so
     * they only work after such a click.
     */
    CymevanDB cymevanDB;
    private TextView tv_city;
    /**
     * Holds whichever dialog was opened last (city, skill or lawyer detail); the child-list
     * handlers dismiss it through this field.
     */
    Dialog dialog;
    private TextView title;
    private RelativeLayout ivBack;
    private ImageView head;
    private TextView tv_name;
    private TextView tv_skill;
    private TextView tv_intro;
    private ImageLoader imageLoader;

    /**
     * Id of the last tapped lawyer; it is set before createLawyerIntroView so that
     * getLawyerIntroData sends it.
     */
    private String lawyerId;

    private TextView re_bull;	//展示暂无律师的TextView

    /**
     * page is 1-based, and count is the page size; count also decides when paging ends in getData.
     */
    private Integer page = 1;
    private Integer count = 20;
    /**
     * Filter ids sent with every list request; all of them start at 0, so the first request sends
     * 0 for each.
     */
    private Integer provienceId = 0;
    private Integer cityId = 0;
    private Integer bigSkillId = 0;
    private Integer smallSkillId = 0;
    private CustomProgressDialog progressDialog = null;
    /**
     * Becomes true when a page returns fewer than count rows, and blocks further page requests
     * until a filter change resets it.
     */
    private boolean isLoadEnd = false;
    private List<Lawyer> lawyers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_lawyer);
        ivBack = (RelativeLayout) findViewById(R.id.head);
        title = (TextView) findViewById(R.id.child_title);
        title.setText("寻找律师");
        city = (LinearLayout) findViewById(R.id.choose_city);
        exper = (LinearLayout) findViewById(R.id.choose_exper);
        gridView = (GridView) findViewById(R.id.gridView);
        re_bull = (TextView) findViewById(R.id.re_bull);
        ivBack.setOnClickListener(clickListener);
        city.setOnClickListener(clickListener);
        exper.setOnClickListener(clickListener);
        city.setOnFocusChangeListener(focusChangeListener);
        exper.setOnFocusChangeListener(focusChangeListener);
        lawyers = new ArrayList<Lawyer>();
        lawyerAdapter = new LawyerAdapter(this, lawyers);
        gridView.setAdapter(lawyerAdapter);
        // Item selection fires as focus moves through the grid, so paging is driven by moving onto
        // the last item rather than by scrolling.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reaching the last lawyer asks for the next page, until a short page has come.
                if (i == lawyers.size() - 1 && !isLoadEnd) {
                    // ++page updates the field before the call, so the field always holds the last
                    // page requested; for example, with 20 lawyers shown, selecting index 19
                    // requests page 2.
                    getData(++page);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The id is stored first because createLawyerIntroView immediately starts the
                // detail request, which reads lawyerId.
                lawyerId = lawyers.get(i).id;
                dialog = new Dialog(FindLawyerActivity.this, R.style.dialog_style);
                dialog.setContentView(createLawyerIntroView());
                dialog.show();
            }
        });
        // The first load asks for page 1 with every filter at 0.
        getData(page);
    }

    /**
     * Shows the progress dialog and posts the filters, page, count and a sign. On success it
     * parses the lawyers into the shared list, replacing the list for page 1 and appending for
     * later pages.
     */
    private void getData(int page) {
        startDialogProgress();
        RequestParams requestParams = new RequestParams();
        requestParams.put("bigSkillId", bigSkillId.toString());
        requestParams.put("channel", "channel.example");
        requestParams.put("cityId", cityId.toString());
        requestParams.put("count", count.toString());
        requestParams.put("key", "APP_KEY");
        requestParams.put("page", String.valueOf(page));
        requestParams.put("provienceId", provienceId.toString());
        requestParams.put("smallSkillId", smallSkillId.toString());
        // The sign is the MD5 of the same eight parameters written as key=value in alphabetical
        // key order and joined with '&', plus a trailing segment. It must be built from exactly
        // the values put above, in this order.
        requestParams.put("sign", MD5.getMD5ofStr("bigSkillId=" + bigSkillId + "&channel=channel.example" + "&cityId=" + cityId + "&count=" + count + "&key=APP_KEY" + "&page=" + page + "&provienceId=" + provienceId + "&smallSkillId=" + smallSkillId + "&SIGN_SECRET"));
        HttpUtil.post("http://lawyer.example/appLawyer/" + HttpUtil.GetLawyerList, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                // Here page is the method parameter, not the field; a page-1 response clears the
                // list first, so a filter change replaces the results instead of appending to
                // them.
                if (page == 1) {
                    lawyers.clear();
                }
                try {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("Laywers");
                    // With count at 20, a page of 20 rows keeps paging open, while a page of 7
                    // rows ends it; an empty array also ends it.
                    if (jsonArray.length() < count) {
                        isLoadEnd = true;
                    }
                    // getString throws when a key is missing, which jumps to the catch block; rows
                    // added before that point stay in the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        Lawyer lawyer = new Lawyer();
                        lawyer.id = jo.getString("id");
                        lawyer.office = jo.getString("office");
                        lawyer.skill = jo.getString("skill");
                        lawyer.name = jo.getString("name");
                        lawyer.pic_url = jo.getString("pic_url");
                        lawyer.city = jo.getString("city");
                        lawyers.add(lawyer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is notified after the try block, so a partial page or a cleared list
                // still reaches the grid.
                lawyerAdapter.notifyDataSetChanged();
                // An empty result hides the grid and shows re_bull instead; for example, a page-1
                // response for a filter with no lawyers leaves the list cleared and empty.
                if (lawyers == null || lawyers.size() == 0) {
                    re_bull.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                } else {
                    re_bull.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the progress dialog shown by
                // getData is dismissed either way.
                stopDialogProgress();
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // A failure is only printed; the list and the view visibility stay as they were.
                System.out.println(throwable);
            }
        });
    }

    /**
     * Requests details for lawyerId, using the same sign scheme over channel, id and key, and
     * writes them into the text views bound by createLawyerIntroView. Those views must be bound
     * before the response arrives.
     */
    private void getLawyerIntroData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("channel", "channel.example");
        requestParams.put("id", lawyerId);
        requestParams.put("key", "APP_KEY");
        requestParams.put("sign", MD5.getMD5ofStr("channel=channel.example" + "&id=" + lawyerId + "&key=APP_KEY" + "&SIGN_SECRET"));
        HttpUtil.post("http://lawyer.example/appLawyer/" + HttpUtil.GetLawyerDetail, requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    tv_name.setText("姓名：" + data.getString("name"));
                    tv_city.setText("城市：" + data.getString("city"));
                    tv_skill.setText("专长：" + data.getString("skill"));
                    tv_intro.setText(data.getString("introduction"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //按钮的焦点改变事件监听
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            // Each filter button shows item_select_bg while it has focus and find_bg otherwise;
            // the child list instead enlarges tempTextView to 35 while it has focus and returns it
            // to 24 when it loses focus.
            switch (view.getId()) {

                case R.id.choose_city:
                    if (city.hasFocus()) {
                        city.setBackgroundResource(R.drawable.item_select_bg);

                    } else {
                        city.setBackgroundResource(R.drawable.find_bg);
                    }
                    break;
                case R.id.choose_exper:
                    if (exper.hasFocus()) {
                        exper.setBackgroundResource(R.drawable.item_select_bg);

                    } else {
                        exper.setBackgroundResource(R.drawable.find_bg);
                    }
                    break;
                case R.id.child:
                    if (child.hasFocus()) {
                        tempTextView.setTextSize(35);
                    } else {

                        tempTextView.setTextSize(24);
                    }
                    break;

            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The database helper is created before the switch, so the dialog builders below find
            // it set.
            cymevanDB = new CymevanDB(FindLawyerActivity.this);
            switch (view.getId()) {
                case R.id.head:
                    finish();
                    break;
                case R.id.ivBack:
                    finish();
                    break;
                case R.id.choose_city:
                    // Each filter click builds a fresh dialog and stores it in dialog, so the
                    // child-list handler can dismiss it.
                    dialog = new Dialog(FindLawyerActivity.this, R.style.dialog_style);
                    dialog.setContentView(dialogCityView());
                    dialog.show();

                    break;
                case R.id.choose_exper:
                    dialog = new Dialog(FindLawyerActivity.this, R.style.dialog_style);
                    dialog.setContentView(dialogExperView());
                    dialog.show();

                    break;
            }

        }
    };


    /**
     * Builds the province and city picker. The parent list shows every province from the database,
     * and clicking a province loads its cities into the child list. Clicking a city stores both
     * ids and reloads from page 1.
     */
    private View dialogCityView() {
        View view = LayoutInflater.from(this).inflate(R.layout.choose, null);

        parent = (ListView) view.findViewById(R.id.parent);
        parent.setBackgroundResource(R.drawable.privience_bg);
        child = (ListView) view.findViewById(R.id.child);
        proviences = cymevanDB.queryAllProvience();
        provienceAdapter = new ProvienceAdapter(FindLawyerActivity.this, proviences);
        parent.setAdapter(provienceAdapter);
        parent.setOnFocusChangeListener(focusChangeListener);
        child.setOnFocusChangeListener(focusChangeListener);
        parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The province id is passed to the database query as a string.
                citys = cymevanDB.queryCitysById(proviences.get(i).provienceId.toString());
                tempTextView = (TextView) view.findViewById(R.id.title);
                cityAdapter = new CityAdapter(FindLawyerActivity.this, citys);
                child.setAdapter(cityAdapter);
            }
        });

        child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                City city1 = citys.get(i);
                // Only the location filters change here, and the skill filters keep their earlier
                // values; City holds provienceId as a string, so parseInt throws
                // NumberFormatException if it is not numeric.
                provienceId = Integer.parseInt(city1.provienceId);
                cityId = city1.cityId;
                dialog.dismiss();
                // Resetting page and isLoadEnd makes getData take its page-1 branch, which clears
                // the old list and allows paging again.
                page = 1;
                isLoadEnd = false;
                getData(page);
            }
        });
        return view;
    }

    /**
     * Builds the same two-level picker for skills, with big skills in the parent list and their
     * small skills in the child list. Choosing a small skill stores both ids and reloads from page
     * 1, leaving the location filters unchanged.
     */
    private View dialogExperView() {
        View view2 = LayoutInflater.from(this).inflate(R.layout.choose, null);

        parent = (ListView) view2.findViewById(R.id.parent);
        parent.setBackgroundResource(R.drawable.choose_exper_bg);
        child = (ListView) view2.findViewById(R.id.child);
        bigSkills = cymevanDB.queryAllBigSkillTable();
        bigSkillAdapter = new BigSkillAdapter(FindLawyerActivity.this, bigSkills);
        parent.setAdapter(bigSkillAdapter);
        parent.setOnFocusChangeListener(focusChangeListener);
        child.setOnFocusChangeListener(focusChangeListener);
        parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                smallSkills = cymevanDB.queryBigSkillById(bigSkills.get(i).id.toString());
                tempTextView = (TextView) view.findViewById(R.id.title);
                smallSkillAdapter = new SmallSkillAdapter(FindLawyerActivity.this, smallSkills);
                child.setAdapter(smallSkillAdapter);

            }
        });

        child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SmallSkill smallSkill = smallSkills.get(i);
                smallSkillId = smallSkill.id;
                // bigSkillId is taken from the chosen small skill, so the two ids sent always
                // belong together.
                bigSkillId = Integer.parseInt(smallSkill.bigSkillId);
                dialog.dismiss();
                isLoadEnd = false;
                page = 1;
                getData(page);
            }
        });
        return view2;
    }

    /**
     * Binds the detail dialog's views into fields and then starts getLawyerIntroData, which fills
     * them asynchronously; the view is returned before any data arrives.
     */
    private View createLawyerIntroView() {
        View view = LayoutInflater.from(this).inflate(R.layout.lawyer_intro, null);
        head = (ImageView) view.findViewById(R.id.head);
        tv_name = (TextView) view.findViewById(R.id.name);
        tv_city = (TextView) view.findViewById(R.id.city);
        tv_skill = (TextView) view.findViewById(R.id.skill);
        tv_intro = (TextView) view.findViewById(R.id.intro);
        getLawyerIntroData();


        return view;
    }

    /**
     * Reuses the current progress dialog or creates one if there is none; stopDialogProgress
     * clears the field, so the next call after it creates a new dialog.
     */
    public void startDialogProgress() {
        if (progressDialog == null){
            progressDialog = CustomProgressDialog.createDialog(FindLawyerActivity.this);
        }
        progressDialog.show();
    }

    /**
     * Dismisses the dialog and clears the field; when no dialog exists, it does nothing.
     */
    public void stopDialogProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Analytics page start and page end are paired across onResume and onPause under the same
     * PAGE_NAME.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }
}
