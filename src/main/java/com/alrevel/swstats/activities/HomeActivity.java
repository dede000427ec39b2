/*
 * Drives a day-by-day sales log over a horizontal calendar of Monday-to-Saturday weeks, with a
 * work-stats form and an expenses tab for the chosen day. onCreate builds the week lists, binds
 * views, hides fields by division code and attaches the pager; selecting a page starts
 * FetchWeekData, which loads the week's StatInfo, marks days that have data and fills the form
 * through fillData. The save buttons build a Stat or an expense list and post it in an AsyncTask,
 * and on success FetchWeekData runs again with isRefreshClick set so the same day stays selected.
 * The tasks and handlers share selectedDate, selectedWeekDates, statList, statInfo, the start and
 * stop times and one progress dialog field that each of the four tasks reassigns.
 */
package com.alrevel.swstats.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrevel.swstats.R;
import com.alrevel.swstats.activities.listener.ITimeSelectListener;
import com.alrevel.swstats.activities.views.CustomTextView;
import com.alrevel.swstats.activities.views.CustomViewPager;
import com.alrevel.swstats.adapter.ExpenseCategoryAdapter;
import com.alrevel.swstats.bl.bo.CalendarItem;
import com.alrevel.swstats.bl.bo.DealerInfo;
import com.alrevel.swstats.bl.bo.Expense;
import com.alrevel.swstats.bl.bo.ExpenseCategory;
import com.alrevel.swstats.bl.bo.Stat;
import com.alrevel.swstats.bl.bo.StatInfo;
import com.alrevel.swstats.bl.service.SwDealerService;
import com.alrevel.swstats.common.util.ConfigPref;
import com.alrevel.swstats.common.util.DateUtil;
import com.alrevel.swstats.common.util.DecimalDigitInputFilter;
import com.alrevel.swstats.common.util.InputFilterMinMax;
import com.alrevel.swstats.common.util.Log;
import com.alrevel.swstats.fragment.TimePickerDialogFragment;
import com.alrevel.swstats.horizontalcalendar.CalendarFragmentAdapter;
import com.alrevel.swstats.horizontalcalendar.ICalendarItemListener;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives pager page changes, calendar item taps and time picker results; initView also passes
 * this activity as the click listener for its buttons and time views, and onClick dispatches on
 * the view id.
 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ICalendarItemListener, ITimeSelectListener {

	private String TAG = HomeActivity.class.getName();

	private CustomViewPager mViewPager;
	private CalendarFragmentAdapter mPagerAdapter;

	private ProgressDialog dialog;

	private Button saveButton;
	private Button enterAddressButton;
	private Button updateAddressButton;
	private Button addressIsCorrectButton;
	private Button btworkStatus;
	private Button btExpenses;
	private Button saveExpenseButton;
	private LinearLayout ll_statusExpenseTab;

	private RelativeLayout enterAddressLayout;
	private RelativeLayout updateAddressLayout;
	private RelativeLayout expiredLayout;
	private LinearLayout statsLayout;
	private RelativeLayout expensesLayout;
	private RelativeLayout featureNoAvalLayout;

	private TextView updateAddressTextView;

	private TextView startTimeTextView;
	private TextView stopTimeTextView;
	private TextView hoursTextView;
	private TextView workStatsTextView;
	private TextView salesStatsTextView;
	private TextView customerStatsTextView;

	private EditText callsEditText;
	private EditText demosEditText;
	private EditText sitDownEditText;
	private EditText deliveredEditText;
	private EditText solidEditText;
	private EditText weakEditText;
	private EditText cashCollectedEditText;
	private EditText unitsEditText;
	private EditText totalDemosEditText;
	private EditText kidsSitsEditText;
	private EditText noKidsSitsEditText;
	private EditText kidsEditText;
	private EditText noKidsEditText;
	private EditText totalPaymentsEditText;
	private EditText strongUnitsEditText;
	public EditText edDescription;
	private EditText mileageEditext;
	public EditText edExpenses;

	private LinearLayout startTimeLabelLayout;
	private LinearLayout stopTimeLabelLayout;
	private LinearLayout callsLabelLayout;
	private LinearLayout demosLabelLayout;
	private LinearLayout sitDownLabelLayout;
	private LinearLayout deliveredLabelLayout;
	private LinearLayout solidLabelLayout;
	private LinearLayout weakLabelLayout;
	private LinearLayout cashCollectedLabelLayout;
	private LinearLayout unitsLabelLayout;
	private LinearLayout totalDemosLabelLayout;
	private LinearLayout kidsSitsLabelLayout;
	private LinearLayout noKidsSitsLabelLayout;
	private LinearLayout kidsLabelLayout;
	private LinearLayout noKidsLabelLayout;
	private LinearLayout totalPaymentsLabelLayout;
	private LinearLayout strongUnitsLabelLayout;

	private LinearLayout hoursLayout;
	private LinearLayout workStatsLayout;
	private LinearLayout salesStatsLayout;
	private LinearLayout customerStatsLayout;

	/**
	 * Week lists built by prepareCalendarData, each holding Monday to Saturday items; the pager
	 * adapter receives this same list, so selection flags changed here show up in the pager after
	 * notifyDataSetChanged.
	 */
	private LinkedList<LinkedList<CalendarItem>> swArrayLists;
	/**
	 * Stats of the loaded week; it is set to null when a fetch throws, which makes fillData clear
	 * the form.
	 */
	private LinkedList<Stat> statList;

	/**
	 * Last week data returned by the service; its closed-period flag drives manageLayoutsVisiblity
	 * and its stats feed showDayExpense.
	 */
	public StatInfo statInfo;

	/**
	 * Day whose data the form shows. onPageSelected sets it to the week's Monday, a calendar tap
	 * sets it to the tapped item, and FetchWeekData sets it to today's item when the last week
	 * loads.
	 */
	private CalendarItem selectedDate;
	private LinkedList<CalendarItem> selectedWeekDates;
	private ScrollView scrollView;
	/**
	 * Codes passed to the picker as which_time and compared again in onTimeSelected and
	 * setTimeToTextView.
	 */
	private final int START_TIME = 0;
	private final int STOP_TIME = 1;

	/**
	 * Pager index of the shown week; refresh and resubmit reload this index.
	 */
	private int selectedPageIndex;
	/**
	 * Which time view setTimeToTextView writes, set from each onTimeSelected call.
	 */
	private int selectedTime;

	/**
	 * Times used to compare start against stop; onTimeSelected and getFormattedTimeString both
	 * replace them.
	 */
	private Calendar startTime;
	private Calendar endTime;
	/**
	 * Tells the next FetchWeekData to keep selectedDate instead of choosing a day; doInBackground
	 * resets it to false once read.
	 */
	private boolean isRefreshClick;
	/**
	 * Hour and minute the picker opens with; a calendar tap restores 08:00 and 21:00.
	 */
	private int startHour = 8;
	private int startMinute = 0;

	private int stopHour = 21;
	private int stopMin = 0;

	/**
	 * 24-hour "HH:mm" strings sent to the server, kept apart from the 12-hour text shown in the
	 * views.
	 */
	private String startedTimeString = "";
	private String stoppededTimeString = "";
	/**
	 * Chosen expense category code, -1 for none; initExpenseCategories puts it back to -1 on every
	 * reload.
	 */
	public int expenseCatId = -1;

	private List<ExpenseCategory> expenseCategories;
	private RecyclerView rv_category;
	/**
	 * Expenses pending submission; while it is null saveDayExpense refuses to save, and
	 * initExpenseCategories and refreshButtonClicked set it to null.
	 */
	public List<Expense> expenses;
	/**
	 * Draft expense built by initExpenses from the amount, description and category inputs.
	 */
	public Expense tempExpense;
	private LinearLayout ll_expenses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Calendar swCalendar = Calendar.getInstance();
		// The title starts at the current month's full name and year, e.g. a March date gives
		// "March" plus the year.
		initActionBar(DateUtil.getMonthNameinFull(swCalendar.get(Calendar.MONTH)) + " " + swCalendar.get(Calendar.YEAR));

		// The calendar data must exist before updateUi builds the adapter on swArrayLists, and
		// views must be bound before the visibility and UI steps use them.
		prepareCalendarData();
		initView();
		setVisibilityOfFields();
		updateUi();

	}

	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.activity_home_scrollView);
		btworkStatus = (Button) findViewById(R.id.bt_workstatus);
		btExpenses = (Button) findViewById(R.id.bt_expenses);

		enterAddressLayout = (RelativeLayout) findViewById(R.id.layout_enter_address_root_layout);
		updateAddressLayout = (RelativeLayout) findViewById(R.id.layout_update_address_root_layout);
		expiredLayout = (RelativeLayout) findViewById(R.id.layout_expired_root_layout);
		statsLayout = (LinearLayout) findViewById(R.id.layout_stats);
		expensesLayout = (RelativeLayout) findViewById(R.id.layout_expenses);
		featureNoAvalLayout = (RelativeLayout) findViewById(R.id.feature_not_available_layout);

		startTimeTextView = (TextView) findViewById(R.id.activity_home_start_time_textview);
		stopTimeTextView = (TextView) findViewById(R.id.activity_home_stop_time_textview);
		hoursTextView = (TextView) findViewById(R.id.activity_home_hours_textview);
		workStatsTextView = (TextView) findViewById(R.id.activity_home_work_stats_textview);
		salesStatsTextView = (TextView) findViewById(R.id.activity_home_sales_stats_textview);
		customerStatsTextView = (TextView) findViewById(R.id.activity_home_customer_stats_textview);
		mileageEditext = (EditText) findViewById(R.id.activity_home_mileage_edittext);

		updateAddressTextView = (TextView) findViewById(R.id.layout_update_address_value_textview);

		callsEditText = (EditText) findViewById(R.id.activity_home_calls_edittext);
		demosEditText = (EditText) findViewById(R.id.activity_home_demos_edittext);
		sitDownEditText = (EditText) findViewById(R.id.activity_home_sitdowns_edittext);
		deliveredEditText = (EditText) findViewById(R.id.activity_home_delivered_edittext);
		solidEditText = (EditText) findViewById(R.id.activity_home_solid_edittext);
		weakEditText = (EditText) findViewById(R.id.activity_home_weak_edittext);
		cashCollectedEditText = (EditText) findViewById(R.id.activity_home_cash_edittext);
		unitsEditText = (EditText) findViewById(R.id.activity_home_units_edittext);

		totalDemosEditText = (EditText) findViewById(R.id.activity_home_total_demos_edittext);
		kidsSitsEditText = (EditText) findViewById(R.id.activity_home_kids_sits_edittext);
		noKidsSitsEditText = (EditText) findViewById(R.id.activity_home_no_kids_sits_edittext);
		kidsEditText = (EditText) findViewById(R.id.activity_home_kids_edittext);
		noKidsEditText = (EditText) findViewById(R.id.activity_home_no_kids_edittext);
		totalPaymentsEditText = (EditText) findViewById(R.id.activity_home_total_payments_edittext);
		strongUnitsEditText = (EditText) findViewById(R.id.activity_home_strong_units_edittext);
		saveExpenseButton = (Button) findViewById(R.id.bt_saveexpense);

		startTimeLabelLayout = (LinearLayout) findViewById(R.id.activity_home_start_time_layout);
		stopTimeLabelLayout = (LinearLayout) findViewById(R.id.activity_home_stop_time_layout);
		callsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_calls_layout);
		demosLabelLayout = (LinearLayout) findViewById(R.id.activity_home_demos_layout);
		sitDownLabelLayout = (LinearLayout) findViewById(R.id.activity_home_sitdowns_layout);
		deliveredLabelLayout = (LinearLayout) findViewById(R.id.activity_home_delivered_layout);
		solidLabelLayout = (LinearLayout) findViewById(R.id.activity_home_solid_layout);
		weakLabelLayout = (LinearLayout) findViewById(R.id.activity_home_weak_layout);
		cashCollectedLabelLayout = (LinearLayout) findViewById(R.id.activity_home_cash_layout);
		unitsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_units_layout);
		totalDemosLabelLayout = (LinearLayout) findViewById(R.id.activity_home_total_demos_layout);
		kidsSitsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_kids_sits_layout);
		noKidsSitsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_no_kids_sits_layout);
		kidsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_kids_layout);
		noKidsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_no_kids_layout);
		totalPaymentsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_payments_layout);
		strongUnitsLabelLayout = (LinearLayout) findViewById(R.id.activity_home_strong_units_layout);

		hoursLayout = (LinearLayout) findViewById(R.id.activity_home_hours_layout);
		workStatsLayout = (LinearLayout) findViewById(R.id.activity_home_workstats_layout);
		salesStatsLayout = (LinearLayout) findViewById(R.id.activity_home_sales_stats_layout);
		customerStatsLayout = (LinearLayout) findViewById(R.id.activity_home_customers_stats_layout);
		ll_statusExpenseTab = (LinearLayout) findViewById(R.id.ll_statusExpenseTab);

		enterAddressButton = (Button) findViewById(R.id.layout_enter_address_button);
		saveButton = (Button) findViewById(R.id.activity_home_save_button);
		updateAddressButton = (Button) findViewById(R.id.layout_update_address_button);
		addressIsCorrectButton = (Button) findViewById(R.id.layout_address_correct_button);
		mViewPager = (CustomViewPager) findViewById(R.id.calendar_pager);
		edExpenses = (EditText) findViewById(R.id.ed_expenses);
		edDescription = (EditText) findViewById(R.id.ed_description);

		// Every listener here is this activity, so each click ends in the id switch of onClick.
		startTimeTextView.setOnClickListener(this);
		stopTimeTextView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		enterAddressButton.setOnClickListener(this);
		updateAddressButton.setOnClickListener(this);
		addressIsCorrectButton.setOnClickListener(this);
		btworkStatus.setOnClickListener(this);
		btExpenses.setOnClickListener(this);

		ll_expenses = (LinearLayout) findViewById(R.id.ll_expenses);
		rv_category = (RecyclerView) findViewById(R.id.rv_category);
		// Categories scroll sideways in a single row.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		rv_category.setLayoutManager(layoutManager);
		// rv_category must be bound and given its layout manager before the adapter is set here.
		initExpenseCategories();
		saveExpenseButton.setOnClickListener(this);

		// Focus formatting, tab drawables and input filters are set once, after all the fields
		// exist.
		setListenerOnEditText();
		setSelectorOnModeBasis();
		putValidation();
	}

	private void initExpenseCategories() {
		// The category list is stored as JSON in ConfigPref; the TypeToken keeps the
		// List<ExpenseCategory> element type that Gson needs, since generics are erased at run
		// time.
		Type listOfObjects = new TypeToken<List<ExpenseCategory>>() {}.getType();
		String json = ConfigPref.getExpenseCategories(this);
		expenseCategories = new Gson().fromJson(json, listOfObjects);

		// Each reload also drops the draft and pending expenses, so a page change, calendar tap or
		// finished submit starts with no category chosen.
		expenses = null;
		expenseCatId = -1;
		tempExpense = null;
		ExpenseCategoryAdapter adapter = new ExpenseCategoryAdapter(this, expenseCategories);
		rv_category.setAdapter(adapter);
	}

	private void setSelectorOnModeBasis() {
		// Theme value 1 picks the production tab drawables and any other value the training ones.
		if (ConfigPref.getThemeValue(this) == 1) {
			btworkStatus.setBackgroundResource(R.drawable.production_selector_home_tab_left);
			btExpenses.setBackgroundResource(R.drawable.production_selector_home_tab_right);
		} else {
			btworkStatus.setBackgroundResource(R.drawable.training_selector_home_tab_left);
			btExpenses.setBackgroundResource(R.drawable.training_selector_home_tab_right);
		}
		// Work status starts selected, and manageLayoutsVisiblity reads this flag to choose the
		// stats or expenses layout.
		btworkStatus.setSelected(true);
	}

	private void setListenerOnEditText() {
		// When a money field loses focus its text is rewritten as "$" plus two decimals; "$" is
		// stripped first so a second pass keeps the same text, e.g. "12.5" becomes "$12.50" and
		// stays so. Text that does not parse is left as typed because the exception is swallowed.
		cashCollectedEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {

					if (!hasFocus) {
						String currentTotal = cashCollectedEditText.getText().toString().replace("$", "");
						if (!TextUtils.isEmpty(currentTotal)) {
							DecimalFormat df = new DecimalFormat("#0.00");
							String amt = df.format(Double.parseDouble(currentTotal));
							cashCollectedEditText.setText("$" + amt);
						}
					}
				} catch (Exception e) {}

			}
		});

		totalPaymentsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (!hasFocus) {
						String currentTotal = totalPaymentsEditText.getText().toString().replace("$", "");
						if (!TextUtils.isEmpty(currentTotal)) {
							DecimalFormat df = new DecimalFormat("#0.00");
							String amt = df.format(Double.parseDouble(currentTotal));
							totalPaymentsEditText.setText("$" + amt);
						}
					}
				} catch (Exception e) {}
			}
		});

		// The expense amount gets the same "$" formatting, and initExpenses strips that "$" again
		// before parsing.
		edExpenses.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (!hasFocus) {
						String currentTotal = edExpenses.getText().toString().replace("$", "");

						if (!TextUtils.isEmpty(currentTotal)) {
							DecimalFormat df = new DecimalFormat("#0.00");
							String amt = df.format(Double.parseDouble(currentTotal));
							edExpenses.setText("$" + amt);
						}
					}
				} catch (Exception e) {}
			}
		});
	}

	private void setVisibilityOfFields() {
		// Division codes 10, 11 and 12 show hours, start, stop and eight count fields; 17 and 18
		// show only the eight count fields; any other code leaves the layout's own visibility.
		// Submission, validation and filling all check these label layouts, so this choice decides
		// which values are read and sent.
		switch (ConfigPref.getDivisionCode(this)) {
		case 10:
		case 11:
		case 12:
			hoursLayout.setVisibility(View.VISIBLE);
			startTimeLabelLayout.setVisibility(View.VISIBLE);
			stopTimeLabelLayout.setVisibility(View.VISIBLE);
			callsLabelLayout.setVisibility(View.VISIBLE);
			demosLabelLayout.setVisibility(View.VISIBLE);
			sitDownLabelLayout.setVisibility(View.VISIBLE);
			deliveredLabelLayout.setVisibility(View.VISIBLE);
			solidLabelLayout.setVisibility(View.VISIBLE);
			weakLabelLayout.setVisibility(View.VISIBLE);
			cashCollectedLabelLayout.setVisibility(View.VISIBLE);
			unitsLabelLayout.setVisibility(View.VISIBLE);
			break;
		case 17:
		case 18:
			callsLabelLayout.setVisibility(View.VISIBLE);
			demosLabelLayout.setVisibility(View.VISIBLE);
			sitDownLabelLayout.setVisibility(View.VISIBLE);
			deliveredLabelLayout.setVisibility(View.VISIBLE);
			solidLabelLayout.setVisibility(View.VISIBLE);
			weakLabelLayout.setVisibility(View.VISIBLE);
			cashCollectedLabelLayout.setVisibility(View.VISIBLE);
			unitsLabelLayout.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * The numeric fields get per-field ranges through InputFilterMinMax, and the money fields get
	 * digit and decimal limits through DecimalDigitInputFilter. setFilters replaces any earlier
	 * filter array on the same field, so total payments gets both in its last call.
	 */
	private void putValidation() {
		callsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 150.0) });
		demosEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 60.0) });
		sitDownEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 35.0) });
		deliveredEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 30.0) });
		solidEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 30.0) });
		weakEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 100.0) });
		unitsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 999.0) });
		cashCollectedEditText.setFilters(new InputFilter[] { new DecimalDigitInputFilter(5, 2, 10000) });
		totalPaymentsEditText.setFilters(new InputFilter[] { new DecimalDigitInputFilter(10, 2) });
		edExpenses.setFilters(new InputFilter[] { new DecimalDigitInputFilter(4, 2) });
		kidsSitsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 100.0) });
		noKidsSitsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 100.0) });
		kidsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 100.0) });
		noKidsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 100.0) });
		strongUnitsEditText.setFilters(new InputFilter[] { new InputFilterMinMax(1.0, 1000.0) });
		totalPaymentsEditText.setFilters(new InputFilter[] { new DecimalDigitInputFilter(10, 2), new InputFilterMinMax(1.0, 5000.0) });
	}

	private void updateUi() {
		// Overlays and enabled states are set before the pager so the first page load meets the
		// right layout.
		manageLayoutsVisiblity();

		// The adapter gets this activity as the calendar item listener, which routes taps to
		// onCalendarItemClicked.
		mPagerAdapter = new CalendarFragmentAdapter(getSupportFragmentManager(), swArrayLists, HomeActivity.this);

		// The listener is attached before setCurrentItem, so moving away from item 0 reaches
		// onPageSelected and loads that week.
		mViewPager.setOnPageChangeListener(HomeActivity.this);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setPageMargin(5);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setCurrentItem(16, true);
		// prepareCalendarData builds 16 weeks, so 15 is the index of the last one.
		selectedPageIndex = 15;

	}

	private void manageLayoutsVisiblity() {
		// The three overlays start hidden so each branch below switches on at most one of them.
		updateAddressLayout.setVisibility(View.GONE);
		expiredLayout.setVisibility(View.GONE);
		enterAddressLayout.setVisibility(View.GONE);

		// While an address update is required, the tabs, stats and expenses are hidden and paging
		// is locked. The update layout shows the stored address when a city exists; with no city
		// the enter-address layout is shown instead.
		if (ConfigPref.isAddressUpdateRequired(HomeActivity.this)) {

			ll_statusExpenseTab.setVisibility(View.GONE);
			mViewPager.setPagingEnabled(false);
			statsLayout.setVisibility(View.GONE);
			expensesLayout.setVisibility(View.GONE);

			enterAddressLayout.setVisibility(View.GONE);
			updateAddressLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(ConfigPref.getDealerCity(this))) {
				setAddress();
			} else {
				updateAddressLayout.setVisibility(View.GONE);
				enterAddressLayout.setVisibility(View.VISIBLE);
			}
		} else {

			// The selected tab picks which of stats and expenses is visible.
			if (btworkStatus.isSelected()) {
				statsLayout.setVisibility(View.VISIBLE);
				expensesLayout.setVisibility(View.GONE);
			} else {
				statsLayout.setVisibility(View.GONE);
				expensesLayout.setVisibility(View.VISIBLE);
			}
			ll_statusExpenseTab.setVisibility(View.VISIBLE);
			mViewPager.setPagingEnabled(true);

			// A closed sales period shows the expired overlay and disables every input, both time
			// views and both save buttons; otherwise all of them are enabled again, including
			// after a day in a closed period.
			if (statInfo != null && statInfo.isSalesPeriodClosed()) {
				expiredLayout.setVisibility(View.VISIBLE);

				callsEditText.setEnabled(false);
				demosEditText.setEnabled(false);
				sitDownEditText.setEnabled(false);
				deliveredEditText.setEnabled(false);
				solidEditText.setEnabled(false);
				weakEditText.setEnabled(false);
				cashCollectedEditText.setEnabled(false);
				unitsEditText.setEnabled(false);

				totalDemosEditText.setEnabled(false);
				kidsSitsEditText.setEnabled(false);
				noKidsSitsEditText.setEnabled(false);
				kidsEditText.setEnabled(false);
				noKidsEditText.setEnabled(false);
				totalPaymentsEditText.setEnabled(false);
				strongUnitsEditText.setEnabled(false);
				startTimeTextView.setEnabled(false);
				stopTimeTextView.setEnabled(false);
				mileageEditext.setEnabled(false);

				saveButton.setEnabled(false);
				edExpenses.setEnabled(false);
				edDescription.setEnabled(false);
				saveExpenseButton.setEnabled(false);

			} else {
				expiredLayout.setVisibility(View.GONE);
				callsEditText.setEnabled(true);
				demosEditText.setEnabled(true);
				sitDownEditText.setEnabled(true);
				deliveredEditText.setEnabled(true);
				solidEditText.setEnabled(true);
				weakEditText.setEnabled(true);
				cashCollectedEditText.setEnabled(true);
				unitsEditText.setEnabled(true);

				totalDemosEditText.setEnabled(true);
				kidsSitsEditText.setEnabled(true);
				noKidsSitsEditText.setEnabled(true);
				kidsEditText.setEnabled(true);
				noKidsEditText.setEnabled(true);
				totalPaymentsEditText.setEnabled(true);
				strongUnitsEditText.setEnabled(true);
				mileageEditext.setEnabled(true);
				startTimeTextView.setEnabled(true);
				stopTimeTextView.setEnabled(true);
				edExpenses.setEnabled(true);
				edDescription.setEnabled(true);

				saveButton.setEnabled(true);
				saveExpenseButton.setEnabled(true);
			}
		}
	}

	private void setAddress() {
		// Builds "street, city - province postal code" from the stored dealer fields.
		updateAddressTextView.setText(ConfigPref.getDealerStreetAddress(HomeActivity.this) + ", " + ConfigPref.getDealerCity(HomeActivity.this) + " - " + ConfigPref.getDealerProvince(HomeActivity.this) + " " + ConfigPref.getDealerPostalCode(HomeActivity.this));
	}

	private int getSelectedDateIndex() {

		// Gives -1 when the week or date is unset or the date is not found; the lookup relies on
		// CalendarItem's equals.
		int index = -1;
		if (selectedWeekDates != null && selectedDate != null) {
			index = selectedWeekDates.indexOf(selectedDate);
		}

		return index;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_home_save_button:
			// Nothing is sent unless validateFields reports no errors.
			if (validateFields()) {
				submitDataToServer();
			}
			break;
		case R.id.activity_home_start_time_textview:
			showTimePicker(START_TIME);
			break;
		case R.id.activity_home_stop_time_textview:
			// The stop picker opens only after a start time is shown, because the stop branch of
			// onTimeSelected compares against startTime.
			if (!TextUtils.isEmpty(startTimeTextView.getText().toString()))
				showTimePicker(STOP_TIME);
			else {
				showDialog("", getString(R.string.empty_start_time));
			}
			break;
		case R.id.layout_enter_address_button:
			// Both address buttons open the profile page under the authentication URL supplied by
			// the base activity.
			String url = getAuthenticationUrl() + "Account/Profile";
			handleExternalLink(url);
			break;
		case R.id.layout_update_address_button:
			url = getAuthenticationUrl() + "Account/Profile";
			handleExternalLink(url);
			break;
		case R.id.layout_address_correct_button:
			// The confirmation call needs a connection, otherwise only the internet error dialog
			// appears.
			if (isNetworkAvailable()) {
				new AddressIsCorrectAsync().execute();
			} else {
				showDialog(null, getString(R.string.internet_error));
			}
			break;
		case R.id.bt_workstatus:
			// Tab buttons flip the selected flags and let manageLayoutsVisiblity redraw, so the
			// address and closed-period checks run again.
			btExpenses.setSelected(false);
			btworkStatus.setSelected(true);
			manageLayoutsVisiblity();
			break;

		case R.id.bt_expenses:
			btExpenses.setSelected(true);
			btworkStatus.setSelected(false);
			manageLayoutsVisiblity();
			break;
		case R.id.bt_saveexpense:
			saveDayExpense();
			break;
		}
	}

	private void makeUIForExpenses() {
		// Switches tabs by setting layouts directly, without the address and closed-period checks
		// of manageLayoutsVisiblity.
		btExpenses.setSelected(true);
		btworkStatus.setSelected(false);
		statsLayout.setVisibility(View.GONE);
		expensesLayout.setVisibility(View.VISIBLE);
	}

	private void makeUIForWorkStatus() {
		btworkStatus.setSelected(true);
		btExpenses.setSelected(false);
		statsLayout.setVisibility(View.VISIBLE);
		expensesLayout.setVisibility(View.GONE);
	}

	private void submitDataToServer() {
		// Each field is copied only when its label layout is visible and its text is non-empty;
		// otherwise most fields go as null.
		Stat stat = new Stat();

		if (selectedDate != null) {
			// The id is the weekId FetchWeekData copied from the matching server stat; with no
			// selected date the id is -1 and the day null.
			stat.setId(selectedDate.getWeekId());
			stat.setDay(DateUtil.getFormattedDate(selectedDate.getTimeInMillisec()));
		} else {
			stat.setId(-1L);
			stat.setDay(null);
		}

		stat.setHasStats(true);

		// The server gets the 24-hour strings, not the 12-hour text, and only when the view
		// actually shows a time.
		if (startTimeLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(startTimeTextView.getText().toString())) {
			stat.setStarted(startedTimeString);
		} else {
			stat.setStarted(null);
		}
		if (stopTimeLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(stopTimeTextView.getText().toString())) {
			stat.setStopped(stoppededTimeString);
		} else {
			stat.setStopped(null);
		}

		if (callsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(callsEditText.getText().toString())) {
			stat.setCalls(Long.parseLong(callsEditText.getText().toString()));
		} else {
			stat.setCalls(null);
		}

		// Total demos wins over demos when both hold text; both branches test the demos label's
		// visibility.
		if (demosLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(totalDemosEditText.getText().toString())) {
			stat.setDemos(Long.parseLong(totalDemosEditText.getText().toString()));
		} else if (demosLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(demosEditText.getText().toString())) {
			stat.setDemos(Long.parseLong(demosEditText.getText().toString()));
		} else {
			stat.setDemos(null);
		}

		if (sitDownLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(sitDownEditText.getText().toString())) {
			stat.setSitdowns(Long.parseLong(sitDownEditText.getText().toString()));
		} else {
			stat.setSitdowns(null);
		}

		if (deliveredLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(deliveredEditText.getText().toString())) {
			stat.setDelivered(Long.parseLong(deliveredEditText.getText().toString()));
		} else {
			stat.setDelivered(null);
		}

		if (solidLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(solidEditText.getText().toString())) {
			stat.setSolid(Long.parseLong(solidEditText.getText().toString()));
		} else {
			stat.setSolid(null);
		}

		if (weakLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(weakEditText.getText().toString())) {
			stat.setWeak(Long.parseLong(weakEditText.getText().toString()));
		} else {
			stat.setWeak(null);
		}

		// Total payments wins over cash collected, "$" is removed before parsing ("$12.50" gives
		// 12.5), and with neither the value is -1.0 rather than null.
		if (totalPaymentsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(totalPaymentsEditText.getText().toString())) {
			stat.setCashCollected(Double.parseDouble(totalPaymentsEditText.getText().toString().replace("$", "")));
		} else if(cashCollectedLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(cashCollectedEditText.getText().toString())){
			stat.setCashCollected(Double.parseDouble(cashCollectedEditText.getText().toString().replace("$", "")));
		} else {
			stat.setCashCollected(-1.0);
		}

		// Units win over strong units when both hold text.
		if (unitsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(unitsEditText.getText().toString())) {
			stat.setUnits(Long.parseLong(unitsEditText.getText().toString()));
		} else if (strongUnitsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(strongUnitsEditText.getText().toString())) {
			stat.setUnits(Long.parseLong(strongUnitsEditText.getText().toString()));
		} else {
			stat.setUnits(null);
		}

		if (kidsSitsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(kidsSitsEditText.getText().toString())) {
			stat.setSitdownsKids(Long.parseLong(kidsSitsEditText.getText().toString()));
		} else {
			stat.setSitdownsKids(null);
		}

		if (noKidsSitsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(noKidsSitsEditText.getText().toString())) {
			stat.setSitdownsNoKids(Long.parseLong(noKidsSitsEditText.getText().toString()));
		} else {
			stat.setSitdownsNoKids(null);
		}

		if (kidsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(kidsEditText.getText().toString())) {
			stat.setCustomersKids(Long.parseLong(kidsEditText.getText().toString()));
		} else {
			stat.setCustomersKids(null);
		}

		if (noKidsLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(noKidsEditText.getText().toString())) {
			stat.setCustomersNoKids(Long.parseLong(noKidsEditText.getText().toString()));
		} else {
			stat.setCustomersNoKids(null);
		}
		
		// Mileage is sent whenever it has text, whatever the division, and is left unset when
		// empty.
		String mileage = mileageEditext.getText().toString().trim();
		if (!TextUtils.isEmpty(mileage)) {
			stat.setMileage(Long.parseLong(mileage));
		}
		if (isNetworkAvailable()) {
			new SubmitStatAsyncTask(stat).execute();
		} else {
			showDialog(null, getString(R.string.internet_error));
		}
	}

	public void initExpenses() {
		// A "$" from the focus formatting is dropped by substring(1), so "$12.50" becomes "12.50".
		// Empty text, or "$" alone, returns without building a draft, leaving tempExpense as it
		// was.
		String expenseAmount = edExpenses.getText().toString().trim();
		boolean isExpenseUpdated = false;
		if (!TextUtils.isEmpty(expenseAmount)) {
			if (expenseAmount.contains("$")) {

				expenseAmount = expenseAmount.substring(1);
			}
			isExpenseUpdated = !TextUtils.isEmpty(expenseAmount);
		}
		if (!isExpenseUpdated) {
			return;
		}
		// The draft has no id, the selected day as its date and the chosen category; selectedDate
		// must be set here.
		tempExpense = new Expense();
		tempExpense.setId(null);
		tempExpense.setDay(DateUtil.getFormattedDate(selectedDate.getTimeInMillisec()));
		tempExpense.setCategoryCode(expenseCatId);
		if (!TextUtils.isEmpty(expenseAmount))
			tempExpense.setAmount(Double.parseDouble(expenseAmount));
		tempExpense.setDescripton(edDescription.getText().toString());
	}

	private boolean validateFields() {
		ArrayList<String> errors = new ArrayList<String>();

		// Because && binds tighter than ||, a field is flagged when it is visible and empty, or
		// when its text equals its hint string whether visible or not. Only start, stop, calls,
		// demos, total demos, both sits fields and sitdowns are checked; the rest may stay empty.
		if (startTimeLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(startTimeTextView.getText().toString()) || startTimeTextView.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_start_time_hint_text))) {
			// A flagged field is marked selected with a red hint, and a passing field has its hint
			// colour reset, so a second attempt clears earlier marks.
			startTimeTextView.setSelected(true);
			startTimeTextView.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Start Time");
		} else {
			resetHintColor(startTimeTextView);
		}

		if (stopTimeLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(stopTimeTextView.getText().toString()) || stopTimeTextView.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_stop_time_hint_text))) {
			stopTimeTextView.setSelected(true);
			stopTimeTextView.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Stop Time");
		} else {
			resetHintColor(stopTimeTextView);
		}

		if (callsLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(callsEditText.getText().toString()) || callsEditText.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_calls_hint_text))) {
			callsEditText.setSelected(true);
			callsEditText.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Calls");
		} else {
			resetHintColor(callsEditText);
		}

		if (demosLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(demosEditText.getText().toString()) || demosEditText.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_demos_hint_text))) {
			demosEditText.setSelected(true);
			demosEditText.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Demos");
		} else {
			resetHintColor(demosEditText);
		}

		if (totalDemosLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(totalDemosEditText.getText().toString()) || totalDemosEditText.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_total_demos_hint_text))) {
			totalDemosEditText.setSelected(true);
			totalDemosEditText.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Total Demos");
		} else {
			resetHintColor(totalDemosEditText);
		}

		if (kidsSitsLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(kidsSitsEditText.getText().toString()) || kidsSitsEditText.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_kids_sits_hint_text))) {
			kidsSitsEditText.setSelected(true);
			kidsSitsEditText.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Kids Sits");
		} else {
			resetHintColor(kidsSitsEditText);
		}

		if (noKidsSitsLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(noKidsSitsEditText.getText().toString()) || noKidsSitsEditText.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_no_kids_sits_hint_text))) {
			noKidsSitsEditText.setSelected(true);
			noKidsSitsEditText.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("NoKids Sits");
		} else {
			resetHintColor(noKidsSitsEditText);
		}

		if (sitDownLabelLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(sitDownEditText.getText().toString()) || sitDownEditText.getText().toString().equalsIgnoreCase(getString(R.string.activity_home_sitdowns_hint_text))) {
			sitDownEditText.setSelected(true);
			sitDownEditText.setHintTextColor(getResources().getColor(R.color.red));
			errors.add("Sitdowns");
		} else {
			resetHintColor(sitDownEditText);
		}

		if (errors.size() == 0) {
			return true;
		} else {
			// Names are joined with ", " and the last separator is cut off by lastIndexOf, so
			// "Calls" and "Demos" read as "Calls, Demos" after the two message strings.
			StringBuilder sb = new StringBuilder(getString(R.string.we_found_some_errors) + getString(R.string.please_correct_these_fields));

			for (String error : errors) {
				sb.append(error).append(", ");
			}

			showDialog(getString(R.string.error), sb.substring(0, sb.lastIndexOf(", ")));
			return false;
		}
	}

	private void showTimePicker(final int whichTime) {
		// The picker receives which time it sets and opens at the stored hour and minute for that
		// time; the choice returns through onTimeSelected because this activity is passed to
		// newInstance.
		Bundle b = new Bundle();
		b.putInt("which_time", whichTime);
		if (whichTime == START_TIME) {
			b.putInt("set_hour", startHour);
			b.putInt("set_minute", startMinute);
		} else {
			b.putInt("set_hour", stopHour);
			b.putInt("set_minute", stopMin);
		}

		TimePickerDialogFragment timePicker = TimePickerDialogFragment.newInstance(HomeActivity.this);
		timePicker.setArguments(b);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The dialog fragment is added by tag "time_picker" through a plain transaction commit.
		ft.add(timePicker, "time_picker");
		ft.commit();
	}

	private void setTimeToTextView(String timeString) {
		// Any value other than START_TIME writes the stop view.
		if (selectedTime == START_TIME) {
			startTimeTextView.setText(timeString);
		} else {
			stopTimeTextView.setText(timeString);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// Every scroll state change, including the return to idle, clicks the work status tab, so
		// swiping weeks always ends on the stats tab.
		btworkStatus.performClick();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A new week starts clean: drafts, hint colours and scroll position are reset before the
		// week's Monday becomes the selected day.
		initExpenseCategories();
		resetAllEditTextHintColor();
		startTimeTextView.requestFocus();
		scrollView.fullScroll(ScrollView.FOCUS_UP);

		selectedPageIndex = position;
		selectedWeekDates = swArrayLists.get(position);
		if (selectedWeekDates != null && selectedWeekDates.size() > 0) {
			// Week lists begin with a Monday, so this is the week's first shown day, and the title
			// follows its month and year.
			selectedDate = selectedWeekDates.get(0);
			String sundayDate = getSundayDate(selectedDate);
			Log.d(TAG, "sundayDate :-" + sundayDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(selectedDate.getTimeInMillisec());
			setHeaderTitle(DateUtil.getMonthNameinFull(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR));
		}

		if (isNetworkAvailable()) {
			// The fetch uses the new position, and its background step either marks this Monday
			// or, for the last week, today.
			new FetchWeekData(position, selectedDate).execute();
		} else {
			showDialog(null, getString(R.string.internet_error));
		}
	}

	private String getSundayDate(CalendarItem swCalendar) {
		// Returns the day before the given item; for a week's Monday that is the Sunday opening
		// the week, e.g. Monday the 8th gives Sunday the 7th. FetchWeekData sends it as the week
		// key.
		Calendar sundayDate = Calendar.getInstance();
		sundayDate.setTimeInMillis(swCalendar.getTimeInMillisec());
		sundayDate.add(Calendar.DAY_OF_MONTH, -1);
		return DateUtil.getFormattedDate(sundayDate.getTimeInMillis());
	}

	@Override
	public void onCalendarItemClicked(CalendarItem swCalendar) {
		initExpenseCategories();
		resetAllEditTextHintColor();
		startTimeTextView.requestFocus();
		scrollView.fullScroll(ScrollView.FOCUS_UP);

		// Picker defaults go back to 08:00 and 21:00 before clearFields reads them.
		startHour = 8;
		startMinute = 0;

		stopHour = 21;
		stopMin = 0;
		selectedDate = swCalendar;
		// All selection flags are cleared, then only the tapped item is selected and animated, and
		// the adapter redraws.
		resetSelection();
		swCalendar.setSelected(true);
		swCalendar.setAnimation(true);

		if (mPagerAdapter != null) {
			mPagerAdapter.notifyDataSetChanged();
		}
		// The form is refilled from the already loaded statList, with no network call for a tap
		// within the week.
		fillData();
		manageLayoutsVisiblity();
	}

	private void clearFields() {
		// The time strings take the current picker defaults, e.g. "08:00" and "21:00" after a tap,
		// while the views empty; submitDataToServer sends them only when a view shows a time.
		startedTimeString = String.format("%02d", startHour) + ":" + String.format("%02d", startMinute);
		stoppededTimeString = String.format("%02d", stopHour) + ":" + String.format("%02d", stopMin);
		startTimeTextView.setText("");
		stopTimeTextView.setText("");
		callsEditText.setText("");
		demosEditText.setText("");
		sitDownEditText.setText("");
		deliveredEditText.setText("");
		solidEditText.setText("");
		weakEditText.setText("");
		cashCollectedEditText.setText("");
		unitsEditText.setText("");

		totalDemosEditText.setText("");
		kidsSitsEditText.setText("");
		noKidsSitsEditText.setText("");
		kidsEditText.setText("");
		noKidsEditText.setText("");
		totalPaymentsEditText.setText("");
		strongUnitsEditText.setText("");
		edDescription.setText("");
		edExpenses.setText("");

	}

	private void resetSelection() {
		// Clears the selected and animation flags of every item in every week.
		Iterator<LinkedList<CalendarItem>> iterator = swArrayLists.iterator();
		while (iterator.hasNext()) {
			LinkedList<CalendarItem> swCalendars = iterator.next();
			for (CalendarItem calendar : swCalendars) {
				calendar.setSelected(false);
				calendar.setAnimation(false);
			}
		}
	}

	private void prepareCalendarData() {

		Calendar currentDate = Calendar.getInstance();
		// Moves forward to the coming Saturday, or stays when today is Saturday, so the last week
		// ends on that day.
		while (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
			currentDate.add(Calendar.DAY_OF_MONTH, 1);
		}

		Calendar toDate = (Calendar) currentDate.clone();
		// 110 days is 15 weeks plus 5 days, so going back from a Saturday lands on a Monday and
		// the range covers 16 Monday-to-Saturday weeks.
		currentDate.add(Calendar.DAY_OF_MONTH, -110);
		Calendar fromDate = (Calendar) currentDate.clone();

		swArrayLists = new LinkedList<LinkedList<CalendarItem>>();

		LinkedList<CalendarItem> swCalendars = null;
		while (fromDate.before(toDate) || fromDate.equals(toDate)) {
			if (fromDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				// Sundays are not shown in the calendar
			} else {
				CalendarItem swCalendar = new CalendarItem();
				// Each Monday opens a new week list; the range starts on a Monday, so a list
				// exists before the first add.
				if (fromDate.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
					swCalendars = new LinkedList<CalendarItem>();
					swArrayLists.add(swCalendars);
				}

				swCalendar.setDate(fromDate.get(Calendar.DAY_OF_MONTH));
				swCalendar.setDay(DateUtil.getShortDayName(fromDate.get(Calendar.DAY_OF_WEEK)));
				// The item keeps the clock time at which the calendar was built, since
				// Calendar.getInstance carries the current time of day.
				swCalendar.setTimeInMillisec(fromDate.getTimeInMillis());
				swCalendars.add(swCalendar);
			}

			fromDate.add(Calendar.DAY_OF_MONTH, 1);

		}
	}

	/**
	 * Stores the picked time twice. startedTimeString and stoppededTimeString hold 24-hour "HH:mm"
	 * for the server, and the text view gets 12-hour text. Calendar.HOUR is 0 for 12 o'clock, which
	 * is shown as 12, so 12:15 PM shows as "12:15 PM".
	 */
	@Override
	public void onTimeSelected(TimePicker view, int hourOfDay, int minute, int whichTime) {
		selectedTime = whichTime;
		// cal is today with the picked hour and minute, so AM_PM and HOUR follow from hourOfDay.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);

		String time = "";
		if (cal.get(Calendar.AM_PM) == Calendar.AM) {
			time = String.format("%02d", (cal.get(Calendar.HOUR) + 11) % 12 + 1) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)) + " AM";
		} else {
			time = String.format("%02d", (cal.get(Calendar.HOUR) + 11) % 12 + 1) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)) + " PM";
		}

		// If a stop time exists and the new start is at or after it, the stop is moved to one
		// minute after the start (12:59 gives 13:00). selectedTime is set to STOP_TIME for a moment
		// so setTimeToTextView writes the stop view, then it is set back to START_TIME.
		if (selectedTime == START_TIME) {
			if (endTime != null) {
				if (cal.get(Calendar.HOUR_OF_DAY) > endTime.get(Calendar.HOUR_OF_DAY) || (cal.get(Calendar.HOUR_OF_DAY) == endTime.get(Calendar.HOUR_OF_DAY) && cal.get(Calendar.MINUTE) >= endTime.get(Calendar.MINUTE))) {
					Calendar stop = (Calendar) cal.clone();
					stop.add(Calendar.MINUTE, 1);
					stopHour = stop.get(Calendar.HOUR_OF_DAY);
					stopMin = stop.get(Calendar.MINUTE);
					stoppededTimeString = String.format("%02d", stopHour) + ":" + String.format("%02d", stopMin);
					selectedTime = STOP_TIME;
					// getFormattedTimeString also sets endTime to the new stop.
					setTimeToTextView(getFormattedTimeString(stoppededTimeString, false));
					selectedTime = START_TIME;
				}

			}
			// A start time is stored even when the stop had to move.
			startHour = hourOfDay;
			startMinute = minute;
			startedTimeString = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
			startTime = (Calendar) cal.clone();
		} else {
			// A stop before the start shows invalid_end_time and returns with no state or text
			// changed; equal times pass, so after a 09:30 start 09:29 is refused and 09:30 kept.
			if (cal.get(Calendar.HOUR_OF_DAY) < startTime.get(Calendar.HOUR_OF_DAY) || (cal.get(Calendar.HOUR_OF_DAY) == startTime.get(Calendar.HOUR_OF_DAY) && cal.get(Calendar.MINUTE) < startTime.get(Calendar.MINUTE))) {
				showDialog("", getString(R.string.invalid_end_time));
				return;
			} else {
				stopHour = hourOfDay;
				stopMin = minute;
				stoppededTimeString = String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute);
				endTime = (Calendar) cal.clone();
			}
		}

		// selectedTime is back to the value this call received, so the picked time goes to its own
		// view.
		setTimeToTextView(time);
	}

	@SuppressLint("NewApi")
	private void showDayExpense() {

		// Rows are rebuilt from scratch on each call.
		if (ll_expenses.getChildCount() > 0) {
			ll_expenses.removeAllViews();
		}
		List<Expense> expenses = new ArrayList<>();
		// Expenses are gathered from every stat of the loaded week, not only the selected day;
		// stats with no expense list are skipped. statInfo must be non-null here.
		for (Stat stat : statInfo.getStats()) {
			if (stat.getExpenses() == null) {
				continue;
			}
			expenses.addAll(stat.getExpenses());
		}
		double totalAmount = 0;
		// The loop runs size + 1 times: pass 0 builds the grey, centred, upper-case header row,
		// and pass i shows expenses.get(i - 1).
		for (int i = 0; i < expenses.size() + 1; i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.expense_list_layout, ll_expenses, false);
			LinearLayout ll_expense_itemContainer = (LinearLayout) view.findViewById(R.id.ll_expense_itemContainer);
			TextView txt_date = (CustomTextView) view.findViewById(R.id.txt_date);
			TextView txt_description = (CustomTextView) view.findViewById(R.id.txt_description);
			TextView txt_expense = (CustomTextView) view.findViewById(R.id.txt_expense);
			TextView txt_amount = (CustomTextView) view.findViewById(R.id.txt_amount);
			if (i == 0) {
				ll_expense_itemContainer.setBackgroundColor(getResources().getColor(R.color.color_d0d0d0));
				txt_date.setText(getString(R.string.date));
				txt_description.setText(getString(R.string.description));
				txt_amount.setText(getString(R.string.amount));
				txt_expense.setText(getString(R.string.expense));
				txt_description.setAllCaps(true);
				txt_amount.setAllCaps(true);
				txt_expense.setAllCaps(true);
				txt_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_expense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_date.setTextColor(getResources().getColor(R.color.black_color));
				txt_description.setTextColor(getResources().getColor(R.color.black_color));
				txt_amount.setTextColor(getResources().getColor(R.color.black_color));
				txt_expense.setTextColor(getResources().getColor(R.color.black_color));
				txt_date.setGravity(Gravity.CENTER);
				txt_description.setGravity(Gravity.CENTER);
				txt_amount.setGravity(Gravity.CENTER);
				txt_expense.setGravity(Gravity.CENTER);

			} else {
				ll_expense_itemContainer.setMinimumHeight(75);
				Expense expense = expenses.get(i - 1);
				// An expense without a day adds neither a row nor its amount, because continue
				// skips addView and the sum.
				if (expense.getDay() == null) {
					continue;
				}
				txt_date.setText(expense.getDay());
				txt_description.setText(expense.getDescripton());
				// Amounts are summed as doubles and shown with String.valueOf, so 12.5 and 3.0
				// give "$ 15.5" in the footer.
				totalAmount += expense.getAmount();
				txt_amount.setText("$ " + String.valueOf(expense.getAmount()));
				txt_expense.setText(getCategoryName(expense.getCategoryCode()));
				txt_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_amount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				txt_expense.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			}
			ll_expenses.addView(view);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.expense_item_fotter_layout, ll_expenses, false);
		TextView txt_total_amount = (CustomTextView) view.findViewById(R.id.txt_total_amount);
		txt_total_amount.setText("$ " + String.valueOf(totalAmount));
		ll_expenses.addView(view);
	}

	private String getCategoryName(int categoryCode) {

		// Linear search by code, giving "" when no category matches; expenseCategories must be
		// loaded.
		for (ExpenseCategory category : expenseCategories) {
			if (category.getCode() == categoryCode) {
				return category.getDescription();
			}
		}
		return "";
	}

	/**
	 * Matches the selected day against each stat's day as "yyyy-MM-dd". Returns null when none
	 * match, when the week has no stats, or when a stat day is absent from the list.
	 */
	private Stat getSelectedStat() {

		for (Stat stat : statList != null ? statList : new LinkedList<Stat>()) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String formattedDate = sdf.format(new Date(selectedDate.getTimeInMillisec()));
			if (stat.getDay().equalsIgnoreCase(formattedDate)) {
				return stat;

			}
		}
		return null;
	}

	private void fillData() {
		boolean hasData = false;
		// With week stats the matching day fills the form and the expense rows are rebuilt, and a
		// day with no stat gets cleared fields; without stats the fields are only cleared.
		if (statList != null && statList.size() > 0) {

			Stat stat = getSelectedStat();

			if (stat != null) {
				hasData = true;
				fillDataOnScreen(stat);
			}
			showDayExpense();

			if (!hasData) {
				clearFields();
			}

		} else {

			clearFields();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any progress dialog still showing is closed when the activity pauses; each task also
		// closes it in onPostExecute.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void fillDataOnScreen(Stat stat) {

		// Clearing first leaves empty any field that is hidden or whose value is -1, the value
		// these checks treat as absent.
		clearFields();
		if (stat != null) {

			if (callsLabelLayout.getVisibility() == View.VISIBLE && stat.getCalls() != -1) {
				callsEditText.setText("" + stat.getCalls());
			}

			// Total payments shows the raw double, e.g. "12.5", while cash collected further down
			// is formatted as "$12.50".
			if (totalPaymentsLabelLayout.getVisibility() == View.VISIBLE && stat.getCashCollected() != -1) {
				totalPaymentsEditText.setText("" + stat.getCashCollected());
			}

			if (kidsSitsLabelLayout.getVisibility() == View.VISIBLE && stat.getSitdownsKids() != -1) {
				kidsSitsEditText.setText("" + stat.getSitdownsKids());
			}

			if (totalDemosLabelLayout.getVisibility() == View.VISIBLE && stat.getDemos() != -1) {
				totalDemosEditText.setText("" + stat.getDemos());
			}

			if (noKidsSitsLabelLayout.getVisibility() == View.VISIBLE && stat.getSitdownsNoKids() != -1) {
				noKidsSitsEditText.setText("" + stat.getSitdownsNoKids());
			}

			if (kidsLabelLayout.getVisibility() == View.VISIBLE && stat.getCustomersKids() != -1) {
				kidsEditText.setText("" + stat.getCustomersKids());
			}

			if (noKidsLabelLayout.getVisibility() == View.VISIBLE && stat.getCustomersNoKids() != -1) {
				noKidsEditText.setText("" + stat.getCustomersNoKids());
			}

			// The stored units value fills both strong units here and units below, each only when
			// its label is visible.
			if (strongUnitsLabelLayout.getVisibility() == View.VISIBLE && stat.getUnits() != -1) {
				strongUnitsEditText.setText("" + stat.getUnits());
			}

			// getFormattedTimeString must run first, because it sets startTime, and the line after
			// reads it to rebuild startedTimeString. A day saved without times (expenses only)
			// keeps the cleared fields.
			if (startTimeLabelLayout.getVisibility() == View.VISIBLE && stat.getStarted() != null) {
				String formattedTimeString = getFormattedTimeString(stat.getStarted(), true);
				startedTimeString = String.format("%02d", startTime.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", startTime.get(Calendar.MINUTE));
				startTimeTextView.setText(formattedTimeString);
			}

			if (stopTimeLabelLayout.getVisibility() == View.VISIBLE && stat.getStopped() != null) {
				String formattedTimeString = getFormattedTimeString(stat.getStopped(), false);
				stoppededTimeString = String.format("%02d", endTime.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endTime.get(Calendar.MINUTE));
				stopTimeTextView.setText(formattedTimeString);
			}

			// As with units, the demos value fills total demos above and demos here.
			if (demosLabelLayout.getVisibility() == View.VISIBLE && stat.getDemos() != -1) {
				demosEditText.setText("" + stat.getDemos());
			}

			if (sitDownLabelLayout.getVisibility() == View.VISIBLE && stat.getSitdowns() != -1) {
				sitDownEditText.setText("" + stat.getSitdowns());
			}

			if (deliveredLabelLayout.getVisibility() == View.VISIBLE && stat.getDelivered() != -1) {
				deliveredEditText.setText("" + stat.getDelivered());
			}

			if (solidLabelLayout.getVisibility() == View.VISIBLE && stat.getSolid() != -1) {
				solidEditText.setText("" + stat.getSolid());
			}

			if (weakLabelLayout.getVisibility() == View.VISIBLE && stat.getWeak() != -1) {
				weakEditText.setText("" + stat.getWeak());
			}

			if (cashCollectedLabelLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty("" + stat.getCashCollected()) && stat.getCashCollected() != -1) {
				DecimalFormat df = new DecimalFormat("#0.00");
				String amt = df.format(stat.getCashCollected());
				cashCollectedEditText.setText("$" + amt);
			}

			if (unitsLabelLayout.getVisibility() == View.VISIBLE && stat.getUnits() != -1) {
				unitsEditText.setText("" + stat.getUnits());
			}
			
			// Mileage is shown whenever it is present and not -1, and emptied otherwise, whatever
			// the division.
			if(stat.getMileage() != null && stat.getMileage() != -1){
				mileageEditext.setText("" + stat.getMileage());
			} else {
				mileageEditext.setText("");
			}
		}
	}

	private String getFormattedTimeString(String time, boolean isStartedTime) {
		String formattedString = "";
		if (time != null) {
			// Expects "HH:mm"; any other shape returns "" and leaves startTime and endTime
			// unchanged, e.g. "09:00:00" splits into three parts. Non-numeric parts make parseInt
			// throw.
			String[] split = time.split(":");
			if (split != null && split.length == 2) {

				int hoursOfDay = Integer.parseInt(split[0]);
				int minutesOfDay = Integer.parseInt(split[1]);

				// The parsed time is stored on today's date, e.g. "13:05" sets the chosen Calendar
				// to 13:05 and returns "01:05 PM", and "00:30" returns "12:30 AM".
				if (isStartedTime) {
					startTime = Calendar.getInstance();
					startTime.set(Calendar.HOUR_OF_DAY, hoursOfDay);
					startTime.set(Calendar.MINUTE, minutesOfDay);
				} else {
					endTime = Calendar.getInstance();
					endTime.set(Calendar.HOUR_OF_DAY, hoursOfDay);
					endTime.set(Calendar.MINUTE, minutesOfDay);
				}

				// The second clause cannot change the result once hoursOfDay < 12, so any hour
				// from 12 up goes to the PM branch. Both show the hour on a 12-hour clock, 12 for
				// the 0 and 12 o'clock hours.
				if (hoursOfDay < 12 && (hoursOfDay != 12 || minutesOfDay <= 0)) {
					formattedString = String.format("%02d", (hoursOfDay + 11) % 12 + 1) + ":" + String.format("%02d", minutesOfDay) + " AM";
				} else {
					formattedString = String.format("%02d", (hoursOfDay + 11) % 12 + 1) + ":" + String.format("%02d", minutesOfDay) + " PM";
				}

			}
		}
		return formattedString;
	}

	@Override
	protected void titleClicked() {
		// Jumps to the same item updateUi chose, without smooth scrolling.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(16, false);
		}

	}

	@Override
	protected void refreshButtonClicked() {
		if (isNetworkAvailable()) {
			// Pending expenses are dropped before the config call; onPostExecuteForConfigCall then
			// reloads the shown week.
			expenses = null;
			new ConfigAsyncTask().execute();
		} else {
			showDialog(null, getString(R.string.internet_error));
		}
	}

	@Override
	public void postExecute() {
		// Categories are reloaded, which also clears the chosen category and drafts.
		initExpenseCategories();
	}

	@Override
	protected void onPostExecuteForConfigCall(DealerInfo dealerInfo) {
		super.onPostExecuteForConfigCall(dealerInfo);
		// When no address update is needed, the shown week reloads keeping the selected day;
		// otherwise only the layouts are redrawn to show the address overlays.
		if (!ConfigPref.isAddressUpdateRequired(HomeActivity.this)) {
			if (isNetworkAvailable()) {
				isRefreshClick = true;
				new FetchWeekData(selectedPageIndex, selectedWeekDates.get(0)).execute();
			} else {
				showDialog(null, getString(R.string.internet_error));
			}
		} else {
			manageLayoutsVisiblity();
		}
	}

	private class FetchWeekData extends AsyncTask<Void, Void, StatInfo> {

		private Exception exception;
		int position;
		CalendarItem swCalendar;

		public FetchWeekData(int position, CalendarItem swCalendar) {
			super();
			this.position = position;
			this.swCalendar = swCalendar;
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user waits until onPostExecute closes it.
			dialog = new ProgressDialog(HomeActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.fetching));
			dialog.show();
		}

		@Override
		protected StatInfo doInBackground(Void... params) {
			// doInBackground runs on a worker thread and changes CalendarItem flags and
			// selectedDate; the pager only redraws in onPostExecute.
			resetSelection();

			// On a normal load, a week other than the last selects the item passed in, and the
			// last week selects today's item and makes it selectedDate. After a save or refresh
			// the current selectedDate is kept and the flag is cleared.
			if (!isRefreshClick) {
				if ((position + 1) != swArrayLists.size()) {
					swCalendar.setSelected(true);
				} else {
					LinkedList<CalendarItem> currentWeekDates = swArrayLists.get(swArrayLists.size() - 1);
					for (CalendarItem swCalendar : currentWeekDates) {
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(swCalendar.getTimeInMillisec());
						if (DateUtil.isEqualDate(cal, Calendar.getInstance())) {
							swCalendar.setSelected(true);
							selectedDate = swCalendar;
						}
					}
				}
			} else {
				isRefreshClick = false;
				selectedDate.setSelected(true);
			}

			try {
				// The week is requested by the Sunday before the passed item, with the stored
				// token, theme value and user agent.
				statInfo = SwDealerService.retrieveStatsDetailList(HomeActivity.this, ConfigPref.getAccessToken(HomeActivity.this), ConfigPref.getThemeValue(HomeActivity.this), getUserAgent(), getSundayDate(swCalendar));

				if (statInfo != null) {
					statList = statInfo.getStats();
				}

				// Each stat is matched to a day of selectedWeekDates by its "yyyy-MM-dd" text; the
				// match gets the filled and expense flags and the weekId that submitDataToServer
				// later sends as the stat id.
				if (statList != null && statList.size() > 0) {

					Iterator<Stat> iterator = statList.iterator();
					while (iterator.hasNext()) {
						Stat stat = iterator.next();
						for (int index = 0; index < selectedWeekDates.size(); index++) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							String formattedDate = sdf.format(new Date(selectedWeekDates.get(index).getTimeInMillisec()));
							if (stat.getDay().equalsIgnoreCase(formattedDate)) {
								selectedWeekDates.get(index).setFilled(stat.isHasStats());
								selectedWeekDates.get(index).setExpenseFilled(stat.isExpenseAvailable());
								selectedWeekDates.get(index).setWeekId(stat.getId());
							}
						}
					}
				}
			} catch (Exception e) {
				// On failure statList becomes null, so fillData clears the form, and the exception
				// is handled on the UI thread.
				statList = null;
				exception = e;
				Log.d(TAG, e.getMessage());
			}
			return statInfo;
		}

		@Override
		protected void onPostExecute(StatInfo result) {
			if (exception != null) {
				handleException(exception);
			}

			if (mPagerAdapter != null) {
				mPagerAdapter.notifyDataSetChanged();
			}

			if (dialog != null) {
				dialog.dismiss();
			}
			// With no data a retry dialog is shown and the form is left as it is.
			if (statInfo == null) {
				showDialog("Unable to fetch week stats", "Unable to submit the Expense. Please try again.", R.string.try_again, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A task can run only once, so the retry uses a new one
						new FetchWeekData(position, swCalendar).execute();
						dialog.dismiss();
					}
				});
				return;
			}
			// The form is filled before layouts are set, so the closed-period flag of the new
			// statInfo decides what can be edited.
			fillData();
			manageLayoutsVisiblity();
		}
	}

	private class SubmitStatAsyncTask extends AsyncTask<Void, Void, Void> {

		private Stat statResponse = null;
		private Exception exception = null;
		private Stat stat;

		public SubmitStatAsyncTask(Stat stat) {
			super();
			this.stat = stat;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(HomeActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.submitting));
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The request carries the token, theme value, user agent and the built Stat.
				statResponse = SwDealerService.submitStatsDetailList(ConfigPref.getAccessToken(HomeActivity.this), ConfigPref.getThemeValue(HomeActivity.this), getUserAgent(), stat);
			} catch (Exception e) {
				exception = e;
				Log.d(TAG, e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// After a successful save the current week reloads with isRefreshClick set, so the
			// same day stays selected and shows the saved values.
			if (exception != null) {
				handleException(exception);
			} else {
				if (isNetworkAvailable()) {
					isRefreshClick = true;
					new FetchWeekData(selectedPageIndex, selectedWeekDates.get(0)).execute();
				} else {
					showDialog(null, getString(R.string.internet_error));
				}
			}
		}

	}

	private class AddressIsCorrectAsync extends AsyncTask<Void, Void, Integer> {

		int statusCode = 0;

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(HomeActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.confirming_your_landlord_address));
			dialog.show();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			try {
				// statusCode stays 0 when the call throws, so any result other than 200 shows the
				// confirm error.
				statusCode = SwDealerService.addressIsCorrect(ConfigPref.getAccessToken(HomeActivity.this), ConfigPref.getThemeValue(HomeActivity.this), getUserAgent());
			} catch (Exception e) {
				Log.d(TAG, e.getMessage());
			}
			return statusCode;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (dialog != null) {
				dialog.dismiss();
			}

			if (statusCode == 200) {
				// A confirmed address runs the refresh, which reloads config and then the week.
				refreshButtonClicked();
			} else {
				showDialog("", getString(R.string.error_in_confirm_address));
			}
		}

	}

	private void resetAllEditTextHintColor() {
		// Resets hint colours of every input, including mileage and the expense fields that
		// validateFields never flags.
		resetHintColor(callsEditText);
		resetHintColor(demosEditText);
		resetHintColor(sitDownEditText);
		resetHintColor(deliveredEditText);
		resetHintColor(solidEditText);
		resetHintColor(weakEditText);
		resetHintColor(cashCollectedEditText);
		resetHintColor(unitsEditText);

		resetHintColor(totalDemosEditText);
		resetHintColor(kidsSitsEditText);
		resetHintColor(noKidsSitsEditText);
		resetHintColor(kidsEditText);
		resetHintColor(noKidsEditText);
		resetHintColor(totalPaymentsEditText);
		resetHintColor(strongUnitsEditText);
		resetHintColor(mileageEditext);
		resetHintColor(edDescription);
		resetHintColor(edExpenses);
	}

	private void saveDayExpense() {
		if (expenses != null) {

			// A probe Expense built from the category is looked up with indexOf, which relies on
			// Expense.equals, before initExpenses replaces tempExpense.
			Expense expense = new Expense(expenseCatId);
			int indexOfExpense = expenses.indexOf(expense);
			boolean isCurrentExpenseNotExist = indexOfExpense == -1;
			initExpenses();
			// Saving is refused when no amount was typed, or when the list is empty and the amount
			// is 0, e.g. "$0.00".
			if (tempExpense == null || (expenses.size() < 1 && tempExpense.getAmount() == 0)) {
				showDialog("", getString(R.string.expense_amount_validation));
				return;
			}
			// A new draft is appended, or it replaces the entry found at indexOfExpense.
			if (tempExpense != null)
				if (isCurrentExpenseNotExist) {
					expenses.add(tempExpense);
				} else {
					expenses.set(indexOfExpense, tempExpense);
				}
			// Inputs and draft are cleared before sending, so a failed send leaves them empty.
			edDescription.setText("");
			edExpenses.setText("");
			tempExpense = null;

			if (isNetworkAvailable()) {
				new SubmitExpenseAsync().execute();
			} else {
				showDialog(null, getString(R.string.internet_error));
			}
		} else {
			showDialog(null, getString(R.string.valid_expense));
		}
	}

	private class SubmitExpenseAsync extends AsyncTask<Void, Void, Void> {

		private Exception exception;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(HomeActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.submitting));
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// The service gets a copy of the pending expenses plus any the selected day
				// already holds, as one list.
				ArrayList<Expense> arrayListExpense = new ArrayList<>();
				arrayListExpense.addAll(expenses);

				Stat selectedStat = getSelectedStat();

				if (selectedStat != null && selectedStat.getExpenses() != null) {
					arrayListExpense.addAll(selectedStat.getExpenses());
				}
				SwDealerService.submitExpenseDetail(ConfigPref.getAccessToken(HomeActivity.this), ConfigPref.getThemeValue(HomeActivity.this), getUserAgent(), arrayListExpense);
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (dialog != null) {
				dialog.dismiss();
			}
			if (exception != null) {
				handleException(exception);
			} else {
				// After a successful send the categories reload, clearing pending expenses and the
				// category, and the current week is fetched again with the selection kept.
				if (isNetworkAvailable()) {
					initExpenseCategories();
					isRefreshClick = true;
					new FetchWeekData(selectedPageIndex, selectedWeekDates.get(0)).execute();
				} else {
					showDialog(null, getString(R.string.internet_error));
				}
			}
		}
	}
}
