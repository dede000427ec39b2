/*
 * Renders expense categories as tappable tiles and drives the host HomeActivity's expense entry
 * from them. onBindViewHolder colours each tile from its selected and filled flags and wires a tap
 * to updateExpense. updateExpense saves the amount typed for the previously selected tile into
 * activity.expenses, then checkUpdateExpense fills the fields with any entry already stored for
 * the newly tapped category. The adapter and the activity share state directly: expenseCatId,
 * tempExpense, expenses and the two edit fields. After each tap, notifyDataSetChanged redraws
 * every tile.
 */
package com.alrevel.swstats.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrevel.swstats.R;
import com.alrevel.swstats.activities.HomeActivity;
import com.alrevel.swstats.activities.views.CustomCheckedTextView;
import com.alrevel.swstats.bl.bo.Expense;
import com.alrevel.swstats.bl.bo.ExpenseCategory;
import com.alrevel.swstats.common.util.ConfigPref;

import java.util.ArrayList;
import java.util.List;

public class ExpenseCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int widthPixels;
    private Context context;
    private List<ExpenseCategory> expenseCategories;
    HomeActivity activity;
    private int displaynumberOfElements;
    /**
     * Position of the currently selected tile; it stays -1 until the first tap, and that first tap
     * only selects.
     */
    private int lastPosition = -1;
    /**
     * Index in activity.expenses of the entry for the current category, or -1 when it has none;
     * set at the save step and by checkUpdateExpense.
     */
    private int updateExpensePosition = -1;
    private boolean isUpdateExpense;

    public ExpenseCategoryAdapter(Context context, List<ExpenseCategory> expenseCategories) {
        this.context = context;
        this.expenseCategories = expenseCategories;
        // Because of this cast, the adapter can only be built with a HomeActivity as its context;
        // any other context throws ClassCastException.
        this.activity = (HomeActivity) context;
        this.displaynumberOfElements = expenseCategories.size();
        // The tile count used for widths is capped at 6: on a 1080-pixel-wide screen with 8
        // categories, each tile is at least 1080 / 6 = 180 pixels wide; with 4 categories it is
        // 270.
        if (displaynumberOfElements > 6) {
            displaynumberOfElements = 6;
        }
        this.widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ExpenseCategory expenseCategory = expenseCategories.get(position);
        ((ViewHolder) holder).txt_expenseCategory.setText(formatString(expenseCategory.getDescription()));

        // theme value 1 selects the production look
        if (ConfigPref.getThemeValue(context) == 1) {
            ((ViewHolder) holder).txt_expenseCategory.setBackground(context.getResources().getDrawable(R.drawable.production_selector_expense_square));
        } else {
            ((ViewHolder) holder).txt_expenseCategory.setBackground(context.getResources().getDrawable(R.drawable.training_selector_expense_square));
        }
        ((ViewHolder) holder).txt_expenseCategory.setChecked(expenseCategory.isFilled());
        ((ViewHolder) holder).txt_expenseCategory.setSelected(expenseCategory.isSelected());
        // A tile that is filled or selected gets white text, since its background changes; all
        // other tiles use the normal text colour.
        if (expenseCategory.isFilled() || expenseCategory.isSelected()) {
            ((ViewHolder) holder).txt_expenseCategory.setTextColor(context.getResources().getColor(R.color.white_color));
        } else {
            ((ViewHolder) holder).txt_expenseCategory.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        ((ViewHolder) holder).txt_expenseCategory.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored once the sales period is closed, so the tiles are still
                        // shown but can no longer change expenses.
                        if(activity.statInfo.isSalesPeriodClosed())
                            return;
                        updateExpense(expenseCategory, position);
                    }
                }
        );
    }

    private void updateExpense(ExpenseCategory expenseCategory, int position) {
        if (activity.expenses == null) {
            activity.expenses = new ArrayList<>();
        }
        // On the first tap there is nothing to save yet, so the tapped category only becomes
        // current.
        if (lastPosition == -1) {
            activity.expenseCatId = expenseCategory.getCode();
            lastPosition = position;
            expenseCategory.setSelected(true);
            notifyDataSetChanged();
            return;
        }
        // Read before the fields are cleared below; it decides whether the previous tile gets an
        // expense saved and marked filled.
        boolean isTextFilled = !TextUtils.isEmpty(activity.edExpenses.getText().toString());
        ExpenseCategory lastSelctedExpenseCategory = expenseCategories.get(lastPosition);
        lastSelctedExpenseCategory.setSelected(false);
        activity.edExpenses.requestFocus();
        // An expenseCatId of 0 means no category is current, so there is nothing to save or mark.
        if (activity.expenseCatId != 0) {
            if (isTextFilled) {
                activity.initExpenses();
                // The previous tile's entry is looked up now, since a save that failed may have
                // stored it after the tile was tapped. An existing entry is replaced in place
                // instead of being added twice.
                updateExpensePosition = activity.expenses.indexOf(activity.tempExpense);
                isUpdateExpense = updateExpensePosition != -1;
                if (isUpdateExpense) {
                    activity.expenses.set(updateExpensePosition, activity.tempExpense);
                } else {
                    activity.expenses.add(activity.tempExpense);
                }
                lastSelctedExpenseCategory.setFilled(true);
                activity.edDescription.setText("");
                activity.edExpenses.setText("");
            } else {
                // An empty amount field leaves the previous tile unfilled, even if it was filled
                // before.
                lastSelctedExpenseCategory.setFilled(false);
            }
            // Cleared in both branches so that no entry carries over to the next tap.
            activity.tempExpense = null;
        }

        // Runs after the fields were cleared, so any stored entry for the new category refills
        // them.
        checkUpdateExpense(expenseCategory);
        if (activity.expenseCatId != 0 && activity.tempExpense == null && isTextFilled) {
            expenseCategories.set(lastPosition, lastSelctedExpenseCategory);
        }

        // Updated last, so every step above still sees the previous category's id.
        activity.expenseCatId = expenseCategory.getCode();
        lastPosition = position;
        expenseCategory.setSelected(true);
        // Rebinds all tiles so their checked, selected and text-colour states follow the flags
        // changed above.
        notifyDataSetChanged();
    }

    private void checkUpdateExpense(ExpenseCategory expenseCategory) {
        for (int i = 0; i < activity.expenses.size(); i++) {
            Expense expense = activity.expenses.get(i);
            // Matches on category code and stops at the first hit; the stored amount is shown with
            // a leading dollar sign.
            if (expense.getCategoryCode() == expenseCategory.getCode()) {
                updateExpensePosition = i;
                isUpdateExpense = true;
                activity.edExpenses.setText("$" + expense.getAmount());
                activity.edDescription.setText(expense.getDescripton());
                return;
            }
        }
        // No stored entry exists for this category, so both edit markers are reset.
        isUpdateExpense = false;
        updateExpensePosition = -1;
    }

    @Override
    public int getItemCount() {
        return expenseCategories.size();
    }

    /**
     * Breaks a description after its first slash: "Tolls/Parking" becomes "Tolls/" and "Parking"
     * on two lines. Text without a slash is returned unchanged.
     */
    private String formatString(String txt) {
        StringBuffer tempSW = new StringBuffer(txt);
        if (txt.contains("/")) {
            int addEnter = txt.indexOf("/");
            tempSW.insert(addEnter + 1, "\n");
        }
        return tempSW.toString();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CustomCheckedTextView txt_expenseCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_expenseCategory = (CustomCheckedTextView) itemView.findViewById(R.id.txt_expenseCategory);
            // The minimum width divides the screen width by the capped tile count set in the
            // constructor.
            txt_expenseCategory.setMinWidth(widthPixels / displaynumberOfElements);
        }
    }

}
