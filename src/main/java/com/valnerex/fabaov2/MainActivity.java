/*
 * Hosts five fragment pages in a ViewPager driven by a row of five tab TextViews, plus a separate
 * contact-us text that opens FullScreenImageActivity with a drawable. Tab i and page i share an
 * index: focusing a tab selects its page through textFocusChangeListener, and selecting a page
 * enlarges that tab and moves focus to it through pageChangeListener. The current and previous
 * page indices live in static fields that other classes can read. Back returns to page 0 and, on
 * page 0, asks before ending the process; resume and pause report the page to MobclickAgent.
 */
package com.valnerex.fabaov2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valnerex.fabaov2.fragments.ChannelFragment;
import com.valnerex.fabaov2.fragments.InteractionFragment;
import com.valnerex.fabaov2.fragments.ListenFragment;
import com.valnerex.fabaov2.fragments.RecommendFragment;
import com.valnerex.fabaov2.fragments.ToolFragment;
import com.valnerex.fabaov2.helper.Global;
import com.valnerex.fabaov2.log.SystemLog;
import com.valnerex.fabaov2.styles.DisplayUtil;
import com.valnerex.fabaov2.utils.CopyData;
import com.valnerex.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    private ViewPager mViewPager;
    /**
     * concact_us is kept out of mTabBarTextViews, so it never drives page selection or takes part
     * in text-size highlighting.
     */
    private TextView mTvConcact_us, mTvRecommend, mTvChannel, mTvListen, mTvInteraction, mTvTool;
    private List<TextView> mTabBarTextViews;
    private ImageButton mIbMask;

    /**
     * The same list instance is handed to the adapter, which reads it directly; its order must
     * match mTabBarTextViews.
     */
    private ArrayList<Fragment> mFragmentList;
    /**
     * Static so that getCurPageIndex and getLastPageIndex work without an activity reference; the
     * values outlive any one activity instance in the process.
     */
    private static int lastPageIndex;
    private static int curPageIndex;

    private static final String PAGE_NAME="MainPage";
 
    View view;
    public int LEFT = 235;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Global.mViewPagerLocationLeft = DisplayUtil.dip2px(MainActivity.this, 41.0f);
        Global.mViewPagerLocationTop = DisplayUtil.dip2px(MainActivity.this, 160.0f);

        mFragmentList = new ArrayList<Fragment>();
        mTabBarTextViews = new ArrayList<TextView>();

        mTvConcact_us = (TextView) findViewById(R.id.concact_us);
        mTvRecommend = (TextView) findViewById(R.id.tv_recommend);
        mTvChannel = (TextView) findViewById(R.id.channel);
        mTvListen = (TextView) findViewById(R.id.listen);
        mTvInteraction = (TextView) findViewById(R.id.interaction);
        mTvTool = (TextView) findViewById(R.id.tool);

        // Insertion order fixes each tab's page index: 0 recommend, 1 channel, 2 listen, 3
        // interaction, 4 tool, matching the fragment order added below.
        mTabBarTextViews.add(mTvRecommend);
        mTabBarTextViews.add(mTvChannel);
        mTabBarTextViews.add(mTvListen);
        mTabBarTextViews.add(mTvInteraction);
        mTabBarTextViews.add(mTvTool);

        mTvConcact_us.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Bundle resBag = new Bundle();
                resBag.putInt("fullScreenImage", R.drawable.fs_contact_us);
                
                Intent intent = new Intent(MainActivity.this,
                        FullScreenImageActivity.class);
                intent.putExtras(resBag);
                MainActivity.this.startActivity(intent);

                return;
            }
        });

        // Only these five tabs get the focus listener, so its id search always finds a match.
        for (int i = 0; i < mTabBarTextViews.size(); i++) {
            mTabBarTextViews.get(i).setOnFocusChangeListener(textFocusChangeListener);
        }      
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        int[] location = new int[2];
        mViewPager.getLocationOnScreen(location);
        SystemLog.debug("MainActivity", "onCreate", "location left = " + location[0] + "; top = " + location[1]);
        mViewPager.setOnPageChangeListener(pageChangeListener);
        // With five pages, no page is ever more than four away, so a limit of 5 keeps every
        // fragment loaded while paging.
        mViewPager.setOffscreenPageLimit(5);
        
        mFragmentList.add(new RecommendFragment());
        mFragmentList.add(new ChannelFragment());
        mFragmentList.add(new ListenFragment());
        mFragmentList.add(new InteractionFragment());
        mFragmentList.add(new ToolFragment());

        mViewPager.setAdapter(new MainFragmentPagerAdapter(
                getSupportFragmentManager(), mFragmentList));

        // Both indices start at 0 on every creation, overwriting values left by an earlier
        // instance.
        lastPageIndex = 0;
        curPageIndex = 0;
        mViewPager.setCurrentItem(curPageIndex);
        
        // Page 0's tab is enlarged by hand (30 sp) because ChangeTabBarStatus runs only from
        // onPageSelected; this value does not come from the large-size integer resource.
        mTvRecommend.setTextSize(30.0f);

        CopyData.copyDatabaseFile(this);
    }
   
    /**
     * The steps run in order: highlight the tab, shift the indices, then focus the tab. Focusing
     * fires textFocusChangeListener, which calls setCurrentItem with the page that is already
     * current, so the two listeners do not loop.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int arg0)
        {
            ChangeTabBarStatus(arg0);
            // lastPageIndex must copy curPageIndex before it is overwritten; for example, moving
            // from page 1 to page 3 leaves last=1 and cur=3.
            lastPageIndex = curPageIndex;
            curPageIndex = arg0;
            SystemLog.debug("MainActivity", "pageChangeListener", "position = " + arg0);
            // The tab is made focusable, including in touch mode, before requestFocus; otherwise
            // requestFocus fails while the device is in touch mode.
            mTabBarTextViews.get(getCurPageIndex()).setFocusable(true);
            mTabBarTextViews.get(getCurPageIndex()).setFocusableInTouchMode(true);
            mTabBarTextViews.get(getCurPageIndex()).requestFocus();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(
                int arg0)
        {
        }
    };
    
    /**
     * Maps the focused tab to a page index by comparing view ids; losing focus does nothing, and
     * gaining it switches the pager.
     */
    private View.OnFocusChangeListener textFocusChangeListener = new View.OnFocusChangeListener()
    {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            int i = 0;
            // find the tab that owns the focused view
            for (i = 0; i < mTabBarTextViews.size(); i++)
            {
                if (v.getId() == mTabBarTextViews.get(i).getId())
                {
                    break;
                }
            }
            if (hasFocus)
            {
                mViewPager.setCurrentItem(i);
            }
        }
    };

    /**
     * Resets every tab to the normal sp size from resources, then sets the chosen position to the
     * large size, so only that tab ends up enlarged.
     */
    private void ChangeTabBarStatus(int position)
    {
        if (position < 0 || position > mTabBarTextViews.size())
        {
            return;
        }
        
        for (int i = 0; i < mTabBarTextViews.size(); i++)
        {
            int font_size = getResources().getInteger(R.integer.bottom_tv_normal_txtsize);
            mTabBarTextViews.get(i).setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, font_size);
        }
        
        int font_size = getResources().getInteger(R.integer.bottom_tv_large_txtsize);
        mTabBarTextViews.get(position).setTextSize(
                TypedValue.COMPLEX_UNIT_SP, font_size);

    }

    /**
     * Serves the prebuilt fragments by position. It keeps the caller's list reference rather than
     * a copy, so getItem and getCount reflect that list.
     */
    public class MainFragmentPagerAdapter extends FragmentPagerAdapter
    {
        private ArrayList<Fragment> fragments;

        public MainFragmentPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        public MainFragmentPagerAdapter(FragmentManager fm,
                ArrayList<Fragment> fragments)
        {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int index)
        {
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Delegates to PagerAdapter's default, which reports every page as unchanged, so
            // notifyDataSetChanged does not re-create pages.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // FragmentPagerAdapter detaches the fragment here rather than removing it; the log
            // marks each call.
            super.destroyItem(container, position, object);
            Log.i("INFO", "Destroy Item...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        
        switch (keyCode) {
        
        case KeyEvent.KEYCODE_BACK:
            // From any page other than 0, back jumps to page 0; from page 0 it opens the exit
            // confirmation.
            if (getCurPageIndex() > 0) {
                // curPageIndex is reset before setCurrentItem, so when onPageSelected later runs
                // it copies 0, not the page just left, into lastPageIndex.
                curPageIndex = 0;
                mViewPager.setCurrentItem(curPageIndex);
                // Focus moves to the recommend tab only when another top-bar view holds it,
                // keeping focus in line with page 0; that focus change asks for page 0 again,
                // which is already current.
                if (mTvChannel.hasFocus() ||
                        mTvListen.hasFocus() ||
                        mTvInteraction.hasFocus() ||
                        mTvTool.hasFocus() ||
                        mTvConcact_us.hasFocus()) {

                    mTvRecommend.requestFocus();
                }
            } else {
                createLogoutDialog();
            }
            bRet = true;
            break;
        default:
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    public static int getCurPageIndex()
    {
        return curPageIndex;
    }

    public static int getLastPageIndex()
    {
        return lastPageIndex;
    }

    /**
     * 否 only closes the dialog. 是 finishes the activity and then calls System.exit(0), ending the
     * whole process, so in-memory state such as MyApplication's lists and the static page indices
     * is lost.
     */
    private void createLogoutDialog()
    {
        new ConfirmDialog.Builder(this)
                .setTitle("提示：")
                .setMessage("确定要退出吗？")
                .setNegativeButton("否", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                }).create().show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Page tracking and session tracking are paired: onPageStart and onResume here, onPageEnd
        // and onPause in onPause, with the same PAGE_NAME so the page interval matches.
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
