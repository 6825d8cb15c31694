/*
 * Drives the Tool page, the fifth tab of MainActivity's pager, through its court-fee, income-tax
 * and wedding-cost calculators. Each test types into fields, clicks or presses OK, and compares
 * the texts shown with fixed tables. The input is used as the assertion message, so a change in a
 * formula or in rounding shows up as a mismatch that names the amount that broke.
 */
package com.valnerex.fabaov2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ToolTest extends StandInTestCase {
    private MainActivity main;

    @Before
    public void openToolPage() {
        // Every test starts a fresh MainActivity and jumps the pager straight to index 4 without
        // swiping.
        main = startMain();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
    }

    /**
     * setText only fills the field; the calculators read it when their button is clicked.
     */
    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** OK on the remote with the focus on that button: the Tool page stays, focused on focusedAfter. */
    private void pressOk(int id, int focusedAfter) {
        // requestFocus succeeds only out of touch mode, which startMain sets. Idling the looper
        // lets any work queued by the focus change run before the key arrives.
        assertTrue(main.findViewById(id).requestFocus());
        shadowOf(Looper.getMainLooper()).idle();
        // Both halves are needed, as a remote sends them: a focused view is pressed on the DOWN
        // and clicks on the UP.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        // Checks that the key was handled inside the page instead of turning the pager.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(main.findViewById(focusedAfter).isFocused());
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void courtFeesForAnAmountResetAndEmptyAmount() {
        // Opening the court-fee calculator must show its panel before any amount is typed.
        click(main, R.id.lawsuit);
        assertEquals(View.VISIBLE, visibility(R.id.calculator_susong));
        // A single amount of 50000 is reused for all three fee buttons, each of which replaces the
        // shared result text.
        type(R.id.lawcost, "50000");
        click(main, R.id.cost_shouli);
        assertEquals("1050.00", text(R.id.res_num));
        assertEquals(View.VISIBLE, visibility(R.id.result));
        click(main, R.id.cost_baoquan);
        assertEquals("520.00", text(R.id.res_num));
        click(main, R.id.cost_zhixing);
        assertEquals("650.00", text(R.id.res_num));

        // Reset empties the amount and hides the result panel. A later click with no amount gives
        // the prompt toast instead of a result.
        click(main, R.id.cost_chongzhi);
        assertEquals("", text(R.id.lawcost));
        assertEquals(View.GONE, visibility(R.id.result));
        click(main, R.id.cost_shouli);
        assertEquals("请输入费用", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each row is an amount where two fee bands meet, followed by its acceptance, preservation and
     * execution fees, so every boundary of the three tables is pinned. The preservation fee stays
     * at 5000.00 from 900000 upward.
     */
    @Test
    public void courtFeeBandsJoinAtTheirEdges() {
        // amount, acceptance fee, preservation fee, execution fee
        String[][] bands = {
                { "1000", "50.00", "30.00", "50.00" },
                { "10000", "50.00", "120.00", "50.00" },
                { "100000", "2300.00", "1020.00", "1400.00" },
                { "200000", "4300.00", "1520.00", "2900.00" },
                { "500000", "8800.00", "3020.00", "7400.00" },
                { "900000", "12800.00", "5000.00", "11400.00" },
                { "2000000", "22800.00", "5000.00", "22400.00" },
                { "5000000", "46800.00", "5000.00", "52400.00" },
                { "10000000", "81800.00", "5000.00", "77400.00" },
                { "20000000", "141800.00", "5000.00", "87400.00" },
                { "30000000", "191800.00", "5000.00", "97400.00" } };
        int[] buttons = { R.id.cost_shouli, R.id.cost_baoquan, R.id.cost_zhixing };
        for (String[] band : bands) {
            // The amount is retyped for each row with no reset; the three buttons only read the
            // field.
            type(R.id.lawcost, band[0]);
            for (int i = 0; i < buttons.length; i++) {
                click(main, buttons[i]);
                assertEquals(band[0], band[i + 1], text(R.id.res_num));
            }
        }
    }

    @Test
    public void incomeTaxDeductionTaxAndTakeHomeByBracket() {
        // Opening the tax calculator hides the court-fee panel, so only one calculator shows at a
        // time.
        click(main, R.id.persontax);
        assertEquals(View.VISIBLE, visibility(R.id.calculator_per));
        assertEquals(View.GONE, visibility(R.id.calculator_susong));
        // salary, deduction, take-home pay, tax
        String[][] brackets = {
                { "4000", "720.00", "3280.00", "0.00" },
                { "6000", "1080.00", "4877.40", "42.60" },
                { "10000", "1800.00", "7815.00", "385.00" },
                { "20000", "2533.68", "14979.74", "2486.58" },
                { "60000", "2533.68", "44031.42", "13434.90" } };
        for (String[] bracket : brackets) {
            type(R.id.shuiqian, bracket[0]);
            click(main, R.id.r_col);
            assertEquals(bracket[0], bracket[1], text(R.id.shebao_cost));
            assertEquals(bracket[0], bracket[2], text(R.id.shuihou_cost));
            assertEquals(bracket[0], bracket[3], text(R.id.per_cost));
        }
        // Reset empties both the salary and the tax result. Calculating with the empty salary then
        // gives the same prompt toast as the court-fee page.
        click(main, R.id.r_res);
        assertEquals("", text(R.id.shuiqian));
        assertEquals("", text(R.id.per_cost));
        click(main, R.id.r_col);
        assertEquals("请输入费用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weddingCostOverTwoPagesWithItsChoicesAndTotal() {
        // The wedding calculator opens on its first page; the middle panel is hidden while it
        // shows.
        click(main, R.id.marry_cost);
        assertEquals(View.VISIBLE, visibility(R.id.marryCost));
        assertEquals(View.GONE, visibility(R.id.middle));
        type(R.id.fangjia, "20000");
        type(R.id.mianji, "100");
        // Next moves to the second page and puts the focus on the guest-count field.
        pressOk(R.id.nextBtn, R.id.renshu);
        assertEquals(View.VISIBLE, visibility(R.id.marrycost_next));
        assertEquals(View.GONE, visibility(R.id.marryCost));
        type(R.id.hunsha, "10000");
        type(R.id.shouru, "10000");
        type(R.id.car, "100000");
        type(R.id.age, "25");
        type(R.id.renshu, "100");
        // Calculating shows the result and moves the focus back to the wedding-cost entry.
        pressOk(R.id.marry_jisuan, R.id.marry_cost);
        assertEquals(View.VISIBLE, visibility(R.id.marryCost_result));
        assertEquals("购房款：210.00万元", text(R.id.goufangkuan));
        assertEquals("装修款：10.00万元", text(R.id.zhuangxiukuan));
        assertEquals("家电及家具款：8.00万元", text(R.id.jiajukuan));
        assertEquals("购车款：10.00万元", text(R.id.gouchekuan));
        assertEquals("办喜酒请客人花费：2.00万元", text(R.id.xijiukuan));
        assertEquals("度蜜月花费：2.00万元", text(R.id.miyuekuan));
        assertEquals("婚礼婚纱照：1.00万元", text(R.id.hunshakuan));
        assertEquals("婚前开销：4.80万元", text(R.id.hunqiankuan));
        // The total is the sum of the lines above: 210 + 10 + 8 + 10 + 2 + 2 + 1 + 4.80 = 247.80.
        // Spread over the monthly income of 10000, that is 2478000 / 10000 = 247.8 months, shown
        // as 20 years 7 months, and 25 + 20 gives an age of 45.
        assertEquals("您结婚总计花费247.80万元，您还需奋斗20年7月，预计您结婚的年龄是45岁", text(R.id.tv_marry_result));

        pressOk(R.id.chongxingjisuan, R.id.fangjia);
        assertEquals(View.VISIBLE, visibility(R.id.marryCost));
        // Clicked bare rather than through click(). A radio button's performClick checks it but
        // returns false when it has no OnClickListener, which would trip that assert.
        main.findViewById(R.id.anjie).performClick();
        main.findViewById(R.id.nvfangpeijia).performClick();
        main.findViewById(R.id.radiobutton4).performClick();
        // Plain clicks this time, so the focus after each page change is not checked.
        click(main, R.id.nextBtn);
        click(main, R.id.marry_jisuan);
        assertEquals("购房款：61.00万元", text(R.id.goufangkuan));
        assertEquals("装修款：0.00万元", text(R.id.zhuangxiukuan));
        assertEquals("家电及家具款：0.00万元", text(R.id.jiajukuan));
        assertEquals("度蜜月花费：0.00万元", text(R.id.miyuekuan));
        // With the same income, 788000 / 10000 = 78.8 months, shown as 6 years 6 months, and 25 +
        // 6 gives 31.
        assertEquals("您结婚总计花费78.80万元，您还需奋斗6年6月，预计您结婚的年龄是31岁", text(R.id.tv_marry_result));

        click(main, R.id.chongxingjisuan);
        click(main, R.id.nextBtn);
        // With a blank income the total drops by 4.80 and no time is added, so the age stays at
        // the 25 typed.
        type(R.id.shouru, "");
        click(main, R.id.marry_jisuan);
        assertEquals("您结婚总计花费74.00万元，您还需奋斗0年0月，预计您结婚的年龄是25岁", text(R.id.tv_marry_result));
        click(main, R.id.chongxingjisuan);
        click(main, R.id.nextBtn);
        // Previous returns to the first page with the focus on the house-price field and hides the
        // second page.
        pressOk(R.id.pervious, R.id.fangjia);
        assertEquals(View.VISIBLE, visibility(R.id.marryCost));
        assertEquals(View.GONE, visibility(R.id.marrycost_next));
    }
}
