/*
 * Holds one expense category from the dealer configuration, together with two flags for the
 * screen. code is the number that an Expense's categoryCode, and so its equality, is matched on.
 * Only code, description and the two flags can be read back.
 */
package com.alrevel.swstats.bl.bo;

/**
 * An expense category from the dealer configuration. selected and filled are screen state that
 * the expense tiles change in place.
 */
public class ExpenseCategory {

    private int code;
    private String literal;
    private String description;
    private String shortDescription;
    private int listPriority;
    /**
     * Changed in place, so every holder of this object sees the same selection.
     */
    private boolean selected;
    private boolean filled;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }

    public void setLiteral(String literal) { this.literal = literal; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public void setShortDescription(String shortDescription) { this.shortDescription = shortDescription; }

    public void setListPriority(int listPriority) { this.listPriority = listPriority; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    public boolean isFilled() { return filled; }
    public void setFilled(boolean filled) { this.filled = filled; }
}
