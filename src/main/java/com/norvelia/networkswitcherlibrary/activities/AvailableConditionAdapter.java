/*
 * Lists every condition type from ConditionRegistry for the user to pick, one row each with title,
 * summary and icon. Each row gets a ConditionSelectListener that stores the condition and closes
 * the activity. Count, items and rows all read the registry afresh on each call, so they agree
 * only while the registry does not change between calls.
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
import com.norvelia.networkswitcherlibrary.rules.ConditionRegistry;
import com.norvelia.networkswitcherlibrary.rules.model.ACondition;

final class AvailableConditionAdapter extends BaseAdapter {

    private AvailableConditionsActivity activity;

    AvailableConditionAdapter(AvailableConditionsActivity availableConditionsActivity) {
        this.activity = availableConditionsActivity;
    }

    @Override
    public final int getCount() {
        return ConditionRegistry.getConditions().size();
    }

    @Override
    public final Object getItem(int item) {
        return ConditionRegistry.getConditions().get(item);
    }

    @Override
    public final long getItemId(int item) {
        // The position doubles as the id, so ids stay stable only while the registry order is
        // fixed.
        return item;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ACondition condition = (ACondition) ConditionRegistry.getConditions().get(position);
        // A fresh row is inflated on every call; convertView is never reused.
        View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.available_condition_list_item, null, false);

        ((TextView) view.findViewById(R.id.available_condition_name)).setText(condition.getTitleResId());

        ((TextView) view.findViewById(R.id.available_condition_summary)).setText(condition.getSummaryResId());

        ((ImageView) view.findViewById(R.id.condition_image)).setImageResource(condition.getIconResId());

        view.setOnClickListener(new ConditionSelectListener(condition, this.activity));

        return view;
    }
}
