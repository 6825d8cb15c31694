/*
 * Runs three calculators inside one fragment layout: court fees computed from an amount in
 * lawcost, a monthly salary deduction and tax split, and a two-page wedding cost estimate. A
 * single click listener handles every button. It runs the chosen calculation and then shows or
 * hides the LinearLayout panels so only the active tool is visible. The three radio-group
 * listeners store their choices in fields, and the marry_jisuan branch reads those fields later.
 * getGeShui hands its results back through fields A, B, C and D, and gets its rate and deduction
 * from getshuie through shuilv and susuan. onResume and onPause report the start and end of the
 * page to the Umeng analytics agent.
 */
package com.valnerex.fabaov2.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valnerex.fabaov2.R;
import com.valnerex.fabaov2.common.listener.FragmentListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class ToolFragment extends Fragment
{

	/**
	 * Key under which onResume and onPause report this page, so both calls must use the same
	 * string.
	 */
	private static final String PAGE_NAME = "ToolPage";
	private ImageButton susong_btn, per_btn, marry_btn, nextBtn, pervious;
	/**
	 * Panels whose visibility the click listener switches; result holds the court fee output and
	 * middle is shown only for the court and salary tools.
	 */
	private LinearLayout calculator_susong, calculator_per, result, middle;
	private EditText lawcost, shuiqian, fangjia, mianji, hunsha, shouru, age, renshu;
	private TextView res_num, shebao_cost, shuihou_cost, per_cost, tvMarryResult, goufangkuan, zhuangxiukuan,
			jiajukuan, gouchekuan, xijiukuan, miyuekuan, hunshakuan, hunqiankuan;
	private Button cost_shouli, cost_baoquan, cost_zhixing, cost_chongzhi, r_col, r_res, marry_jisuan,
			chongxingjisuan;
	private LinearLayout marryCost, marrycost_next, marryCost_result;
	private EditText car;
	/**
	 * A is the salary parsed from shuiqian; getGeShui writes B, C and D, which are shown in
	 * shebao_cost, shuihou_cost and per_cost. getshuie sets shuilv and susuan for getGeShui to
	 * use.
	 */
	private double A = 0, B = 0, C = 0, D = 0, shuilv, susuan;
	private RadioButton neidi, gangao, guowai, weijihua;
	private RadioButton quane, anjie;
	private RadioButton zjgouzhi, nvfangpeijia;
	private RadioGroup radiogroup, goufang, jiaju_jiadian;
	/**
	 * Defaults match radiobutton1 and zijigouzhi, so a result computed before any radio change
	 * still uses those options; goufang_check stays 0 until it is computed.
	 */
	private double miyue_check = 20000.0, goufang_check = 0.0, jiaju_check = 80000.0;
	/**
	 * 1 means quane, so marry_jisuan recomputes goufang_check when it runs; 0 means anjie, so
	 * marry_jisuan keeps the value computed when anjie was selected.
	 */
	private int check_state = 1;
	private ImageButton mIbMask;

	/**
	 * Maps the four options of radiogroup1 to the amount shown under miyuekuan; radiobutton4
	 * contributes nothing to the total.
	 */
	private OnCheckedChangeListener listen_miyue = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId())
			{
			case R.id.radiobutton1:
				miyue_check = 20000.0;
				break;
			case R.id.radiobutton2:
				miyue_check = 30000.0;
				break;
			case R.id.radiobutton3:
				miyue_check = 50000.0;
				break;
			case R.id.radiobutton4:
				miyue_check = 0.0;
				break;
			default:
				break;
			}
		}
	};
	private OnCheckedChangeListener listen_goufang = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final RadioGroup group, int checkedId) {
			// Reads fangjia and mianji at the moment the selection changes; an empty field counts
			// as 0, and non-numeric text makes Double.valueOf throw NumberFormatException.
			double a;
			double b;
			if (fangjia.getText().toString() != null && !fangjia.getText().toString().equals(""))
			{
				a = Double.valueOf(fangjia.getText().toString());
			}
			else
			{
				a = 0.0;
			}
			if (mianji.getText().toString() != null && !mianji.getText().toString().equals(""))
			{
				b = Double.valueOf(mianji.getText().toString());
			}
			else
			{
				b = 0.0;
			}
			switch (group.getCheckedRadioButtonId())
			{
			case R.id.quane:
				// quane only sets the flag, because the amount is computed later in marry_jisuan.
				check_state = 1;
				break;
			case R.id.anjie:
				check_state = 0;
				// Example: 10000 per unit × 90 units × 0.305 = 274500. The value is fixed at
				// selection time, so later edits to fangjia or mianji take effect only when the
				// selection changes again.
				goufang_check = a * b * 0.305;
				break;
			default:
				break;
			}
		}

	};
	private OnCheckedChangeListener listen_jiaju = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(final RadioGroup group, int checkedId) {
			switch (group.getCheckedRadioButtonId())
			{
			case R.id.zijigouzhi:
				jiaju_check = 80000.0;
				break;
			case R.id.nvfangpeijia:
				jiaju_check = 0.0;
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		final View v = inflater.inflate(R.layout.tool, container, false);
		middle = (LinearLayout) v.findViewById(R.id.middle);
		middle.setVisibility(View.VISIBLE);
		susong_btn = (ImageButton) v.findViewById(R.id.lawsuit);
		per_btn = (ImageButton) v.findViewById(R.id.persontax);
		marry_btn = (ImageButton) v.findViewById(R.id.marry_cost);
		// Looked up in the hosting activity's view tree rather than in v, so the activity layout
		// must provide ibMask.
		mIbMask = (ImageButton) getActivity().findViewById(R.id.ibMask);
		calculator_susong = (LinearLayout) v.findViewById(R.id.calculator_susong);
		// Start state: the court fee panel is visible and its result stays hidden until a fee is
		// computed.
		calculator_susong.setVisibility(View.VISIBLE);
		result = (LinearLayout) v.findViewById(R.id.result);
		result.setVisibility(View.GONE);
		lawcost = (EditText) v.findViewById(R.id.lawcost);
		lawcost.setOnFocusChangeListener(hintFocus);
		res_num = (TextView) v.findViewById(R.id.res_num);
		cost_chongzhi = (Button) v.findViewById(R.id.cost_chongzhi);
		calculator_per = (LinearLayout) v.findViewById(R.id.calculator_per);
		calculator_per.setVisibility(View.GONE);
		shuiqian = (EditText) v.findViewById(R.id.shuiqian);
		r_col = (Button) v.findViewById(R.id.r_col);
		r_res = (Button) v.findViewById(R.id.r_res);
		shebao_cost = (TextView) v.findViewById(R.id.shebao_cost);
		shuihou_cost = (TextView) v.findViewById(R.id.shuihou_cost);
		per_cost = (TextView) v.findViewById(R.id.per_cost);
		shuiqian.setOnFocusChangeListener(hintFocus);
		cost_shouli = (Button) v.findViewById(R.id.cost_shouli);
		cost_baoquan = (Button) v.findViewById(R.id.cost_baoquan);
		cost_zhixing = (Button) v.findViewById(R.id.cost_zhixing);
		// D-pad navigation from the salary input goes straight to the calculate button.
		shuiqian.setNextFocusDownId(R.id.r_col);
		marryCost = (LinearLayout) v.findViewById(R.id.marryCost);
		marrycost_next = (LinearLayout) v.findViewById(R.id.marrycost_next);
		marrycost_next.setVisibility(View.GONE);
		marryCost_result = (LinearLayout) v.findViewById(R.id.marryCost_result);
		nextBtn = (ImageButton) v.findViewById(R.id.nextBtn);
		pervious = (ImageButton) v.findViewById(R.id.pervious);
		radiogroup = (RadioGroup) v.findViewById(R.id.radiogroup1);
		goufang = (RadioGroup) v.findViewById(R.id.goufang);
		jiaju_jiadian = (RadioGroup) v.findViewById(R.id.jiaju_jiadian);
		neidi = (RadioButton) v.findViewById(R.id.radiobutton1);
		gangao = (RadioButton) v.findViewById(R.id.radiobutton2);
		guowai = (RadioButton) v.findViewById(R.id.radiobutton3);
		weijihua = (RadioButton) v.findViewById(R.id.radiobutton4);
		quane = (RadioButton) v.findViewById(R.id.quane);
		anjie = (RadioButton) v.findViewById(R.id.anjie);
		zjgouzhi = (RadioButton) v.findViewById(R.id.zijigouzhi);
		// Both radio buttons of the last group send focus down to nextBtn, the way to the second
		// wedding page.
		zjgouzhi.setNextFocusDownId(R.id.nextBtn);
		nvfangpeijia = (RadioButton) v.findViewById(R.id.nvfangpeijia);
		nvfangpeijia.setNextFocusDownId(R.id.nextBtn);
		fangjia = (EditText) v.findViewById(R.id.fangjia);
		mianji = (EditText) v.findViewById(R.id.mianji);
		hunsha = (EditText) v.findViewById(R.id.hunsha);
		shouru = (EditText) v.findViewById(R.id.shouru);
		car = (EditText) v.findViewById(R.id.car);
		age = (EditText) v.findViewById(R.id.age);
		renshu = (EditText) v.findViewById(R.id.renshu);
		marry_jisuan = (Button) v.findViewById(R.id.marry_jisuan);

		// Set hint listener
		fangjia.setOnFocusChangeListener(hintFocus);
		mianji.setOnFocusChangeListener(hintFocus);
		hunsha.setOnFocusChangeListener(hintFocus);
		shouru.setOnFocusChangeListener(hintFocus);
		car.setOnFocusChangeListener(hintFocus);
		age.setOnFocusChangeListener(hintFocus);
		renshu.setOnFocusChangeListener(hintFocus);

		marryCost.setVisibility(View.GONE);
		marryCost_result.setVisibility(View.GONE);
		radiogroup.setOnCheckedChangeListener(listen_miyue);
		goufang.setOnCheckedChangeListener(listen_goufang);
		jiaju_jiadian.setOnCheckedChangeListener(listen_jiaju);
		tvMarryResult = (TextView) v.findViewById(R.id.tv_marry_result);
		goufangkuan = (TextView) v.findViewById(R.id.goufangkuan);
		zhuangxiukuan = (TextView) v.findViewById(R.id.zhuangxiukuan);
		jiajukuan = (TextView) v.findViewById(R.id.jiajukuan);
		gouchekuan = (TextView) v.findViewById(R.id.gouchekuan);
		xijiukuan = (TextView) v.findViewById(R.id.xijiukuan);
		miyuekuan = (TextView) v.findViewById(R.id.miyuekuan);
		hunshakuan = (TextView) v.findViewById(R.id.hunshakuan);
		hunqiankuan = (TextView) v.findViewById(R.id.hunqiankuan);
		chongxingjisuan = (Button) v.findViewById(R.id.chongxingjisuan);

		// set focus listener
		final OnFocusChangeListener ibFocusChangeListener = new FragmentListener(mIbMask).getIbFocusChangeListener();
		susong_btn.setOnFocusChangeListener(ibFocusChangeListener);
		per_btn.setOnFocusChangeListener(ibFocusChangeListener);
		marry_btn.setOnFocusChangeListener(ibFocusChangeListener);
		cost_shouli.setOnFocusChangeListener(ibFocusChangeListener);
		cost_baoquan.setOnFocusChangeListener(ibFocusChangeListener);
		cost_zhixing.setOnFocusChangeListener(ibFocusChangeListener);
		r_col.setOnFocusChangeListener(ibFocusChangeListener);
		r_res.setOnFocusChangeListener(ibFocusChangeListener);
		res_num.setOnFocusChangeListener(ibFocusChangeListener);
		marry_jisuan.setOnFocusChangeListener(ibFocusChangeListener);
		cost_chongzhi.setOnFocusChangeListener(ibFocusChangeListener);
		chongxingjisuan.setOnFocusChangeListener(ibFocusChangeListener);
		nextBtn.setOnFocusChangeListener(ibFocusChangeListener);
		pervious.setOnFocusChangeListener(ibFocusChangeListener);

		susong_btn.setOnClickListener(clickListener);
		cost_chongzhi.setOnClickListener(clickListener);
		per_btn.setOnClickListener(clickListener);
		marry_btn.setOnClickListener(clickListener);
		cost_shouli.setOnClickListener(clickListener);
		cost_baoquan.setOnClickListener(clickListener);
		cost_zhixing.setOnClickListener(clickListener);
		r_col.setOnClickListener(clickListener);
		r_res.setOnClickListener(clickListener);
		marry_jisuan.setOnClickListener(clickListener);
		chongxingjisuan.setOnClickListener(clickListener);
		nextBtn.setOnClickListener(clickListener);
		pervious.setOnClickListener(clickListener);

		return v;
	}

	// Focus listener
	private OnFocusChangeListener hintFocus = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus)
			{
				((TextView) v).setHint("输入费用");
			}
			else
			{
				((TextView) v).setHint("");
			}
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Buttons are told apart by view id, so every button registered in onCreateView needs
			// a case here or its click does nothing.
			switch (v.getId())
			{
			case R.id.r_col:
				if (shuiqian.getText().toString() != null && !shuiqian.getText().toString().equals(""))
				{
					// Parsed as a float and then widened to double, so the input keeps only float
					// precision.
					A = Float.valueOf(shuiqian.getText().toString());
					// Must run before formatting, because B, C and D are only refreshed by this
					// call.
					getGeShui();
					// "#0.00" always prints two decimals and at least one integer digit, e.g. 0.5
					// becomes "0.50".
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					shebao_cost.setText(decimalFormat.format(B).toString());
					shuihou_cost.setText(decimalFormat.format(C).toString());
					per_cost.setText(decimalFormat.format(D).toString());
				}
				else
				{
					Toast.makeText(getActivity(), "请输入费用", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.r_res:
				// Clears the input and the displayed outputs only; A to D keep their last values
				// until the next calculation.
				shuiqian.setText("");
				shebao_cost.setText("");
				shuihou_cost.setText("");
				per_cost.setText("");
				break;
			case R.id.cost_shouli:
				if (lawcost.getText().toString() != null && !lawcost.getText().toString().equals(""))
				{
					// The same parse-compute-show sequence is used for all three fee types; the
					// result panel appears only after a successful calculation.
					double mo = Double.valueOf(lawcost.getText().toString());
					double rest = getShouli(mo);
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					res_num.setText(decimalFormat.format(rest).toString());
					result.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast.makeText(getActivity(), "请输入费用", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.cost_baoquan:
				if (lawcost.getText().toString() != null && !lawcost.getText().toString().equals(""))
				{
					double mo = Double.valueOf(lawcost.getText().toString());
					double rest = getBaoquan(mo);
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					res_num.setText(decimalFormat.format(rest).toString());
					result.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast.makeText(getActivity(), "请输入费用", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.cost_zhixing:
				if (lawcost.getText().toString() != null && !lawcost.getText().toString().equals(""))
				{
					double mo = Double.valueOf(lawcost.getText().toString());
					double rest = getZhixing(mo);
					DecimalFormat decimalFormat = new DecimalFormat("#0.00");
					res_num.setText(decimalFormat.format(rest).toString());
					result.setVisibility(View.VISIBLE);
				}
				else
				{
					Toast.makeText(getActivity(), "请输入费用", Toast.LENGTH_SHORT).show();
				}

				break;
			case R.id.cost_chongzhi:
				// Resets to the court fee view and empties its input.
				calculator_susong.setVisibility(View.VISIBLE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.GONE);
				middle.setVisibility(View.VISIBLE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.GONE);
				lawcost.setText("");
				break;
			// Moves from the first wedding page (marryCost) to the second (marrycost_next).
			case R.id.nextBtn:
				calculator_susong.setVisibility(View.GONE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.GONE);
				middle.setVisibility(View.GONE);
				marrycost_next.setVisibility(View.VISIBLE);
				marryCost_result.setVisibility(View.GONE);
				renshu.requestFocus();
				break;
			// Moves back from the second wedding page to the first.
			case R.id.pervious:
				calculator_susong.setVisibility(View.GONE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.VISIBLE);
				middle.setVisibility(View.GONE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.GONE);
				fangjia.requestFocus();
				break;
			case R.id.marry_jisuan:
				double a, b, c, hunqiankai = 0.0, gouche = 0.0;
				double d_hunsha = 0.0, xijiu = 0.0, zhuangxiu = 0.0;
				int age_, totalmm, month, year, totalage = 0;
				DecimalFormat decimalFormat = new DecimalFormat("#0.00");
				// Only with quane are the purchase and decoration amounts derived here: price
				// 10000 × area 90 gives goufang_check 945000 and zhuangxiu 45000. With anjie,
				// zhuangxiu stays 0.
				if (check_state == 1)
				{
					if (fangjia.getText().toString() != null && !fangjia.getText().toString().equals(""))
					{
						a = Double.valueOf(fangjia.getText().toString());
					}
					else
					{
						a = 0.0;
					}
					if (mianji.getText().toString() != null && !mianji.getText().toString().equals(""))
					{
						b = Double.valueOf(mianji.getText().toString());
					}
					else
					{
						b = 0.0;
					}
					goufang_check = a * b * 1.05;
					zhuangxiu = a * b * 0.05;
				}

				if (shouru.getText().toString() != null && !shouru.getText().toString().equals(""))
				{
					c = Double.valueOf(shouru.getText().toString());
				}
				else
				{
					c = 0.0;
				}
				// Amounts are divided by 10000 for display, e.g. 945000 shows as "94.50".
				goufangkuan.setText("购房款：" + decimalFormat.format(goufang_check / 10000).toString() + "万元");
				jiajukuan.setText("家电及家具款：" + decimalFormat.format(jiaju_check / 10000).toString() + "万元");
				miyuekuan.setText("度蜜月花费：" + decimalFormat.format(miyue_check / 10000).toString() + "万元");
				zhuangxiukuan.setText("装修款：" + decimalFormat.format(zhuangxiu / 10000).toString() + "万元");
				if (car.getText().toString() != null && !car.getText().toString().equals(""))
				{
					gouche = Double.valueOf(car.getText().toString());
					gouchekuan.setText("购车款：" + decimalFormat.format(gouche / 10000).toString() + "万元");
				}
				else
				{
					// An empty field shows a bare "0" rather than the two-decimal format.
					gouchekuan.setText("购车款：" + 0 + "万元");
				}
				if (renshu.getText().toString() != null && !renshu.getText().toString().equals(""))
				{
					// Each guest costs 200, e.g. 100 guests give 20000, shown as "2.00".
					xijiu = Double.valueOf(renshu.getText().toString()) * 200.0;
					xijiukuan.setText("办喜酒请客人花费：" + decimalFormat.format(xijiu / 10000).toString() + "万元");
				}
				else
				{
					xijiukuan.setText("办喜酒请客人花费：" + 0 + "万元");
				}
				if (hunsha.getText().toString() != null && !hunsha.getText().toString().equals(""))
				{
					// Parsed with Integer.valueOf, so a decimal entry here throws
					// NumberFormatException, unlike the fields parsed as doubles.
					d_hunsha = Integer.valueOf(hunsha.getText().toString()).intValue();
					hunshakuan.setText("婚礼婚纱照：" + decimalFormat.format(d_hunsha / 10000).toString() + "万元");
				}
				else
				{
					hunshakuan.setText("婚礼婚纱照：" + 0 + "万元");
				}
				// Twelve months at 40% of shouru, e.g. 10000 gives 48000.
				hunqiankai = c * 0.4 * 12;// 婚前开支
				hunqiankuan.setText("婚前开销：" + decimalFormat.format(hunqiankai / 10000).toString() + "万元");

				// With the examples above and the default options: 945000 + 45000 + 80000 + 0 +
				// 20000 + 0 + 48000 + 20000 = 1158000.
				double total = goufang_check + zhuangxiu + jiaju_check + gouche + miyue_check + d_hunsha + hunqiankai
						+ xijiu;

				if (age.getText().toString() != null && !age.getText().toString().equals(""))
				{
					age_ = Integer.valueOf(age.getText().toString());
				}
				else
				{
					age_ = 0;
				}
				// A zero or empty shouru skips the division and reports 0 years and 0 months, with
				// the entered age.
				if (c == 0)
				{
					String text = "您结婚总计花费<font color='red'>" + decimalFormat.format(total / 10000).toString()
							+ "万元</font>" + "，您还需奋斗<font color='red'>" + 0 + "年" + 0
							+ "月</font>，预计您结婚的年龄是<font color='red'>" + age_ + "岁</font>";
					tvMarryResult.setText(Html.fromHtml(text));
				}
				else
				{
					// The number of months of shouru needed, truncated: 1158000 / 10000 = 115.8
					// gives 115, so year 9 and month 7.
					totalmm = (int) (total / c);
					year = totalmm / 12;
					month = totalmm - (year * 12);
					// Only whole years are added to the age; the leftover months are ignored.
					totalage = year + age_;
					String text = "您结婚总计花费<font color='red'>" + decimalFormat.format(total / 10000).toString()
							+ "万元</font>" + "，您还需奋斗<font color='red'>" + year + "年" + month
							+ "月</font>，预计您结婚的年龄是<font color='red'>" + totalage + "岁</font>";
					tvMarryResult.setText(Html.fromHtml(text));
				}

				System.out.println(c);
				// After the result is built, only the result page stays visible, and focus returns
				// to the wedding tab button.
				calculator_susong.setVisibility(View.GONE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.GONE);
				middle.setVisibility(View.GONE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.VISIBLE);
				marry_btn.requestFocus();
				break;
			// Returns to the first wedding page; nothing clears the inputs or radio choices, so
			// they carry over to the next calculation.
			case R.id.chongxingjisuan:
				calculator_susong.setVisibility(View.GONE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.VISIBLE);
				middle.setVisibility(View.GONE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.GONE);
				fangjia.requestFocus();
				break;
			// The three tab buttons show their own panel and hide any stale result; middle stays
			// hidden for the wedding tool.
			case R.id.lawsuit:
			{
				calculator_susong.setVisibility(View.VISIBLE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.GONE);
				middle.setVisibility(View.VISIBLE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.GONE);
				break;
			}
			case R.id.persontax:
			{
				calculator_susong.setVisibility(View.GONE);
				calculator_per.setVisibility(View.VISIBLE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.GONE);
				middle.setVisibility(View.VISIBLE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.GONE);
				break;
			}
			case R.id.marry_cost:
			{
				calculator_susong.setVisibility(View.GONE);
				calculator_per.setVisibility(View.GONE);
				result.setVisibility(View.GONE);
				marryCost.setVisibility(View.VISIBLE);
				middle.setVisibility(View.GONE);
				marrycost_next.setVisibility(View.GONE);
				marryCost_result.setVisibility(View.GONE);
				break;
			}
			}
		}
	};

	/**
	 * Piecewise rate plus offset, with offsets chosen so neighbouring brackets meet: 10000 gives
	 * 50 either way, and 100000 gives 2300 from both formulas. Example: 150000 × 0.02 + 300 =
	 * 3300. Zero or negative amounts fall in the first branch and give 50.
	 */
	private Double getShouli(double money)// 受理费
	{
		double shouli = 0.0;
		if (money <= 10000)
		{
			shouli = 50.0;
		}
		else if (money > 10000 && money <= 100000)
		{
			shouli = money * 0.025 - 200;
		}
		else if (money > 100000 && money <= 200000)
		{
			shouli = money * 0.02 + 300;
		}
		else if (money > 200000 && money <= 500000)
		{
			shouli = money * 0.015 + 1300;
		}
		else if (money > 500000 && money <= 1000000)
		{
			shouli = money * 0.01 + 3800;
		}
		else if (money > 1000000 && money <= 2000000)
		{
			shouli = money * 0.009 + 4800;
		}
		else if (money > 2000000 && money <= 5000000)
		{
			shouli = money * 0.008 + 6800;
		}
		else if (money > 5000000 && money <= 10000000)
		{
			shouli = money * 0.007 + 11800;
		}
		else if (money > 10000000 && money <= 20000000)
		{
			shouli = money * 0.006 + 21800;
		}
		else if (money > 20000000)
		{
			shouli = money * 0.005 + 41800;
		}
		return shouli;
	}

	/**
	 * The brackets join at 1000 (30) and at 100000 (1020). Above 100000 the fee grows at 0.5% and
	 * reaches the 5000 cap from about 896000 upward.
	 */
	private Double getBaoquan(double money)// 保全费
	{
		double baoquan = 0.0;
		if (money <= 1000)
		{
			baoquan = 30.0;
		}
		else if (money > 1000 && money <= 100000)
		{
			baoquan = money * 0.01 + 20;
		}
		else if (money > 100000)
		{
			baoquan = money * 0.005 + 520;
			if (baoquan > 5000)
			{
				baoquan = 5000.0;
			}
		}
		return baoquan;
	}

	/**
	 * The constants keep the result continuous at every boundary: 10000 gives 50, 500000 gives
	 * 7400, 5000000 gives 52400 and 10000000 gives 77400. The final else covers every amount above
	 * 10000000.
	 */
	private Double getZhixing(double money)// 执行费
	{
		double zhixing;
		if (money <= 10000)
		{
			zhixing = 50.0;
		}
		else if (money > 10000 && money <= 500000)
		{
			zhixing = money * 0.015 - 100;
		}
		else if (money > 500000 && money <= 5000000)
		{
			zhixing = money * 0.01 + 2400;
		}
		else if (money > 5000000 && money <= 10000000)
		{
			zhixing = money * 0.005 + 27400;
		}
		else
		{
			zhixing = money * 0.001 + 67400;
		}
		return zhixing;
	}

	/**
	 * B is 18% of A up to 14076, and the fixed 2533.68 (= 14076 × 0.18) above it. Tax D is worked
	 * out on A − B − 3500. Up to 4268 that amount is not above zero, so D is set to 0. Example: A
	 * 10000 gives B 1800 and a taxable 4700, taxed at 0.2 − 555 = 385, so C is 7815. Negative A
	 * matches no branch and leaves B, C and D unchanged.
	 */
	private void getGeShui() {
		if (A >= 0 && A <= 4268)
		{ // 当工资在0-4268
			B = A * 0.18;
			C = A - B;
			D = 0;
		}
		else if (A > 4268 && A <= 14076)
		{ // 当工资在4268-14076
			B = A * 0.18f;
			double a = A - B - 3500;
			getshuie(a);
			D = shuilv * a - susuan;
			C = A - B - D;
		}
		else if (A > 14067)
		{ // 当工资大于14067
			B = 2533.68f;
			double a = A - B - 3500;
			getshuie(a);
			D = shuilv * a - susuan;
			C = A - B - D;
		}
	}

	/**
	 * Bracket rate and quick deduction for the taxable amount; the deduction keeps the tax
	 * continuous, e.g. 1500 gives 45 under both the 0.03 and the 0.1 − 105 rules.
	 */
	private void getshuie(double a) { // 根据纳税额来判断所要乘以的税率和所要减去的速算扣除数
		if (a <= 1500)
		{
			shuilv = 0.03;
			susuan = 0;
		}
		else if (a > 1500 && a <= 4500)
		{
			shuilv = 0.1;
			susuan = 105;
		}
		else if (a > 4500 && a <= 9000)
		{
			shuilv = 0.2;
			susuan = 555;
		}
		else if (a > 9000 && a <= 35000)
		{
			shuilv = 0.25;
			susuan = 1005;
		}
		else if (a > 35000 && a <= 55000)
		{
			shuilv = 0.3;
			susuan = 2755;
		}
		else if (a > 55000 && a <= 80000)
		{
			shuilv = 0.35;
			susuan = 5505;
		}
		else if (a > 80000)
		{
			shuilv = 0.45;
			susuan = 13505;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so each visible period of the page is reported once.
		MobclickAgent.onPageStart(PAGE_NAME);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
	}
}
