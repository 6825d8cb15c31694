/*
 * Checks the lawyer finder and the advice screen against the test server's lists: paging when the
 * selection nears the end, the city and expertise filter dialogs, the detail dialog, and the
 * toasts shown for refused or failed answers. The filter helper opens a dialog from a button and
 * clicks a parent row and then a child row, each only after that row's view exists. Paging state
 * is read from the activities' private fields page, page_no and isLoadEnd by reflection, so
 * renaming those fields breaks these tests.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnerex.fabaov2.advice.AdvisoryActivity;
import com.valnerex.fabaov2.recommend.FindLawyerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LawyerAdviceTest extends StandInTestCase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static GridView lawyers(FindLawyerActivity finder, int count) {
        GridView grid = (GridView) finder.findViewById(R.id.gridView);
        // The adapter is read without a null check, so the grid must already have its adapter when
        // this helper runs.
        waitFor(() -> grid.getAdapter().getCount() == count);
        return grid;
    }

    /** Picks, in the filter dialog that the button opens, the parent row and then the child row. */
    private static void filter(FindLawyerActivity finder, int button, int parentRow, int childRow) {
        click(finder, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The child list is handled only after the parent click, so rows that the parent choice
        // puts into it are seen.
        for (int id : new int[] { R.id.parent, R.id.child }) {
            ListView list = (ListView) dialog.findViewById(id);
            int row = id == R.id.parent ? parentRow : childRow;
            // The click is given the child view at that index. getChildAt covers only rows that
            // are laid out, so the wait needs more children than the row number.
            waitFor(() -> list.getChildCount() > row);
            list.performItemClick(list.getChildAt(row), row, row);
        }
    }

    @Test
    public void lawyersComeTwentyAPageAndShowTheirDetail() {
        MainActivity main = startMain();
        click(main, R.id.ibFindLaw);
        FindLawyerActivity finder = next(main, FindLawyerActivity.class);
        GridView grid = lawyers(finder, 20);
        // Selecting the last of the first 20 rows asks for page 2, which brings 3 more rows to
        // make 23. Selecting row 22 afterwards must not ask for page 3, so page stays 2.
        grid.setSelection(19);
        lawyers(finder, 23);
        grid.setSelection(22);
        // The condition is already true, so this only lets pending work run once before the field
        // is read.
        waitFor(() -> true);
        assertEquals(Integer.valueOf(2), ReflectionHelpers.getField(finder, "page"));

        // Row 0's detail dialog fills in after its own request, so the test waits for the name
        // before checking the other fields.
        grid.performItemClick(null, 0, 0);
        Dialog intro = ShadowDialog.getLatestDialog();
        waitFor(() -> text(intro.getWindow().getDecorView(), R.id.name).equals("姓名：张伟"));
        assertEquals("城市：北京", text(intro.getWindow().getDecorView(), R.id.city));
        assertEquals("专长：继承纠纷", text(intro.getWindow().getDecorView(), R.id.skill));
        assertEquals("张伟律师执业4年，擅长继承纠纷案件。", text(intro.getWindow().getDecorView(), R.id.intro));
    }

    @Test
    public void cityAndExpertiseFiltersRestartTheList() {
        MainActivity main = startMain();
        click(main, R.id.ibFindLaw);
        FindLawyerActivity finder = next(main, FindLawyerActivity.class);
        lawyers(finder, 20);
        View city = finder.findViewById(R.id.choose_city);
        // Taking focus switches the city button's background to item_select_bg.
        city.requestFocus();
        assertEquals(R.drawable.item_select_bg, shadowOf(city.getBackground()).getCreatedFromResId());

        // City row 0/0 leaves 9 lawyers, and adding expertise row 0/1 leaves 3. Each filter
        // restarts the list, so page goes back to 1.
        filter(finder, R.id.choose_city, 0, 0);
        lawyers(finder, 9);
        filter(finder, R.id.choose_exper, 0, 1);
        lawyers(finder, 3);
        assertEquals(Integer.valueOf(1), ReflectionHelpers.getField(finder, "page"));

        // A city with no lawyers hides the grid and shows re_bull. The cursor check runs after all
        // of the filtered queries.
        filter(finder, R.id.choose_city, 3, 1);
        lawyers(finder, 0);
        assertEquals(View.VISIBLE, finder.findViewById(R.id.re_bull).getVisibility());
        assertEquals(View.GONE, finder.findViewById(R.id.gridView).getVisibility());
        assertCursorsClosed();
    }

    @Test
    public void adviceShowsQuestionsPagesAndDetails() {
        MainActivity main = startMain();
        click(main, R.id.ibAdvice);
        AdvisoryActivity advice = next(main, AdvisoryActivity.class);
        ListView questions = (ListView) advice.findViewById(R.id.list1);
        // The first page holds 20 questions, and the header shows the first question until another
        // row is clicked.
        waitFor(() -> questions.getCount() == 20);
        waitFor(() -> text(advice.getWindow().getDecorView(), R.id.advisory_title).equals("离婚时孩子抚养权怎么判？"));
        assertEquals("请问律师：离婚时孩子抚养权怎么判？", text(advice.getWindow().getDecorView(), R.id.advisory_ask));

        questions.performItemClick(null, 3, 0);
        waitFor(() -> text(advice.getWindow().getDecorView(), R.id.advisory_title).equals("交通事故责任如何划分？"));

        // Selecting the second-to-last row asks for page 2; moving off and back before it arrives asks for no more.
        for (int row : new int[] { 18, 17, 18 }) {
            // The selection listener is called directly, with the row as both position and id.
            questions.getOnItemSelectedListener().onItemSelected(questions, null, row, row);
        }
        waitFor(() -> questions.getCount() == 23);
        // The second page brought only 3 rows, and the screen marks the list as ended.
        assertEquals(Integer.valueOf(2), ReflectionHelpers.getField(advice, "page_no"));
        assertEquals(true, ReflectionHelpers.getField(advice, "isLoadEnd"));

        click(advice, R.id.zixun);
        FullScreenImageActivity image = next(advice, FullScreenImageActivity.class);
        assertEquals(R.drawable.fs_advice, shadowOf(((ImageView) image.findViewById(R.id.ivFullScreenImage))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adviceToldOfRefusedEndedAndFailedRequests() throws Exception {
        MainActivity main = startMain();
        // Each case gives a status code, a reply body and the toast text expected for it: error
        // code 2, error code 4, and a 500 whose body is added to the end of the toast.
        String[][] cases = {
                { "200", "{\"error\":{\"code\":\"2\",\"msg\":\"sign error\"}}", "网络或者服务器异常！" },
                { "200", "{\"error\":{\"code\":\"4\"}}", "数据查询完毕或者没有数据！" },
                { "500", "down", "请求数据失败！down" } };
        // Each case opens a new AdvisoryActivity under its own reply. Both the toast and the
        // closing of the latest dialog must follow.
        for (String[] answer : cases) {
            withServiceAnswering(Integer.parseInt(answer[0]), answer[1], () -> {
                click(main, R.id.ibAdvice);
                next(main, AdvisoryActivity.class);
                waitFor(() -> answer[2].equals(ShadowToast.getTextOfLatestToast()));
                waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            });
        }
    }
}
