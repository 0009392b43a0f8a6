/*
 * Lists the conditions of the rule in CurrentRuleHolder for the rule editor, reading that rule
 * anew on every call, so the list shows whichever rule is current when it redraws. Each row shows
 * icon and display text and opens the condition action dialog through ConditionItemClickListener
 * with its position.
 */
package com.norvelia.networkswitcherlibrary.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvelia.networkswitcher.R;
import com.norvelia.networkswitcherlibrary.rules.model.Condition;

/**
 * Supplies Adapter for editing conditions of a current rule
 * 
 */
public final class RuleConditionAdapter extends BaseAdapter {
    private RuleEditorActivity activity;

    protected RuleConditionAdapter(RuleEditorActivity ruleEditorActivity) {
        this.activity = ruleEditorActivity;
    }

    @Override
    public final int getCount() {
        // A current rule must be set before this list is shown.
        return CurrentRuleHolder.getCurrentRule().getConditionCount();
    }

    @Override
    public final Object getItem(int position) {
        return CurrentRuleHolder.getCurrentRule().getCondition(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Condition condition = (Condition) getItem(position);
        // Rows are inflated anew each time; convertView is not reused.
        View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rule_condition_list_item, null, false);

        ((ImageView) view.findViewById(R.id.condition_image)).setImageResource(condition.getIconResId());
        ((TextView) view.findViewById(R.id.condition_description)).setText(condition.getDisplayText(this.activity));
        view.setOnClickListener(new ConditionItemClickListener(this.activity, condition, position));

        return view;
    }
}
